/*
 * Hosts two tabs, a home fragment and a news fragment, in one content frame, with a tab bar whose
 * text color and icon mark the selected tab. onCreate fills the shared static rating map, starts
 * fetching trading blocks into UserPrefs, wires the views and shows the home tab. A tab switch
 * runs showTab, which in one transaction hides each existing tab fragment, resets both tab styles,
 * then adds the chosen fragment on first use or shows it again, so each fragment is created once
 * and kept. Clicking the news tab shows the optional-list button, and clicking home hides it. The
 * search button opens HonganSearchMainActivity.
 */
package com.caldefen.app.ui.hongan;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.prefs.UserPrefs;
import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.StatusBarUtils;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppFragmentActivity;
import com.caldefen.app.ui.hongan.model.TradingBlockItem;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HonganTabHostFragmentActivity extends BaseAppFragmentActivity implements View.OnClickListener {

    //ui
    public FragmentManager fragmentManager;
    public TextView homeTab;
    public TextView newsTab;
    public ImageButton homeIcon;
    public ImageButton newsIcon;

    public HonganMainFragment homeFragment;
    public OptionalNewsMainFragment newsFragment;

    /**
     * Index of the shown tab, 0 for home and 1 for news; onClick compares against it to skip
     * reselecting the current tab.
     */
    public int selectedTab;
    public TextView optionalButton;

    // Credit rating -> rating group
    public static HashMap<String,Integer> ratingMap = new HashMap<>();

	@Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRatingMap();
        setContentView(R.layout.hongan_activity);
        StatusBarUtils.setStatusBar(this,true, R.color.white);
        // Its callback touches no views, only UserPrefs, so it can start before initViews.
        loadTradingBlocks();
        this.initViews();
        // Every creation starts on the home tab; a restored news fragment found in initViews stays
        // hidden because showTab hides both before showing home.
        selectedTab = 0;
        this.showTab(selectedTab);
    }

    /**
     * Rebuilds the static map on each onCreate, replacing the old instance. Ratings fall into four
     * groups: AAA down to B+ map to 0, B and B- map to 1, CCC+ down to C map to 2, and D maps to
     * 3. For example get("BBB-") gives 0 and get("CCC") gives 2, while a string not listed gives
     * null from HashMap.get.
     */
    public void initRatingMap(){
        ratingMap = new HashMap<>();
        ratingMap.put("AAA",0);
        ratingMap.put("AA+",0);
        ratingMap.put("AA",0);
        ratingMap.put("AA-",0);
        ratingMap.put("A+",0);
        ratingMap.put("A",0);
        ratingMap.put("A-",0);
        ratingMap.put("BBB+",0);
        ratingMap.put("BBB",0);
        ratingMap.put("BBB-",0);
        ratingMap.put("BB+",0);
        ratingMap.put("BB",0);
        ratingMap.put("BB-",0);
        ratingMap.put("B+",0);
        ratingMap.put("B",1);
        ratingMap.put("B-",1);
        ratingMap.put("CCC+",2);
        ratingMap.put("CCC",2);
        ratingMap.put("CCC-",2);
        ratingMap.put("CC",2);
        ratingMap.put("C",2);
        ratingMap.put("D",3);
    }

    public final void initViews() {
        optionalButton = (TextView) findViewById(R.id.act_hongan_main_optionalButton);
        optionalButton.setOnClickListener(this);
        findViewById(R.id.act_hongan_main_backBtn).setOnClickListener(this);
        findViewById(R.id.act_hongan_main_home).setOnClickListener(this);
        findViewById(R.id.act_hongan_main_news).setOnClickListener(this);
        findViewById(R.id.act_hongan_main_searchButton).setOnClickListener(this);
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.content);
        LinearLayout tabBarLayout = (LinearLayout) findViewById(R.id.act_hongan_main_tabBar);
        homeTab = (TextView) findViewById(R.id.act_hongan_main_home_txt);
        newsTab = (TextView) findViewById(R.id.act_hongan_main_news_txt);
        homeIcon = (ImageButton) findViewById(R.id.act_hongan_main_home_icon);
        newsIcon = (ImageButton) findViewById(R.id.act_hongan_main_news_icon);
        this.fragmentManager = this.getSupportFragmentManager();
        // After a recreation the manager has restored the tabs' fragments; showTab reuses them.
        homeFragment = (HonganMainFragment) fragmentManager.findFragmentByTag("home");
        newsFragment = (OptionalNewsMainFragment) fragmentManager.findFragmentByTag("news");

    }

    /*
     * 页签切换
     */
    public final void showTab(int index)
    {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hiding both first leaves only the chosen fragment visible after the commit.
        hideFragments(ft);

        this.resetTabStyles();

        switch (index)
        {
            case 0:
                if(homeFragment == null)
                {
                	homeFragment = new HonganMainFragment();
                    // This tag must match the one initViews looks up, or a recreated activity
                    // would add a second home fragment over the restored one.
                    ft.add(R.id.content, homeFragment, "home");
                }
                else
                {
                    ft.show(homeFragment);
                }

                homeIcon.setImageResource(R.drawable.hongan_tabhost_home_on);
                homeTab.setTextColor(getResources().getColor(R.color.hongan_custome_orange));
                break;

            case 1:
                if(newsFragment == null)
                {
                	newsFragment = new OptionalNewsMainFragment();
                    // The "news" tag pairs with the lookup in initViews for the same reason.
                    ft.add(R.id.content, newsFragment, "news");
                }
                else
                {
                    ft.show(newsFragment);
                }

                newsIcon.setImageResource(R.drawable.hongan_tabhost_news_on);
                newsTab.setTextColor(getResources().getColor(R.color.hongan_custome_orange));
                break;
        }
        // None of the hide, add or show steps above take effect until this commit.
        ft.commit();
    }

    /*
     * 隐藏所有页签内容
     */
    public final void hideFragments(FragmentTransaction ft)
    {
    	// Each fragment is null until its tab is first shown, hence the checks.
    	if(homeFragment != null)
            ft.hide(homeFragment);

        if(newsFragment!= null)
            ft.hide(newsFragment);
    }

    /*
     * 重置页签按钮
     */
    public final void resetTabStyles()
    {
        homeTab.setTextColor(getResources().getColor(R.color.hongan_custome_gray));
        newsTab.setTextColor(getResources().getColor(R.color.hongan_custome_gray));


        homeIcon.setImageResource(R.drawable.hongan_tabhost_home_off);
        newsIcon.setImageResource(R.drawable.hongan_tabhost_news_off);

    }

    /*
     * 实现OnClickListener接口，处理页签切换
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.act_hongan_main_backBtn:
                finish();
                break;
            case R.id.act_hongan_main_home:
                // Reselecting the current tab returns early, with no transaction and no style
                // reset.
                if(selectedTab == 0)  return;
                // The optional-list button belongs to the news tab, so it is hidden here and shown
                // when news is selected.
                optionalButton.setVisibility(View.GONE);
                selectedTab = 0;
                showTab(selectedTab);
                return;
            case R.id.act_hongan_main_news:
                if(selectedTab == 1)  return;
                optionalButton.setVisibility(View.VISIBLE);
                selectedTab = 1;
                showTab(selectedTab);
                return;

                case R.id.act_hongan_main_searchButton:
                    ActivityNavigator.startActivity(this, HonganSearchMainActivity.class);
                    break;
            case R.id.act_hongan_main_optionalButton:
                    ActivityNavigator.startActivity(this, OptionalListActivity.class);
                    break;
            default:
                break;
        }

    }

    public void loadTradingBlocks() {
        // No query parameters are sent.
        HashMap<String, Object> params = new HashMap<>();
        RequestHelper.sendGet(ApiUrls.queryTradingBlockUrl, params, new JsonResultHandler<TradingBlockItem>() {
            @Override
            public void onHttpSuccess(TradingBlockItem result) {
                // Trading blocks are saved only for a "00000" code with non-null data; failures
                // and other codes write nothing to UserPrefs.
                if (result.getCode().equals("00000")){
                    if(result.getData()!=null) {
                        new UserPrefs(HonganTabHostFragmentActivity.this).setTradingBlocks(result.getData());
                    }
                }
            }

            @Override
            public void onHttpFailure(int errorNo, String strMsg) {

            }

            @Override
            public Type getDataType() {
                return new TypeToken<TradingBlockItem>() {
                }.getType();
            }
        });

    }

}
