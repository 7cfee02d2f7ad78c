/*
 * Track record extending BaseVinylItem that stores song, album, file and audio-format details as
 * mostly string fields. getMusic copies a subset of them into one cached Music, turning duration
 * and fileSize from text into numbers and extend into a charge type. Fields such as format,
 * bitrate, bitprecision, samplerate and cdnpre are not copied by getMusic.
 */
package cn.zenrevik.base.bean.vinylquku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;

/**
 * 单首歌信息
 * 
 */
public class VinylMusicInfo extends BaseVinylItem {

	private String name; // song name
	private int albumId;
	private String album; // album name
	private String artist; // singer name
	private String filePath;
	private String duration;
	/**
	 * Copied into Music.rid by getMusic.
	 */
	private long mid;
	/**
	 * Left null until set. getMusic treats null, empty or "1" as charge type 1 and every other
	 * value as 0.
	 */
	private String extend = null;
	private boolean ext1;

    private String format;
    private String fileSize;
    private String imageUrl;
    private String bitrate;
    private String bitprecision;
    private String samplerate;
    private String cdnpre;
    private int musictype;
    /**
     * Created on the first getMusic call and then reused, so each VinylMusicInfo hands out one
     * shared Music instance.
     */
    private Music music;

    public String getCdnpre() {
        return cdnpre;
    }

    public void setCdnpre(String cdnpre) {
        this.cdnpre = cdnpre;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getBitprecision() {
        return bitprecision;
    }

    public void setBitprecision(String bitprecision) {
        this.bitprecision = bitprecision;
    }

    public String getSamplerate() {
        return samplerate;
    }

    public void setSamplerate(String samplerate) {
        this.samplerate = samplerate;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setExt1(boolean ext1) {
		this.ext1 = ext1;
	}
	public String getAlbum() {
		return album;
	}

	public int getAlbumId()
    {
        return albumId;
    }

	public boolean isExt1() {
		return ext1;
	}
	public String getArtist() {
		return artist;
	}
	public String getDuration() {
		return duration;
	}
	public String getFilePath() {
		return filePath;
	}
	public long getMid() {
		return mid;
	}
	/**
	 * The backing field is spelled musictype, but the accessors use MusicType.
	 */
	public int getMusicType() {
		return musictype;
	}
    /**
     * Overwrites the cached Music's copied fields with current values on every call. Anyone
     * holding the earlier return sees the changes, since it is the same object. Charge type
     * example: extend "0" gives 0, while null, "" or "1" give 1.
     */
    public Music getMusic() {
        if (music ==null) {
            music = new Music();
        }
        music.name=name;
        music.album=album;
        music.artist=artist;
        // Uses 0 when duration is null or not an integer.
        music.duration=parseIntOrZero(duration);
        music.rid=mid;
        music.filePath=filePath;
        music.musicType=musictype;
        music.imageUrl=imageUrl;
        music.albumId=albumId;
        music.ext1=ext1;
        music.setChargeType((TextUtils.isEmpty(extend) || extend.equals("1")) ? 1 : 0);
        // Uses 0 when fileSize is null or not a valid long.
        music.fileSize=parseLongOrZero(fileSize);
        return music;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, so the catch also covers a missing
     * duration. "245" gives 245, "3:45" gives 0, and an overflowing "99999999999" also gives 0.
     */
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same pattern with Long.parseLong: "1048576" gives 1048576, while "1.5MB" or null give 0.
     */
    private static long parseLongOrZero(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

	public String getName() {
		return name;
	}
	public void setAlbum(String album) {
		this.album = album;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setMid(long mid) {
		this.mid = mid;
	}
	public void setMusicType(int musictype) {
		this.musictype = musictype;
	}

	public void setName(String name) {
		this.name = name;
	}
}
