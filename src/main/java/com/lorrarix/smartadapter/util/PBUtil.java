/*
 * Typed get and put helpers over one private preference file opened once at class load, plus a
 * separate world-readable file named "sp_txz_pub" that is opened on each call. Keys come from the
 * constants here, and getters return the supplied default when a key is absent. Private writes go
 * through one shared editor and apply, while public writes use a fresh editor and commit.
 */
package com.lorrarix.smartadapter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorrarix.smartadapter.App;

/**
 * @describe SharedPreferences操作的工具类
 */
public class PBUtil {
    public static final String SP_KEY_WAKEUP_STATE = "SP_KEY_WAKEUP_STATE";
    public static final String SP_KEY_FLOAT_ICON_STATE = "SP_KEY_FLOAT_ICON_STATE";
    public static final String SP_KEY_HELP_FLOAT_ICON_STATE = "SP_KEY_HELP_FLOAT_ICON_STATE";
    public static final String SP_KEY_LAST_REPORT_LENGTH = "SP_KEY_LAST_REPORT_LENGTH";
    public static final String SP_KEY_LAST_LANGUAGE_SUPPORT = "SP_KEY_LAST_LANGUAGE_SUPPORT";
    public static final String SP_KEY_LAST_LANGUAGE_CONFIG = "SP_KEY_LAST_LANGUAGE_CONFIG";
    public static final String SP_KEY_DOWNLOADED_LANGUAGE = "SP_KEY_DOWNLOADED_LANGUAGE";
    public static final String SP_KEY_CURRENT_LANGUAGE = "SP_KEY_CURRENT_LANGUAGE";
    public static final String SP_KEY_DISABLE_STATE = "SP_KEY_DISABLE_STATE";
    public static final String SP_KEY_EDITION_TYPE = "SP_KEY_EDITION_TYPE";
    public static final String SP_KEY_TEYES_INFORMANT = "SP_KEY_TEYES_INFORMANT";
    public static final String SP_KEY_VIVN_INFORMANT = "SP_KEY_VIVN_INFORMANT";
    public static final String SP_KEY_VIDEO_TOOL="SP_KEY_VIDEO_TOOL";
    public static final String SP_KEY_MUSIC_TOOL="SP_KEY_MUSIC_TOOL";
    public static final String SP_KEY_NAV_TOOL="SP_KEY_NAV_TOOL";
    public static final String SP_KEY_APP_PKG_YOUTUBE="SP_KEY_APP_PKG_YOUTUBE";

    public static final String SP_KEY_FEEDBACK_ENABLE = "SP_KEY_FEEDBACK_ENABLE";
    /**手动维护的可以后台启动的System服务列表*/
    public static final String SP_KEY_CORE_MANUAL_BACKGROUND_SERVICES = "SP_KEY_CORE_MANUAL_BACKGROUND_SERVICES";
    /**
     * Opened during static initialization, so App.get() must already return a context the first
     * time any member of this class is used.
     */
    private static SharedPreferences preferences = App.get().getSharedPreferences("TXZSmart", Context.MODE_PRIVATE);
    /**
     * One editor is shared by every put method, so edits staged from any caller go out together on
     * the next apply.
     */
    private static SharedPreferences.Editor editor = preferences.edit();

    public static void putBoolean(String key, boolean val) {
        editor.putBoolean(key, val);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getBoolean already sees the new value.
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean val) {
        return preferences.getBoolean(key, val);
    }

    public static void putInt(String key, int val) {
        editor.putInt(key, val);
        editor.apply();
    }

    public static int getInt(String key, int val) {
        return preferences.getInt(key, val);
    }

    public static void putString(String key, String value) {
        // A null value removes the key, so a later getString returns the default.
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * 写到公共区域
     */
    @SuppressLint("ApplySharedPref")
    public static void putPublicString(String key, String value) {
        //noinspection deprecation
        SharedPreferences.Editor editor = App.get()
                .getSharedPreferences("sp_txz_pub", Context.MODE_WORLD_READABLE).edit();
        editor.putString(key, value);
        // commit blocks until the write finishes, unlike the apply used for the private file.
        editor.commit();
    }

    /**
     * 从公共区域读取
     */
    @SuppressLint("WorldReadableFiles")
    public static String getPublicString(String key, String defValue) {
        //noinspection deprecation
        return App.get().getSharedPreferences("sp_txz_pub", Context.MODE_WORLD_READABLE).getString(key, defValue);
    }
}
