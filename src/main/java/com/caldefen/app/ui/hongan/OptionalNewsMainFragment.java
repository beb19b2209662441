/*
 * Hosts five OptionalNewsFragment pages, one per alarm type (ALL, NEWS, ANNO, FINA, BOND), in a
 * RollViewPager under a tab strip. Tab taps and page swipes both go through selectTab, which moves
 * the pager and shows the matching underline view. Each page selection reloads that page from its
 * first item. The area tab opens a BlockPickerDialog, and the confirmed block is pushed to every
 * page, with only the visible page reloading at once. The order of the fragments list must match
 * the tab indexes used in onClick and selectTab.
 */
package com.caldefen.app.ui.hongan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.dialog.BlockPickerDialog;

import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppFragment;
import com.caldefen.app.ui.adapter.NewsFragmentPagerAdapter;
import com.caldefen.app.ui.view.RollViewPager;

import java.util.ArrayList;

public class OptionalNewsMainFragment extends BaseAppFragment implements View.OnClickListener {

    /**
     * Stored in onCreate from getActivity and used as the Context for the block dialog.
     */
    public Context activity;

    public RollViewPager rollViewPager;

    public View tabAll;
    public View tabNews;
    public View tabAnno;
    public View tabFina;
    public View tabBond;
    public String selectedArea;
    public BlockPickerDialog areaDialog;

    /**
     * Pages in tab order 0 to 4, filled once by initPager and shared with the pager adapter.
     */
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public NewsFragmentPagerAdapter pagerAdapter;
    /**
     * Index of the selected page, kept in step with the pager by selectTab; onConfirm uses it to
     * pick the page to reload now.
     */
    public int currentIndex = 0;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab ids map to pager indexes (all 0, news 1, anno 2, fina 3, bond 4), matching the
            // order in which initPager adds the pages.
            case R.id.flash_bar_tab_news:
                selectTab(1);
                break;
            case R.id.flash_bar_tab_all:
                selectTab(0);
                break;
            case R.id.flash_bar_tab_anno:
                selectTab(2);
                break;
            case R.id.flash_bar_tab_fina:
                selectTab(3);
                break;
            case R.id.flash_bar_tab_bond:
                selectTab(4);
                break;
            case R.id.flash_bar_tab_area:
                areaDialog = new BlockPickerDialog(activity);
                areaDialog.setListener(new BlockPickerDialog.OnBlockSelectedListener() {

                    @Override
                    public void onConfirm(String result) {
                        selectedArea = result;
                        // Every page gets the new block, and the cast holds because initPager adds
                        // only OptionalNewsFragment pages. When the block changed, hidden pages
                        // are flagged to reload in their onResume, while the visible one reloads
                        // at once. That visible page also keeps its needReload flag, so its next
                        // onResume reloads it again.
                        for (int i = 0; i < fragments.size(); i++) {
                            OptionalNewsFragment fragment = (OptionalNewsFragment) fragments.get(i);
                            fragment.setTradingBlock(result);
                            if (currentIndex == i) {
                                fragment.resetAndReload();
                            }
                        }
                        areaDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        areaDialog.dismiss();
                    }
                });
                areaDialog.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this.getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the layout attributes of its root view are not applied from
        // a container; a new view is built on every call while the fragments list is reused.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_optitonal_main, null);
        bindTabs(view);
        initPager(view);
        return view;
    }

    public void bindTabs(View view) {
        view.findViewById(R.id.flash_bar_tab_all).setOnClickListener(this);
        view.findViewById(R.id.flash_bar_tab_news).setOnClickListener(this);
        view.findViewById(R.id.flash_bar_tab_anno).setOnClickListener(this);
        view.findViewById(R.id.flash_bar_tab_fina).setOnClickListener(this);
        view.findViewById(R.id.flash_bar_tab_bond).setOnClickListener(this);
        view.findViewById(R.id.flash_bar_tab_area).setOnClickListener(this);
        tabAll = view.findViewById(R.id.flash_bar_tab_sub_all);
        tabNews = view.findViewById(R.id.flash_bar_tab_sub_news);
        tabAnno = view.findViewById(R.id.flash_bar_tab_sub_anno);
        tabFina = view.findViewById(R.id.flash_bar_tab_sub_fina);
        tabBond = view.findViewById(R.id.flash_bar_tab_sub_bond);
    }

    public final void initPager(View view) {
        rollViewPager = (RollViewPager) view.findViewById(R.id.main_rollviewpage);
        // The pages are built once per fragment; a rebuilt view reuses them, as its child fragment
        // manager still holds them.
        if (fragments.isEmpty()) {
            Fragment fragment1 = new OptionalNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("AlarmType", "ALL");
            fragment1.setArguments(bundle);
            fragments.add(fragment1);
            Fragment fragment2 = new OptionalNewsFragment();
            bundle = new Bundle();
            bundle.putString("AlarmType", "NEWS");
            fragment2.setArguments(bundle);
            fragments.add(fragment2);
            Fragment fragment3 = new OptionalNewsFragment();
            bundle = new Bundle();
            bundle.putString("AlarmType", "ANNO");
            fragment3.setArguments(bundle);
            fragments.add(fragment3);
            Fragment fragment4 = new OptionalNewsFragment();
            bundle = new Bundle();
            bundle.putString("AlarmType", "FINA");
            fragment4.setArguments(bundle);
            fragments.add(fragment4);
            Fragment fragment5 = new OptionalNewsFragment();
            bundle = new Bundle();
            bundle.putString("AlarmType", "BOND");
            fragment5.setArguments(bundle);
            fragments.add(fragment5);
        }
        // Uses the child fragment manager, so the pages belong to this fragment and go with it.
        pagerAdapter = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
        rollViewPager.setAdapter(pagerAdapter);
        // Swipes reach selectTab through this listener, keeping the underline and currentIndex in
        // step with the visible page.
        rollViewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Hides all five underline views, then shows the one for i; an index outside 0 to 4 leaves
     * none shown. It is also called from onPageSelected, so it only sets state that stays the same
     * however often it runs for one index.
     */
    public final void selectTab(int i) {
        currentIndex = i;
        rollViewPager.setCurrentItem(currentIndex);
        tabAll.setVisibility(View.INVISIBLE);
        tabNews.setVisibility(View.INVISIBLE);
        tabAnno.setVisibility(View.INVISIBLE);
        tabFina.setVisibility(View.INVISIBLE);
        tabBond.setVisibility(View.INVISIBLE);
        switch (i) {
            case 0:
                tabAll.setVisibility(View.VISIBLE);
                break;
            case 1:
                tabNews.setVisibility(View.VISIBLE);
                break;
            case 2:
                tabAnno.setVisibility(View.VISIBLE);
                break;
            case 3:
                tabFina.setVisibility(View.VISIBLE);
                break;
            case 4:
                tabBond.setVisibility(View.VISIBLE);
                break;
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int i) {
            selectTab(i);
            // Every page switch restarts that page from its first item, so returning to a tab
            // refetches its list instead of keeping earlier pages; every page built in initPager
            // passes this check.
            if (fragments.get(i) instanceof OptionalNewsFragment)
                ((OptionalNewsFragment) fragments.get(i)).resetAndReload();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
