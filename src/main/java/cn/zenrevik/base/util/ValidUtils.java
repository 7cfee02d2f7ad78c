package cn.zenrevik.base.util;

import cn.zenrevik.application.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Licence terms of this build, checked before the open API answers: a car VIN must be set, and
 * this is a test build, valid for 90 days from its pack date (2022-08-23), so until the end of
 * 2022-11-20. No build is exempt from charges.
 */
public class ValidUtils {
    private static final String EXPIRE_DATE = "2022-11-21";
    private static final long SOON_MS = 7L * 24 * 3600 * 1000;

    public static boolean isVinCodeSet() {
        return App.getInstance().isSetCarVinCode();
    }

    /** The first day the build no longer works. */
    public static String getExpireDate() {
        return EXPIRE_DATE;
    }

    public static String getExpireDeadline() {
        return EXPIRE_DATE;
    }

    public static boolean isValid() {
        return System.currentTimeMillis() < expireTime();
    }

    /** Valid, with less than 7 days left. */
    public static boolean isExpiringSoon() {
        long left = expireTime() - System.currentTimeMillis();
        return left > 0 && left < SOON_MS;
    }

    /** A test build: a formal version is needed for release. */
    public static boolean isFormalVersionNeeded() {
        return true;
    }

    /** A build with a deadline tells it. */
    public static boolean isExpiredNoticeNeeded() {
        return true;
    }

    public static boolean isChargeExempt() {
        return false;
    }

    private static long expireTime() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(EXPIRE_DATE).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
