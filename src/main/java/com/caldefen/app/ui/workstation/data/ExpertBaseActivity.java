/*
 * Shows a three-tab pager of expert lists, with a back button and two buttons that open the add
 * and search screens. initViews creates one ExpertListFragment for each entry of tabTitles and
 * passes its 1-based index as the "type" argument. It then gives the fragment list to a
 * NewsFragmentPagerAdapter, attaches that adapter to the ViewPager, and sets each tab's text last.
 * onClick sends each of the three buttons to its own action.
 */
package com.caldefen.app.ui.workstation.data;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.StatusBarUtils;

import com.google.android.material.tabs.TabLayout;
import com.caldefen.app.R;
import com.caldefen.app.ui.adapter.NewsFragmentPagerAdapter;

import java.util.ArrayList;

public class ExpertBaseActivity extends AppCompatActivity implements View.OnClickListener {

    public Context activity;
    public String[] tabTitles = {"热门专家", "全部数据", "我的数据"};
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public NewsFragmentPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_base);
        // Stored as the Context that onClick passes to ActivityNavigator when it opens the add and
        // search screens.
        activity = this;
        StatusBarUtils.setStatusBar(this, true, R.color.bar_bg);
        initViews();
    }

    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_upload_info).setOnClickListener(this);
        findViewById(R.id.id_search).setOnClickListener(this);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // Index i becomes type i+1, so the tabs get types 1, 2 and 3, which
        // ExpertListFragment.loadUsers maps to the hot, all and my-users endpoints.
        for (int i = 0; i < tabTitles.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", (i+1));
            Fragment fragment = new ExpertListFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
            tabLayout.addTab(tabLayout.newTab());
        }
        tabLayout.setupWithViewPager(viewPager,false);
        pagerAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        for (int i = 0; i < tabTitles.length; i++) {
            // The labels are applied after the adapter is attached. getTabAt must find one tab for
            // each title, so tabTitles and the fragment list have to stay the same length.
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_upload_info:
                ActivityNavigator.startActivity(activity, ExpertAddActivity.class);
                break;
            case R.id.id_search:
                ActivityNavigator.startActivity(activity, ExpertSearchActivity.class);
                break;
        }
    }

}
