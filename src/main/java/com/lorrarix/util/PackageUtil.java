/*
 * Static helpers that look up installed packages through the PackageManager and start activities
 * from the context returned by AppLogicUtil.getApplication(). openApp tries a chain of launch
 * strategies, most of which go through startFirstMatchingActivity, and stops at the first one that
 * starts an activity. Every start adds FLAG_ACTIVITY_NEW_TASK, which Android requires when
 * starting from a non-activity context. checkAppExist, getAppName and getAppInfo only read package
 * data and turn any failure into false or null.
 */
package com.lorrarix.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lorrarix.ui.activity.SdkEmptyActivity;

import java.util.Iterator;
import java.util.List;

public class PackageUtil {
    /**
     * 打开app
     */
    public static void openApp(String packageName) {
        LogUtil.logd("openApp:" + packageName);
        try {
            // getLaunchIntentForPackage returns null when the package has no launcher entry or is
            // not installed, which sends control into the fallback chain below.
            Intent intent = AppLogicUtil.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // 这里才会跳到你打开的那个应用里面的具体 activity 页面，一般就是 MainActivity
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // On this first path, an exception from startActivity reaches the outer catch, so
                // the fallbacks are not tried.
                AppLogicUtil.getApplication().startActivity(intent);
                LogUtil.logd("openApp by getLaunchIntentForPackage");
            } else {
                // The fallbacks run in a fixed order: MAIN with LAUNCHER, then MAIN alone, then
                // LAUNCHER alone, and finally the first declared activity; each one returns as
                // soon as an activity is started.
                Intent mainLauncherIntent = new Intent(Intent.ACTION_MAIN, null);
                mainLauncherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mainLauncherIntent.setPackage(packageName);

                // startFirstMatchingActivity returns true only after startActivity has been called
                // without throwing.
                if (startFirstMatchingActivity(mainLauncherIntent)) {
                    LogUtil.logd("openApp by MAIN+LAUNCHER");
                    return;
                }

                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                // Still restricting by package name here only so we don't end up
                // somewhere unexpected
                mainIntent.setPackage(packageName);
                if (startFirstMatchingActivity(mainIntent)) {
                    LogUtil.logd("openApp by MAIN");
                    return;
                }

                // This intent has no action, so only the LAUNCHER category and the package narrow
                // the query.
                Intent anyLauncherIntent = new Intent();
                anyLauncherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                anyLauncherIntent.setPackage(packageName);
                if (startFirstMatchingActivity(anyLauncherIntent)) {
                    LogUtil.logd("openApp by LAUNCHER");
                    return;
                }

                try {
                    // Activities are only filled in when requested explicitly
                    PackageInfo packageInfo = AppLogicUtil.getApplication()
                            .getPackageManager()
                            .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    // activities can be null when the package declares none; index 0 is simply the
                    // first entry in the declared list.
                    if (packageInfo.activities != null && packageInfo.activities.length > 0) {
                        ComponentName componentName = new ComponentName(
                                packageName, packageInfo.activities[0].name);
                        Intent intent2 = new Intent();
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setComponent(componentName);
                        AppLogicUtil.getApplication().startActivity(intent2);
                        LogUtil.logd("openApp by last method");
                    }
                } catch (Exception e2) {
                    // Failures here, such as the package not being installed, are logged
                    // separately so they don't reach the outer catch.
                    LogUtil.w("PackageUtil", "openApp: open first activity failed");
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            // The outer catch covers the first launch attempt and the PackageManager lookup that
            // precedes it.
            LogUtil.w("PackageUtil", "openApp: failed!!! " + packageName);
            e.printStackTrace();
        }
    }

    /**
     * Resolves the intent, pins the first match as an explicit component and starts it. The
     * caller's intent is changed in place: it gains the flag and the component. Any exception
     * gives false.
     */
    private static boolean startFirstMatchingActivity(Intent mainIntent) {
        try {
            PackageManager pm = AppLogicUtil.getApplication().getPackageManager();
            List<ResolveInfo> resInfos = pm.queryIntentActivities(mainIntent, 0);
            if (resInfos.isEmpty()) {
                return false;
            }
            // The iterator only ever reads the first element; the other matches are ignored.
            Iterator<ResolveInfo> it = resInfos.iterator();
            if (it.hasNext()) {
                ResolveInfo resInfo = it.next();
                if (resInfo == null) {
                    return false;
                }

                String packageName = resInfo.activityInfo.packageName;
                String className = resInfo.activityInfo.name;

                // The component is set from the resolved activity, so the launch cannot pick a
                // different match than the one queried.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ComponentName componentName = new ComponentName(packageName,
                        className);
                mainIntent.setComponent(componentName);
                AppLogicUtil.getApplication().startActivity(mainIntent);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 检查包是否存在
     */
    public static boolean checkAppExist(String packname) {
        // Null or empty names return false without calling the PackageManager.
        if (null == packname || "".equals(packname)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed;
            // the catch below logs it as not existing.
            ApplicationInfo info = AppLogicUtil.getApplication().getPackageManager()
                    .getApplicationInfo(packname, 0);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
            // don't exist
            LogUtil.d("PackageUtil", packname + " not exists");
        }
        return false;
    }

    /**
     * 通过空Activity启动Activity命令
     */
    public static void startActivityByEmptyActivity(Intent intent) {
        // The target intent travels as a Parcelable extra under "intent", alongside the marker
        // "data" = "activity", inside an explicit intent for SdkEmptyActivity.
        Intent mIntent = new Intent(AppLogicUtil.getApplication(),
                SdkEmptyActivity.class);
        mIntent.putExtra("data", "activity");
        mIntent.putExtra("intent", intent);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppLogicUtil.getApplication().startActivity(mIntent);
    }

    /**
     * 获取应用的名称
     */
    public static String getAppName(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        try {
            // Fetches the PackageInfo and hands it to the overload; any failure, including an
            // unknown package, yields null.
            Context oc = context.createPackageContext(packageName, 0);
            PackageManager pm = oc.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return getAppName(context, pi);
        } catch (Throwable t) {

        }
        return null;
    }

    /**
     * 获取应用的名称
     */
    public static String getAppName(Context context, PackageInfo pi) {
        if (context == null) {
            return null;
        }
        try {
            Context oc = context.createPackageContext(pi.packageName, 0);
            // labelRes is resolved against the target package's own resources. When the app sets
            // its label as a literal string, labelRes is 0, getString throws, and null is
            // returned.
            int labelRes = pi.applicationInfo.labelRes;
            return oc.getResources().getString(labelRes);
        } catch (Throwable t) {

        }
        return null;
    }

    public static PackageInfo getAppInfo(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        try {
            // Same lookup as in getAppName, but with flags 0, so arrays such as activities are not
            // filled in.
            Context oc = context.createPackageContext(packageName, 0);
            PackageManager pm = oc.getPackageManager();
            return pm.getPackageInfo(packageName, 0);
        } catch (Throwable t) {

        }
        return null;
    }

}
