/*
 * A horizontal scroll view meant to be one of several that HonganDetailActivity keeps in step.
 * Touching one makes it the activity's excludedScrollView. From then on, that view's scroll
 * changes go to the activity's syncScroll in place of the default handling, while the other views
 * handle theirs normally. Every scroll computation also reports the content width, the view's own
 * width and the scroll offset to an optional listener.
 */
package com.caldefen.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.caldefen.app.ui.hongan.HonganDetailActivity;

public class CHScrollView extends HorizontalScrollView {
	
	
	public OnScrolledListener scrollListener;
	public CHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be a HonganDetailActivity, or the cast throws ClassCastException; the
        // other constructors have the same rule.
        activity = (HonganDetailActivity) context;

    }
    public CHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (HonganDetailActivity) context;
    }
    public CHScrollView(Context context) {
        super(context);
        activity = (HonganDetailActivity) context;
    }
    public HonganDetailActivity activity;

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrollListener != null) {
            // The content width is the measured width of the first child.
            scrollListener.onScrolled(getChildAt(0).getMeasuredWidth(), getMeasuredWidth(), getScrollX());
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (activity.excludedScrollView == this) {
            activity.syncScroll(l, t, oldl, oldt);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Set on every touch event before the default handling, so the view under the finger is
        // the one whose scrolling drives the others.
        activity.excludedScrollView = this;
        return super.onTouchEvent(ev);
    }

    public void setOnScrolledListener(OnScrolledListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrolledListener {
        void onScrolled(int contentWidth, int measuredWidth, int scrollX);
    }
}
