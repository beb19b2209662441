/*
 * Shows the installed app's version name, read from the package manager, as a label under the
 * navbar title.
 */
package com.caldefen.app.ui.me.set;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.navbar.BaseAppNavbarActivity;

/**
 * 版本信息
 */
public class VersionInfoActivity extends BaseAppNavbarActivity {

    public TextView versionText;
    /**
     * Starts empty, so the label shows just the prefix if the lookup throws.
     */
    public String versionName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navbar.setTitle("版本信息");
        versionText = (TextView) findViewById(R.id.txt_version);
        try {
            versionName = getVersionName(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        versionText.setText("鲸平台 V" + versionName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_version_info;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up this app's own package with no extra flags. getPackageInfo throws
     * NameNotFoundException for an unknown name, and initData catches it.
     */
    public String getVersionName(Context context) throws Exception {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                0);
        return packageInfo.versionName;
    }

}
