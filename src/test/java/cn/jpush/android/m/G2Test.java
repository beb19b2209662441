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
public class G2Test {

    @Test
    public void distanceIsHaversineInMeters() {
        // One degree of arc on a sphere of radius 6378137 m.
        double degree = 6378137 * Math.PI / 180;
        assertEquals(0, g_2.a(116.4, 39.9, 116.4, 39.9), 0);
        assertEquals(degree, g_2.a(0, 0, 1, 0), 1);
        assertEquals(degree, g_2.a(116.4, 39.9, 116.4, 40.9), 1);
        assertEquals(degree * Math.cos(Math.toRadians(60)), g_2.a(0, 60, 1, 60), 1);
    }

    @Test
    public void joinsWithTheSeparator() {
        assertEquals("a,b,c", g_2.a(Arrays.asList("a", "b", "c"), ","));
        assertEquals("a, b", g_2.a(Arrays.asList("a", "b"), ", "));
        assertEquals("ab", g_2.a(Arrays.asList("a", "b"), ""));
        assertEquals("", g_2.a(Collections.<String>emptyList(), ","));
    }

    @Test
    public void dateFormatIsKeptPerPatternAndThread() throws Exception {
        SimpleDateFormat format = g_2.a("HH:mm");
        assertEquals("HH:mm", format.toPattern());
        assertSame(format, g_2.a("HH:mm"));

        final SimpleDateFormat[] other = new SimpleDateFormat[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                other[0] = g_2.a("HH:mm");
            }
        });
        thread.start();
        thread.join();
        assertNotSame(format, other[0]);
    }

    @Test
    public void keepsTheNonEmptyStringsOfAnArray() throws Exception {
        assertEquals(Arrays.asList("a", "3"), g_2.a(new JSONArray("[\"a\", \"\", 3]")));
        assertTrue(g_2.a(new JSONArray()).isEmpty());
        assertTrue(g_2.a((JSONArray) null).isEmpty());
    }

    @Test
    public void closesQuietly() {
        final boolean[] closed = new boolean[1];
        g_2.a(new Closeable() {
            @Override
            public void close() throws IOException {
                closed[0] = true;
                throw new IOException("close failed");
            }
        });
        assertTrue(closed[0]);
        g_2.a((Closeable) null);
    }

    @Test
    public void readsOnlyTheAvailableBytes() throws Exception {
        InputStream in = new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}) {
            @Override
            public synchronized int available() {
                return 2;
            }
        };
        assertArrayEquals(new byte[] {1, 2}, g_2.a(in));
    }

    @Test
    public void readsTheWholeStream() throws Exception {
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        assertArrayEquals(data, g_2.b(new ByteArrayInputStream(data)));
        try {
            g_2.b(null);
            fail();
        } catch (IOException expected) {
        }
    }
}
