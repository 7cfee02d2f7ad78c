/*
 * Formats an XpmReportParams report into a single line of fifteen labelled values and sends it
 * through ServiceLevelLogger under the XPM_FPS log type. send reads none of the string constants
 * in this class.
 */
package cn.zenrevik.mod.log;

import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;

import com.qqmusic.xpm.util.XpmReportParams;

/**
 * xpm检测到的fps日志
 */
public class XpmFpsLog {

    /**
     * Tag strings for callers; each constant's value equals its own name.
     */
    public static final String MUSICLIST = "MUSICLIST";
    public static final String SONGLIST = "SONGLIST";
    public static final String SONGLIST_CATEGORY = "SONGLIST_CATEGORY";
    public static final String SONGLIST_CATEGORY_LIST = "SONGLIST_CATEGORY_LIST";
    public static final String LOCAL_MUSIC = "LOCAL_MUSIC";
    public static final String LOCAL_MUSIC_ARTIST = "LOCAL_MUSIC_ARTIST";
    public static final String ALBUM_LIST = "ALBUM_LIST";
    public static final String ARTIST_LIST = "ARTIST_LIST";
    public static final String BILLBOARD_LIST = "BILLBOARD_LIST";
    public static final String RADIO_LIST = "RADIO_LIST";
    public static final String VINYL_LIST = "VINYL_LIST";
    public static final String FIVEONE_LIST = "FIVEONE_LIST";
    public static final String VIP_SONGLIST = "VIP_SONGLIST";
    public static final String DAILYRECOMMEND = "DAILYRECOMMEND";
    public static final String RECOMMEND_FRAGMENT = "RECOMMEND_FRAGMENT";
    public static final String MV_LIST = "MV_LIST";
    public static final String SEARCH_ARTIST_LIST = "SEARCH_ARTIST_LIST";
    public static final String MAIN_MINE = "MAIN_MINE";
    public static final String MINE_RECENT_MUSIC = "MINE_RECENT_MUSIC";
    public static final String MINE_RECENT_ALBUM = "MINE_RECENT_ALBUM";
    public static final String MINE_RECENT_SONGLIST = "MINE_RECENT_SONGLIST";
    public static final String MINE_RECENT_VIDEO = "MINE_RECENT_VIDEO";
    public static final String MINE_RECENT_PROGRAM = "MINE_RECENT_PROGRAM";
    public static final String MINE_VIPBUY_MUSIC = "MINE_VIPBUY_MUSIC";
    public static final String MINE_VIPBUY_ALBUM = "MINE_VIPBUY_ALBUM";
    public static final String MINE_VIPBUY_VIDEO = "MINE_VIPBUY_VIDEO";
    public static final String MINE_VIPBUY_PROGRAM = "MINE_VIPBUY_PROGRAM";
    public static final String MINE_USER_SONGLIST = "MINE_USER_SONGLIST";
    public static final String MINE_USER_SONGLIST_MUSIC = "MINE_USER_SONGLIST_MUSIC";
    public static final String BILLBOARD_SINGLE_MUSIC = "BILLBOARD_SINGLE_MUSIC";

    /**
     * A null report is dropped without logging, so callers need not check first.
     */
    public static void send(XpmReportParams reportParams) {
        if (reportParams == null) {
            return;
        }
        // Labels are fixed and always appear in this order, starting with SUBTYPE. The line has
        // the key:value|key:value shape of PageLoadLog output, but with a stable field order. Each
        // getter result becomes text through string concatenation, so a null object value shows up
        // as the word null instead of failing.
        String msg = "SUBTYPE:" + reportParams.b() +
                "|type:" + reportParams.p() +
                "|score:" + reportParams.k() +
                "|scoreRely15:" + reportParams.m() +
                "|scoreRely10:" + reportParams.l() +
                "|scoreRely5:" + reportParams.n() +
                "|maxTime:" + reportParams.c() +
                "|avgTime:" + reportParams.a() +
                "|miss0FrameCount:" + reportParams.d() +
                "|miss1FrameCount:" + reportParams.e() +
                "|miss2FrameCount:" + reportParams.f() +
                "|miss3FrameCount:" + reportParams.g() +
                "|miss4FrameCount:" + reportParams.h() +
                "|missAbove5FrameCount:" + reportParams.i() +
                "|totalTime:" + reportParams.o();
        // The trailing 0 is passed through unchanged; PageLoadLog.send uses the same call shape.
        ServiceLevelLogger.sendLog(LogDef.LogType.XPM_FPS.name(), msg, 0);
    }
}
