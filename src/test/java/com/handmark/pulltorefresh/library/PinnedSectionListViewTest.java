package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedSectionListViewTest {

    /** Rows starting with "#" are day headers, view type 1, the pinned type. */
    static class DayAdapter extends ArrayAdapter<String> implements PinnedSectionListView.PinnedSectionListAdapter {

        DayAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1, rows());
        }

        static String[] rows() {
            String[] rows = new String[20];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = "row " + i;
            }
            rows[1] = "#Mon";
            rows[10] = "#Tue";
            return rows;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).startsWith("#") ? 1 : 0;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }
    }

    static boolean touchIsKept(PinnedSectionListView list, float y) {
        return list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
    }

    @Test
    public void eachRowShowsTheLastHeaderAboveItAndListHeadersShowNone() {
        Context context = RuntimeEnvironment.getApplication();
        PinnedSectionListView list = new PinnedSectionListView(context, null);
        list.addHeaderView(new TextView(context));
        list.setAdapter(new DayAdapter(context));
        list.addFooterView(new TextView(context));

        // List positions are one past adapter positions because of the header view.
        assertEquals(-1, list.findPinnedPosition(0));
        assertEquals(-1, list.findPinnedPosition(1));
        assertEquals(2, list.findPinnedPosition(2));
        assertEquals(2, list.findPinnedPosition(10));
        assertEquals(11, list.findPinnedPosition(11));
        assertEquals(11, list.findPinnedPosition(20));
        assertEquals(11, list.findPinnedPosition(21));
    }

    @Test
    public void scrolledListPinsTheHeaderOfTheTopRow() {
        Context context = RuntimeEnvironment.getApplication();
        PinnedSectionListView list = new PinnedSectionListView(context, null);
        list.setAdapter(new DayAdapter(context));
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888));

        layOut(list);
        list.draw(canvas);
        assertEquals(0, list.getFirstVisiblePosition());
        assertFalse(touchIsKept(list, 1));

        list.setSelection(5);
        layOut(list);
        list.draw(canvas);
        assertEquals(5, list.getFirstVisiblePosition());
        assertEquals(1, list.findPinnedPosition(list.getFirstVisiblePosition()));
        assertTrue(touchIsKept(list, 1));
        assertFalse(touchIsKept(list, 99));

        list.setSelection(12);
        layOut(list);
        assertEquals(10, list.findPinnedPosition(list.getFirstVisiblePosition()));
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 100);
    }
}
