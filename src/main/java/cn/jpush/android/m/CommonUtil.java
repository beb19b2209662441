/*
 * Static helpers: a great-circle distance, string joining, per-thread cached date formats, JSON
 * array to string list conversion, and stream reading and closing. The date-format cache keeps one
 * ThreadLocal per pattern in a shared map, so each thread reuses its own SimpleDateFormat.
 */
package cn.jpush.android.m;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class CommonUtil {

    // Haversine distance in meters; angles are scaled to half-angle radians
    public static double distance(double lng1, double lat1, double lng2, double lat2) {

        // 0.008726646259971648 is pi/360, so this is half of lat1 in radians. sin(radLat1 -
        // radLat2) is then the half-angle sine of the latitude difference, and radLat*2 gives the
        // full latitudes back for the cosines.
        double radLat1 = lat1 * 0.008726646259971648;
        double radLat2 = lat2 * 0.008726646259971648;
        // 1.2756274E7 is twice 6,378,137 m, the equatorial radius, so asin(...) times it gives the
        // Haversine arc length in meters.
        double s = Math.asin(Math.sqrt(Math.pow(Math.sin(radLat1 - radLat2), 2.0D) + Math.cos(radLat1 * 2.0D) * Math.cos(radLat2 * 2.0D) * Math.pow(Math.sin((lng1 - lng2) * 0.008726646259971648), 2.0D))) * 1.2756274E7;

        // Math.round returns a long and the divisor is a long, so the fraction is dropped. For
        // example, s = 1234.56789 gives round(12345678.9) = 12345679, then 12345679 / 10000 =
        // 1234, returned as 1234.0.
        return Math.round(s * 10000.0D) / 10000L;
    }

    // Joins the strings with the separator
    public static String join(Collection<String> names, String split) {
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            builder.append(name).append(split);
        }
        // Trims the separator appended after the last name: ["a", "b"] with "," builds "a,b," and
        // ends as "a,b". An empty collection skips this and returns an empty string.
        if (builder.length() > 0) {
            builder.setLength(builder.length() - split.length());
        }
        return builder.toString();
    }

    // Creates one SimpleDateFormat per thread for the given pattern
    public static class DateFormatThreadLocal extends ThreadLocal {

        public String pattern;

        public DateFormatThreadLocal(String pattern) {
            this.pattern = pattern;
        }

        public SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat(pattern, Locale.ENGLISH);
        }

        /**
         * Runs the first time a thread calls get(), so each thread builds its own English-locale
         * formatter; SimpleDateFormat holds mutable state and is not thread-safe.
         */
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
            // The map is first read without locking. The lock plus a second lookup keep a single
            // holder per pattern when several threads miss at once.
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

    // Collects the non-empty strings of the array
    public static ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        if (array == null || array.length() == 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            String item = array.optString(i);
            // optString gives an empty string for a missing index, and empty items are dropped, so
            // the list can be shorter than the array.
            if (!TextUtils.isEmpty(item)) {
                list.add(item);
            }
        }
        return list;
    }

    // Closes the closeable, ignoring null and printing close errors
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Reads only the bytes currently available without blocking
    public static byte[] readAvailable(InputStream inputStream) throws IOException {
        if (inputStream == null) throw new IOException("InputStream is null");
        // The array is sized by available(), so a count of zero gives an empty array; only one
        // read call is made.
        int count = inputStream.available();
        byte[] bytes = new byte[count];
        inputStream.read(bytes);
        return bytes;
    }

    // Reads the stream to its end
    public static byte[] readFully(InputStream inputStream) throws IOException {
        if (inputStream == null) throw new IOException("InputStream is null");
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads 1024-byte chunks until read returns -1. The input stream is left open for the
            // caller to close.
            while ((n = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            return output.toByteArray();
        } finally {
            closeQuietly(output);
        }
    }

}
