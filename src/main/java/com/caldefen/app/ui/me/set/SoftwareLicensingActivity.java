/*
 * Displays the service terms page by loading the license URL into a WebView that is set up for
 * JavaScript, DOM storage, zooming and fitting wide pages to the screen.
 */
package com.caldefen.app.ui.me.set;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.api.ApiUrls;

import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppNavbarActivity;

/**
 * 软件授权许可协议
 */
public class SoftwareLicensingActivity extends BaseAppNavbarActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitle("服务条款");
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        // A wide viewport together with overview mode starts the page zoomed out to its full
        // width. SINGLE_COLUMN then reflows text to fit the view width.
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webView.requestFocus();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(ApiUrls.licenseUrl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_licensing;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
