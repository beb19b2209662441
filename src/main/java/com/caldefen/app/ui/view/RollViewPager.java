package com.caldefen.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's page switcher for tabbed fragments and banners.
 */
public class RollViewPager extends ViewPager {

    /**
     * Behaves as ViewPager; only the constructors are declared.
     */
    public RollViewPager(Context context) {
        super(context);
    }

    public RollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
