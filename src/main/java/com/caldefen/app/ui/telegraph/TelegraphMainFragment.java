/*
 * Hosts the feed pages in a ViewPager with a tab header above them. setupViewPager adds two
 * TelegraphFragment pages, type 1 and type 2, and each onResume adds or removes a third page,
 * OptionalHomeFragment, according to whether the session's user role is 2. selectTab keeps the
 * pager position, the tab text colours and the indicators in step; both tab clicks and page swipes
 * call it. Tapping a tab also reloads page 1 of that tab's page when it is a TelegraphFragment.
 */
package com.caldefen.app.ui.telegraph;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppFragment;
import com.caldefen.app.ui.adapter.NewsFragmentPagerAdapter;
import com.caldefen.app.ui.view.RollViewPager;

import java.util.ArrayList;

public class TelegraphMainFragment extends BaseAppFragment implements View.OnClickListener {

    private View rootView;
    private RollViewPager viewPager;
    private NewsFragmentPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The first page, set up as type 1 in setupViewPager.
     */
    private TelegraphFragment telegraphFragment = new TelegraphFragment();
    private View indicatorOne;
    private TextView tabOne;
    private View indicatorTwo;
    private TextView tabTwo;
    private View indicatorThree;
    private TextView tabThree;
    /**
     * Created once, so contains and remove in updateOptionalTab always find this same instance
     * across resumes.
     */
    private OptionalHomeFragment optionalHomeFragment = new OptionalHomeFragment();
    private BaseApplication app;
    private RelativeLayout optionalTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = (BaseApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }


        // Inflated only once and then reused, detached from any old parent in the same way as in
        // TelegraphFragment.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_telegraph_main, null);
        bindViews(rootView);
        setupViewPager();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The third tab header is visible only for user role 2, matching the third page that
        // updateOptionalTab adds.
        if (this.app.getSession().getUserRole() == 2) {
            optionalTab.setVisibility(View.VISIBLE);
        } else {
            optionalTab.setVisibility(View.GONE);
        }
        updateOptionalTab();
    }

    public void bindViews(View rootView) {
        rootView.findViewById(R.id.tab_one).setOnClickListener(this);
        rootView.findViewById(R.id.tab_two).setOnClickListener(this);
        optionalTab = (RelativeLayout) rootView.findViewById(R.id.tab_three);
        optionalTab.setOnClickListener(this);

        tabOne = (TextView) rootView.findViewById(R.id.txt_news);
        tabTwo = (TextView) rootView.findViewById(R.id.txt_video);
        tabThree = (TextView) rootView.findViewById(R.id.txt_article);

        indicatorOne = rootView.findViewById(R.id.indicator_one);
        indicatorTwo = rootView.findViewById(R.id.indicator_two);
        indicatorThree = rootView.findViewById(R.id.indicator_three);
    }

    private void updateOptionalTab() {
        if (this.app.getSession().getUserRole() == 2) {
            // The page is added only if it is missing, and the adapter is set again so the pager
            // picks up the changed list; the view then returns to the first tab.
            if (!this.fragments.contains(this.optionalHomeFragment)) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                this.optionalHomeFragment.setArguments(bundle);
                this.fragments.add(this.optionalHomeFragment);
                viewPager.setAdapter(pagerAdapter);
                selectTab(0);
            }
        } else if (this.fragments.contains(this.optionalHomeFragment)) {
            // The page is removed only when the role is no longer 2, and the pager is reset to the
            // first tab.
            this.fragments.remove(this.optionalHomeFragment);
            viewPager.setAdapter(pagerAdapter);
            selectTab(0);
        }
    }

    private void setupViewPager() {
        viewPager = (RollViewPager) this.rootView.findViewById(R.id.viewPage);

        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        telegraphFragment.setArguments(bundle);
        fragments.add(telegraphFragment);

        TelegraphFragment telegraphFragment2 = new TelegraphFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 2);
        telegraphFragment2.setArguments(bundle2);
        fragments.add(telegraphFragment2);

        // The child fragment manager owns the pages because they are nested in this fragment;
        // updateOptionalTab later edits fragments and sets this adapter again.
        pagerAdapter = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);//页面切换监听

    }

    /**
     * Every tab is set back to plain (b8 text colour, hidden indicator) before the tab at index is
     * highlighted; an index outside 0 to 2 leaves all three plain.
     */
    private void selectTab(int index) {
        viewPager.setCurrentItem(index);

        indicatorOne.setVisibility(View.INVISIBLE);
        indicatorTwo.setVisibility(View.INVISIBLE);
        indicatorThree.setVisibility(View.INVISIBLE);

        tabOne.setTextColor(getActivity().getResources().getColor(R.color.b8));
        tabTwo.setTextColor(getActivity().getResources().getColor(R.color.b8));
        tabThree.setTextColor(getActivity().getResources().getColor(R.color.b8));

        switch (index) {
            case 0:
                tabOne.setTextColor(getActivity().getResources().getColor(R.color.b1nav));
                indicatorOne.setVisibility(View.VISIBLE);
                break;
            case 1:
                tabTwo.setTextColor(getActivity().getResources().getColor(R.color.b1nav));
                indicatorTwo.setVisibility(View.VISIBLE);
                break;
            case 2:
                tabThree.setTextColor(getActivity().getResources().getColor(R.color.b1nav));
                indicatorThree.setVisibility(View.VISIBLE);
                break;
        }

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // Swiping keeps the header in step with the page; selectTab also calls setCurrentItem
            // with the same index.
            selectTab(index);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_one:
                selectTab(0);
                // Only a TelegraphFragment page is reloaded; a page of any other class is just
                // selected.
                if (fragments.get(0) instanceof TelegraphFragment) {
                    ((TelegraphFragment) fragments.get(0)).reloadFirstPage();
                }
                break;
            case R.id.tab_two:
                selectTab(1);
                if (fragments.get(1) instanceof TelegraphFragment) {
                    ((TelegraphFragment) fragments.get(1)).reloadFirstPage();
                }
                break;
            case R.id.tab_three:
                selectTab(2);
                if (fragments.get(2) instanceof TelegraphFragment) {
                    ((TelegraphFragment) fragments.get(2)).reloadFirstPage();
                }
                break;
        }
    }
}
