/*
 * Wraps VideoView so the layout decides the view's size instead of the video, and exposes
 * playback, listener and looping calls under video-specific names. The looping flag lives in a
 * field and reaches each MediaPlayer only through the prepared listener installed by every
 * constructor.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view that fills its whole area, ignoring the video's aspect ratio, and can loop.
 */
public class FullScreenVideoView extends VideoView {
    private boolean looping;

    public FullScreenVideoView(Context context) {
        super(context);
        init();
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This prepared listener is the only path for the flag to reach the player. A caller
        // setting its own OnPreparedListener replaces it, and looping then no longer applies.
        setOnPreparedListener(mp -> mp.setLooping(looping));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a desired size of 0, getDefaultSize takes the parent's size for AT_MOST and EXACTLY
        // specs, so the picture is stretched to fill it. Under an UNSPECIFIED spec the view
        // measures 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    public void setVideoInfoListener(MediaPlayer.OnInfoListener listener) {
        setOnInfoListener(listener);
    }

    public void setVideoErrorListener(MediaPlayer.OnErrorListener listener) {
        setOnErrorListener(listener);
    }

    /**
     * Takes effect when the next video is prepared.
     */
    public void setVideoLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoUrl(String url) {
        setVideoURI(Uri.parse(url));
    }

    public void startVideo() {
        start();
    }

    public void pauseVideo() {
        pause();
    }

    public void releaseVideo() {
        // stopPlayback releases the media player, so playing again needs a new setVideoUrl.
        stopPlayback();
    }
}
