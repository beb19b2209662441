/*
 * Sets up a screen whose layout is activity_navbar: a title bar with a back button on top and a
 * container that receives the subclass layout. onCreate locks portrait, applies the status bar
 * color, wires the navbar, inflates getLayoutId() into the container and calls initData last, so
 * subclasses can rely on navbar and contentContainer there. showImageDialog overlays an image
 * viewer fragment on android.R.id.content.
 */
package com.caldefen.app.navbar;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.caldefen.app.R;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.StatusBarUtils;

import com.caldefen.app.ui.image.ShowImageDialogFragment;

import java.util.List;

/**
 * 带标题栏的Activity基类，子类布局加入内容容器
 */
public abstract class BaseAppNavbarActivity extends UMengShareFragmentActivity {

    public AppNavbarView navbar;
    public ViewGroup contentContainer;
    public ShowImageDialogFragment imageDialog;
    public View mContentView;

    /**
     * Inflated once on the first call, then the same view is returned.
     */
    public View getContentView() {
        if (mContentView == null) {
            mContentView = View.inflate(this, R.layout.view_no_more_data, null);
        }
        return mContentView;
    }

    public final void initNavbar() {
        navbar = findViewById(R.id.navbar);
        // Back arrow on the left; tapping it or its container runs onBackPressed.
        navbar.setLeftDrawable(R.drawable.navbar_back);
        navbar.setLeftItemClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void onClick2(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Locks the screen to portrait before any layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navbar);
        StatusBarUtils.setStatusBar(this, true, R.color.navbar_bg);
        initNavbar();
        contentContainer = findViewById(R.id.navbar_content);
        // A layout id of 0 means the subclass adds no content here.
        if (getLayoutId() != 0) {
            View view = View.inflate(this, getLayoutId(), null);
            contentContainer.addView(view);
        }
        // Only taps that reach the container itself, not ones consumed by its children, hide the
        // keyboard.
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(BaseAppNavbarActivity.this);
            }
        });
        initData(savedInstanceState);
    }


    public abstract void initData(Bundle savedInstanceState);

    public abstract int getLayoutId();

    /**
     * The viewer opens at posichion in list and is put on the back stack, so the back key removes
     * it. Its cancel callback calls onBackPressed, which pops that entry, and then dismiss.
     */
    public void showImageDialog(final int posichion, String irl, List<String> list) {
        imageDialog = new ShowImageDialogFragment();
        imageDialog.initWithContext(this);
        imageDialog.setImages(list);
        imageDialog.setPosition(posichion);
        imageDialog.setCancelable(true);
        imageDialog.setCancelListener(new ShowImageDialogFragment.CancelListener() {
            @Override
            public void onCancel() {
                onBackPressed();
                imageDialog.dismiss();
            }
        });
 
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content, imageDialog).addToBackStack(null).commit();
    }

    /**
     * Same steps as the overload above, without the String argument.
     */
    public void showImageDialog(final int posichion, List<String> list) {
        imageDialog = new ShowImageDialogFragment();
        imageDialog.initWithContext(this);
        imageDialog.setImages(list);
        imageDialog.setPosition(posichion);
        imageDialog.setCancelable(true);
        imageDialog.setCancelListener(new ShowImageDialogFragment.CancelListener() {
            @Override
            public void onCancel() {
                onBackPressed();
                imageDialog.dismiss();
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content, imageDialog).addToBackStack(null).commit();
    }
}
