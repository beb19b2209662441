/*
 * Date helpers: a per-thread cached SimpleDateFormat keyed by pattern, a same-day test for two
 * millisecond timestamps, and parsing of a "yyyy-MM-dd HH:mm:ss" string to epoch milliseconds.
 * parseDateTime goes through getDateFormat, so each thread reuses one English-locale formatter for
 * that pattern.
 */
package cn.jpush.android.m;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class DateTimeUtil {

    // Creates one SimpleDateFormat per thread for the given pattern
    public static class DateFormatThreadLocal extends ThreadLocal {

        public String pattern;

        public DateFormatThreadLocal(String pattern) {
            this.pattern = pattern;
        }

        public SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat(pattern, Locale.ENGLISH);
        }

        @Override
        public Object initialValue() {
            return createDateFormat();
        }

    }

    public static final Object LOCK = new Object();

    public static ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>> dateFormats
            = new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();

    // Returns the cached thread-local date format for the pattern
    public static SimpleDateFormat getDateFormat(String pattern) {
        ThreadLocal<SimpleDateFormat> threadLocalDateFormat = dateFormats.get(pattern);
        if (threadLocalDateFormat == null) {
            // The second lookup under the lock keeps a single holder per pattern when threads race
            // past the first lookup.
            synchronized (LOCK) {
                threadLocalDateFormat = dateFormats.get(pattern);
                if (threadLocalDateFormat == null) {
                    threadLocalDateFormat = new DateFormatThreadLocal(pattern);
                    dateFormats.put(pattern, threadLocalDateFormat);
                }
            }
        }
        return threadLocalDateFormat.get();
    }

    // Returns whether both timestamps fall on the same calendar day
    public static boolean isSameDay(long currentTime, long productTime) {

        try {
            Calendar calSta = Calendar.getInstance();
            Calendar calEnd = Calendar.getInstance();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            // Formatting and then parsing back with a seconds-precision pattern drops the
            // milliseconds before the Calendar values are set. Both formatters use the default
            // locale and time zone.
            String date1 = sdf1.format(currentTime);
            String date2 = sdf2.format(productTime);
            Date createDate = sdf1.parse(date1);
            Date modifyDate = sdf2.parse(date2);
            calSta.setTime(createDate);
            calEnd.setTime(modifyDate);
            // Era, year and day of year together pick one calendar day. For example, 23:59:59 and
            // 00:00:01 of the next day differ in day of year and return false.
            if (calSta.get(Calendar.ERA) == calEnd.get(Calendar.ERA) && calSta.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR) && calSta.get(Calendar.DAY_OF_YEAR) == calEnd.get(Calendar.DAY_OF_YEAR)) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            // Any failure while formatting or parsing counts as not the same day.
            return false;
        }


    }


    // Parses a date-time string to milliseconds, or -1 when empty or invalid
    public static long parseDateTime(String dateTimeStr) {
        if (!TextUtils.isEmpty(dateTimeStr))
            try {
                // The string is parsed in the default time zone by the calling thread's cached
                // formatter. A string that does not fit the pattern throws ParseException and
                // yields -1.
                return getDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTimeStr).getTime();
            } catch (ParseException e) {
                return -1;
            }
        else
            return -1;
    }

}
