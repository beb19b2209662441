/*
 * Hosts five news pages in a pager under a row of text tabs, plus a sixth tab that opens a block
 * picker. Tab taps and page swipes both go through selectTab, which moves the pager and highlights
 * the matching label; a tap also makes that page reset and reload. Choosing a block passes its
 * code to pages 0 to 3 and reloads the one on screen if it is among them. The fragments list is
 * built once and reused by each new pager adapter, and it is shared by the pager, the tab taps and
 * the picker callback.
 */
package com.caldefen.app.ui.telegraph;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.dialog.BlockPickerDialog;

import com.caldefen.app.R;
import com.caldefen.app.ui.adapter.NewsFragmentPagerAdapter;
import com.caldefen.app.ui.hongan.OptionalNewsFragment;
import com.caldefen.app.ui.view.RollViewPager;

import java.util.ArrayList;

/**
 * 自选
 */
public class OptionalHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * 当前所处的位置
     */
    public int currentIndex = 0;
    /**
     * The five labels match pager indexes 0 to 4 in this order; the sixth tab has no label field.
     */
    public TextView tabNews;
    public TextView tabAnno;
    public TextView tabFina;
    public TextView tabBond;
    public TextView tabAll;
    /**
     * Taken from getActivity() in onCreate and used as the picker dialog's context.
     */
    public Context activity;

    public RollViewPager viewPager;
    /**
     * Filled when the view is first built; as a field it outlives later views, so the same page
     * fragments are reused.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public NewsFragmentPagerAdapter pagerAdapter;

    /**
     * Replaced by a new dialog on each picker tap; the listener dismisses whichever dialog this
     * field then holds.
     */
    public BlockPickerDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(this.getActivity());
        View rootView = mInflater.inflate(R.layout.activity_fragment_optional_home, null);

        // initTabs runs first because selectTab, reached through the pager listener set in
        // initPager, uses the label fields.
        initTabs(rootView);
        initPager(rootView);
        return rootView;
    }

    /**
     * 注册事件
     * */
    public void initTabs(View view) {
        // ll_tab_1 to ll_tab_5 select pages 0 to 4, and ll_tab_6 opens the block picker.
        view.findViewById(R.id.ll_tab_1).setOnClickListener(this);
        view.findViewById(R.id.ll_tab_2).setOnClickListener(this);
        view.findViewById(R.id.ll_tab_3).setOnClickListener(this);
        view.findViewById(R.id.ll_tab_4).setOnClickListener(this);
        view.findViewById(R.id.ll_tab_5).setOnClickListener(this);
        view.findViewById(R.id.ll_tab_6).setOnClickListener(this);

        tabNews  = (TextView) view.findViewById(R.id.tv_tab_1);
        tabAnno  = (TextView) view.findViewById(R.id.tv_tab_2);
        tabFina  = (TextView) view.findViewById(R.id.tv_tab_3);
        tabBond  = (TextView) view.findViewById(R.id.tv_tab_4);
        tabAll  = (TextView) view.findViewById(R.id.tv_tab_5);
    }

    // 添加页面数据到fragment
    public final void initPager(View view){
        viewPager = (RollViewPager) view.findViewById(R.id.fragment_optional);

        // The pages are made once: a view built again keeps the ones the child fragment manager
        // holds.
        if (fragments.isEmpty()) {
            Fragment fragment1 = new OptionalNewsFragment();
            Bundle mbundle = new Bundle();
            // Each page differs only by AlarmType and all use type 2; the order added here sets
            // the pager index that selectTab and onClick rely on.
            mbundle.putString("AlarmType", "NEWS");//新闻
            mbundle.putInt("type", 2);
            fragment1.setArguments(mbundle);
            fragments.add(fragment1);

            Fragment fragment2 = new OptionalNewsFragment();
            Bundle mbundle2 = new Bundle();
            mbundle2.putString("AlarmType", "ANNO");//公告
            mbundle2.putInt("type", 2);
            fragment2.setArguments(mbundle2);
            fragments.add(fragment2);

            Fragment fragment3 = new OptionalNewsFragment();
            Bundle mbundle3 = new Bundle();
            mbundle3.putString("AlarmType", "FINA");
            mbundle3.putInt("type", 2);
            fragment3.setArguments(mbundle3);
            fragments.add(fragment3);

            Fragment fragment4 = new OptionalNewsFragment();
            Bundle mbundle4 = new Bundle();
            mbundle4.putString("AlarmType", "BOND");
            mbundle4.putInt("type", 2);
            fragment4.setArguments(mbundle4);
            fragments.add(fragment4);

            Fragment fragment5 = new OptionalNewsFragment();
            Bundle mbundle5 = new Bundle();
            mbundle5.putString("AlarmType", "ALL");//全部
            mbundle5.putInt("type", 2);
            fragment5.setArguments(mbundle5);
            fragments.add(fragment5);
        }

        // A new adapter is made on every view creation, over the same list, through the child
        // fragment manager.
        pagerAdapter  = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Swipes reach selectTab through onPageSelected, so the label highlight follows the page
        // on screen.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Only onPageSelected acts; scroll progress and state changes are ignored.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            selectTab(arg0);
        }
    };

    /**
     * Every label is first reset to the plain colour and normal weight, then the chosen one is set
     * to the theme colour and bold. For example, selectTab(2) highlights only tabFina, while an
     * index outside 0 to 4 leaves all five plain. The index is also stored in currentIndex, which
     * the picker callback reads.
     */
    public final void selectTab(int currentIndex) {
        this.currentIndex = currentIndex;
        // On a tab tap this moves the pager; when called from onPageSelected, the pager is already
        // on this index.
        viewPager.setCurrentItem(currentIndex);
        this.tabNews.setTextColor(getResources().getColor(R.color.daleTextColor));
        this.tabAnno.setTextColor(getResources().getColor(R.color.daleTextColor));
        this.tabFina.setTextColor(getResources().getColor(R.color.daleTextColor));
        this.tabBond.setTextColor(getResources().getColor(R.color.daleTextColor));
        this.tabAll.setTextColor(getResources().getColor(R.color.daleTextColor));
        this.tabNews.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.tabAnno.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.tabFina.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.tabBond.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.tabAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        switch (currentIndex) {
            case 0:
                this.tabNews.setTextColor(getResources().getColor(R.color.themeColor));
                this.tabNews.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 1:
                this.tabAnno.setTextColor(getResources().getColor(R.color.themeColor));
                this.tabAnno.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 2:
                this.tabFina.setTextColor(getResources().getColor(R.color.themeColor));
                this.tabFina.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 3:
                this.tabBond.setTextColor(getResources().getColor(R.color.themeColor));
                this.tabBond.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 4:
                this.tabAll.setTextColor(getResources().getColor(R.color.themeColor));
                this.tabAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_1:
                selectTab(0);
                // The page reloads even when its tab was already selected, so tapping the current
                // tab refreshes it.
                if (fragments.get(0) instanceof OptionalNewsFragment){
                    OptionalNewsFragment tradingFragment = (OptionalNewsFragment)fragments.get(0);
                    tradingFragment.resetAndReload();
                }
                break;
            case R.id.ll_tab_2:
                selectTab(1);
                if (fragments.get(1) instanceof OptionalNewsFragment){
                    OptionalNewsFragment tradingFragment = (OptionalNewsFragment)fragments.get(1);
                    tradingFragment.resetAndReload();
                }
                break;
            case R.id.ll_tab_3:
                selectTab(2);
                if (fragments.get(2) instanceof OptionalNewsFragment){
                    OptionalNewsFragment tradingFragment = (OptionalNewsFragment)fragments.get(2);
                    tradingFragment.resetAndReload();
                }
                break;
            case R.id.ll_tab_4:
                selectTab(3);
                if (fragments.get(3) instanceof OptionalNewsFragment){
                    OptionalNewsFragment tradingFragment = (OptionalNewsFragment)fragments.get(3);
                    tradingFragment.resetAndReload();
                }
                break;
            case R.id.ll_tab_5:
                selectTab(4);
                if (fragments.get(4) instanceof OptionalNewsFragment){
                    OptionalNewsFragment tradingFragment = (OptionalNewsFragment)fragments.get(4);
                    tradingFragment.resetAndReload();
                }
                break;
            case R.id.ll_tab_6:
                // A new dialog with a new listener is built on every tap of the sixth tab.
                dialog = new BlockPickerDialog(activity) ;
                dialog.setListener(new BlockPickerDialog.OnBlockSelectedListener() {
                    @Override
                    public void onConfirm(String code) {
                        // With five pages the bound size()-1 gives i from 0 to 3, so page 4 (ALL)
                        // gets no block code.
                        for (int i=0; i<fragments.size()-1; i++){
                            try {
                                // A failing cast or call for one page is caught and ignored, and
                                // the loop goes on to the next page.
                                OptionalNewsFragment tradingFragment = (OptionalNewsFragment) fragments.get(i);
                                tradingFragment.setTradingBlock(code);
                                // Only the page on screen reloads now; the others just have the
                                // code set.
                                if (currentIndex == i) {
                                    tradingFragment.resetAndReload();
                                }
                            } catch (Exception e){

                            }
                        }
                        // The dialog closes after the loop, on both confirm and cancel.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

}
