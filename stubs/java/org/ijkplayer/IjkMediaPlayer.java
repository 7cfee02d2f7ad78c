// Stand-in for the ijkplayer library's native player (org.ijkplayer.IjkMediaPlayer). The native
// library is not had: this hands every call on to android.media.MediaPlayer and maps its
// listeners. Options are kept; only "start-on-prepared" (player category 4) changes behaviour.
package org.ijkplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import cn.zenrevik.supersound.ISuperSoundPlugin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static ISuperSoundPlugin plugin;
    /** The plugin's engine instance the player's audio output runs through; 0 until an effect is set. */
    private static long pluginInstance;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, Long> playerOptions = new HashMap<>();
    private String dataSource;
    private boolean renderingStarted;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
            // When start-on-prepared is missing, playback starts here, as it does under
            // ijkplayer's default of 1. Setting the option to 0 leaves starting to the caller, and
            // the prepared listener always runs before this automatic start.
            Long startOnPrepared = playerOptions.get("start-on-prepared");
            if (startOnPrepared == null || startOnPrepared != 0) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(this, percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(this);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> notifyError(what, extra));
        player.setOnInfoListener((mp, what, extra) -> notifyInfo(what, extra));
    }

    /** The audio-effect plugin the native player runs its audio output through. */
    public static void setPlugin(ISuperSoundPlugin effectPlugin) {
        plugin = effectPlugin;
    }

    /**
     * Sets the effect of a type on the plugin's engine (id 0 removes it), creating the engine's
     * instance for the 44.1 kHz stereo output first; -1 without a plugin.
     */
    public static synchronized int setPluginEffect(int type, int id) {
        if (plugin == null) {
            return -1;
        }
        if (pluginInstance == 0) {
            pluginInstance = plugin.createInstance(44100, 2);
        }
        return plugin.setEffect(pluginInstance, type, id);
    }

    /**
     * Only player-category options are kept, and of those only start-on-prepared is read. Codec
     * and other categories are dropped, unlike ijkplayer, which hands options of every category to
     * its native player.
     */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER) {
            playerOptions.put(name, value);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setAudioAttributes(AudioAttributes attributes) {
        player.setAudioAttributes(attributes);
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        dataSource = path;
        player.setDataSource(path);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        dataSource = uri.toString();
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void prepareAsync() {
        renderingStarted = false;
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
        // The audio-rendering-start info is raised at once, on the first start after prepareAsync.
        // In ijkplayer it comes from the native renderer when audio output actually begins.
        if (!renderingStarted) {
            renderingStarted = true;
            notifyInfo(MEDIA_INFO_AUDIO_RENDERING_START, 0);
        }
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void reset() {
        dataSource = null;
        player.reset();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    private boolean notifyError(int what, int extra) {
        try {
            return onErrorListener != null && onErrorListener.onError(this, what, extra);
        } catch (IOException e) {
            return true;
        }
    }

    private boolean notifyInfo(int what, int extra) {
        try {
            return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
        } catch (IOException e) {
            return true;
        }
    }
}
