/*
 * Base for activities that extend it. On attach, it replaces the width and height in dp of the
 * resource configuration with ScreenUtils' values when they differ, so layouts resolve against the
 * measured screen.
 */
package com.lorrarix.smartadapter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.lorrarix.util.LogUtil;
import com.lorrarix.util.ScreenUtils;

public class BaseActivity extends Activity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Read after super.attachBaseContext, since getResources needs the base context attached.
        Configuration config = getResources().getConfiguration();
        int screenWidthDp = ScreenUtils.getScreenWidthDp();
        int screenHeightDp = ScreenUtils.getScreenHeightDp();
        LogUtil.e("attachBaseContext", "Configuration=" + config.screenWidthDp + "x" + config.screenHeightDp);
        LogUtil.e("attachBaseContext", "screen=" + screenWidthDp + "x" + screenHeightDp);
        // A zero from ScreenUtils counts as invalid and leaves the configuration untouched.
        if (screenWidthDp == 0 || screenHeightDp == 0) {
            LogUtil.e("attachBaseContext", String.format("updateResourceConfig: configuration not valid: %s x %s", screenWidthDp, screenHeightDp));
        } else if (screenWidthDp != config.screenWidthDp || screenHeightDp != config.screenHeightDp) {
            LogUtil.d("attachBaseContext", String.format("updateResourceConfig: do update to: %s x %s", screenWidthDp, screenHeightDp));
            config.screenWidthDp = screenWidthDp;
            config.screenHeightDp = screenHeightDp;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            LogUtil.e("attachBaseContext", "updateResourceConfig: configuration not changed");
        }
    }
}
