package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.ILyricObserver;
import cn.zenrevik.mod.lyric.LyricsDefine;

/**
 * ILyricObserver with an empty body: subclasses override what they need.
 */
public class LyricsObserver implements ILyricObserver {
    @Override
    public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, String headPic) {
    }
}
