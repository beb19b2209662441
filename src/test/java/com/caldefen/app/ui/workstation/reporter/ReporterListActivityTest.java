package com.caldefen.app.ui.workstation.reporter;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.caldefen.app.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReporterListActivityTest extends AppTestSupport {

    @Test
    public void touchingALetterOfTheSideBarShowsThatLetter() throws Exception {
        ReporterListActivity list = open(ReporterListActivity.class);
        waitFor(() -> list.adapter.getCount() > 0);
        // The letters are drawn 35 pixels apart in a block centred on the bar; "K" is the 11th.
        int top = (list.letterIndex.getHeight() - list.letterIndex.letters.length * 35) / 2;
        list.letterIndex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, top + 10 * 35 + 17, 0));
        assertEquals(View.VISIBLE, list.letterPopup.getVisibility());
        assertEquals("K", list.letterPopup.getText().toString());
    }
}
