/*
 * A lazily created singleton that wraps the system AudioManager for the music stream only. Reads
 * and writes go straight to the system, so nothing is cached here.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.media.AudioManager;

import cn.zenrevik.application.App;

/**
 * The music stream's volume and mute state, as the system's AudioManager keeps them.
 */
public class VolumeManager {
    private static VolumeManager instance;

    private final AudioManager audioManager;

    private VolumeManager() {
        audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls build just one instance. App.getInstance() must
     * already be set when that first call happens.
     */
    public static synchronized VolumeManager getInstance() {
        if (instance == null) {
            instance = new VolumeManager();
        }
        return instance;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        // Flags 0 means no volume panel or sound is shown for the change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean isMute() {
        return audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
    }

    public void setMute(boolean mute) {
        // ADJUST_MUTE and ADJUST_UNMUTE, like isStreamMute, need API 23 or later.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }
}
