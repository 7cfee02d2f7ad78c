package cn.zenrevik.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A Date that reads and writes the app's stored forms, "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss"
 * (local time).
 */
public class KwDate extends Date {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Now. */
    public KwDate() {
        super();
    }

    /** The time a stored date or date-time names; the epoch when text is neither. */
    public KwDate(String text) {
        super(readTime(text));
    }

    private static long readTime(String text) {
        if (text != null) {
            String pattern = text.length() > DATE.length() ? DATE_TIME : DATE;
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
            } catch (ParseException e) {
                // not a stored date
            }
        }
        return 0;
    }

    /** Moves this date count times unitSeconds seconds later (earlier when negative). */
    public KwDate increase(long unitSeconds, int count) {
        setTime(getTime() + unitSeconds * count * 1000L);
        return this;
    }

    public String toDateString() {
        return new SimpleDateFormat(DATE, Locale.US).format(this);
    }

    public String toDateTimeString() {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(this);
    }
}
