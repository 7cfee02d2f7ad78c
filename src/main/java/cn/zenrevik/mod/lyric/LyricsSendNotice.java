/*
 * Both kinds of notice post a runner through MessageManager.syncRun, and that runner looks up the
 * lyrics manager and checks isCurrent(music) before changing anything. Worker threads such as
 * LyricsRunner only build the runner, so all manager state is touched inside call(). The short
 * overloads pass null for the lyrics or the path.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILyricObserver;
import cn.zenrevik.mod.CarModMgr;
import cn.zenrevik.mod.message.KwMessageID;

/**
 * Results of the lyrics and head-picture runners, handed to the lyrics manager on the main thread
 * (head pictures also to OBSERVER_LYRICS observers). A result for a song no longer playing is
 * dropped by the manager.
 */
public class LyricsSendNotice {

    public static void sendSyncNotice_LyricFinished(Music music, LyricsDefine.DownloadStatus status, boolean isManually) {
        sendSyncNotice_LyricFinished(music, status, null, null, isManually);
    }

    public static void sendSyncNotice_LyricFinished(final Music music, final LyricsDefine.DownloadStatus status,
            final ILyrics lyrics, final ILyrics clipLyrics, final boolean isManually) {
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                // The cast assumes CarModMgr hands out a LyricsMgrImpl; any other implementation
                // would make this throw ClassCastException.
                LyricsMgrImpl mgr = (LyricsMgrImpl) CarModMgr.getLyricsMgr();
                if (mgr.isCurrent(music)) {
                    // Status, full and clipped lyrics are stored together; for BEGIN, NONE and
                    // FAILED both lyrics are null.
                    mgr.setLyrics(status, lyrics, clipLyrics, isManually);
                }
            }
        });
    }

    public static void sendSyncNotice_HeadPicFinished(Music music, LyricsDefine.DownloadStatus status) {
        sendSyncNotice_HeadPicFinished(music, status, null);
    }

    public static void sendSyncNotice_HeadPicFinished(final Music music, final LyricsDefine.DownloadStatus status,
            final String path) {
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                LyricsMgrImpl mgr = (LyricsMgrImpl) CarModMgr.getLyricsMgr();
                if (!mgr.isCurrent(music)) {
                    return;
                }
                // Observers get the value setHeadPic returns, not the path passed in.
                final String headPic = mgr.setHeadPic(status, path);
                // Observers are notified only after the manager has been updated, and only for the
                // current song.
                MessageManager.getInstance().syncNotify(KwMessageID.OBSERVER_LYRICS, new MessageManager.Caller<ILyricObserver>() {
                    @Override
                    public void call() {
                        ob.ILyricObserver_HeadPic(status, headPic);
                    }
                });
            }
        });
    }
}
