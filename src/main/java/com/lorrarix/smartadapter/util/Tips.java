/*
 * Routes log lines to LogUtil and toasts to AppLogicUtil, builds one-line dumps of an intent or of
 * this build's version, and appends debug text to files under the txz folder of external storage.
 */
package com.lorrarix.smartadapter.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.lorrarix.smartadapter.BuildConfig;
import com.lorrarix.util.AppLogicUtil;
import com.lorrarix.util.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's log, toast and debug-dump helpers.
 */
public class Tips {

    public static void logd(String msg) {
        LogUtil.logd(msg);
    }

    public static void loge(String msg) {
        LogUtil.loge(msg);
    }

    public static void toast(String msg) {
        AppLogicUtil.showToast(msg);
    }

    public static void print(Intent intent) {
        // Builds one line with the action first and then each extra as key=value after a comma, so
        // action X with extra a=1 logs "intent: X, a=1".
        StringBuilder sb = new StringBuilder("intent: ").append(intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(", ").append(key).append('=').append(extras.get(key));
            }
        }
        logd(sb.toString());
    }

    public static void versioninfo(String packageName) {
        logd(packageName + " version: " + BuildConfig.VERSION_NAME + "(" + BuildConfig.VERSION_CODE + ")");
    }

    /** Appends the JSON of a wake-up result to /sdcard/txz/wakeup.json. */
    public static void writeJsonToFile(String json) {
        append("wakeup.json", json);
    }

    /** Appends a command text to /sdcard/txz/command.json. */
    public static void writeCommandToFile(String command) {
        append("command.json", command);
    }

    private static void append(String name, String line) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/txz/" + name);
        // FileWriter does not create missing folders, so the txz folder is made first; mkdirs
        // returning false because it already exists is ignored.
        file.getParentFile().mkdirs();
        // Append mode keeps earlier lines, and each call adds one newline-terminated line; an
        // IOException is only logged, never passed to the caller.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            loge("write " + name + " failed: " + e);
        }
    }
}
