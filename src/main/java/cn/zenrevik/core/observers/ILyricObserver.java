/*
 * Passes a LyricsDefine.DownloadStatus together with a head picture string.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.lyric.LyricsDefine;

public interface ILyricObserver extends IObserverBase {
    void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, String headPic);
}
