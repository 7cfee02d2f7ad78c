/*
 * Plays a live stream URL through the IjkPlayerPlayCtrl machinery. play checks the URL, stops and
 * resets whatever was playing, then opens the new URL with ijkPlayMusic. The remaining setters
 * only forward to inherited methods that have different names.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;
import android.text.TextUtils;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.PlayContent;

/**
 * Live FM player: plays a station's stream URL directly, with no lookup, download or cache. The
 * effect setters carry FmPlayManager's names for the music player's ones.
 */
public class FmPlayerPlayCtrl extends IjkPlayerPlayCtrl {
    private static final String TAG = "FmPlayerPlayCtrl";

    @Override
    public PlayDelegate.ErrorCode play(PlayContent pc) {
        KwLog.logInfo(TAG, "play " + pc.url);
        // An empty or null URL is refused before anything is stopped, so the current stream keeps
        // playing.
        if (TextUtils.isEmpty(pc.url)) {
            return PlayDelegate.ErrorCode.NO_HTTP_URL;
        }
        // The previous stream is stopped and the play state reset before the new URL is opened, so
        // the new stream starts from a fresh state.
        stop(true);
        resetPlayState();
        // An exception while opening is logged and returned as PLAYER_ERROR. By then the previous
        // stream has already been stopped.
        try {
            ijkPlayMusic(pc.url);
        } catch (Exception e) {
            KwLog.logException(TAG, e);
            return PlayDelegate.ErrorCode.PLAYER_ERROR;
        }
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /** The legacy stream type becomes the player's audio attributes. */
    public void setStreamType(int streamType) {
        // setLegacyStreamType derives the usage and content type from the stream type; for
        // example, STREAM_MUSIC gives a music usage.
        setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
    }

    public void setChannelFlags(boolean[] flags) {
        setChannelMask(flags);
    }

    public void setPlayerFlag(int channel, boolean enable) {
        setPlayerParam(channel, enable);
    }

    public void setLooping(boolean enable) {
        setPlayerSwitch(enable);
    }

    public void setSegment(long curPos, long startPlayPos, int duration) {
        setPlayerRange(curPos, startPlayPos, duration);
    }

    public void setPreset(int strength) {
        setPlayerConfig(strength);
    }

    public void setCacheSize(int strength) {
        setPlayerLevel(strength);
    }

    public void setShortValue(short value) {
        setPlayerShortConfig(value);
    }

    public void setPlayerVolumes(int left, int right) {
        setPlayerVolume(left, right);
    }

    public void setEffectType(int type) {
        setPlayerEffectMode(type);
    }
}
