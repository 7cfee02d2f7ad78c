package cn.zenrevik.kwmusiccar.util;

import android.content.Context;
import android.media.AudioManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.PlayMusicHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

import java.util.List;

/**
 * The UI's entry to playback. Music (play type 1) goes to ModMgr.getPlayControl(), live stations
 * (play type 5) to ModMgr.getFmPlayControl(); starting one stops the other. Calls without a type
 * act on the content last played (PlayerState's play type).
 */
public class KwPlayController {
    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_FM = 5;

    private static final KwPlayController instance = new KwPlayController();

    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
    };

    public static KwPlayController getInstance() {
        return instance;
    }

    /** Replaces the play queue with musics and plays the one at index. */
    public void play(List<Music> musics, int index) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        stopFm();
        PlayMusicHelper.replaceAndPlay(musics, index);
    }

    /** Plays index of a list that already is a play list (the now-playing queue). */
    public void play(MusicList list, int index) {
        stopFm();
        ModMgr.getPlayControl().play(list, index);
    }

    public void playList(List<Music> musics, int index) {
        play(musics, index);
    }

    public void playFmList(List<FMContent> stations, int index) {
        if (isPlaying(ModMgr.getPlayControl().getStatus())) {
            ModMgr.getPlayControl().pause();
        }
        ModMgr.getFmPlayControl().playFm(stations, index);
    }

    /** Starts a music radio channel; its songs replace the play queue once fetched. */
    public void playRadio(int radioId, String name, String pagePath) {
        stopFm();
        ModMgr.getRadioMgr().playRadio(radioId, name, null);
    }

    /** Continues the content of the given play type: resumes it when paused, else starts it. */
    public boolean continuePlay(int playType) {
        if (playType == TYPE_FM) {
            if (isPlaying(ModMgr.getPlayControl().getStatus())) {
                ModMgr.getPlayControl().pause();
            }
            return ModMgr.getFmPlayControl().continuePlay();
        }
        stopFm();
        return ModMgr.getPlayControl().continuePlay();
    }

    public boolean resumePlay(int playType) {
        return continuePlay(playType);
    }

    public boolean resume(int playType) {
        return continuePlay(playType);
    }

    public boolean play(int playType) {
        return continuePlay(playType);
    }

    public boolean play() {
        return continuePlay(currentType());
    }

    public void pause(int playType) {
        if (playType == TYPE_FM) {
            ModMgr.getFmPlayControl().pause();
        } else {
            ModMgr.getPlayControl().pause();
        }
    }

    public void pause() {
        pause(currentType());
    }

    public boolean playNext() {
        return currentType() == TYPE_FM ? ModMgr.getFmPlayControl().playNext() : ModMgr.getPlayControl().playNext();
    }

    public boolean playPrev() {
        return currentType() == TYPE_FM ? ModMgr.getFmPlayControl().playPre() : ModMgr.getPlayControl().playPre();
    }

    public boolean playPre() {
        return playPrev();
    }

    /** Pauses the current content when it plays (or buffers), else continues it. */
    public void playOrPause() {
        int type = currentType();
        boolean playing = type == TYPE_FM
                ? isPlaying(ModMgr.getFmPlayControl().getStatus())
                : isPlaying(ModMgr.getPlayControl().getStatus());
        if (playing) {
            pause(type);
        } else {
            continuePlay(type);
        }
    }

    public void togglePlay() {
        playOrPause();
    }

    /**
     * Takes the audio focus for a sound of the app's own (relax scenes); the player loses it and
     * pauses. False when the system refuses.
     */
    public boolean requestAudioFocus() {
        AudioManager audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private int currentType() {
        return PlayerStateManager.getInstance().getPlayerState().getPlayType();
    }

    private void stopFm() {
        if (isPlaying(ModMgr.getFmPlayControl().getStatus())) {
            ModMgr.getFmPlayControl().stop();
        }
    }

    private static boolean isPlaying(PlayProxy.Status status) {
        return status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING;
    }

    private static boolean isPlaying(PlayDelegate.Status status) {
        return status == PlayDelegate.Status.PLAYING || status == PlayDelegate.Status.BUFFERING;
    }
}
