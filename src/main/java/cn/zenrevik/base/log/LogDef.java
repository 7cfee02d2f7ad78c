package cn.zenrevik.base.log;

/**
 * Kinds of service-level log records; the name is sent as the record's ACT.
 */
public class LogDef {
    public enum LogType {
        APP_START, SEARCHSONG, CGI_REQUEST, PLAY_MUSIC, H5_START, PAGE_LOAD, XPM_FPS
    }
}
