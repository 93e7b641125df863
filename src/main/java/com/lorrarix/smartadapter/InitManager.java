/*
 * Provides the InitApi hooks App uses. initParams turns toasts on, and initVoice builds an
 * InitParam from string resources, Params and stored preferences before starting the wakeup
 * manager with App as callback target. onInitSuccess then starts the feature modules, and onWakeup
 * hands each key to WakeupImpl. App creates this class by reflection, so it relies on the default
 * no-argument constructor.
 */
package com.lorrarix.smartadapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.lorrarix.sdk.TxzMusicManager;
import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.sdk.bean.InitParam;
import com.lorrarix.smartadapter.api.HandleCenter;
import com.lorrarix.smartadapter.module.AppManager;
import com.lorrarix.smartadapter.module.CallManager;
import com.lorrarix.smartadapter.module.CommandManager;
import com.lorrarix.smartadapter.module.MusicManager;
import com.lorrarix.smartadapter.module.StatusManager;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;
import com.lorrarix.smartadapter.wakeup.WakeupImpl;

public class InitManager extends InitApi {
    @Override
    public void initParams() {
        Tips.logd("InitManager initParams");
        Params.TOAST_ENABLE = true;
    }

    @SuppressLint("SdCardPath")
    @Override
    public void initVoice() {
        Tips.logd("InitManager initVoice");
        InitParam param = new InitParam();
        param.setAppid(App.get().getResources().getString(R.string.appid));
        param.setAppToken(App.get().getResources().getString(R.string.apptoken));
        param.setNeedAEC(true);
        // Right-channel comparison is turned off only for one device model, matched
        // case-insensitively.
        param.setCompareWithRightChannel(!"SP9832A".equalsIgnoreCase(Build.MODEL));
        param.setRecordReleaseDelay(0L);
        param.setbFloatViewShow(false);
        param.setLanguage(Params.LANGUAGE_CODE);
        // The stored value is parsed as an int, so a non-numeric value throws
        // NumberFormatException from initVoice, which initRunnable calls repeatedly.
        param.setViVnLanguageId(Integer.parseInt(PBUtil.getString("SP_KEY_VIVN_INFORMANT", Params.VIVN_DEFAULT_INFORMANT)));
        String uuid = HandleCenter.getUuid();
        // A null or empty uuid is skipped, leaving InitParam's own default.
        if (!TextUtils.isEmpty(uuid)){
            param.setUuid(uuid);
        }
        // App.get() is passed as context and callback target here and set as event listener next,
        // which routes engine events to App.onEvent.
        TxzWakeUpAidlManager.getInstance().initialize(App.get(), param, App.get());
        TxzWakeUpAidlManager.getInstance().setEventListener(App.get());
    }

    @Override
    public void onInitSuccess() {
        Tips.logd("InitManager onInitSuccess");
        AppManager.getInstance().init();
        CallManager.getInstance().init();
        CommandManager.getInstance().init();
        MusicManager.getInstance().init();
        StatusManager.getInstance().init();
        TxzMusicManager.getInstance().setLocalMusicPlayerPackageName("com.tw.music");
    }

    @Override
    public void onWakeup(String key) {
        Tips.logd("InitManager onWakeup " + key);
        WakeupImpl.onWakeup(key);
        // initParams sets TOAST_ENABLE to true at startup, so each wakeup key is toasted unless
        // the flag is cleared later.
        if (Params.TOAST_ENABLE){
            Tips.toast(key);
        }
    }
}
