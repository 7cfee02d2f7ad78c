package cn.zenrevik.mod.radio;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.ListenerWrap;

/**
 * Music radio: a radio channel is a stream of songs the service picks.
 */
public interface IRadioMgr {
    void init();

    /** Fetches the channel's songs and plays them; the listener, if any, gets the songs too. */
    void playRadio(int radioId, String radioType, KwApi.OnFetchListener listener);

    /** Fetches the channel's songs for the listener. */
    ListenerWrap getRadioMusic(RadioInfo radioInfo, KwApi.OnFetchListener listener);
}
