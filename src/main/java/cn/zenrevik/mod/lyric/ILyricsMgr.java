/*
 * Module contract, with init and release from IModuleBase, for a lyrics manager. It exposes the
 * current and extra lyrics with their search status and starts downloads for a Music. It takes
 * time queries with a LyricsPlayInfo, resets or searches by music, list item or text, and holds a
 * head picture path.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

public interface ILyricsMgr extends IModuleBase {
    @Override
    void init();

    @Override
    void release();

    ILyrics getLyrics();

    ILyrics getExtLyrics();

    LyricsDefine.LyricsSearchStatus getLyricsSearchStatus();

    void setLyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics, ILyrics clipLyrics, boolean isManually);

    void downloadLyrics(Music music);

    boolean getNowPlaying(long time, LyricsDefine.LyricsPlayInfo playInfo);

    boolean getExtNowPlaying(long time, LyricsDefine.LyricsPlayInfo playInfo);

    void resetLyrics(Music music);

    void resetLyrics(LyricsDefine.LyricsListItem item);

    void resetLyrics(String name, String artist, String album);

    void searchLyricsList(String name, String artist);

    String getHeadPic();

    String setHeadPic(LyricsDefine.DownloadStatus status, String path);
}
