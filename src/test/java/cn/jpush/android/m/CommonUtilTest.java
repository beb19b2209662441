/*
 * Checks CommonUtil's static helpers against known values. These cover the spherical distance
 * between longitude/latitude pairs, joining strings, a date-format cache held per pattern and per
 * thread, and a JSON array turned into a string list. They also cover closing without throwing,
 * and reading either the available bytes or a whole stream.
 */
package cn.jpush.android.m;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Runs under Robolectric only because org.json is stubbed off-device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilTest {

    /**
     * Arguments are longitude then latitude, as the equator case with 1 in the third position
     * shows.
     */
    @Test
    public void distanceIsHaversineInMeters() {
        // One degree of arc on a sphere of radius 6378137 m.
        double degree = 6378137 * Math.PI / 180;
        assertEquals(0, CommonUtil.distance(116.4, 39.9, 116.4, 39.9), 0);
        // Along the equator, one degree of longitude is one degree of arc, so the expected value
        // is the full degree within 1 m.
        assertEquals(degree, CommonUtil.distance(0, 0, 1, 0), 1);
        // One degree of latitude is the same arc length at any longitude.
        assertEquals(degree, CommonUtil.distance(116.4, 39.9, 116.4, 40.9), 1);
        // At latitude 60 a degree of longitude shrinks by cos 60 = 0.5, to about 55659.7 m. The
        // great-circle value is about half a metre shorter, which the 1 m tolerance allows.
        assertEquals(degree * Math.cos(Math.toRadians(60)), CommonUtil.distance(0, 60, 1, 60), 1);
    }

    @Test
    public void joinsWithTheSeparator() {
        assertEquals("a,b,c", CommonUtil.join(Arrays.asList("a", "b", "c"), ","));
        assertEquals("a, b", CommonUtil.join(Arrays.asList("a", "b"), ", "));
        assertEquals("ab", CommonUtil.join(Arrays.asList("a", "b"), ""));
        // An empty list yields an empty string, with no separator.
        assertEquals("", CommonUtil.join(Collections.<String>emptyList(), ","));
    }

    @Test
    public void dateFormatIsKeptPerPatternAndThread() throws Exception {
        SimpleDateFormat format = CommonUtil.getDateFormat("HH:mm");
        assertEquals("HH:mm", format.toPattern());
        // A second call on the same thread with the same pattern must return the very same
        // instance.
        assertSame(format, CommonUtil.getDateFormat("HH:mm"));

        final SimpleDateFormat[] other = new SimpleDateFormat[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                other[0] = CommonUtil.getDateFormat("HH:mm");
            }
        });
        thread.start();
        // The join makes sure other[0] has been written before the assertion reads it.
        thread.join();
        // Another thread gets its own instance for the same pattern.
        assertNotSame(format, other[0]);
    }

    @Test
    public void keepsTheNonEmptyStringsOfAnArray() throws Exception {
        // The empty string is dropped, and the number 3 is kept as the text "3".
        assertEquals(Arrays.asList("a", "3"), CommonUtil.toStringList(new JSONArray("[\"a\", \"\", 3]")));
        assertTrue(CommonUtil.toStringList(new JSONArray()).isEmpty());
        // A null array is treated like an empty one rather than throwing.
        assertTrue(CommonUtil.toStringList((JSONArray) null).isEmpty());
    }

    @Test
    public void closesQuietly() {
        final boolean[] closed = new boolean[1];
        CommonUtil.closeQuietly(new Closeable() {
            @Override
            public void close() throws IOException {
                closed[0] = true;
                // The exception must be swallowed, and close must still have been called.
                throw new IOException("close failed");
            }
        });
        assertTrue(closed[0]);
        // A null argument must be accepted without throwing.
        CommonUtil.closeQuietly((Closeable) null);
    }

    @Test
    public void readsOnlyTheAvailableBytes() throws Exception {
        InputStream in = new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}) {
            @Override
            public synchronized int available() {
                // Reports only 2 of the 5 bytes as available, so a correct readAvailable returns
                // just {1, 2}.
                return 2;
            }
        };
        assertArrayEquals(new byte[] {1, 2}, CommonUtil.readAvailable(in));
    }

    @Test
    public void readsTheWholeStream() throws Exception {
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            // The byte cast wraps the values, for example 128 becomes -128, so the data is not a
            // single repeated byte and lost or reordered chunks would show.
            data[i] = (byte) i;
        }
        assertArrayEquals(data, CommonUtil.readFully(new ByteArrayInputStream(data)));
        try {
            // A null stream must end in an IOException, not in any other exception.
            CommonUtil.readFully(null);
            fail();
        } catch (IOException expected) {
        }
    }
}
