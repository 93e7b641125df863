/*
 * Gathers static helpers that the app calls to drive the voice core and the device. They choose
 * and label TTS speakers, switch language, open the help or command screens, start and stop
 * wake-up, and send broadcasts, media keys and volume changes. Wake-up is gated by a stored
 * preference, the flag passed in and a shared list of locks, so callers add or remove a LockType
 * and then call setVoiceEnable to apply the change. Package info, system properties and screen
 * size are read from the platform on each call. Speaker aliases and locks live in static
 * collections for the life of the process. Every helper reaches the system through App.get(),
 * including the AudioManager field that is filled when the class is first initialised.
 */
package com.lorrarix.smartadapter.comm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lorrarix.sdk.TXZDialogManager;
import com.lorrarix.sdk.TxzConfigManager;
import com.lorrarix.sdk.TxzTtsManager;
import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.R;
import com.lorrarix.smartadapter.ui.CommandActivity;
import com.lorrarix.smartadapter.ui.MainActivity;
import com.lorrarix.smartadapter.ui.UiVisibleManager;
import com.lorrarix.smartadapter.ui.help.HelpActivity;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;
import com.lorrarix.util.ScreenUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppLogic {
    /**
     * Maps a speaker name to its display alias. The key all acts as the fallback alias for any
     * name that has no entry of its own.
     */
    private static HashMap<String, String> mSpeakerMap = new HashMap<>();

    /**
     * Returns the speakerName of the first TTS entry for the language whose gender matches,
     * ignoring case: Female when isChildren is true, otherwise Male. It returns an empty string
     * when the list is null, empty or has no match.
     */
    public static String getSpeakerName(String language, boolean isChildren) {
        List<TxzTtsManager.TtsInfo> list = TxzTtsManager.getInstance().getTxzTtsList(App.get(), language);
        if (list == null || list.isEmpty()) {
            return "";
        }

        String name = "";
        for (TxzTtsManager.TtsInfo ttsInfo : list) {
            if (ttsInfo.gender
                    .equalsIgnoreCase(isChildren ? "Female" : "Male")) {
                name = ttsInfo.speakerName;
                break;
            }
        }
        return name;
    }

    /**
     * Finds the entry whose speakerName equals the current TTS speaker and formats it as
     * alias(gender). For example, speaker anna with gender Female, no alias and no all entry gives
     * anna(Female). It returns an empty string when nothing matches.
     */
    public static String getSpeakerDisplay(String language) {
        List<TxzTtsManager.TtsInfo> list = TxzTtsManager.getInstance().getTxzTtsList(App.get(), language);
        if (list == null || list.isEmpty()) {
            return "";
        }

        String curSpeaker = TxzTtsManager.getInstance().getTxzSpeakName();
        String name = "";
        for (TxzTtsManager.TtsInfo ttsInfo : list) {
            if (ttsInfo.speakerName.equals(curSpeaker)) {
                name = getSpeakerNameAlias(ttsInfo.speakerName) + "(" + ttsInfo.gender + ")";
                break;
            }
        }
        return name;
    }

    /**
     * Keeps the first alias set for a name. Later calls with the same name leave the earlier alias
     * in place.
     */
    public static void setSpeakerNameAlias(String name, String alias) {
        if (!mSpeakerMap.containsKey(name))
            mSpeakerMap.put(name, alias);
    }

    /**
     * Looks up the exact name first, then the all key, then falls back to the name itself. For
     * example, with only all mapped to Voice, every name returns Voice.
     */
    public static String getSpeakerNameAlias(String name) {
        if (mSpeakerMap.containsKey(name))
            return mSpeakerMap.get(name);
        if (mSpeakerMap.containsKey("all"))
            return mSpeakerMap.get("all");
        return name;
    }

    /**
     * Reads the speaker stored for this language under a key ending in the language code, using an
     * empty string if none is stored. It applies that speaker before switching the language.
     */
    public static void changeLanguage(String language) {
        String nuanceSpeaker = PBUtil.getString("nuance_speaker_" + language, "");
        TxzWakeUpAidlManager.getInstance().changeTxzSpeaker(nuanceSpeaker);
        TxzWakeUpAidlManager.getInstance().changeLanguage(language);
        Tips.logd("changeTxzSpeaker: " + nuanceSpeaker);
        Tips.logd("changeLanguage: " + language);
    }

    /**
     * 你可以试试 蓝牙 导航
     */
    public static void openVoiceHelp() {
        // HelpActivity opens only when EDITION_TYPE is at least 2 and UiVisibleManager.mainAsrHelp
        // is set. Every other case, including the unset edition -1, opens CommandActivity.
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context
        // rather than from an activity.
        if (Params.EDITION_TYPE >= 2 && UiVisibleManager.mainAsrHelp) {
            Intent intent = new Intent(App.get().getApplicationContext(), HelpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        } else {
            Intent intent = new Intent(App.get().getApplicationContext(), CommandActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        }
    }

    /**
     * 你可以试试 蓝牙 导航
     *
     * @param isAsrHelpPage true 显示语音常用语 false 显示命令页
     */
    public static void openVoiceHelp(boolean isAsrHelpPage) {
        // Uses the same two targets as the no-argument form, but the caller picks the page and no
        // edition check is made.
        if (isAsrHelpPage) {
            Intent intent = new Intent(App.get().getApplicationContext(), HelpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        } else {
            Intent intent = new Intent(App.get().getApplicationContext(), CommandActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        }
    }

    /**
     * 触发唤醒
     */
    public static void triggerVoice() {
        // Editions 2 and above ask the core package to press its record button, through a
        // broadcast restricted to that package. Lower editions, including -1, open MainActivity
        // instead.
        if (Params.EDITION_TYPE >= 2) {
            Intent intent = new Intent("txz.intent.action.smartwakeup.triggerRecordButton");
            intent.setPackage("com.lorrarix.txz");
            App.get().sendBroadcast(intent);
        } else {
            Intent intent = new Intent(App.get().getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        }
    }

    /**
     * Returns an empty string when the package is not installed. Otherwise it returns the
     * installed package's versionName as is, which can be null.
     */
    public static String getVersionName(String packageName) {
        String versionName = "";
        PackageManager packageManager = App.get().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 when the package is not installed.
     */
    public static int getVersionCode(String packageName) {
        int versionCode = 0;
        PackageManager packageManager = App.get().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Walks the whole installed-package list and compares each name with packageName.equals, so a
     * match must be exact.
     */
    public static boolean isAppInstalled(String packageName) {
        boolean installed = false;
        PackageManager packageManager = App.get().getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (packageName.equals(pinfo.get(i).packageName)) {
                installed = true;
                break;
            }
        }
        Tips.logd("isAppInstalled: " + packageName + "=" + installed);
        return installed;
    }

    public static void startApp(String packageName) {
        Tips.logd("startApp: " + packageName);
        AppLogicImpl.startApp(packageName);
    }

    public static void startApp(String packageName, String className) {
        Tips.logd("startApp: " + packageName + "/" + className);
        AppLogicImpl.startApp(packageName, className);
    }

    public static void setWifiEnabled(boolean enabled) {
        WifiManager wifiManager = (WifiManager) App.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getSystemService may return null, in which case the request is dropped silently.
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(enabled);
        }
    }

    public static void setFloatIconState() {
        AppLogicImpl.setFloatIconState();
    }

    public static void setFloatIconPath() {
        AppLogicImpl.setFloatIconPath();
    }

    /**
     * Reasons that block wake-up. While any lock is held, setVoiceEnable stops wake-up even when
     * enabling was requested.
     */
    public enum LockType {
        CALL_BT,
        CALL_4G,
        CARPLAY
    }

    /**
     * Behaves as a set because addLock skips duplicates. One removeLock call therefore clears a
     * type, however many times it was added.
     */
    private static final List<LockType> mLockList = new ArrayList<>();

    public static void addLock(LockType type) {
        if (!mLockList.contains(type)) {
            mLockList.add(type);
        }
    }

    public static void removeLock(LockType type) {
        mLockList.remove(type);
    }

    public static void setVoiceEnable(boolean enable) {
        // Does nothing until the voice service reports a successful init, so earlier calls are
        // dropped rather than queued.
        if (!TxzWakeUpAidlManager.getInstance().isInitedSuccess()) {
            return;
        }
        boolean prefEnabled = PBUtil.getBoolean("SP_KEY_WAKEUP_STATE", Params.DEFAULT_WAKEUP_ENABLE);
        Tips.logd("setVoiceEnable: " + prefEnabled + "|" + enable + "|" + mLockList);
        // Wake-up starts only when three conditions agree: the stored SP_KEY_WAKEUP_STATE (default
        // Params.DEFAULT_WAKEUP_ENABLE) is true, enable is true, and the lock list is empty. For
        // example, enable=true with CALL_BT locked still stops wake-up. The float icon and the
        // help float window are refreshed in either case.
        if (prefEnabled && enable && mLockList.size() == 0) {
            startWakeup();
        } else {
            stopWakeup();
        }
        setFloatIconState();
        TxzWakeUpAidlManager.getInstance().enableHelpFloatWindow(PBUtil.getBoolean("SP_KEY_HELP_FLOAT_ICON_STATE", Params.DEFAULT_HELP_FLOAT_VIEW_STATE)); //助手提示语
    }

    /**
     * Turns on foreground and background wake-up together. stopWakeup turns both off, so the two
     * settings stay consistent.
     */
    public static void startWakeup() {
        TxzWakeUpAidlManager.getInstance().startWakeup();
        TxzWakeUpAidlManager.getInstance().setEnableWakeupBackground(true);
    }

    public static void stopWakeup() {
        TxzWakeUpAidlManager.getInstance().stopWakeup();
        TxzWakeUpAidlManager.getInstance().setEnableWakeupBackground(false);
    }

    public static String[] getMainKeywords() {
        // Several locale codes share one array: en-AU, en-IN and en-US all use the US list, and
        // both id-ID and in-ID (the older Java code for Indonesian) use the Indonesian list. Any
        // other code, including the initial empty LANGUAGE_CODE, returns null.
        switch (Params.LANGUAGE_CODE) {
            case "en-AU":
            case "en-IN":
            case "en-US":
                return getCustomMainKws(R.array.wakeup_word_en_us);
            case "ru-RU":
                return getCustomMainKws(R.array.wakeup_word_ru_ru);
            case "es-ES":
            case "es-MX":
                return getCustomMainKws(R.array.wakeup_word_es_mx);
            case "vi-VN":
                return getCustomMainKws(R.array.wakeup_word_vi_vn);
            case "th-TH":
                return getCustomMainKws(R.array.wakeup_word_th_th);
            case "ar-MA":
                return getCustomMainKws(R.array.wakeup_word_ar_ma);
            case "it-IT":
                return getCustomMainKws(R.array.wakeup_word_it_it);
            case "tr-TR":
                return getCustomMainKws(R.array.wakeup_word_tr_tr);
            case "pt-PT":
                return getCustomMainKws(R.array.wakeup_word_pt_pt);
            case "pt-BR":
                return getCustomMainKws(R.array.wakeup_word_pt_br);
            case "id-ID":
            case "in-ID":
                return getCustomMainKws(R.array.wakeup_word_in_id);
            case "fr-FR":
                return getCustomMainKws(R.array.wakeup_word_fr_fr);
            case "de-DE":
                return getCustomMainKws(R.array.wakeup_word_de_de);
            case "ko-KR":
                return getCustomMainKws(R.array.wakeup_word_ko_kr);
            default:
                return null;
        }
    }

    /**
     * First tries a static no-argument getCustomMainKws on HandleCenter by reflection. Any failure
     * to find or invoke it is logged. If that result is null or empty, the string array resource
     * res is used instead.
     */
    public static String[] getCustomMainKws(int res) {
        String[] words = null;
        try {
            Class<?> clazz = Class.forName("com.lorrarix.smartadapter.api.HandleCenter");
            Method method = clazz.getDeclaredMethod("getCustomMainKws");
            words = (String[]) method.invoke(clazz);
        } catch (Exception e) {
            Tips.logd("getCustomMainKws not found!");
        }
        if (words == null || words.length <= 0) {
            words = App.get().getResources().getStringArray(res);
        }
        return words;
    }

    /**
     * Shows only the first keyword. For example, an array {A, B} gives A, while a null or empty
     * array gives an empty string.
     */
    public static String getMainKeywordsText() {
        String words = "";
        String[] mainKeywords = getMainKeywords();
        if (mainKeywords != null && mainKeywords.length > 0) {
            words = mainKeywords[0];
        }
        Tips.logd("main keywords display:: " + words);
        return words;
    }

    /**
     * Dispatches a down event followed by an up event, so receivers see a complete key press.
     */
    public static void sendKeyEvent(int keyCode) {
        AudioManager mAudioManager = (AudioManager) App.get().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    public static void home() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
    }

    /**
     * Expects alternating key and value arguments; an odd count logs an error and sends nothing.
     * Keys are converted with toString. Values of type Integer, Float, Double, Boolean, String or
     * Byte become typed extras, and values of any other type, including null, are skipped. For
     * example, ("audioControl", "on") yields one String extra.
     */
    public static void sendBroadcast(String action, Object... params) {
        Intent intent = new Intent(action);
        if (params.length % 2 != 0) {
            Tips.loge("sendBroadcast params format error!");
            return;
        }
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] instanceof Integer) {
                intent.putExtra(params[i].toString(), ((Integer) params[i + 1]).intValue());
            } else if (params[i + 1] instanceof Float) {
                intent.putExtra(params[i].toString(), ((Float) params[i + 1]).floatValue());
            } else if (params[i + 1] instanceof Double) {
                intent.putExtra(params[i].toString(), ((Double) params[i + 1]).doubleValue());
            } else if (params[i + 1] instanceof Boolean) {
                intent.putExtra(params[i].toString(), ((Boolean) params[i + 1]).booleanValue());
            } else if (params[i + 1] instanceof String) {
                intent.putExtra(params[i].toString(), (String) params[i + 1]);
            } else if (params[i + 1] instanceof Byte) {
                intent.putExtra(params[i].toString(), ((Byte) params[i + 1]).byteValue());
            }
        }
        Tips.print(intent);
        App.get().sendBroadcast(intent);
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) by reflection. Any failure returns
     * an empty string.
     */
    public static String getProperties(String key) {
        String value = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");//通过反射android.os.SystemProperties获取属性
            Method method = clazz.getMethod("get", String.class);//创建方法 并设定方法参数
            value = (String) method.invoke(clazz, key);//获取值
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return value;
    }

    /**
     * Returns true only when the property text equals true, ignoring case; values such as 1 or yes
     * give false.
     */
    public static boolean getPropertiesBoolean(String key) {
        boolean value = false;
        try {
            value = Boolean.parseBoolean(getProperties(key));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return value;
    }

    public static void restartCore() {
        // The broadcast is restricted to the core package, so only that app receives it.
        App.get().sendBroadcast(new Intent("com.lorrarix.aipal.notifyRestart").setPackage("com.lorrarix.txz"));
    }

    public static void startCore() {
        try {
            Intent intent = new Intent();
            // Opens an activity in the core package with type -1 and data start. Any exception,
            // such as the activity not being found, is swallowed.
            intent.setComponent(new ComponentName("com.lorrarix.txz", "com.lorrarix.smartwakeup.activity.EmptyActivity"));
            intent.putExtra("type", -1);
            intent.putExtra("data", "start");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static final int NextCode = 87;
    public static final int PrevCode = 88;
    public static final int PlayCode = 126;
    public static final int PauseCode = 127;
    public static final int HomeCode = 4;

    /**
     * getVersionName can return null, which TextUtils.isEmpty treats like a missing package. A
     * leading part such as v2 fails the digit pattern and returns false.
     */
    public static boolean hasNewAipal() {
        String pkgName = "com.lorrarix.aipal";
        String newAipalName = "2.0.0";
        String versionName = getVersionName(pkgName);
        // The major numbers are compared as numbers, so 10.0.0 counts as newer than 2.0.0 (the
        // threshold's minor and patch are 0). A missing package gives "" and returns false.
        String major = TextUtils.isEmpty(versionName) ? "" : versionName.split("\\.")[0];
        return major.matches("\\d+") && Integer.parseInt(major) >= Integer.parseInt(newAipalName.split("\\.")[0]);
    }

    public static void checkVersion() {
        // The check runs only when the app is activated or EDITION_TYPE is 0. A mismatch reported
        // by the config manager shows a dialog.
        if (Params.isActive || Params.EDITION_TYPE == 0){
            if (!TxzConfigManager.INSTANCE.checkVersion()) {
                TXZDialogManager.INSTANCE.showVersionNotMatchDialog();
            }
        }
    }

    public static void screenCfg() {
        WindowManager wm = (WindowManager) App.get().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size, including the areas taken by system bars.
        wm.getDefaultDisplay().getRealMetrics(dm);
        ScreenUtils.loadScreenConfig(dm.widthPixels, dm.heightPixels);
    }

    public static void killCore() {
        Tips.logd("killCore...");
        // The flag is stored before forcing background and exiting, so that againStartCore can
        // later tell the core was stopped on purpose.
        PBUtil.putBoolean("SP_KEY_CORE_MANUAL_BACKGROUND_SERVICES", true);
        TxzWakeUpAidlManager.getInstance().forceBackground(true);
        TxzWakeUpAidlManager.getInstance().exit();
    }

    public static void againStartCore(Runnable runnable) {
        // Acts only when killCore's flag is set. It clears the flag, undoes the forced background,
        // exits the core again and posts runnable to the UI handler. With the flag unset, the
        // runnable never runs. Even with a 0 ms delay, the runnable runs on a later turn of the UI
        // loop, not inline.
        if (PBUtil.getBoolean("SP_KEY_CORE_MANUAL_BACKGROUND_SERVICES", false)) {
            Tips.logd("againStartCore...");
            PBUtil.putBoolean("SP_KEY_CORE_MANUAL_BACKGROUND_SERVICES", false);
            TxzWakeUpAidlManager.getInstance().forceBackground(false);
            TxzWakeUpAidlManager.getInstance().exit();
            App.uiHandler.postDelayed(runnable, 0);
        }
    }

    /**
     * Filled when AppLogic is first initialised, so App.get() must already return a context at
     * that point. setStreamVolume and adjustStreamVolume both use this manager.
     */
    private static AudioManager audioManager = (AudioManager) App.get().getSystemService(Context.AUDIO_SERVICE);

    public static void setStreamVolume(int streamType, int index, int flags) {
        audioManager.setStreamVolume(streamType, index, flags);
    }

    public static void adjustStreamVolume(int streamType, int direction, int flags) {
        audioManager.adjustStreamVolume(streamType, direction, flags);
    }

    public static void MediaButtonControl(int button, String packages) {
        Log.d("ButtonControl", "MediaButtonControl: " + button + " ," + "packages:" + packages);
        // Sends ordered ACTION_MEDIA_BUTTON broadcasts, down then up, limited to the given
        // package. No permission is required of receivers.
        Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
        i.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, button));
        i.setPackage(packages);
        App.get().sendOrderedBroadcast(i, null);

        Intent ii = new Intent(Intent.ACTION_MEDIA_BUTTON);
        ii.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, button));
        ii.setPackage(packages);
        App.get().sendOrderedBroadcast(ii, null);
    }

    public static void keyCodeBack() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Injects key code 4 through the shell input tool. An IOException from starting the
            // process is ignored, and the process result is not awaited.
            runtime.exec("input keyevent 4");
        } catch (IOException e) {
        }
    }

    public static DisplayMetrics getScreenMetrics() {
        WindowManager wm = (WindowManager) App.get().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static int getScreenWidth() {
        // The metrics are fetched twice, once for the log line and once for the returned value.
        Tips.logd("getScreenWidth: " + getScreenMetrics().widthPixels);
        return getScreenMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        Tips.logd("getScreenHeight: " + getScreenMetrics().heightPixels);
        return getScreenMetrics().heightPixels;
    }

    public static boolean isPortrait() {
        // A square screen counts as not portrait, because the test is strictly width < height.
        return getScreenWidth() < getScreenHeight();
    }
}
