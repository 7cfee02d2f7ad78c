package cn.zenrevik.kwmusiccar.KwCarPlay;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;

/**
 * Tells the car system what the player does, by broadcasts, and keeps the play status that
 * AutoSdk callers read (getStatus, a PlayProxy.Status ordinal).
 */
public class KwCarPlay {
    public static final String ACTION_PLAY_STATUS = "cn.zenrevik.kwmusicauto.action.PLAY_STATUS";
    public static final String ACTION_PLAY_MODE = "cn.zenrevik.kwmusicauto.action.PLAY_MODE";
    public static final String ACTION_FOCUS_STATE = "cn.zenrevik.kwmusicauto.action.FOCUS_STATE";
    public static final String ACTION_VIDEO_STATE = "cn.zenrevik.kwmusicauto.action.VIDEO_STATE";
    private static volatile int status = PlayProxy.Status.INIT.ordinal();

    /**
     * The user has reached the main screen: from now on media keys and video are served.
     */
    public static void onEnterMain() {
        KwApp.setBootFlag(true);
    }

    /**
     * Before an outside caller starts playback, the player service must be bound.
     */
    public static void prepareForPlay() {
        if (!MainService.isConnected()) {
            MainService.connect();
        }
    }

    public static int getStatus() {
        return status;
    }

    public static void onPlayStatusChanged(int playStatus, Music music) {
        status = playStatus;
        Intent intent = new Intent(ACTION_PLAY_STATUS).putExtra("status", playStatus);
        if (music != null) {
            intent.putExtra("rid", music.rid).putExtra("name", music.name).putExtra("artist", music.artist);
        }
        App.getApplication().sendBroadcast(intent);
    }

    public static void onPlayModeChanged(int mode) {
        App.getApplication().sendBroadcast(new Intent(ACTION_PLAY_MODE).putExtra("mode", mode));
    }

    /**
     * state: 1 focus lost, 2 focus gained.
     */
    public static void notifyFocusState(Context context, int state, boolean isVideo) {
        context.sendBroadcast(new Intent(ACTION_FOCUS_STATE).putExtra("state", state).putExtra("isVideo", isVideo));
    }

    /**
     * state: 0 view created, 1 destroyed, 2 started, 3 paused, 4 completed, 5 error.
     */
    public static void notifyVideoState(Context context, int state, KwMusic music) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_VIDEO_STATE).putExtra("state", state);
        if (music != null) {
            intent.putExtra("name", music.getName()).putExtra("artist", music.getArtist());
        }
        context.sendBroadcast(intent);
    }
}
