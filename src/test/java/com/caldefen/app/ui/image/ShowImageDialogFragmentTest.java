package com.caldefen.app.ui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.caldefen.app.navbar.BaseAppNavbarActivity;
import com.caldefen.app.ui.image.zoom.PhotoView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowImageDialogFragmentTest {

    public static class Host extends BaseAppNavbarActivity {
        @Override
        public void initData(Bundle savedInstanceState) {
        }

        @Override
        public int getLayoutId() {
            return 0;
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void opensAtTheTappedImageAndTheCloseButtonRemovesIt() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showImageDialog(1, Arrays.asList("http://127.0.0.1:9/a.jpg", "http://127.0.0.1:9/b.jpg",
                "http://127.0.0.1:9/c.jpg"));
        idle(500);
        ShowImageDialogFragment dialog = host.imageDialog;
        assertTrue(dialog.isAdded());
        assertEquals(1, dialog.viewPager.getCurrentItem());
        assertEquals("2/3", dialog.pageText.getText().toString());
        assertTrue(dialog.imageViews[1] instanceof PhotoView);

        dialog.viewPager.setCurrentItem(2);
        idle(500);
        assertEquals("3/3", dialog.pageText.getText().toString());

        dialog.closeButton.performClick();
        idle(500);
        assertFalse(dialog.isAdded());
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(host.isFinishing());
    }

    static void tap(PhotoView view, long time, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void doubleTap(PhotoView view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        tap(view, time, x, y);
        tap(view, time + 150, x, y);
        idle(1000);
    }

    @Test
    public void aDoubleTapZoomsInAroundThePointAndASecondOneFitsTheImageAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoView view = new PhotoView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(400, 400));
        view.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        idle(100);
        assertEquals(new RectF(0, 100, 400, 300), view.getDisplayRect());
        assertFalse(view.canScrollHorizontally(1));

        doubleTap(view, 100, 200);
        assertEquals(2f, view.getScale(), 0.001f);
        RectF zoomed = view.getDisplayRect();
        assertEquals(-100, zoomed.left, 0.5f);
        assertEquals(0, zoomed.top, 0.5f);
        assertEquals(800, zoomed.width(), 0.5f);
        assertTrue(view.canScrollHorizontally(1));

        doubleTap(view, 100, 200);
        assertEquals(1f, view.getScale(), 0.001f);
        RectF fitted = view.getDisplayRect();
        assertEquals(0, fitted.left, 0.5f);
        assertEquals(100, fitted.top, 0.5f);
        assertEquals(400, fitted.width(), 0.5f);
    }
}
