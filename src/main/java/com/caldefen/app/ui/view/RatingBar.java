/*
 * Three square star ImageViews are built in a horizontal row at construction, with a gap before
 * each star but the first, and all start empty.
 */
package com.caldefen.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldefen.app.R;

/**
 * A row of three stars for a risk level: setStar(n) fills the first n.
 */
public class RatingBar extends LinearLayout {

    public static final int STAR_COUNT = 3;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = getResources().getDimensionPixelSize(R.dimen.rating_star_size);
        int gap = getResources().getDimensionPixelSize(R.dimen.rating_star_gap);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = i == 0 ? 0 : gap;
            star.setLayoutParams(params);
            addView(star);
        }
        setStar(0);
    }

    /**
     * Fills each star whose index is below the value, so fractions round up: 1.5 fills two stars,
     * 0 or less fills none, and 3 or more fills all three.
     */
    public void setStar(float star) {
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < star ? R.drawable.rating_star_fill : R.drawable.rating_star_empty);
        }
    }
}
