/*
 * Boots the application process and then serves as the voice engine's wakeup and event listener.
 * onCreate sets App.get(), creates the InitManager hooks by reflection and fills Params with
 * language and tool settings. Unless the stored SP_KEY_DISABLE_STATE flag is true, it then
 * schedules initRunnable on the main thread, which keeps calling initVoice. InitManager registers
 * this object with the wakeup manager, so onInit, onWakeUp and onEvent receive engine callbacks
 * and turn them into Params fields, PBUtil preferences, UI refresh calls and InitApi hooks.
 */
package com.lorrarix.smartadapter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.lorrarix.sdk.BaseWakeupManager;
import com.lorrarix.sdk.TXZNavManager;
import com.lorrarix.sdk.TxzAsrManager;
import com.lorrarix.sdk.TxzLicenseManager;
import com.lorrarix.sdk.TxzMusicManager;
import com.lorrarix.sdk.TxzTtsManager;
import com.lorrarix.sdk.TxzUiConfigManager;
import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.sdk.callback.IActivateInfoCallback;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.CustomCmdsManager;
import com.lorrarix.smartadapter.comm.TXZLanguage;
import com.lorrarix.smartadapter.comm.TXZThirdTools;
import com.lorrarix.smartadapter.comm.ThresholdManager;
import com.lorrarix.smartadapter.model.LanguageModelUtils;
import com.lorrarix.smartadapter.ui.ActiveManager;
import com.lorrarix.smartadapter.ui.UiRefreshListener;
import com.lorrarix.smartadapter.ui.UiVisibleManager;
import com.lorrarix.smartadapter.ui.help.HelpAsrCmdParser;
import com.lorrarix.smartadapter.ui.help.HelpWakeupCmdParser;
import com.lorrarix.smartadapter.util.FileUploadUtil;
import com.lorrarix.smartadapter.util.FileUtil;
import com.lorrarix.smartadapter.util.MoreInfo;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;
import com.lorrarix.util.ScreenUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class App extends Application implements BaseWakeupManager.OnWakeupListener, BaseWakeupManager.OnEventListener {

    /**
     * Assigned early in onCreate; get() returns null before that.
     */
    private static App instance;
    /**
     * onEvent and the float view listener notify it only when it is non-null. It is also handed to
     * TXZThirdTools when the user changes tools.
     */
    private UiRefreshListener uiRefreshListener;
    /**
     * Gets onLanguageChanged only from event 211, and only while Params.isActive is true.
     */
    private UiRefreshListener languageUiRefreshListener;
    public static Handler uiHandler = new Handler(Looper.getMainLooper());
    private static Handler mBackHandler;  //后台线程
    private static HandlerThread mBackThread;  //后台线程
    private InitApi initManager;

    public static App get() {
        return instance;
    }

    /**
     * Starts one HandlerThread named "background" on first use, then posts the runnable after
     * delay milliseconds; work posted here runs one task at a time on that thread's looper.
     */
    public static void runOnBackground(Runnable runnable, long delay) {
        if (mBackHandler == null || mBackThread == null) {
            mBackThread = new HandlerThread("background");
            mBackThread.start();
            mBackHandler = new Handler(mBackThread.getLooper());
        }
        mBackHandler.postDelayed(runnable, delay);
    }

    /**
     * Creates the thread here too if needed, so removing a callback before anything was posted
     * does not touch a null handler.
     */
    public static void removeBackgroundCallback(Runnable runnable) {
        if (mBackHandler == null || mBackThread == null) {
            mBackThread = new HandlerThread("background");
            mBackThread.start();
            mBackHandler = new Handler(mBackThread.getLooper());
        }
        mBackHandler.removeCallbacks(runnable);
    }

    /**
     * Loads InitManager by class name. If loading or instantiation fails, the exception is only
     * printed and initManager stays null, while onCreate calls initManager.initParams right after.
     */
    private void newInitManager(){
        try {
            Class<?> clz= Class.forName("com.lorrarix.smartadapter.InitManager");
            // newInstance uses the no-argument constructor, which InitManager gets by default.
            initManager=(InitApi) clz.newInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UiRefreshListener getUiRefreshListener() {
        return uiRefreshListener;
    }

    public void setUiRefreshListener(UiRefreshListener uiRefreshListener) {
        this.uiRefreshListener = uiRefreshListener;
    }

    public void setLanguageUiRefreshListener(UiRefreshListener languageUiRefreshListener) {
        this.languageUiRefreshListener = languageUiRefreshListener;
    }

    /**
     * Only sets the two help float flags to false; nothing here sets them back to true.
     */
    private void initVivn() {
        if (Params.isVietnamVersion) {
            UiVisibleManager.mainHelpFloatView = false;
            Params.DEFAULT_HELP_FLOAT_VIEW_STATE = false;
        }
    }

    @SuppressLint("SdCardPath")
    @Override
    public void onCreate() {
        super.onCreate();
        long startTime = SystemClock.elapsedRealtime();
        x.Ext.init(this);
        // Set before newInitManager and the calls after it, so App.get() already works during the
        // rest of startup.
        instance = this;
        newInitManager();
        Tips.versioninfo(BuildConfig.APPLICATION_ID);
        // This value is what InitManager.initVoice later passes to the engine as its language.
        Params.LANGUAGE_CODE = TXZLanguage.getCurrentLanguage();
        Params.NAV_TOOL = "com.google.android.apps.maps";
        Params.isVietnamVersion = "".contains("vivn");
        initVivn();
        initManager.initParams();
        TXZThirdTools.setNavTool();
        TXZThirdTools.setMusicTool();
        TXZThirdTools.setVideoTool();
        TXZThirdTools.setYoutube();
        registerReceiver();
        FileUtil.writeUUID();
        AppLogic.setFloatIconPath();
        LanguageModelUtils.syncLanguageModel();
        LanguageModelUtils.registerLanguageReceiver();
        // When the report.upload marker exists, the report folder is uploaded at once on the
        // background thread, which keeps the upload off the main thread.
        if (new File("/sdcard/txz/report.upload").exists()) {
            runOnBackground(() -> FileUploadUtil.upload("/sdcard/txz/report", 2, null), 0);
        }
        // The marker persists both flags, so disable reads true below and initRunnable is not
        // scheduled; TXZService checks a file of the same name when it chooses foreground mode.
        if (FileUtil.isExist("/sdcard/txz/forceBackground.txz")) {
            PBUtil.putBoolean("SP_KEY_DISABLE_STATE", true);
            PBUtil.putBoolean("SP_KEY_CORE_MANUAL_BACKGROUND_SERVICES", true);
        }
        boolean disable = PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false);
        Tips.logd("init...SP_KEY_DISABLE_STATE=" + disable);
        // initManager learns the disable state whether or not voice init gets scheduled.
        initManager.onVoiceStatus(disable);
        if (!disable) {
            Tips.logd("start init....");
            uiHandler.postDelayed(initRunnable, Params.INIT_DELAY);
        }
        Tips.logd("cost time App: " + (SystemClock.elapsedRealtime() - startTime));

        // Runs even when voice init is disabled.
        AppLogic.startCore();
    }

    /**
     * The receiver is registered on the application and never unregistered here, so it stays
     * active as long as the process; each broadcast of this action calls AppLogic.triggerVoice.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorrarix.smartadapter.action.triggerRecordButton");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLogic.triggerVoice();
            }
        }, intentFilter);
    }

    /**
     * Each run first removes any queued copy of itself, so at most one copy is pending. A run
     * stops without reposting once SP_KEY_DISABLE_STATE is true. Otherwise it calls initVoice and
     * reposts itself 8000 ms later, so requestActivateInfo and the steps after it also repeat
     * every 8 seconds.
     */
    public Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            uiHandler.removeCallbacks(initRunnable);
            if (PBUtil.getBoolean("SP_KEY_DISABLE_STATE", false)) {
               return;
            }
            initManager.initVoice();
            uiHandler.postDelayed(initRunnable, 8000L);
            requestActivateInfo();
            setFloatViewListener();
            AppLogic.screenCfg();
            ScreenUtils.loadScreenConfig();
            AppLogic.againStartCore(initRunnable);
        }
    };

    /**
     * getInterval returns -1 when CUSTOM_FLOAT_VIEW_STATE is off and 5000 while reversing.
     * Otherwise it stores SP_KEY_FLOAT_ICON_STATE as true, refreshes the UI and returns 0. The off
     * check comes first, so reversing with the custom float view off still gives -1.
     */
    private void setFloatViewListener() {
        TxzUiConfigManager.getInstance()
                .setFloatViewAniListener(new TxzUiConfigManager.ShowAni() {
                    @Override
                    public Long getInterval() {
                        long delayTime;
                        if (!Params.CUSTOM_FLOAT_VIEW_STATE) {
                            delayTime = -1L;
                        } else if (Params.isReversing) {
                            delayTime = 5000L;
                        } else {
                            PBUtil.putBoolean("SP_KEY_FLOAT_ICON_STATE", true);
                            if (uiRefreshListener != null) {
                                uiRefreshListener.onUiRefreshed();
                            }
                            delayTime = 0L;
                        }
                        Tips.logd("setFloatViewListener: " + delayTime);
                        return delayTime;
                    }
                });
    }

    /**
     * Called from every initRunnable pass, from onInit and on event 212. Both outcomes replace
     * MoreInfo.msg, but only a success message is also saved through MoreInfo.saveMsg.
     */
    public void requestActivateInfo() {
        TxzLicenseManager.getInstance().requestActivateInfo(new IActivateInfoCallback() {
            @Override
            public void onSuccess(String msg) {
                Log.e("onSuccess", "onSuccess: msg=" + msg);
                MoreInfo.msg = msg;
                MoreInfo.saveMsg(msg);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("onFailure", "onFailure: msg=" + msg);
                MoreInfo.msg = msg;
            }
        });
    }

    /**
     * Switches on the event type and ignores unlisted types. Cases that parse cmd with
     * Integer.parseInt or Long.parseLong throw NumberFormatException out of this method when cmd
     * is not numeric.
     */
    @Override
    public void onEvent(int type, String cmd) {
        Tips.logd("txz onEvent: " + type + "=" + cmd);
        switch (type) {
            case 202:
                try {
                    JSONObject jsonObject = new JSONObject(cmd);
                    // optString gives "" for a missing key, so {"svn":"812","packTime":"0930"}
                    // becomes "812-0930" and an object with neither key becomes "-".
                    Params.CORE_BUILD_VERSION = jsonObject.optString("svn") + "-" + jsonObject.optString("packTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 206:
                Params.VERSION_TYPE = Integer.parseInt(cmd);
                break;
            case 212:
                Params.EDITION_TYPE = Integer.parseInt(cmd);
                // Any edition above 0 counts as active. "0" leaves the app inactive and the stored
                // edition unchanged; "3" activates, updates ActiveManager and stores 3.
                Params.isActive = Params.EDITION_TYPE > 0;
                requestActivateInfo();
                AppLogic.setFloatIconPath();
                if (Params.isActive) {
                    ActiveManager.getInstance().update(2);
                    initManager.onActivityChanged();
                    PBUtil.putInt("SP_KEY_EDITION_TYPE", Params.EDITION_TYPE);
                }
                break;
            case 201:
                // Only "in-ID" is rewritten, to "id-ID"; every other code passes through
                // unchanged.
                AppLogic.changeLanguage(cmd.equals("in-ID") ? "id-ID" : cmd);
                break;
            case 210:
                HelpAsrCmdParser.parseOnlineCmds(cmd);
                break;
            case 209:
                HelpAsrCmdParser.parseOfflineCmds(cmd);
                break;
            case 203:
                Params.LANGUAGE_SUPPORT_LIST = TXZLanguage.getSupportListFromTXZ(Long.parseLong(cmd));
                Tips.logd("txz onEvent: 可用语言=" + Params.LANGUAGE_SUPPORT_LIST);
                // If the current language is not in the list, the first listed language is used;
                // an empty list makes get(0) throw IndexOutOfBoundsException.
                if (!Params.LANGUAGE_SUPPORT_LIST.contains(Params.LANGUAGE_CODE)) {
                    AppLogic.changeLanguage(Params.LANGUAGE_SUPPORT_LIST.get(0));
                }
                break;
            case 204:
                Params.LANGUAGE_CODE = TXZLanguage.getLanguageCode(Long.parseLong(cmd));
                Tips.logd("txz onEvent: 当前语言=" + Params.LANGUAGE_CODE);
                PBUtil.putString("SP_KEY_CURRENT_LANGUAGE", Params.LANGUAGE_CODE);
                // Recomputed from the new code and true only for "vi-VN"; initVivn acts on it
                // right after.
                Params.isVietnamVersion = Params.LANGUAGE_CODE.equals("vi-VN");
                initVivn();
                TxzWakeUpAidlManager.getInstance().getBuildInfo();
                String[] mainKeywords = AppLogic.getMainKeywords();
                Tips.logd("main keywords set:: " + Arrays.toString(mainKeywords));
                TxzWakeUpAidlManager.getInstance().updateMainWakeupWords(mainKeywords);
                CustomCmdsManager.updateLanguage();
                initManager.onLanguageChanged(Params.LANGUAGE_CODE);
                // When WAKEUP_ONLY_AS_CMD is set, only the main keywords above are updated and the
                // custom wakeup words are not registered.
                if (!Params.WAKEUP_ONLY_AS_CMD) {
                    List<String> wakeupWords = CustomCmdsManager.getWakeupWordAll();
                    TxzWakeUpAidlManager.getInstance().updateWakeupKeywords(wakeupWords.toArray(new String[wakeupWords.size()]));
                }
                break;
            case 211:
                Tips.logd("isReversing :" + Params.isReversing + ", isAccOff :" + Params.isAccOff + ", bt_status:" + Params.BT_STATUS);
                // While reversing, with ACC off, or with BT_STATUS 3, 4 or 5, the whole event is
                // dropped, including the initManager hook below.
                if (Params.isReversing || Params.isAccOff || Params.BT_STATUS == 3 ||
                    Params.BT_STATUS == 4 || Params.BT_STATUS == 5) {
                    return;
                }
                // The custom float state applies only when the app is active and cmd is 1. An
                // active app with cmd "0", or any cmd while inactive, gives
                // NOT_ACTIVATED_FLOAT_VIEW_STATE.
                Params.DEFAULT_FLOAT_VIEW_STATE = (Params.isActive && Integer.parseInt(cmd) == 1) ? Params.CUSTOM_FLOAT_VIEW_STATE : Params.NOT_ACTIVATED_FLOAT_VIEW_STATE;
                Tips.logd("Params.DEFAULT_FLOAT_VIEW_STATE: " + Params.DEFAULT_FLOAT_VIEW_STATE + ", isActive: " + Params.isActive);
                AppLogic.setVoiceEnable(Params.DEFAULT_WAKEUP_ENABLE);
                if (uiRefreshListener != null) {
                    uiRefreshListener.onUiRefreshed();
                    uiRefreshListener.onLanguageChanged();
                }
                if (languageUiRefreshListener != null && Params.isActive) {
                    languageUiRefreshListener.onLanguageChanged();
                }
                initManager.onFloatViewCfgChanged(Integer.parseInt(cmd));
                break;
            case 214:
                if (Params.isReversing) {
                    return;
                }
                // Boolean.parseBoolean returns true only for "true", ignoring case, so any other
                // cmd stores false.
                PBUtil.putBoolean("SP_KEY_HELP_FLOAT_ICON_STATE", Boolean.parseBoolean(cmd));
                if (uiRefreshListener != null) {
                    uiRefreshListener.onUiRefreshed();
                }
                break;
            case 217:
                HelpWakeupCmdParser.setIncomingCmds(cmd);
                break;
            case 205:
                // The same payload feeds both the help parser and the common wakeup-as-command
                // registration.
                HelpWakeupCmdParser.parse(cmd);
                //注册通用唤醒词(命令词等于唤醒词)
                CustomCmdsManager.regCommWakeupAsCmds(cmd);
                break;
            case 218:
                // Any other cmd value for this type is ignored.
                if (cmd.equals("clickCloseView")) {
                    PBUtil.putBoolean("SP_KEY_FLOAT_ICON_STATE", false);
                    if (uiRefreshListener != null) {
                        uiRefreshListener.onUiRefreshed();
                    }
                }
                break;
        }
    }

    /**
     * On failure it only logs and returns. On success it sets up the engine managers, tool change
     * listeners, TTS voice path, thresholds and wakeup mapping, then calls
     * initManager.onInitSuccess last, so the module init in InitManager runs after all of that.
     */
    @Override
    public void onInit(boolean success) {
        Tips.versioninfo(BuildConfig.APPLICATION_ID);
        Tips.logd("txz onInit: " + success);
        if (!success) {
            return;
        }
        requestActivateInfo();
        TxzAsrManager.getInstance().setBOS(10000);
        if (Params.isVietnamVersion) {
            TxzWakeUpAidlManager.getInstance().setShowHelpTips(false);
        }
        TxzWakeUpAidlManager.getInstance().enableHelpGpsCheck(Params.DEFAULT_GPS_CHECK_STATE);
        TXZNavManager.getInstance().setOnNavToolChangeListener(type -> {
            //用户切换新的地图后，会收到该事件
            TXZThirdTools.onNavToolChanged(type, uiRefreshListener);
        });
        TxzMusicManager.getInstance().setOnMusicToolChangeListener((i) -> {
            //用户切换新的音乐App后，会收到该事件
            TXZThirdTools.onMusicToolChanged(i, uiRefreshListener);
        });
        TXZThirdTools.setTxzNavTool();
        TXZThirdTools.setTxzMusicTool();
        TxzMusicManager.getInstance().preferOfficialYoutube(Params.APP_PKG_YOUTUBE.contains("google"));
        TxzTtsManager.getInstance().setTtsVoicePath(Params.CUSTOM_AUDIO_PATH);
        FileUtil.setThresholdFromFile();
        ThresholdManager.setInitThreshold();
        FileUtil.setWakeupMappingFile();
        initManager.onInitSuccess();

    }

    @Override
    public void onWakeUp(String key, String json) {
        Tips.logd("onWakeUp: " + key + "=" + json);
        // The key is trimmed only after logging, so the log shows the raw key while initManager
        // gets it without surrounding whitespace.
        key = key.trim();
        if (Params.CMD_SAVE_TO_FILE) {
            Tips.writeJsonToFile(json);
        }
        initManager.onWakeup(key);
    }
}
