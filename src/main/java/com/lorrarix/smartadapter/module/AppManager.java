/*
 * Lets the voice SDK open and close apps on this head unit, and tells it which apps can be
 * launched. init() first registers a listener under this app's package name. The listener turns
 * "open" into AppLogic.startApp and "close" into TWCommand.killProject. init() then asks
 * PackageManager for every MAIN/LAUNCHER activity and sends label, package and activity name to
 * the SDK through syncRemoteAppInfo. The instance is created eagerly, and nothing is registered or
 * synced until init() is called.
 */
package com.lorrarix.smartadapter.module;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tw.service.xt.TWCommand;
import com.lorrarix.sdk.TxzAppManager;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.util.Tips;

import java.util.List;

/**
 * 应用管理: 打开应用，关闭应用等
 */
public class AppManager {
    private AppManager(){

    }

    private static AppManager instance = new AppManager();

    public static AppManager getInstance(){
        return instance;
    }

    public void init(){
        // The package argument is the one named in the request; commands other than "open" and
        // "close" are only logged.
        TxzAppManager.getInstance().setListener(App.get().getPackageName(), (command, packageName) -> {
            Tips.logd("AppManager " + command + "->" + packageName);
            if ("open".equals(command)) {
                AppLogic.startApp(packageName);
            } else if ("close".equals(command)) {
                // Closing the assistant also kills the Google search package, so both processes
                // stop together.
                if ("com.google.android.apps.googleassistant".equals(packageName)) {
                    TWCommand.getInstance().killProject("com.google.android.apps.googleassistant");
                    TWCommand.getInstance().killProject("com.google.android.googlequicksearchbox");
                } else
                    TWCommand.getInstance().killProject(packageName);
            }
        });
        // The installed launcher apps, so that the core can open and close them by name.
        PackageManager pm = App.get().getPackageManager();
        // Each launcher activity gives one entry, so a package with two launcher activities is
        // listed twice; an empty result sends an empty array.
        List<ResolveInfo> launchers = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        TxzAppManager.AppInfo[] infos = new TxzAppManager.AppInfo[launchers.size()];
        for (int i = 0; i < infos.length; i++) {
            ActivityInfo activity = launchers.get(i).activityInfo;
            infos[i] = new TxzAppManager.AppInfo();
            // loadLabel returns the user-visible name, which is the text the SDK holds for each
            // app.
            infos[i].strAppName = activity.loadLabel(pm).toString();
            infos[i].strPackageName = activity.packageName;
            infos[i].strActivityName = activity.name;
        }
        TxzAppManager.getInstance().syncRemoteAppInfo(infos);
    }
}
