/*
 * Converts between epoch milliseconds, Date objects and text using one shared SimpleDateFormat,
 * whose pattern (and, for GMT calls, time zone) is changed on every call. The synchronized methods
 * hold the class lock while they change and use it. Parsing overloads all end in getDate(String,
 * String, Date), which returns the caller's default on failure; the millisecond overloads turn a
 * failed parse into -1 unless given another default. GMT variants save the current zone, switch to
 * GMT, delegate, then restore the zone.
 */
package com.tortalio.kiosk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    private static final String DEFAULT_TIME = "----/--/-- --/--/--";

    /**
     * Locale.ENGLISH makes "MMM" month names format and parse in English whatever the device
     * locale is.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat(Pattern.DEFAULT.pattern, Locale.ENGLISH);

    public static String getTime(long millis) {
        // Formats only minutes and seconds within the hour, and drops the hours. For example,
        // 3,725,000 ms gives 62 minutes minus 60, which is 2, and 3725 seconds minus 3720, which
        // is 5, so the result is "02:05".
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static long getMillis(String time, Pattern pattern) {
        return getMillis(time, pattern.pattern);
    }

    public static long getMillis(String time, Pattern pattern, long defaultTime) {
        return getMillis(time, pattern.pattern, defaultTime);
    }

    public static long getMillis(String time, String pattern) {
        // A parse failure yields -1, so callers must treat -1 as "unparsed".
        return getMillis(time, pattern, -1);
    }

    public static long getMillis(String time, String pattern, long defaultTime) {
        Date date = getDate(time, pattern);
        if (date != null) {
            return date.getTime();
        }

        return defaultTime;
    }

    public static Date getDate(String time, Pattern pattern) {
        return getDate(time, pattern.pattern, null);
    }

    public static Date getDate(String time, Pattern pattern, Date defaultValue) {
        return getDate(time, pattern.pattern, defaultValue);
    }

    public static Date getDate(String time, String pattern) {
        return getDate(time, pattern, null);
    }

    /**
     * SDF is shared by every method, so each one applies its own pattern before parsing or
     * formatting, holding the class lock so that no other thread changes it meanwhile. On a parse
     * failure the trace is printed and defaultValue is returned.
     */
    public static synchronized Date getDate(String time, String pattern, Date defaultValue) {

        SDF.applyPattern(pattern);

        try {
            return SDF.parse(time);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static synchronized String getMillisAsText(long millis, Pattern pattern) {
        SDF.applyPattern(pattern.pattern);
        return SDF.format(millis);
    }

    public static synchronized String getMillisAsGmtText(long millis, Pattern pattern) {

        TimeZone timeZone = SDF.getTimeZone();
        // The previous zone is restored afterwards so later local formatting is not left in GMT.
        // The nested call re-enters the same lock.
        SDF.setTimeZone(TimeZone.getTimeZone("GMT"));
        String text = getMillisAsText(millis, pattern);
        SDF.setTimeZone(timeZone);

        return text;
    }

    public static synchronized String getDateAsText(Date date, Pattern pattern) {
        SDF.applyPattern(pattern.pattern);
        return SDF.format(date);
    }

    public static synchronized String getDateAsGmtText(Date date, Pattern pattern) {

        TimeZone timeZone = SDF.getTimeZone();
        SDF.setTimeZone(TimeZone.getTimeZone("GMT"));
        String text = getDateAsText(date, pattern);
        SDF.setTimeZone(timeZone);

        return text;
    }

    public static long getDateDiffInMinutes(String dateFrom, String dateTo) {

        // An unparseable string falls back to the current time, so one bad argument measures the
        // difference from now.
        Date from = getDate(dateFrom, Pattern.DEFAULT, Calendar.getInstance().getTime());
        Date to = getDate(dateTo, Pattern.DEFAULT, Calendar.getInstance().getTime());

        return getDateDiffInMinutes(from, to);
    }

    public static long getDateDiffInMinutes(Date from, Date to) {

        if (from == null) {
            return 0;
        }

        if (to == null) {
            return 0;
        }

        // The result is the difference in whole minutes, truncated toward zero. For example,
        // 90,061,000 ms (1 d 1 h 1 m 1 s) gives 1440 + 60 + 1 = 1501. Seconds under a minute add
        // nothing. For a negative difference each part keeps the sign, so -90,000 ms gives -1.
        long diff = to.getTime() - from.getTime();

        long diffDays = diff / (24 * 60 * 60 * 1000); // day
        long diffHours = diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000); // hour
        long diffMinutes = diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000);
        long diffSeconds = diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000) / 1000; // second

        return diffDays * (24 * 60) + diffHours * (60) + diffMinutes + diffSeconds / 60;
    }

    public static String getCurrentTimeAsText() {
        return getCurrentTimeAsText(Pattern.DEFAULT);
    }

    public static String getCurrentTimeAsText(Pattern pattern) {
        return getMillisAsText(System.currentTimeMillis(), pattern);
    }

    public static String getDeviceTimeInGMT() {
        return getMillisAsGmtText(System.currentTimeMillis(), Pattern.PATTERN_1);
    }

    public static synchronized String getGmtToLocalTime(String gmtTime, Pattern gmtTimeFormat, Pattern localTimeFormat) {
        TimeZone timeZone = SDF.getTimeZone();
        // The text is parsed as GMT, then formatted in the restored zone. If parsing fails, millis
        // is -1 and that instant is formatted.
        SDF.setTimeZone(TimeZone.getTimeZone("GMT"));
        long millis = getMillis(gmtTime, gmtTimeFormat);
        SDF.setTimeZone(timeZone);

        return getMillisAsText(millis, localTimeFormat);
    }

    public enum Pattern {
        PATTERN_1("yyyy-MM-dd HH:mm:ss"),
        PATTERN_2("yyyy.MM.dd HH:mm:ss"),
        PATTERN_3("MMM dd, yyyy"),
        PATTERN_4("yyyy-MM-dd"),
        PATTERN_5("MMM dd, yyyy"),
        PATTERN_6("HH:mm:ss"),
        PATTERN_7("MMM dd, yyyy HH:mm:ss (z)"),
        PATTERN_8("yyyyMMdd-HHmmss"),
        PATTERN_9("yyyyMMdd_HHmmss"),
        DEFAULT("MMM dd, yyyy HH:mm:ss");

        /**
         * The text passed to SDF.applyPattern. DEFAULT also gives SDF its initial pattern.
         */
        private final String pattern;

        Pattern(String pattern) {
            this.pattern = pattern;
        }
    }
}
