/*
 * Gives subclasses a shared fragment base with a lazily inflated empty-data view.
 */
package com.caldefen.app.navbar;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.caldefen.app.R;

public class BaseAppFragment extends Fragment
{	
	public View mContentView;	
	/**
	 * Inflated once, on the first call, then reused; the fragment must be attached so getActivity
	 * is non-null then.
	 */
	public View getContentView()
	{
		if (mContentView == null)
		{
			mContentView = View.inflate(getActivity(), R.layout.view_no_more_data, null);			
		}
		return mContentView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getClass().getSimpleName();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getClass().getSimpleName();
	}
}
