package com.belmelia.universe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * Counts are booked per day: getZeroTime gives the day's midnight, isZeroTime blocks uploads
 * within a minute of a midnight, and plan dates come as unpadded y-M-d text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    @Test
    public void midnightRules() {
        long now = System.currentTimeMillis();
        // Each day is checked against Calendar day steps, not against multiples of 24 hours.
        long today = DateUtils.getZeroTime(0);
        long tomorrow = DateUtils.getZeroTime(1);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today);
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, c.get(Calendar.MINUTE));
        assertEquals(0, c.get(Calendar.SECOND));
        // This assumes that the test does not run across a midnight.
        assertTrue(today <= now && now < tomorrow);
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow, c.getTimeInMillis());
        c.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals(DateUtils.getZeroTime(-1), c.getTimeInMillis());

        // "at midnight" is within a minute either side of the given zero time
        assertTrue(DateUtils.isZeroTime(System.currentTimeMillis() + 30 * 1000));
        assertTrue(DateUtils.isZeroTime(System.currentTimeMillis() - 30 * 1000));
        // Two minutes is 120,000 ms, twice the 60,000 ms allowed on either side.
        assertFalse(DateUtils.isZeroTime(System.currentTimeMillis() + 2 * 60 * 1000));
        // the pre-midnight upload, 2 to 4 minutes before, is not blocked
        assertFalse(DateUtils.isZeroTime(System.currentTimeMillis() + 2 * 60 * 1000 + 1));
        // the alarm set 60,050 ms after midnight fires outside the window
        assertFalse(DateUtils.isZeroTime(System.currentTimeMillis() - 60050));
    }

    @Test
    public void planDatesParseUnpaddedAndEmpty() {
        Calendar c = Calendar.getInstance();
        // clear() also zeroes the hour, minutes and milliseconds, so c is exactly midnight on 5
        // March.
        c.clear();
        c.set(2024, Calendar.MARCH, 5);
        assertEquals(c.getTimeInMillis(), DateUtils.getDateStringToLong("2024-3-5"));
        assertEquals(c.getTimeInMillis(), DateUtils.getDateStringToLong("2024-03-05"));
        // Empty, null and unparseable text all give 0 instead of throwing.
        assertEquals(0, DateUtils.getDateStringToLong(""));
        assertEquals(0, DateUtils.getDateStringToLong(null));
        assertEquals(0, DateUtils.getDateStringToLong("someday"));

        // A time one hour past midnight still formats as the same day, zero-padded.
        assertEquals("2024-03-05", DateUtils.getDateByLong(c.getTimeInMillis() + 3600 * 1000));
        // true selects dots as separators, and the unpadded input comes out padded.
        assertEquals("2024.03.05", DateUtils.getDateByString("2024-3-5", true));

        String today = DateUtils.getDateByLong(System.currentTimeMillis());
        assertEquals(DateUtils.getZeroTime(0), DateUtils.getDateStringToLong(today));
        String inTwoDays = DateUtils.getDateByLong(DateUtils.getZeroTime(2));
        // The first argument moves the base day; a date before the base day gives a negative
        // count.
        assertEquals(0, DateUtils.getDateInterval(0, today));
        assertEquals(2, DateUtils.getDateInterval(0, inTwoDays));
        assertEquals(1, DateUtils.getDateInterval(1, inTwoDays));
        assertEquals(-1, DateUtils.getDateInterval(0, DateUtils.getDateByLong(DateUtils.getZeroTime(-1))));
    }
}
