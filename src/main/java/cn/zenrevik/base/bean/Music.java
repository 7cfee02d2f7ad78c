/*
 * Models a track as the app passes it around: its identity (rid for catalogue tracks, filePath for
 * local ones), charge and quality rules worked out from chargeType and the parsed resource list,
 * and three ways to carry it: a Parcel, a ContentValues row, and Java serialization or clone.
 * parseResourceStringFromQuku fills the resource list that getBestResource and getLimitQuality
 * read, so those two return null and AUTO until it has run with a usable string. equals and
 * hashCode go through equalsEx and hashCodeEx, so catalogue tracks match on rid alone and local
 * ones on path.
 */
package cn.zenrevik.base.bean;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 歌曲信息. A track from the catalogue (rid > 0) or a local file (rid 0, filePath set).
 * chargeType: 0 free, 1 VIP (song or album), 2 bought per song, 3 bought per album.
 * musicType: 0 normal, 1 24/96 (vinyl), 2 audio ad, 3 5.1.
 * The resource string (minfo) is a ';' separated list of entries "bitrate:128,format:mp3,size:4000000".
 */
public class Music implements Parcelable, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * Values of chargeType. The charge checks below compare only against these two, so types 2 and
     * 3 count as neither free nor VIP.
     */
    private static final int CHARGE_FREE = 0;
    private static final int CHARGE_VIP = 1;

    public long rid;
    public String name;
    public String artist;
    public long artistId;
    public String album;
    public long albumId;
    public int duration; // 秒
    public int hot;
    public int isStar;
    public int hasKalaok;
    public boolean hasMv;
    public String mvQuality;
    public String mvIconUrl;
    public String imageUrl;
    public String filePath;
    public long fileSize;
    public int musicType;
    public int payVersion;
    public String source;
    public String tag;
    public String oversea_copyright;
    public int oversea_pay;
    public String audioId;
    public String floatAdId;
    public String psrc;
    public String lsrc;
    public String searchKeyword;
    public String searchGroup;
    public String searchNO;
    public String searchSNUM;
    public long tryStartTime;
    public long tryStopTime;
    public MusicAuthInfo musicAuthInfo;
    /** 歌曲不可用 */
    public boolean ext1;
    /** 有试听 (payVersion != 0) */
    public boolean ext3;
    /** 音质信息有效 */
    public boolean ext4;
    /** 续播位置 */
    public float ext5;
    /** 支持ext6鉴权 */
    public boolean ext6;
    /** 缓存音质不足时不重新下载 */
    public boolean ext7;
    /** VIP歌曲也可边听边存 */
    public boolean ext8;

    private long storageId;
    private int chargeType;
    private String ext;
    /**
     * Starts as "" and setVerifyExt6 turns null into "", so the setter never stores null.
     */
    private String verifyExt6 = "";
    private String traceid;
    /**
     * Null until parseResourceStringFromQuku reads at least one usable entry.
     * getResourceCollection hands out this list itself, not a copy.
     */
    private ArrayList<NetResource> resources;

    public Music() {
    }

    public long getStorageId() {
        return storageId;
    }

    public void setStorageId(long storageId) {
        this.storageId = storageId;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getMusicType() {
        return musicType;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getVerifyExt6() {
        return verifyExt6;
    }

    public void setVerifyExt6(String verifyExt6) {
        this.verifyExt6 = verifyExt6 == null ? "" : verifyExt6;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }

    /** An online track the catalogue has not disabled. */
    public boolean vaild() {
        // A local file (rid 0) never counts as valid here, whatever its path.
        return rid > 0 && !ext1;
    }

    public boolean isLocalFile() {
        // Both conditions must hold, so a track with rid > 0 is treated as a catalogue track even
        // when filePath is set.
        return rid <= 0 && !TextUtils.isEmpty(filePath);
    }

    public boolean isPlayFree() {
        return chargeType == CHARGE_FREE;
    }

    public boolean isDownloadFree() {
        return chargeType == CHARGE_FREE;
    }

    /** Above HIGHQUALITY a download is never free. */
    public boolean isDownloadFree(MusicQuality quality) {
        // Only FLUENT and HIGHQUALITY can pass. PERFECT, LOSSLESS, AUTO and null give false even
        // for a free track.
        return isDownloadFree() && quality != null
                && quality.ordinal() <= MusicQuality.HIGHQUALITY.ordinal();
    }

    public boolean isSongOrAlbumVip() {
        return chargeType == CHARGE_VIP;
    }

    /** Every paid track offers a 30 s audition. */
    public boolean isAny30Auditions() {
        // Any nonzero chargeType counts, including 2 and 3.
        return chargeType != CHARGE_FREE;
    }

    public boolean hasLowMv() {
        return hasMv && hasMvQuality("MP4");
    }

    public boolean hasHighMv() {
        return hasMv && (hasMvQuality("MP4UL") || hasMvQuality("MP4BD"));
    }

    private boolean hasMvQuality(String q) {
        if (TextUtils.isEmpty(mvQuality)) {
            return false;
        }
        // Entries in mvQuality may be separated by ';' or '|', and each is trimmed and compared
        // ignoring case, so "mp4 | MP4UL" makes both hasLowMv and hasHighMv true.
        for (String s : mvQuality.split("[;|]")) {
            if (q.equalsIgnoreCase(s.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Reads the resource string; the collection is replaced, and ext4 tells whether any was read. */
    public void parseResourceStringFromQuku(String minfo) {
        // Cleared first, so an empty or wholly unusable string leaves resources null and ext4
        // false instead of keeping the previous result.
        resources = null;
        ext4 = false;
        if (TextUtils.isEmpty(minfo)) {
            return;
        }
        ArrayList<NetResource> list = new ArrayList<NetResource>();
        for (String entry : minfo.split(";")) {
            int bitrate = 0;
            String format = null;
            long size = 0;
            for (String pair : entry.split(",")) {
                int pos = pair.indexOf(':');
                // Skips pairs that have no ':' or an empty key.
                if (pos <= 0) {
                    continue;
                }
                String key = pair.substring(0, pos).trim();
                String value = pair.substring(pos + 1).trim();
                // A bad number is ignored and the field keeps its earlier value (0 by default), so
                // "bitrate:x,format:mp3" is then dropped by the check below.
                try {
                    if ("bitrate".equals(key)) {
                        bitrate = Integer.parseInt(value);
                    } else if ("format".equals(key)) {
                        format = value;
                    } else if ("size".equals(key)) {
                        size = Long.parseLong(value);
                    }
                } catch (NumberFormatException e) {
                }
            }
            // For example, "bitrate:128,format:mp3,size:4000000;bitrate:320,format:mp3" yields
            // HIGHQUALITY/128 with size 4000000 and PERFECT/320 with size 0. An entry without a
            // positive bitrate or a format is left out.
            if (bitrate > 0 && !TextUtils.isEmpty(format)) {
                list.add(new NetResource(MusicQuality.getQualityFromBitrate(bitrate), bitrate, format, size));
            }
        }
        if (!list.isEmpty()) {
            resources = list;
            ext4 = true;
        }
    }

    public Collection<NetResource> getResourceCollection() {
        return resources;
    }

    /** The resource of the highest quality (then bitrate), or null when none is known. */
    public NetResource getBestResource() {
        NetResource best = null;
        if (resources != null) {
            for (NetResource r : resources) {
                // Quality ordinal decides first (FLUENT < HIGHQUALITY < PERFECT < LOSSLESS), then
                // bitrate breaks ties, and on a full tie the earlier entry stays. In the example
                // above PERFECT/320 wins, so getLimitQuality gives PERFECT.
                if (best == null || r.quality.ordinal() > best.quality.ordinal()
                        || (r.quality == best.quality && r.bitrate > best.bitrate)) {
                    best = r;
                }
            }
        }
        return best;
    }

    /** The best quality the track offers; AUTO while its resources are unknown. */
    public MusicQuality getLimitQuality() {
        NetResource best = getBestResource();
        return best == null ? MusicQuality.AUTO : best.quality;
    }

    /** Same track: same rid for catalogue tracks, same file for local ones. */
    public boolean equalsEx(Music other) {
        if (other == null) {
            return false;
        }
        // If either side is a catalogue track, the rids decide, so a catalogue track never equals
        // a local one. equals and hashCode both rely on this rule.
        if (rid > 0 || other.rid > 0) {
            return rid == other.rid;
        }
        return equalsPath(other);
    }

    public boolean equalsPath(Music other) {
        // Two tracks that both have a null path are not equal here.
        return other != null && filePath != null && filePath.equals(other.filePath);
    }

    public int hashCodeEx() {
        if (rid > 0) {
            // Folds the 64-bit rid into 32 bits the way Long.hashCode does. This keeps it
            // consistent with equalsEx: equal rids give equal hashes, and local tracks hash by
            // path.
            return (int) (rid ^ (rid >>> 32));
        }
        return filePath == null ? 0 : filePath.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof Music && equalsEx((Music) o);
    }

    @Override
    public int hashCode() {
        return hashCodeEx();
    }

    @Override
    public Music clone() {
        try {
            Music m = (Music) super.clone();
            // super.clone copies fields shallowly. The resource list is copied so that adding or
            // removing entries on the clone leaves this track alone, but the NetResource objects
            // and musicAuthInfo are still shared.
            if (resources != null) {
                m.resources = new ArrayList<NetResource>(resources);
            }
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Row of table kwhd_music. */
    public ContentValues getMusicContentValues(long listId) {
        // Booleans are stored as 1 or 0, and listId ties the row to its list.
        ContentValues values = new ContentValues();
        values.put("listid", listId);
        values.put("rid", rid);
        values.put("name", name);
        values.put("artist", artist);
        values.put("artistid", artistId);
        values.put("album", album);
        values.put("albumid", albumId);
        values.put("duration", duration);
        values.put("filepath", filePath);
        values.put("filesize", fileSize);
        values.put("musictype", musicType);
        values.put("imageurl", imageUrl);
        values.put("chargetype", chargeType);
        values.put("payversion", payVersion);
        values.put("hasmv", hasMv ? 1 : 0);
        values.put("mvquality", mvQuality);
        values.put("source", source);
        return values;
    }

    public String toDebugString() {
        return "Music{rid=" + rid + ", name=" + name + ", artist=" + artist + ", album=" + album
                + ", musicType=" + musicType + ", chargeType=" + chargeType + ", filePath=" + filePath + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these fields cross the Parcel; the ext flags, resources, search, auth and trial
        // fields and storageId come back at their defaults. The order must match createFromParcel
        // exactly, or every later field is read out of place.
        dest.writeLong(rid);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeLong(artistId);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeInt(duration);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeInt(musicType);
        dest.writeString(imageUrl);
        dest.writeInt(chargeType);
        dest.writeInt(payVersion);
        dest.writeInt(hasMv ? 1 : 0);
        dest.writeString(mvQuality);
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            // Reads in the same order writeToParcel writes. hasMv is rebuilt from the int 1 or 0.
            Music m = new Music();
            m.rid = in.readLong();
            m.name = in.readString();
            m.artist = in.readString();
            m.artistId = in.readLong();
            m.album = in.readString();
            m.albumId = in.readLong();
            m.duration = in.readInt();
            m.filePath = in.readString();
            m.fileSize = in.readLong();
            m.musicType = in.readInt();
            m.imageUrl = in.readString();
            m.chargeType = in.readInt();
            m.payVersion = in.readInt();
            m.hasMv = in.readInt() != 0;
            m.mvQuality = in.readString();
            return m;
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
