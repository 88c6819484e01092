/*
 * Menu tag record whose content JSON can limit the tag to certain days and a daily time window.
 * getContent parses the "filter" object once into a list of days and a TimeRange. checkValidity
 * then compares these with the current time, converted to a time zone when one is given, and
 * stores the outcome in daysValidity and timeValidity. Day entries are parsed with the DAY_PATTERN
 * formats in declared order and mapped to a day of the current year. Times are parsed as HH:mm and
 * placed on the current date before the range test.
 */
package com.tortalio.kiosk.model.db;

import android.text.TextUtils;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.DBIdModel;
import com.tortalio.kiosk.utils.LogUtils;
import com.tortalio.kiosk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class DBMenuTagModel extends DBIdModel {
    private static final String LOG_CLASS = "DBMenuTagModel";
    /**
     * Every LogUtils.sysLog call in this class receives this flag.
     */
    public static final boolean DEBUG = false;

    public int account_id;
    public String slug;
    public String name;
    public boolean is_kiosk;
    public boolean is_mandatory;
    public String content;
    public String activated_at;

    private Content mContent;

    /**
     * Content is parsed lazily and cached, so validity values stored on it persist between calls.
     */
    public Content getContent() {
        if (mContent == null) {
            mContent = new Content(content);
        }
        return mContent;
    }

    @Override
    public String toString() {
        return "DBMenuTagModel{" +
                "id='" + id + '\'' +
                ", is_kiosk=" + is_kiosk +
                ", is_mandatory=" + is_mandatory +
                ", mContent=" + getContent() +
                '}';
    }

    public static class Content {
        public ArrayList<String> days;
        public TimeRange timeRange;

        /**
         * Results of checkValidity: 1 means valid, 0 invalid, and -1 that the filter is absent.
         * Both stay 0 until checkValidity runs.
         */
        public int daysValidity;
        public int timeValidity;

        public Content(ArrayList<String> days, TimeRange timeRange) {
            this.days = days;
            this.timeRange = timeRange;
        }

        /**
         * content:'{"filter":{days:[...Sun, Thu..], start_time, end_time}}'
         */
        public Content(String content) {
            JSONObject contentJson = JSONReader.getJSONObject(content);
            JSONObject filterJson = JSONReader.getJSONObject(contentJson, "filter");
            days = JSONReader.getStringArray(JSONReader.getJSONArray(filterJson, "days"));
            String start_time = JSONReader.getString(filterJson, "start_time");
            String end_time = JSONReader.getString(filterJson, "end_time");
            // A TimeRange is created even when both times are missing; hasTimes treats such a
            // range as no time filter.
            timeRange = new TimeRange(start_time, end_time);
        }

        @SuppressWarnings("unused")
        public void checkValidity() {
            // An empty zone id makes the checks use the device's current time without conversion.
            checkValidity("");
        }

        public void checkValidity(String timeZoneId) {
            boolean hasDays = hasDays();
            boolean hasTimes = hasTimes();

            // When both filters exist, a failure in either sets both results to 0, so either field
            // alone answers the question. For example, a matching day (1) with a time outside the
            // range (0) gives 0 and 0.
            if (hasDays && hasTimes) {
                daysValidity = hasValidDays(timeZoneId, days) ? 1 : 0;
                timeValidity = hasValidTime(timeZoneId, timeRange) ? 1 : 0;
                if (daysValidity == 0 || timeValidity == 0) {
                    daysValidity = 0;
                    timeValidity = 0;
                }
            } else if (hasDays) {
                daysValidity = hasValidDays(timeZoneId, days) ? 1 : 0;
                timeValidity = -1;
            } else if (hasTimes) {
                daysValidity = -1;
                timeValidity = hasValidTime(timeZoneId, timeRange) ? 1 : 0;
            } else {
                daysValidity = -1;
                timeValidity = -1;
            }

            LogUtils.sysLog(DEBUG, LOG_CLASS, "@content.hasValidDays = " + daysValidity);
            LogUtils.sysLog(DEBUG, LOG_CLASS, "@content.hasValidTime = " + timeValidity);
        }

        public boolean hasTimes() {
            return timeRange != null && !timeRange.isEmpty();
        }

        public boolean hasDays() {
            return days != null && !days.isEmpty();
        }

        @Override
        public String toString() {
            return "Content{" +
                    "days=" + days +
                    ", time='" + timeRange + '\'' +
                    '}';
        }

        @SuppressWarnings("unused")
        public boolean isEmpty() {
            // True exactly when hasDays and hasTimes are both false.
            return (days == null || days.isEmpty()) && (timeRange == null || timeRange.isEmpty());
        }
    }

    public static class TimeRange {
        public String start_time;
        public String end_time;

        public TimeRange(String start_time, String end_time) {
            this.start_time = start_time;
            this.end_time = end_time;
        }

        public boolean isEmpty() {
            // A range with either end missing counts as empty, so a lone start_time turns the time
            // filter off.
            return TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time);
        }

        @Override
        public String toString() {
            return "Time{" +
                    "start_time='" + start_time + '\'' +
                    ", end_time='" + end_time + '\'' +
                    '}';
        }
    }

    /**
     * A null or empty list passes. Otherwise each entry is mapped by getDay to a day of the year
     * and compared with today's day of the year, and the first match makes the result valid. For
     * example, on a Thursday the entry "Thu" maps to this week's Thursday, which is today, so the
     * check passes.
     */
    public static boolean hasValidDays(String timeZoneId, ArrayList<String> days) {
        if (days == null || days.isEmpty()) {
            return true;
        }

        Calendar calendar = Calendar.getInstance();
        Date currentTime = calendar.getTime();
        if (!TextUtils.isEmpty(timeZoneId)) {
            // Replaces the device time with the date TimeUtils produces for the given zone.
            currentTime = TimeUtils.getDate(timeZoneId, TimeUtils.Pattern.PATTERN_1, currentTime);
        }
        calendar.setTime(currentTime);

        boolean isValid = false;
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

        for (String dayText : days) {
            int day = getDay(currentTime, dayText);

            if (currentDay == day) {
                isValid = true;
                break;
            }
        }

        return isValid;
    }

    /**
     * Wraps the single range in a list for hasValidTimes; a null or incomplete range passes.
     */
    public static boolean hasValidTime(String timeZoneId, TimeRange timeRange) {
        if (timeRange == null || timeRange.isEmpty()) {
            return true;
        }

        ArrayList<TimeRange> times = new ArrayList<>(1);
        times.add(timeRange);
        return hasValidTimes(timeZoneId, times);
    }

    /**
     * Each complete range is placed on today's date, and the first range with the current time
     * strictly inside it makes the result true. A range that crosses midnight, such as 22:00 to
     * 02:00, has its start after its end and returns false at once, without checking any later
     * ranges.
     */
    public static boolean hasValidTimes(String timeZoneId, ArrayList<TimeRange> times) {
        if (times == null || times.isEmpty()) {
            return true;
        }

        Date currentTime = Calendar.getInstance().getTime();
        if (!TextUtils.isEmpty(timeZoneId)) {
            currentTime = TimeUtils.getDate(timeZoneId, TimeUtils.Pattern.PATTERN_1, currentTime);
        }

        LogUtils.sysLog(DEBUG, LOG_CLASS, "currentTime = " + currentTime);

        boolean isValid = false;

        for (TimeRange timeRange : times) {
            if (timeRange == null || timeRange.isEmpty()) {
                continue;
            }

            Date startTime = getTime(currentTime, timeRange.start_time);
            LogUtils.sysLog(DEBUG, LOG_CLASS, "startTime = " + startTime);

            Date endTime = getTime(currentTime, timeRange.end_time);
            LogUtils.sysLog(DEBUG, LOG_CLASS, "endTime = " + endTime);

            if (startTime.after(endTime)) {
                LogUtils.sysLog(DEBUG, LOG_CLASS, "Invalid Time");
                return false;
            }

            // Both comparisons are strict, so an instant exactly equal to the start or end does
            // not count as inside.
            boolean isAfterStartDate = currentTime.after(startTime);
            LogUtils.sysLog(DEBUG, LOG_CLASS, "afterStartDate = " + isAfterStartDate);

            boolean isBeforeEndDate = currentTime.before(endTime);
            LogUtils.sysLog(DEBUG, LOG_CLASS, "beforeEndDate = " + isBeforeEndDate);

            if ((isValid = isAfterStartDate && isBeforeEndDate)) {
                break;
            }
        }

        return isValid;
    }

    /**
     * Clears hour, minute and second but not milliseconds. getDay reads only the day of the year
     * afterwards, so the time part does not affect its result.
     */
    private static void removeTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);// set hour to midnight
        calendar.set(Calendar.MINUTE, 0);// set minute in hour
        calendar.set(Calendar.SECOND, 0);// set second in minute
    }

    /**
     * Tries each DAY_PATTERN in order until TimeUtils parses the text, copies the parsed fields
     * onto currentDate and returns the resulting day of the year. Returns 0 when no pattern
     * matches, and 0 never equals a real day of the year, which runs from 1 to 366.
     */
    private static int getDay(Date currentDate, String date) {
        Date dayDate = null;

        DAY_PATTERN dayPattern = null;
        for (DAY_PATTERN pattern : DAY_PATTERN.values()) {
            dayPattern = pattern;
            dayDate = TimeUtils.getDate(date, dayPattern.pattern, null);
            if (dayDate != null) {
                break;
            }
        }

        if (dayDate == null) {
            return 0;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dayDate);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        // A weekday name moves the current date to that weekday within the same week. "dd MMM"
        // sets the day of month and falls through to set the month as well. A month name sets only
        // the month and keeps today's day of month, so "Mar" matches every day in March. A full
        // date replaces day, month and year.
        switch (dayPattern) {
            case PATTERN1:
            case PATTERN2:
                currentCalendar.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK));
                break;
            case PATTERN3:
                currentCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
            case PATTERN5:
            case PATTERN6:
                 currentCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                break;
            case PATTERN4:
                currentCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                currentCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                currentCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                break;
        }

        removeTime(currentCalendar);

        return currentCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Copies the parsed HH:mm onto currentDate's date. For example, "14:30" with a current time of
     * 09:12:45 gives today at 14:30:00, with milliseconds kept from the current time.
     */
    private static Date getTime(Date currentDate, String date) {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.getDate(date, TIME_PATTERN.PATTERN1.pattern));
        currentCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        currentCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        currentCalendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));

        return currentCalendar.getTime();
    }

    /**
     * getDay tries these formats in declaration order, and the first one that parses decides how
     * the day is mapped.
     */
    public enum DAY_PATTERN {
        PATTERN1("EEE"),
        PATTERN2("EEEE"),
        PATTERN3("dd MMM"),
        PATTERN4("dd MMM yyyy"),
        PATTERN5("MMM"),
        PATTERN6("MMMM");

        final String pattern;

        DAY_PATTERN(String pattern) {
            this.pattern = pattern;
        }
    }

    public enum TIME_PATTERN {
        PATTERN1("HH:mm");

        final String pattern;

        TIME_PATTERN(String pattern) {
            this.pattern = pattern;
        }
    }
}
