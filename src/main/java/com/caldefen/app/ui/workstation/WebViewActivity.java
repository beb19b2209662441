/*
 * Shows a web page under the app's navigation bar. The launching intent's extras supply the title
 * and the URL. initData then configures a WebView, ties a progress bar to load progress and loads
 * the URL. WorksHomeFragment opens this screen when a shortcut is tapped.
 */
package com.caldefen.app.ui.workstation;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppNavbarActivity;

/**
 * 公共Webview页面
 */
public class WebViewActivity extends BaseAppNavbarActivity {
	public WebView webView;
	public ProgressBar progressBar;
	public String pageTitle = "";
	public String pageUrl = "";

	@Override
	public int getLayoutId() {
		return R.layout.activity_web_view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The intent must carry extras, or getExtras returns null and this line throws; cname and
		// url are the keys WorksHomeFragment puts into them.
		Bundle args = getIntent().getExtras();
		pageTitle = args.getString("cname");
		pageUrl = args.getString("url");
		// Both fields are assigned before the base class's onCreate runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		navbar.setTitle(pageTitle);
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.pbar);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		//设置是否支持多点触摸或者手势进行缩放
		webSettings.setSupportZoom(false);
		//设置是否需要WebView来显示缩放按钮
		webSettings.setBuiltInZoomControls(true);
		//如果页面中包含图片，WebView下载完文字后才会去下载图片
		webSettings.setBlockNetworkImage(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setSaveFormData(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				return false;
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100, and the bar is hidden once it reports 100.
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});


		// The check passes on API 22 and up; compatibility mode lets an HTTPS page load some
		// insecure subresources such as images.
		if (android.os.Build.VERSION.SDK_INT > 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Network images were blocked earlier in this method; this turns them back on before
		// loadUrl, so the page loads with its images.
		webView.getSettings().setBlockNetworkImage(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webView.loadUrl(pageUrl);
	}
}
