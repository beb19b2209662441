/*
 * Fragment version of the navbar base: onCreateView inflates activity_navbar, hides the left
 * button, puts the getLayoutId() layout into the content container and calls initData before
 * returning the view.
 */
package com.caldefen.app.navbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldefen.app.R;
import com.caldefen.app.util.KeyboardUtils;

/**
 * Fragment的基础类，带有头部，右边，左边的标题栏
 */
public abstract class BaseAppNavbarFragment extends UMengShareFragment {

    public ViewGroup contentContainer;
    public AppNavbarView navbar;

    public abstract void initData(Bundle savedInstanceState);

    public abstract int getLayoutId();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View decorView = inflater.inflate(R.layout.activity_navbar, container, false);
        navbar = decorView.findViewById(R.id.navbar);
        navbar.setLeftHidden(true);
        contentContainer = decorView.findViewById(R.id.navbar_content);
        // There is no check for 0 here, so getLayoutId must name a real layout.
        View view = inflater.inflate(getLayoutId(), null);
        contentContainer.addView(view);
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(getActivity());
            }
        });
        // Runs before onCreateView returns, so getView() is still null; subclasses should use
        // navbar and contentContainer.
        initData(savedInstanceState);
        return decorView;
    }
}
