/*
 * Checks DateTimeUtil against times built in the default time zone. It tests the date-format cache
 * kept per pattern and per thread, same-day comparison at the midnight and year boundaries, and
 * parsing of a date-time string into epoch milliseconds, with -1 for input it can't parse.
 */
package cn.jpush.android.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class DateTimeUtilTest {

    /**
     * Month is 1-based here and is turned into Calendar's 0-based month. clear() zeroes the
     * milliseconds, so the value matches what parsing to whole seconds gives.
     */
    static long time(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    @Test
    public void dateFormatIsKeptPerPatternAndThread() throws Exception {
        SimpleDateFormat format = DateTimeUtil.getDateFormat("yyyy-MM-dd");
        assertEquals("yyyy-MM-dd", format.toPattern());
        // Repeated calls with the same pattern on one thread share one instance.
        assertSame(format, DateTimeUtil.getDateFormat("yyyy-MM-dd"));

        final SimpleDateFormat[] other = new SimpleDateFormat[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                other[0] = DateTimeUtil.getDateFormat("yyyy-MM-dd");
            }
        });
        thread.start();
        thread.join();
        // Another thread must get its own instance, with the same pattern.
        assertNotSame(format, other[0]);
        assertEquals("yyyy-MM-dd", other[0].toPattern());
    }

    @Test
    public void sameDayMeansSameCalendarDay() {
        assertTrue(DateTimeUtil.isSameDay(time(2020, 5, 1, 0, 0, 0), time(2020, 5, 1, 23, 59, 59)));
        // One second apart but across midnight, so these are different days.
        assertFalse(DateTimeUtil.isSameDay(time(2020, 5, 1, 23, 59, 59), time(2020, 5, 2, 0, 0, 0)));
        // Same month, day and time of day in different years must not count as the same day.
        assertFalse(DateTimeUtil.isSameDay(time(2019, 1, 1, 12, 0, 0), time(2020, 1, 1, 12, 0, 0)));
    }

    @Test
    public void parsesDateTimeToMillisOrMinusOne() {
        // The accepted form is year-month-day with dashes, then hours, minutes and seconds with
        // colons.
        assertEquals(time(2020, 5, 1, 9, 30, 15), DateTimeUtil.parseDateTime("2020-05-01 09:30:15"));
        assertEquals(-1, DateTimeUtil.parseDateTime(null));
        assertEquals(-1, DateTimeUtil.parseDateTime(""));
        // Slashes in place of dashes don't parse, so the result is -1.
        assertEquals(-1, DateTimeUtil.parseDateTime("2020/05/01 09:30:15"));
    }
}
