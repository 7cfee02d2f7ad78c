/*
 * Declares the playback callback interface, extending PlayContentDelegate, together with the error
 * codes and player states it reports.
 */
package cn.zenrevik.service;

import cn.zenrevik.service.local.PlayContentDelegate;

public interface PlayDelegate extends PlayContentDelegate {
    public enum ErrorCode {
        SUCCESS,
        NETWORK_ERROR,
        NETWORK_ERROR_BEGIN,
        NETWORK_ERROR_OOT_START,
        NETWORK_ERROR_OOT_BUFFER,
        NETWORK_ERROR_ANTISTEALING,
        NETWORK_ERROR_DOWNERR,
        NETWORK_ERROR_END,
        DECODE_FAILE,
        FILENOTEXIST,
        NO_DECODER,
        NO_HTTP_URL,
        IO_ERROR,
        NO_SDCARD,
        NO_SPACE,
        FETCH_SOURCE_FAILD,
        OTHERDOWNERR,
        NO_NETWORK,
        ERROR_SECURITY,
        ERROR_EXCEPTION,
        UNKNOWN,
        ONLYWIFI,
        DOWNWHENPLAY,
        SERVICEREST,
        NOCOPYRIGHT,
        FETCH_VIPINFO_FAILED,
        PLAYER_ERROR,
        PLAYER_NOT_CONNECTED,
        ERROR_INVALID,
        NOT_ENOUGH,
        LIMIT_SPACE_DOWNERR,
        NEED_VIP,
        NEED_SING_SONG,
        NEED_ALBUM,
        NO_COPYRIGHT_LOCATION,
        VINYL_NEED_LOGIN,
        NETWORK_ERROR_CHARGE;

        /**
         * Maps an ordinal back to its constant, so the constants must keep their declared order.
         * For example, 0 gives SUCCESS and 8 gives DECODE_FAILE; a negative index or one above 36
         * throws ArrayIndexOutOfBoundsException.
         */
        public static ErrorCode fromInt(int i) {
            return values()[i];
        }
    }

    public enum Status {
        INIT,
        PLAYING,
        BUFFERING,
        PAUSE,
        STOP;
    }
}
