package com.caldefen.app.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyViewGroupTest {

    @Test
    public void aChildPastTheRowWidthStartsTheNextRow() {
        MyViewGroup group = new MyViewGroup(RuntimeEnvironment.getApplication());
        int gap = group.spacing;
        for (int i = 0; i < 3; i++) {
            View child = new View(group.getContext());
            child.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
            group.addView(child);
        }
        // Room for two children and the gap between them, not for a third.
        int width = 200 + gap + 50;
        group.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, width, group.getMeasuredHeight());

        assertEquals(0, group.getChildAt(0).getLeft());
        assertEquals(100 + gap, group.getChildAt(1).getLeft());
        assertEquals(0, group.getChildAt(1).getTop());
        assertEquals(0, group.getChildAt(2).getLeft());
        assertEquals(40 + gap, group.getChildAt(2).getTop());
        assertEquals(40 + gap + 40, group.getMeasuredHeight());
    }
}
