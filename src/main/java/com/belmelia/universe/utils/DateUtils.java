package com.belmelia.universe.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the practice plans and lists. Times are milliseconds in the device's time zone;
 * plan dates are "y-M-d" strings (the server writes them padded or not).
 */
public class DateUtils {
    /** How close to a midnight (either side) counts as "at midnight", in ms. */
    public static final long ZERO_TIME_WINDOW = 60 * 1000;

    /** Midnight that starts the day `day` days from today (0 today, 1 tomorrow, -1 yesterday). */
    public static long getZeroTime(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The day is added after the clock is set to midnight, and DAY_OF_MONTH rolls over month
        // and year ends.
        c.add(Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis();
    }

    /**
     * True while the clock is within a minute of the given midnight. Counts are neither
     * uploaded nor changed then, so none is booked on the wrong day.
     */
    public static boolean isZeroTime(long zeroTime) {
        // Both sides count: 30 seconds before and 30 seconds after the midnight are both inside
        // the window.
        return Math.abs(System.currentTimeMillis() - zeroTime) < ZERO_TIME_WINDOW;
    }

    /** The current time in seconds, as the upload payloads carry it. */
    public static String getTimeStamp() {
        // Integer division drops the milliseconds.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** yyyy-MM-dd of a time in ms. */
    public static String getDateByLong(long time) {
        // A new format per call, since SimpleDateFormat is not safe to share between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    public static String getChinaDateByLong(long time) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date(time));
    }

    public static String getLongToDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Midnight (ms) of a "y-M-d" date; 0 for an empty or unreadable one. */
    public static long getDateStringToLong(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("y-M-d", Locale.getDefault());
        // Strict, so "2023-2-30" is rejected as 0 instead of rolling into March. Both padded and
        // unpadded parts parse.
        format.setLenient(false);
        try {
            return format.parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whole days from the day `fromDay` days after today to the date: 0 when it is that day,
     * positive when the date is later.
     */
    public static int getDateInterval(int fromDay, String date) {
        long to = getDateStringToLong(date);
        // An empty or unreadable date counts as 0 days, the same as a date on that very day.
        if (to == 0) {
            return 0;
        }
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(getZeroTime(fromDay));
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(to);
        int days = 0;
        // Whole days are stepped rather than milliseconds divided, so a 23- or 25-hour day still
        // counts once. A date two days ahead gives 2, yesterday gives -1.
        if (end.before(from)) {
            while (end.before(from)) {
                end.add(Calendar.DAY_OF_MONTH, 1);
                days--;
            }
        } else {
            while (from.before(end)) {
                from.add(Calendar.DAY_OF_MONTH, 1);
                days++;
            }
        }
        return days;
    }

    /** A "y-M-d" date shown as yyyy.MM.dd (withYear) or MM.dd; "" when unreadable. */
    public static String getDateByString(String date, boolean withYear) {
        long time = getDateStringToLong(date);
        if (time == 0) {
            return "";
        }
        return new SimpleDateFormat(withYear ? "yyyy.MM.dd" : "MM.dd", Locale.getDefault()).format(new Date(time));
    }

    /** A countdown in seconds as mm:ss, or HH:mm:ss from an hour up. */
    public static String getCountTimeByLong(long seconds) {
        if (seconds < 0) {
            // A negative count shows as 00:00.
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        // 3725 gives 01:02:05 and 65 gives 01:05. Hours are not capped: 90000 gives 25:00:00.
        return h > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    /** A duration in seconds as mm:ss, or HH:mm:ss from an hour up. */
    public static String secToTime(int seconds) {
        return getCountTimeByLong(seconds);
    }
}
