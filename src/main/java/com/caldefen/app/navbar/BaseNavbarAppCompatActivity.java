/*
 * Same navbar base as BaseAppNavbarActivity, but built on activity_navbar_compat, with no portrait
 * lock, no status bar styling and no image dialog. onCreate wires the back button, inflates
 * getLayoutId() into the content container when it is nonzero, hides the keyboard on container
 * taps and calls initData last.
 */
package com.caldefen.app.navbar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.caldefen.app.R;
import com.caldefen.app.util.KeyboardUtils;

/**
 * 带标题栏的Activity基类，子类布局加入内容容器
 */
public abstract class BaseNavbarAppCompatActivity extends UMengShareFragmentActivity {

    public ViewGroup contentContainer;
    public AppNavbarView navbar;

    public final void initNavbar() {
        navbar = (AppNavbarView) findViewById(R.id.navbar);
        navbar.setLeftDrawable(R.drawable.navbar_back);
        navbar.setLeftItemClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void onClick2(View v) {
                onBackPressed();
            }
        });
    }

    public abstract void initData(Bundle savedInstanceState);

    public abstract int getLayoutId();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navbar_compat);

        initNavbar();
        contentContainer = (ViewGroup) findViewById(R.id.navbar_content);
        // A layout id of 0 skips inflating any content.
        if (getLayoutId() != 0) {
            View view = View.inflate(this, getLayoutId(), null);
            contentContainer.addView(view);
        }
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(BaseNavbarAppCompatActivity.this);
            }
        });

        // Called after navbar and contentContainer are set, so subclasses can use both.
        initData(savedInstanceState);
    }

}
