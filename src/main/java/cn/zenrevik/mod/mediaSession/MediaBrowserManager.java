/*
 * The browser is built once in the constructor against the service's component, and onStart()
 * connects it. The library's ConnectionCallback forwards onConnected to whichever callback is set
 * at that moment. The callback is read on each connection, so it may be set or replaced after
 * construction.
 */
package cn.zenrevik.mod.mediaSession;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;

/**
 * The app's own media-browser client of KwMediaSessionService: connecting to it starts the service
 * and so publishes the media session.
 */
public class MediaBrowserManager {
    public interface MusicServiceConnectedCallBack {
        void onConnected();
    }

    private final MediaBrowserCompat mediaBrowser;
    private MusicServiceConnectedCallBack connectedCallBack;

    public MediaBrowserManager(Context context) {
        // The final null is the root-hints bundle, so the service gets no hints.
        mediaBrowser = new MediaBrowserCompat(context, new ComponentName(context, KwMediaSessionService.class),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        // With no callback set, a connection is simply not reported.
                        if (connectedCallBack != null) {
                            connectedCallBack.onConnected();
                        }
                    }
                }, null);
    }

    public void setMusicServiceConnectedCallBack(MusicServiceConnectedCallBack callBack) {
        connectedCallBack = callBack;
    }

    /** Connects unless connected already. */
    public void onStart() {
        // The guard keeps an already connected browser from being asked to connect again.
        if (!mediaBrowser.isConnected()) {
            mediaBrowser.connect();
        }
    }
}
