/*
 * Fetches lyrics for an audio ad from the URL held in an AdLyricEntity and reports the outcome
 * through LyricsSendNotice. getLyrics sends NONE when there is no URL; otherwise downloadLyrics
 * calls readFromNet up to twice. It then wraps plain text as one sentence or parses LRC text, and
 * maps a status code to a notice when nothing usable results. The inherited cancled flag is
 * checked between steps, and a cancelled run returns without any notice.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.kwmusiccar.ad.entity.AdLyricEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 车载版本使用歌词参数可以是 .txt格式 也可以是 .lrc
 * 单独类加载此逻辑
 */
public final class AudioAdLyricsRunner extends LyricsRunner {

    private AdLyricEntity adLyricEntity;

    public AudioAdLyricsRunner(Music music, AdLyricEntity adLyricEntity) {
        super(music);
        this.adLyricEntity = adLyricEntity;
    }

    private void downloadLyrics(AdLyricEntity adLyricEntity) {
        long startTime = System.currentTimeMillis();
        boolean beTimeOut = false;
        LyricsDefine.LyricsInfo lyricsInfo = null;
        boolean isTxtLyric = false;
        // A single-element array lets readFromNet report a status back: 0 for success or an empty
        // URL, 1 for an empty response, and 2, set below, for a timeout.
        int[] lyricStatus = new int[]{0};
        // The entity's b field selects TXT handling; any other value is treated as LRC.
        isTxtLyric = (LyricsDefine.LyricsType.TXT == adLyricEntity.b );

        // 最多请求两次，取到歌词或超时即停止
        for (int times = 2; lyricsInfo == null && times-- != 0 && !beTimeOut;) {
            /****************读服务器歌词**************/
            lyricsInfo = readFromNet(adLyricEntity.a, lyricStatus, isTxtLyric);
            // 超时控制
            if (System.currentTimeMillis()-startTime > 15000) {
                // The 15 second budget is checked only after an attempt returns, so a run can
                // exceed it by up to one request's own timeout.
                beTimeOut = true;
                lyricStatus[0] = 2;
            }
            if (cancled) return;
        }
        if (cancled) return;
        if (lyricsInfo != null) {
            if (isTxtLyric) {
                // Plain text becomes a single sentence holding the whole body, and the same object
                // is sent as both the full and the clipped lyrics.
                TencentAdLyric lyric = new TencentAdLyric();
                List<String> sentens = new ArrayList<String>();
                sentens.add(lyricsInfo.lyricsData);
                lyric.setAllSentences(sentens);
                if (cancled) {
                    return;
                }
                LyricsSendNotice.sendSyncNotice_LyricFinished(song,
                        LyricsDefine.DownloadStatus.SUCCESS, lyric, lyric, isManually);
                return;
            } else {
                LyricsParser tempParse;
                if (lyricsInfo.lyricsType.isLRCX()) {
                    tempParse = new VerbatimLyricsParserImpl();
                } else {
                    tempParse = new LyricsParserImpl();
                }
                ILyrics mString = tempParse.parseLyrics(lyricsInfo.lyricsData);
                if (cancled) {
                    return;
                }

                if (mString != null) {
                    // The clipped copy is cut to the lyrics view width and sent alongside the full
                    // parse.
                    ILyrics mTitleLineString = mString.getClipLyrics(getLyricsViewWidth());
                    LyricsSendNotice.sendSyncNotice_LyricFinished(song,
                            LyricsDefine.DownloadStatus.SUCCESS, mString,
                            mTitleLineString, isManually);
                    return;
                }
            }
        }

        // Reached when nothing was fetched or the parser returned null. A successful fetch leaves
        // the status at 0, so a parse failure reports FAILED, and so do codes 1 and 2.
        if (lyricStatus[0] == 0) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(song,
                    LyricsDefine.DownloadStatus.FAILED, isManually);
        } else if (lyricStatus[0] == 1 ||
                lyricStatus[0] == 2 ) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(song,
                    LyricsDefine.DownloadStatus.FAILED, isManually);
        } else if (lyricStatus[0] == 3) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(song,
                    LyricsDefine.DownloadStatus.NONE, isManually);
        }
    }

    /**
     * The status is reset to 0 on each call, so after the retry loop it reflects only the last
     * attempt, unless the timeout overwrote it.
     */
    public static LyricsDefine.LyricsInfo readFromNet(String lrcUrl, int[] lyricStatus, boolean isTxtLrc) {
        if (lyricStatus != null) {
            lyricStatus[0] = 0;
        }

        if (TextUtils.isEmpty(lrcUrl))
            return null;
        final HttpSession httpSession = new HttpSession();
        httpSession.setTimeout(15 * 1000L);
        // The body is decoded as GBK. The lyric type comes from the isTxtLrc flag, not from the
        // content.
        String newLyrics = httpSession.getString(lrcUrl, "GBK");
        if (TextUtils.isEmpty(newLyrics)) {
            if (lyricStatus != null) {
                // 网络请求无返回内容
                lyricStatus[0] = 1;
            }
            return null;
        }
        LyricsDefine.LyricsInfo lyricsInfo = new LyricsDefine.LyricsInfo();
        lyricsInfo.lyricsData = newLyrics;
        if (isTxtLrc) {
            lyricsInfo.lyricsType = LyricsDefine.LyricsType.TXT;
        } else {
            lyricsInfo.lyricsType = LyricsDefine.LyricsType.LRC;
        }
        return lyricsInfo;
    }

    @Override
    protected void getLyrics() {
        if (cancled) { return; }

        if(null == adLyricEntity || TextUtils.isEmpty(adLyricEntity.a)) {
            // 没有歌词地址时发送无歌词回调
            LyricsSendNotice.sendSyncNotice_LyricFinished(song, LyricsDefine.DownloadStatus.NONE, isManually);
            return;
        } else {
            downloadLyrics(adLyricEntity);
        }
    }
}
