/*
 * Hosts four news lists in a swipeable pager, with a matching row of tab labels and underline
 * indicators. Each page is a NewsListFragment given a type argument from 1 to 4, so page index i
 * shows type i+1. Tapping a tab and swiping both end in selectTab, which moves the pager and
 * recolors the tabs; a tap also asks that page to refresh. The fragment list lives on the fragment
 * instance, so a rebuilt view reuses the same pages through a new adapter.
 */
package com.caldefen.app.ui.depth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.caldefen.app.R;
import com.caldefen.app.ui.adapter.NewsFragmentPagerAdapter;
import com.caldefen.app.ui.view.RollViewPager;

import java.util.ArrayList;

/**
 * Four tabs, each showing a NewsListFragment of one news type.
 */
public class DepthFragment extends Fragment implements View.OnClickListener {

    /**
     * Index in this list is both the pager position and the tab index; it is filled once and only
     * ever appended to.
     */
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Reassigned by bindViews for each new view, so they refer to the current layout.
     */
    public TextView tabText1, tabText2, tabText3, tabText4;
    public View indicator1, indicator2, indicator3, indicator4;

    public RollViewPager viewPager;
    public NewsFragmentPagerAdapter pagerAdapter;

    /**
     * Each tab row first selects its page and then refreshes it if it is a NewsListFragment;
     * clicks from any other view fall to the default case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_news_type1:
                selectTab(0);
                if (fragments.get(0) instanceof NewsListFragment) {
                    ((NewsListFragment) fragments.get(0)).refresh();
                }
                break;
            case R.id.rl_news_type2:
                selectTab(1);
                if (fragments.get(1) instanceof NewsListFragment) {
                    ((NewsListFragment) fragments.get(1)).refresh();
                }
                break;
            case R.id.rl_news_type3:
                selectTab(2);
                if (fragments.get(2) instanceof NewsListFragment) {
                    ((NewsListFragment) fragments.get(2)).refresh();
                }
                break;
            case R.id.rl_news_type4:
                selectTab(3);
                if (fragments.get(3) instanceof NewsListFragment) {
                    ((NewsListFragment) fragments.get(3)).refresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated from the activity's context without a parent view.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View rootView = layoutInflater.inflate(R.layout.fragment_depth, null);

        // bindViews must come first. initViewPager installs the page listener, which calls
        // selectTab, and selectTab needs the tab texts and indicators to be set.
        bindViews(rootView);

        initViewPager(rootView);

        return rootView;

    }

    /**
     * Keeps the tab bar in step when the user swipes; scroll offsets and state changes are
     * ignored.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            selectTab(arg0);

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    /**
     * Fragments are made with the first view only; a view recreated after returning from the back
     * stack shows the same four pages again.
     */
    public final void initViewPager(View rootView) {
        viewPager = (RollViewPager) rootView.findViewById(R.id.viewpager);

        // The pages are made once: a view built again keeps the ones the child fragment manager
        // holds.
        if (fragments.isEmpty()) {
            // add category fragments
            NewsListFragment fragment1 = new NewsListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("type", 1);
            fragment1.setArguments(bundle1);
            fragments.add(fragment1);

            NewsListFragment fragment2 = new NewsListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("type", 2);
            fragment2.setArguments(bundle2);
            fragments.add(fragment2);

            NewsListFragment fragment3 = new NewsListFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putInt("type", 3);
            fragment3.setArguments(bundle3);
            fragments.add(fragment3);

            NewsListFragment fragment4 = new NewsListFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putInt("type", 4);
            fragment4.setArguments(bundle4);
            fragments.add(fragment4);
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // No tab is selected here, so the indicators and colors stay as the layout declares them
        // until the first swipe or tap.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Resets all four tabs to the text_control_checked color and hides every indicator, then
     * highlights only the chosen one. Example: selectTab(2) moves the pager to the third page,
     * colors tabText3 with linkText and shows indicator3. An index outside 0 to 3 leaves every tab
     * unhighlighted.
     */
    public final void selectTab(int i) {
        viewPager.setCurrentItem(i);
        indicator1.setVisibility(View.INVISIBLE);
        indicator2.setVisibility(View.INVISIBLE);
        indicator3.setVisibility(View.INVISIBLE);
        indicator4.setVisibility(View.INVISIBLE);

        // The colors are read through getActivity(), so this runs only while the fragment is
        // attached.
        tabText1.setTextColor(getActivity().getResources().getColor(R.color.text_control_checked));
        tabText2.setTextColor(getActivity().getResources().getColor(R.color.text_control_checked));
        tabText3.setTextColor(getActivity().getResources().getColor(R.color.text_control_checked));
        tabText4.setTextColor(getActivity().getResources().getColor(R.color.text_control_checked));

        switch (i) {
            case 0:
                tabText1.setTextColor(getActivity().getResources().getColor(R.color.linkText));
                indicator1.setVisibility(View.VISIBLE);
                break;
            case 1:
                tabText2.setTextColor(getActivity().getResources().getColor(R.color.linkText));
                indicator2.setVisibility(View.VISIBLE);
                break;
            case 2:
                tabText3.setTextColor(getActivity().getResources().getColor(R.color.linkText));
                indicator3.setVisibility(View.VISIBLE);
                break;
            case 3:
                tabText4.setTextColor(getActivity().getResources().getColor(R.color.linkText));
                indicator4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Registers this fragment as the click listener on all four tab rows and caches the tab texts
     * and indicator views that selectTab changes.
     */
    public void bindViews(View rootView) {
        rootView.findViewById(R.id.rl_news_type1).setOnClickListener(this);
        rootView.findViewById(R.id.rl_news_type2).setOnClickListener(this);
        rootView.findViewById(R.id.rl_news_type3).setOnClickListener(this);
        rootView.findViewById(R.id.rl_news_type4).setOnClickListener(this);

        tabText1 = (TextView) rootView.findViewById(R.id.tv_news_type1);
        tabText2 = (TextView) rootView.findViewById(R.id.tv_news_type2);
        tabText3 = (TextView) rootView.findViewById(R.id.tv_news_type3);
        tabText4 = (TextView) rootView.findViewById(R.id.tv_news_type4);

        indicator1 = rootView.findViewById(R.id.v_news_type);
        indicator2 = rootView.findViewById(R.id.v_news_type2);
        indicator3 = rootView.findViewById(R.id.v_news_type3);
        indicator4 = rootView.findViewById(R.id.v_news_type4);
    }

}
