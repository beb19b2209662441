package com.caldefen.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.UserDetailLoader;

import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppFragmentActivity;
import com.caldefen.app.ui.depth.DepthFragment;
import com.caldefen.app.ui.label.LabelFragment;
import com.caldefen.app.ui.login.ReporterLoginActivity;
import com.caldefen.app.ui.me.MeActivity;
import com.caldefen.app.ui.me.MeReporterActivity;
import com.caldefen.app.ui.search.SearchMainActivity;
import com.caldefen.app.ui.study.StudyFragment;
import com.caldefen.app.ui.telegraph.TelegraphMainFragment;
import com.caldefen.app.ui.workstation.WorksHomeFragment;
import com.caldefen.app.util.ActivityNavigator;

/**
 * The main screen: a tab bar whose fragments are added on first use, then only hidden and shown,
 * so each keeps its state.
 */
public class TabHostFragmentActivity extends BaseAppFragmentActivity implements View.OnClickListener {

    public static final int[] TAB_IDS = {R.id.main_tab_telegraph, R.id.main_tab_depth, R.id.main_tab_study,
            R.id.main_tab_label, R.id.main_tab_works};

    public FragmentManager fragmentManager;
    /**
     * One slot per entry of TAB_IDS, filled on first use; slot 4 is the workstation tab that
     * onResume refreshes.
     */
    public Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab yet, so the first showTab(0) never returns early.
     */
    public int selectedTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_host);
        fragmentManager = getSupportFragmentManager();
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.main_search).setOnClickListener(this);
        findViewById(R.id.main_me).setOnClickListener(this);
        // No caller passes an extra: the first tab is shown.
        showTab(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user's details, the push alias and the reporter review state.
        UserDetailLoader.loadUserDetail(this);
        // The workstation menu depends on the login: it is loaded again on coming back.
        if (fragments[4] != null) ((WorksHomeFragment) fragments[4]).refresh();
    }

    /*
     * 页签对应的页面
     */
    public Fragment createTab(int index) {
        switch (index) {
            case 0: return new TelegraphMainFragment();
            case 1: return new DepthFragment();
            case 2: return new StudyFragment();
            case 3: return new LabelFragment();
            // Any index past 3 builds the workstation tab, which onResume casts fragments[4] to.
            default: return new WorksHomeFragment();
        }
    }

    /*
     * 页签切换
     */
    public final void showTab(int index) {
        // Tapping the tab that is already selected does nothing.
        if (index == selectedTab) return;
        selectedTab = index;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Every created fragment is hidden first, then only the chosen one is added or shown,
            // so exactly one stays visible.
            findViewById(TAB_IDS[i]).setSelected(i == index);
            if (fragments[i] != null) ft.hide(fragments[i]);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            ft.add(R.id.content, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_search) ActivityNavigator.startActivity(this, SearchMainActivity.class);
        // Without a session key the login screen opens; role 2 opens the reporter page, any other
        // role the plain one.
        if (v.getId() == R.id.main_me) ActivityNavigator.startActivity(this, TextUtils.isEmpty(BaseApplication.getSessionKey())
                ? ReporterLoginActivity.class : BaseApplication.session.getUserRole() == 2 ? MeReporterActivity.class : MeActivity.class);
        for (int i = 0; i < TAB_IDS.length; i++) {
            // main_search and main_me match no tab id, so they never switch tabs.
            if (TAB_IDS[i] == v.getId()) showTab(i);
        }
    }
}
