/*
 * Stand-in for PinnedSectionListView (not in the served PullToRefresh apklib, nor on Maven Central):
 * a ListView that keeps the section header of the first visible row pinned at its top.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View mPinnedView;
	private int mPinnedBottom;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isPinned(int position) {
		ListAdapter adapter = getAdapter();
		ListAdapter wrapped = adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		return wrapped instanceof PinnedSectionListAdapter
				&& ((PinnedSectionListAdapter) wrapped).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	int findPinnedPosition(int position) {
		while (position >= 0 && !isPinned(position)) {
			position--;
		}
		return position;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mPinnedBottom = 0;
		int first = getFirstVisiblePosition();
		int position = getChildCount() == 0 ? -1 : findPinnedPosition(first);
		if (position < 0) {
			return;
		}

		mPinnedView = getAdapter().getView(position, mPinnedView, this);
		mPinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());

		// The next header pushes the pinned one up as it reaches it.
		int top = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(first + i)) {
				top = Math.min(0, getChildAt(i).getTop() - mPinnedView.getHeight());
				break;
			}
		}
		mPinnedBottom = top + mPinnedView.getHeight();

		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mPinnedView.draw(canvas);
		canvas.restore();
	}

	/**
	 * A tap on the pinned header reports no item click here, unlike the library, which passes it
	 * to the OnItemClickListener.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A touch on the pinned header stays with the list, so it does not reach the row drawn under it.
		return ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() < mPinnedBottom || super.onInterceptTouchEvent(ev);
	}

}
