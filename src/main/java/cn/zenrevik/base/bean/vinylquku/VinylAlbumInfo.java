/*
 * Album summary extending BaseVinylItem, holding m-prefixed name, artist and picture fields
 * alongside aid, label, dates and extra picture strings. All members are plain accessors except
 * isPlayFree, which derives a flag from extend. Dates stay as unparsed text.
 */
package cn.zenrevik.base.bean.vinylquku;

import android.text.TextUtils;

/**
 * 专辑信息
 * 
 */
public class VinylAlbumInfo extends BaseVinylItem {

	private String mPic;
	private String mArtist = null;
	private String mName;

	private long aid;
	private String extend = null;

    private String label;
    private String created_at;
    private String releasesdate;
    private String pic_60;
    private String pic_204;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getReleasesdate() {
        return releasesdate;
    }

    public void setReleasesdate(String releasesdate) {
        this.releasesdate = releasesdate;
    }

    public String getPic_204() {
        return pic_204;
    }

    public void setPic_204(String pic_204) {
        this.pic_204 = pic_204;
    }

    public String getPic_60() {
        return pic_60;
    }

    public void setPic_60(String pic_60) {
        this.pic_60 = pic_60;
    }

    public long getAid() {
        return aid;
    }
	public String getExtend() {
		return extend;
	}
	public String getmArtist() {
		return mArtist;
	}
	public String getmName() {
		return mName;
	}
	public String getmPic() {
		return mPic;
	}

	/**
	 * Reads extend as follows: null or empty gives false, exactly "1" gives false, and any other
	 * non-empty value gives true. For example, "0" or "abc" each give true.
	 * VinylMusicInfo.getMusic sets charge type 1 for that same null, empty or "1" set.
	 */
	public boolean isPlayFree() {
		if (TextUtils.isEmpty(getExtend())) {
			return false;
		}
		return !getExtend().equals("1");
	}
	public void setAid(long aid) {
		this.aid = aid;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
	public void setmArtist(String mArtist) {
		this.mArtist = mArtist;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public void setmPic(String mPic) {
		this.mPic = mPic;
	}
}
