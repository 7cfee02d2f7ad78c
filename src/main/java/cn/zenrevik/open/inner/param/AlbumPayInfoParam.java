/*
 * Carries the album for a pay-info request and reads its id and audition flag with fallbacks when
 * no album is set; it supplies no request-log properties, so KwRunnable skips logging for it.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;

public class AlbumPayInfoParam extends BaseParam {

	private AlbumInfo albumInfo;

	public AlbumInfo getAlbumInfo() {
		return albumInfo;
	}

	public void setAlbumInfo(AlbumInfo albumInfo) {
		this.albumInfo = albumInfo;
	}

	/**
	 * Returns -1 when no album has been set.
	 */
	public long getId() {
		BaseQukuItem albumInfo = this.albumInfo;
		return albumInfo != null ? albumInfo.getId() : -1L;
	}

	public boolean isAudition() {
		AlbumInfo albumInfo = this.albumInfo;
		// Returns false when no album has been set.
		return albumInfo != null ? albumInfo.isAuditions() : false;
	}

	@Override
	public CgiRequestLog.Properties getCgiProperties() {
		return null;
	}

}
