/*
 * init() must run first: it creates the accessor and attaches a play-control observer. Requests go
 * two ways. playRadio and getRadioMusic use fetch(): request() runs on a NET thread, then
 * deliver() runs through asyncRun, building a new radio list, optionally playing it and calling
 * the listener. The observer calls fetchMore() when playback reaches the last two songs of a radio
 * list, and it appends the station's next songs to that list. request() moves a per-station offset
 * in ConfMgr forward by the number of songs received. fetchingMore keeps a list from being
 * extended twice at once.
 */
package cn.zenrevik.mod.radio;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.unkeep.base.bean.BytesResult;
import cn.zenrevik.unkeep.base.bean.MusicListMem;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Music radio over RadioAccessorImpl. A channel's songs come as
 * {"musics":[{rid,name,artist,album,duration,format,chargetype,payVersion,minfo}]}; listeners are
 * called on the main thread.
 */
public class RadioMgrImpl implements IRadioMgr {
    /**
     * How many songs each request asks the station for.
     */
    private static final int RADIO_MUSIC_COUNT = 20;

    private IRadioAccessor accessor;
    /**
     * The list whose append is in flight, compared by identity; only one is tracked at a time.
     */
    private MusicList fetchingMore;

    @Override
    public void init() {
        accessor = new RadioAccessorImpl();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, new PlayControlObserver() {
            @Override
            public void IPlayControlObserver_Play(Music music) {
                MusicList list = ModMgr.getPlayControl().getNowPlayingList();
                // Only in-memory radio lists that are not already being extended qualify. With 20
                // songs, index 18 triggers (18 ≥ 20 − 2), while index 17 does not.
                if (list instanceof MusicListMem && list.getType() == ListType.LIST_RADIO && list != fetchingMore
                        && ModMgr.getPlayControl().getNowPlayMusicIndex() >= list.size() - 2) {
                    fetchMore((MusicListMem) list);
                }
            }
        });
    }

    /** A radio list near its end: the station's next songs are appended to it. */
    private void fetchMore(final MusicListMem list) {
        // Set before the thread starts, so a Play callback in the meantime does not start a second
        // append for this list.
        fetchingMore = list;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            final List<MusicInfo> infos = request(list.getRadioId());
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    // When the request or parse fails, infos is null and nothing is added, but the
                    // flag is still cleared, so the next Play near the end tries again.
                    for (int i = 0; infos != null && i < infos.size(); i++) {
                        list.addMusic(infos.get(i).getMusic());
                    }
                    // Cleared only if no other list has taken the slot since.
                    if (fetchingMore == list) {
                        fetchingMore = null;
                    }
                }
            });
        });
    }

    /** The station's next songs; the offset the accessor sends moves past them. */
    private List<MusicInfo> request(int radioId) {
        BytesResult result = accessor.synRequestRadioMusics(new int[]{radioId}, RADIO_MUSIC_COUNT);
        List<MusicInfo> infos = result == null ? null : parse(result.data);
        if (infos != null) {
            // Stored under "radio" plus the id in the "quku" section, starting at 0. A first
            // answer of 20 songs moves it from 0 to 20, and an empty answer leaves it unchanged.
            long offset = ConfMgr.getLongValue("quku", "radio" + radioId, 0);
            ConfMgr.setLongValue("quku", "radio" + radioId, offset + infos.size(), false);
        }
        return infos;
    }

    @Override
    public void playRadio(final int radioId, String radioType, final KwApi.OnFetchListener listener) {
        // The wrap is not handed back, so the listener stays set until delivery.
        fetch(radioId, new ListenerWrap.StrongReferenceListenerWrap<>(), listener, true);
    }

    @Override
    public ListenerWrap getRadioMusic(RadioInfo radioInfo, KwApi.OnFetchListener listener) {
        // Returned so the caller can replace or clear the listener before delivery.
        ListenerWrap<KwApi.OnFetchListener> wrap = new ListenerWrap.StrongReferenceListenerWrap<>();
        fetch(radioInfo.getCid(), wrap, listener, false);
        return wrap;
    }

    private void fetch(final int radioId, final ListenerWrap<KwApi.OnFetchListener> wrap,
            KwApi.OnFetchListener listener, final boolean play) {
        wrap.setListener(listener);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            final List<MusicInfo> infos = request(radioId);
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    // The listener is read from the wrap at delivery time, not when the request
                    // started.
                    deliver(radioId, infos, wrap.getListener(), play);
                }
            });
        });
    }

    private void deliver(int radioId, List<MusicInfo> infos, KwApi.OnFetchListener listener, boolean play) {
        // A failed request, a parse failure and an empty answer all report FAILURE with a null
        // root, and nothing plays.
        if (infos == null || infos.isEmpty()) {
            if (listener != null) {
                listener.onFetched(QukuRequestState.FAILURE, "no radio music", null);
            }
            return;
        }
        OnlineMusic section = new OnlineMusic();
        MusicListMem radioList = new MusicListMem(ListType.LIST_RADIO);
        // The radio id lets fetchMore ask the same station for more songs once this list plays
        // near its end.
        radioList.setRadioId(radioId);
        for (MusicInfo info : infos) {
            section.add(info);
            radioList.addMusic(info.getMusic());
        }
        if (play) {
            // Playback starts at the first song before the listener hears of the result.
            ModMgr.getPlayControl().play(radioList, 0);
        }
        if (listener != null) {
            OnlineRootInfo root = new OnlineRootInfo();
            root.getOnlineSections().add(section);
            listener.onFetched(QukuRequestState.SUCCESS, "", root);
        }
    }

    /**
     * Any exception, such as malformed JSON or a missing "musics" array, gives null. Entries
     * missing fields are still kept, with 0 or an empty string from the opt getters.
     */
    private static List<MusicInfo> parse(byte[] data) {
        try {
            JSONArray array = new JSONObject(new String(data, StandardCharsets.UTF_8)).getJSONArray("musics");
            List<MusicInfo> infos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MusicInfo info = new MusicInfo();
                info.setRid(o.optLong("rid"));
                info.setName(o.optString("name"));
                info.setArtist(o.optString("artist"));
                info.setAlbum(o.optString("album"));
                info.setDuration(o.optInt("duration"));
                info.setFormat(o.optString("format"));
                info.setChargeType(o.optInt("chargetype"));
                info.setPayVersion(o.optInt("payVersion"));
                info.setMinfo(o.optString("minfo"));
                infos.add(info);
            }
            return infos;
        } catch (Exception e) {
            return null;
        }
    }
}
