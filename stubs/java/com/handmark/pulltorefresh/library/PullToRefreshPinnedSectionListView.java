/*
 * Stand-in for PullToRefresh's PullToRefreshPinnedSectionListView (not in the served apklib): the
 * pull-to-refresh wrapper around a PinnedSectionListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshPinnedSectionListView extends PullToRefreshAdapterViewBase<PinnedSectionListView> {

	public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
		PinnedSectionListView lv = new PinnedSectionListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

}
