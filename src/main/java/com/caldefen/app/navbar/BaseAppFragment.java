package com.caldefen.app.navbar;

import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseAppFragment extends Fragment
{	
	public View mContentView;	
	/**
	 * Inflated only once and then reused, so every call returns the same view.
	 */
	public View getContentView()
	{
		if (mContentView == null)
		{
			mContentView = View.inflate(getActivity(), 2131558433, null);			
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
