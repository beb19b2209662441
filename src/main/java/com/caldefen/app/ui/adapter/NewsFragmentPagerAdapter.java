/*
 * Serves a caller-supplied list of fragments to a ViewPager through FragmentPagerAdapter. The page
 * count and each page come straight from that list. Every page reports POSITION_NONE, so after
 * notifyDataSetChanged the pager rebuilds its pages from the list.
 */
package com.caldefen.app.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class NewsFragmentPagerAdapter extends FragmentPagerAdapter{


	    public ArrayList<Fragment> fragments;


	    public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
	        super(fm);
	        // The list is kept by reference, not copied, so later edits by the caller are what
	        // getCount and getItem see.
	        this.fragments = fragments;
	    }

	    @Override
	    public int getCount() {
	        return fragments.size();
	    }

	    @Override
	    public Fragment getItem(int position) {
	        // position must lie in 0 to size - 1, or ArrayList.get throws.
	        return fragments.get(position);
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        return super.instantiateItem(container, position);
	    }

		@Override
		public int getItemPosition(Object object) {
			//这个方法用来告诉PagerAdapter数据集改变了，需要更新界面显示。需要重写它，因为它默认返回POSITION_UNCHANGED,表示位置不需更新
			// 必须把方法改成POSITION_NONE，Adapter就会自动删除视图，重新创建；如果返回POSITION_UNCHANGED，即表示不需要删除
			return POSITION_NONE;
		}
}
