/*
 * Each match of a keyword is coloured with a ForegroundColorSpan. A null text clears the view, and
 * an empty or null keyword shows the text uncoloured.
 */
package com.caldefen.app.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shows a text with every occurrence of a keyword in a given colour.
 */
public class SearchTextView extends AppCompatTextView {

    public SearchTextView(Context context) {
        super(context);
    }

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param color a colour value, not a resource id
     */
    public void setHighlightText(String text, String keyword, int color) {
        if (text == null) {
            setText(null);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // Guards the loop: an empty keyword would match at every index with zero length, so start
        // would never advance.
        if (!TextUtils.isEmpty(keyword)) {
            int start = text.indexOf(keyword);
            while (start >= 0) {
                int end = start + keyword.length();
                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Resuming at the match end keeps matches from overlapping: in "aaa", the keyword
                // "aa" colours only the first two letters. Matching is case-sensitive.
                start = text.indexOf(keyword, end);
            }
        }
        setText(spannable);
    }
}
