package cn.zenrevik.mod.radio;

import cn.zenrevik.unkeep.base.bean.BytesResult;

/**
 * Blocking requests to the music-radio service; each answers the raw body, or null on failure.
 */
public interface IRadioAccessor {
    BytesResult synRequestChannelsByType(String catName);

    BytesResult synRequestMainPageChannels();

    BytesResult synRequestRadioInfos(int[] fids);

    BytesResult synRequestRadioListenersCount(int[] fids);

    BytesResult synRequestRadioMusics(int[] fids, int size);

    BytesResult synReportOperation(int fid, long mid, int mType);

    BytesResult synReportLeaveChannel(int fid);
}
