/*
 * Asks KwApi for the qualities of one track and reports only success or failure to a small
 * listener. The list handed back with the result is not passed on; whatever the fetch stores on
 * the track is all the caller gets.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.OnMusicQualityFetchListener;

import java.util.Collections;
import java.util.List;

/**
 * Loads the qualities a track is offered in into the track itself.
 */
public class MusicQualityUtils {

    public static void checkMusicQuality(Music music, CheckMusicQualityListener listener) {
        new MusicQualityUtils().loadMusicQuality(music, listener);
    }

    public void loadMusicQuality(Music music, final CheckMusicQualityListener listener) {
        // The track goes in as a one-element list. Any state other than SUCCESS, with its message,
        // comes back as onFailed.
        KwApi.fetchMusicQuality(Collections.singletonList(music), new OnMusicQualityFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String message, List<Music> musics) {
                if (state == QukuRequestState.SUCCESS) {
                    listener.onSuccess();
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    public interface CheckMusicQualityListener {
        void onFailed();

        void onSuccess();
    }
}
