package com.caldefen.app.ui.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTextViewTest {

    @Test
    public void everyOccurrenceOfTheKeywordIsColoured() {
        SearchTextView view = new SearchTextView(RuntimeEnvironment.getApplication());
        view.setHighlightText("ab-ab-xab", "ab", Color.RED);

        Spanned text = (Spanned) view.getText();
        assertEquals("ab-ab-xab", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(3, spans.length);
        int[][] expected = {{0, 2}, {3, 5}, {7, 9}};
        for (int i = 0; i < spans.length; i++) {
            assertEquals(Color.RED, spans[i].getForegroundColor());
            assertEquals(expected[i][0], text.getSpanStart(spans[i]));
            assertEquals(expected[i][1], text.getSpanEnd(spans[i]));
        }
    }

    @Test
    public void anEmptyKeywordColoursNothing() {
        SearchTextView view = new SearchTextView(RuntimeEnvironment.getApplication());
        view.setHighlightText("查看全部0篇相关电报", "", Color.RED);

        Spanned text = (Spanned) view.getText();
        assertEquals(0, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }
}
