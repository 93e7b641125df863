/*
 * Holds process-wide static state: the Application, a main-thread Handler, and two HandlerThreads,
 * one for general background work and one for slow tasks. init must run first, because the
 * background handlers, resource access, isMainProcess and the broadcast all depend on what it
 * sets. init also sets up CrashCommonHandler, runs the RollbackWatchDog check outside one named
 * process, and fills the status bar height cache. The other helpers post Runnables to the three
 * handlers, query the process and resources, show toasts, and exit.
 */
package com.lorrarix.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.Toast;

import com.lorrarix.txz.TXZHandler;

import java.lang.reflect.Field;
import java.util.List;

public class AppLogicUtil {

    /**
     * Created at class load on the main looper, so UI posting works even before init.
     */
    protected static Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * These handlers are null until init creates their threads, and posting to them earlier throws
     * NullPointerException.
     */
    protected static Handler mBackHandler;
    protected static Handler mSlowHandler;
    protected static Application mApplication;
    /**
     * Cached status bar height in pixels; null means it has not been resolved yet.
     */
    static Integer mStatusBarHeight = null;

    public static Application getApplication() {
        return mApplication;
    }

    public static Application get() {
        return mApplication;
    }

    protected static HandlerThread mBackThread;
    protected static HandlerThread mSlowThread;

    /**
     * Only the first call stores the Application, and each handler thread is built only once, so
     * later calls keep the first context. The crash handler, watchdog, logging and initLockWatch
     * setup after that run again on every call.
     */
    public static void init(Application context) {
        if (mApplication == null) {
            mApplication = context;
            // mIsTxz records whether this app's package name equals one fixed package name.
            mIsTxz = "com.lorrarix.txz".equals(context.getApplicationInfo().packageName);
        }
        if (mBackHandler == null) {
            mBackThread = new HandlerThread("AppBack");
            mBackThread.start();
            mBackHandler = new Handler(mBackThread.getLooper());
        }
        if (mSlowHandler == null) {
            mSlowThread = new HandlerThread("AppSlow");
            mSlowThread.start();
            mSlowHandler = new Handler(mSlowThread.getLooper());
        }
        // Any exception from the crash handler setup is ignored, so init carries on.
        try {
            String crashFilePath = Environment.getExternalStorageDirectory().getPath();
            CrashCommonHandler.init(mApplication, new CrashCommonHandler.CrashLisener(crashFilePath + "/txz/report/"));
        } catch (Exception e) {
        }
        // getProcessName returns an empty string when the lookup fails, which does not match the
        // suffix, so the watchdog still runs in that case.
        if (!getProcessName().endsWith(":asrWebView")) {
            RollbackWatchDog.getInstance().init(get());
            RollbackWatchDog.getInstance().check();
        }
        LogUtil.init();
        TXZHandler.initLockWatch();

        // Runs last, so mApplication is already set when the height cache is filled.
        getStatusBarHeight();
    }

    /**
     * Reads the internal status_bar_height dimen id by reflection and turns it into pixels through
     * the app resources. On any failure it returns 0 without caching, so the next call tries
     * again.
     */
    public static int getStatusBarHeight() {
        if (mStatusBarHeight != null) {
            return mStatusBarHeight.intValue();
        }

        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            mStatusBarHeight = getResources().getDimensionPixelSize(x);
            return mStatusBarHeight.intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /*
         * 更新resource里面的配置
         * 由屏幕大小决定的属性：screenWidthDp/screenHeightDp
         */
    public static boolean updateResourceConfig() {
        // Returns true only when new sizes were applied. For example, resources at 1280x720 dp
        // while ScreenUtils reports 1920x720 triggers an update and returns true; equal sizes, or
        // a width or height of zero, return false.
        if (mApplication == null) {
            LogUtil.d("AppLogicUtil", "updateResourceConfig: mContext not initialized yet");
            return false;
        }

        Configuration originConfiguration = mApplication.getResources().getConfiguration();
        int newScreenWidthDp = ScreenUtils.getScreenWidthDp();
        int newScreenHeightDp = ScreenUtils.getScreenHeightDp();
        if (newScreenWidthDp == 0 || newScreenHeightDp == 0) {
            LogUtil.d("AppLogicUtil", String.format("updateResourceConfig: configuration not valid: %s x %s", newScreenWidthDp, newScreenHeightDp));
            return false;
        }
        if (newScreenWidthDp == originConfiguration.screenWidthDp && newScreenHeightDp == originConfiguration.screenHeightDp) {
            LogUtil.d("AppLogicUtil", "updateResourceConfig: configuration not changed");
            return false;
        }

        LogUtil.d("AppLogicUtil", String.format("updateResourceConfig: do update to: %s x %s", newScreenWidthDp, newScreenHeightDp));

        // Only screenWidthDp and screenHeightDp change; every other field keeps its current value.
        Configuration newConfiguration = mApplication.getResources().getConfiguration();
        newConfiguration.screenWidthDp = newScreenWidthDp;
        newConfiguration.screenHeightDp = newScreenHeightDp;
        mApplication.getResources().updateConfiguration(newConfiguration, mApplication.getResources().getDisplayMetrics());
        return true;
    }

    private static boolean mIsTxz = false;

    public static boolean isTXZ() {
        return mIsTxz;
    }

    public static ClassLoader getClassLoader() {
        return mApplication.getClassLoader();
    }

    public static AssetManager getAssets() {
        return mApplication.getAssets();
    }

    public static Resources getResources() {
        return mApplication.getResources();
    }

    /**
     * 运行于后台线程
     */
    public static void runOnBackGround(Runnable r) {
        runOnBackGround(r, 0);
    }

    /**
     * 运行于后台线程（延迟）
     *
     * @param delayMillis 毫秒单位的延迟
     */
    public static void runOnBackGround(Runnable r, long delayMillis) {
        // A delay of zero or less posts at once.
        if (delayMillis > 0)
            mBackHandler.postDelayed(r, delayMillis);
        else
            mBackHandler.post(r);
    }

    /**
     * 清除后台线程message
     */
    public static void removeBackGroundCallback(Runnable r) {
        mBackHandler.removeCallbacks(r);
    }

    //执行耗时较长的任务
    public static void runOnSlowGround(Runnable r) {
        runOnSlowGround(r, 0);
    }

    //执行耗时较长的任务
    public static void runOnSlowGroundAndRemoveBefore(Runnable r, long delay) {
        // Removes every pending post of this same Runnable first, so only the new post stays
        // queued.
        removeSlowGroundCallback(r);
        runOnSlowGround(r, delay);
    }

    //执行耗时较长的任务
    public static void runOnSlowGround(Runnable r, long delay) {
        if (delay > 0) {
            mSlowHandler.postDelayed(r, delay);
        } else {
            mSlowHandler.post(r);
        }
    }

    //清楚耗时较长的任务
    public static void removeSlowGroundCallback(Runnable r) {
        mSlowHandler.removeCallbacks(r);
    }

    /**
     * Looper.myLooper is null on a thread without a looper, which compares as not equal.
     */
    public static boolean isUIThread() {
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    /**
     * On the main thread it runs the Runnable inline and returns true. Elsewhere it posts and
     * returns the post result, which is false if the main looper is quitting.
     */
    public static boolean runOnUiThread(final Runnable r) {
        if (isUIThread()) {
            r.run();
            return true;
        }
        return runOnUiGround(r);
    }

    /**
     * Always posts, even from the main thread, so the Runnable runs after the current work
     * returns.
     */
    public static boolean runOnUiGround(Runnable r) {
        return runOnUiGround(r, 0);
    }

    public static boolean runOnUiGroundAndRemoveBefore(Runnable r) {
        removeUiGroundCallback(r);
        return runOnUiGround(r);
    }

    //ui线程，先移除再调用，先移除
    public static boolean runOnUiGroundAndRemoveBefore(Runnable r, long millis) {
        removeUiGroundCallback(r);
        return runOnUiGround(r, millis);
    }


    //后台线程，先移除再调用，先移除
    public static void runOnBackGroundAndRemoveBefore(Runnable r) {
        removeBackGroundCallback(r);
        runOnBackGround(r);
    }

    //后台线程，先移除再调用，先移除
    public static void runOnBackGroundAndRemoveBefore(Runnable r, long millis) {
        removeBackGroundCallback(r);
        runOnBackGround(r, millis);
    }

    /**
     * 运行于UI线程
     */
    public static boolean runOnUiGround(Runnable r, long delayMillis) {
        if (delayMillis > 0) {
            return mUiHandler.postDelayed(r, delayMillis);
        } else {
            return mUiHandler.post(r);
        }
    }

    public static Handler getUiHandler() {
        return mUiHandler;
    }
    
    /**
     * 清除UI主线程message
     */
    public static void removeUiGroundCallback(Runnable r) {
        mUiHandler.removeCallbacks(r);
    }

    /**
     * Finds this pid among the running app processes. Returns an empty string if init has not run,
     * the list is null, or no entry matches.
     */
    public static String getProcessName() {

        String processName = "";

        final int myPid = android.os.Process.myPid();
        if (getApplication() == null) {
            return processName;
        }

        ActivityManager mActivityManager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();

        if (null == mRunningProcess) {
            return processName;
        }

        for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
            if (amProcess.pid == myPid) {
                processName = amProcess.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Compares the process name with the package name; it needs init, since getApplication is
     * dereferenced here.
     */
    public static boolean isMainProcess() {
        return getProcessName().equals(getApplication().getApplicationInfo().packageName);
    }

    public static void showToast(String message) {
        showToast(message, 0);
    }

    /**
     * A positive duration maps to LENGTH_LONG, and zero or a negative value to LENGTH_SHORT. The
     * toast is always posted, so on the main thread it appears only after the caller returns.
     */
    public static void showToast(final String message, int duration) {
        final int mDuration;
        if (duration > 0) {
            mDuration = Toast.LENGTH_LONG;
        } else {
            mDuration = Toast.LENGTH_SHORT;
        }
        runOnUiGround(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplication(), message, mDuration).show();
            }
        }, 0);
    }

    public static void exit() {
        LogUtil.d("AppLogicUtil", "app exit");
        System.exit(0);
    }

    /**
     * The tag only goes into the log; both overloads end the process with status 0.
     */
    public static void exit(String from) {
        LogUtil.d("AppLogicUtil", "app exit from:" + from);
        System.exit(0);
    }

    private static final String buildTime = "20211109200454";
    private static final String rev = "85e28d561f5b506d51b00ccb6771c1994682e8d2";
    private static final String build = "builder";

    /**
     * Joins the build time, the builder name and the first seven characters of rev with
     * underscores.
     */
    public static String getVersionString() {
        return buildTime + "_" + build + "_" + rev.substring(0, 7);
    }


    /**
     * 发送初始化结果广播
     *
     * @param errorCode 初始化结果
     * @param type      类型
     */
    public static void broadcastInitResponse(int errorCode, int type) {
        // The broadcast goes only to one target package through setPackage and carries type and
        // errorCode extras; get() must be non-null, so init has to run first.
        Intent intent = new Intent("init_response");
        intent.setPackage("com.lorrarix.smartadapter");
        intent.putExtra("type", type);
        intent.putExtra("errorCode", errorCode);
        get().sendBroadcast(intent);
    }
}
