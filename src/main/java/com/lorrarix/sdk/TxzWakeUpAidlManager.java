/*
 * Shared instance of a BaseWakeupManager subclass that keeps three deprecated entry points. Each
 * one only writes a log line and passes nothing on.
 */
package com.lorrarix.sdk;

import android.os.Bundle;
import android.util.Log;

import com.lorrarix.util.LogUtil;

/**
 * 旧版本唤醒功能相关处理、方法传递等
 */
public class TxzWakeUpAidlManager extends BaseWakeupManager {

    private static final TxzWakeUpAidlManager instance = new TxzWakeUpAidlManager();

    public static TxzWakeUpAidlManager getInstance() {
        return instance;
    }

    private TxzWakeUpAidlManager() {}

    @Deprecated
    public void transUIEvent(String type, byte[] data) {
        Log.d("BaseWakeupManager", "transUIEvent");
    }

    /**
     * Calls toString on data, so the bundle must not be null.
     */
    @Deprecated
    public void sendBroadcast(Bundle data) {
        LogUtil.logw("sendInvoke is deprected " + data.toString());
    }

    @Deprecated
    public void sendInvoke(int cmdId, String action, String data) {
        LogUtil.logw("sendInvoke is deprected " + "command " + cmdId + ", subCommand " + action);
    }
}
