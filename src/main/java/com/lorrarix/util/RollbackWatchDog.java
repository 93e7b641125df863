/*
 * Detects a start-up crash loop and asks an update-center package to roll the app back. The launch
 * history is a semicolon-separated string of wall-clock timestamps kept in a private
 * SharedPreferences file. init must run before check or clearStartTimeRecord, because both use the
 * static preferences field that init sets. check inspects the newest MIN_ROLLBACK_COUNT launches,
 * appends the current one and requests a rollback when every one of them falls within MIN_RUN_TIME
 * of now. A delayed clear then wipes the history once the process has stayed up for MIN_RUN_TIME.
 */
package com.lorrarix.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * 监控应用启动次数，如果在短时间内连续启动记录次数过多则触发回退机制。
 * 对于启动次数有限制，连续如果启动在MIN_RUN_TIME之内，则表示无法运行。
 **/
public class RollbackWatchDog {
    /**
     * Compared with device uptime, not wall-clock time.
     */
    public static long MIN_RECORD_CLOCK = 3 * 60 * 1000;//最小记录启动时间clock
    public static int MIN_ROLLBACK_COUNT = 10;//回退次数
    public static long MIN_RUN_TIME = 5 * 60 * 1000;//最小运行时间

    private static RollbackWatchDog instance = new RollbackWatchDog();
    public static final String SP_KEY_LAUNCH_TIMES = "launchTimes";
    public static final String SP_SUFFIX = ".ApkLoader";
    /**
     * Static and null until init runs.
     */
    static SharedPreferences preferences;

    private RollbackWatchDog() {
    }

    public static RollbackWatchDog getInstance() {
        return instance;
    }

    public void init(Context context) {
        // A package named a.b gets the preferences file a.b.ApkLoader.
        preferences = context.getSharedPreferences(context.getApplicationInfo().packageName +
                SP_SUFFIX, Context.MODE_PRIVATE);
    }


    public void check() {
        long now = System.currentTimeMillis();
        // An unparsable entry, including the empty one left by splitting "", is read as time 0;
        // that is older than MIN_RUN_TIME, so it cancels the rollback.
        String launchTimes = preferences.getString(SP_KEY_LAUNCH_TIMES, "");
        boolean needRollback = false;
        String[] timeArr = launchTimes.split(";");
        if (timeArr != null && timeArr.length >= MIN_ROLLBACK_COUNT) {
            needRollback = true;
            // Walks from the newest entry back over MIN_ROLLBACK_COUNT entries; with 12 entries it
            // checks indices 11 down to 2.
            for (int index = timeArr.length - 1; index >= timeArr.length - MIN_ROLLBACK_COUNT; index--) {
                long time = 0l;
                try {
                    time = Long.parseLong(timeArr[index]);
                } catch (Exception e) {
                }
                // A stored time later than now, as after a clock change, discards the whole
                // history, so only now gets written.
                if (now < time) {
                    timeArr = null;
                    needRollback = false;
                    break;
                }
                //存在一次启动运行时间超过最小运行时间，则回退计数失效
                if (now - time > MIN_RUN_TIME) {
                    needRollback = false;
                    break;
                }
            }
        }

        StringBuilder record = new StringBuilder();
        int loopCount = 0;
        if (timeArr != null) {
            // Keeps at most the newest MIN_ROLLBACK_COUNT entries, so after now is appended the
            // string holds up to 11 timestamps.
            loopCount = timeArr.length < MIN_ROLLBACK_COUNT ? timeArr.length : MIN_ROLLBACK_COUNT;
        }
        for (; loopCount > 0; loopCount--) {
            record.append(timeArr[timeArr.length - loopCount]).append(';');
        }

        // Launches within three minutes of boot are not recorded and also clear the history.
        if (SystemClock.elapsedRealtime() > MIN_RECORD_CLOCK) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(SP_KEY_LAUNCH_TIMES, record.append(now).toString());
            edit.commit();
        } else {
            clearStartTimeRecord();
        }

        if (needRollback) {
            LogUtil.w("RollbackWatchDog", "application need rollback");
            // Clears the history before broadcasting, so the next launch starts counting from
            // zero.
            SharedPreferences.Editor edit = preferences.edit();
            edit.remove(SP_KEY_LAUNCH_TIMES);
            edit.commit();

            Intent intent = new Intent("appUpdateCenter.rollback");
            intent.setPackage("com.lorrarix.aipal");
            intent.putExtra("packageName", AppLogicUtil.get().getPackageName());
            AppLogicUtil.get().sendBroadcast(intent);
        }

        // A process that stays up for MIN_RUN_TIME clears the history, which resets the count.
        AppLogicUtil.runOnSlowGround(this::clearStartTimeRecord, MIN_RUN_TIME);
    }

    public void clearStartTimeRecord() {
        // Other processes of the app leave the history alone.
        if (!AppLogicUtil.isMainProcess()) {
            return;
        }
        //在服务启动后，持续工作最小持续时间则清除起始时间记录
        try {
            LogUtil.d("RollbackWatchDog", "clear start time record");
            String launchTimes = preferences.getString(SP_KEY_LAUNCH_TIMES, null);
            // Skips the commit when there is nothing stored.
            if (launchTimes != null) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.remove(SP_KEY_LAUNCH_TIMES);
                edit.commit();
            }
        } catch (Exception e) {
        }
    }
}
