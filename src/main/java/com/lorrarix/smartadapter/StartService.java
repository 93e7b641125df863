/*
 * Runs as a started, unbound service that only logs its lifecycle, and asks the system to recreate
 * it after it is killed.
 */
package com.lorrarix.smartadapter;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.util.Tips;

public class StartService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Tips.logd("StartService->onCreate android_sdk: " + Build.VERSION.SDK_INT);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Both paths return START_STICKY, so the voice-init check only adds a log line. The system may
     * restart the service with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Tips.logd("StartService->onStartCommand");
        if (!TxzWakeUpAidlManager.getInstance().isInitedSuccess()) {
            Tips.logd("StartService->onStartCommand voice not init!");
            return START_STICKY;
        }
        return START_STICKY;
    }
}
