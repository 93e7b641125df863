/*
 * Connects this process to a remote wakeup service through RemoteInvoker, sends it the stored
 * InitParam, and dispatches the events it sends back to listeners and to other managers.
 * initialize stores the context, parameters and listener and waits for the connection. The first
 * connect and any later reconnect run onReconnectTXZ, which either sends the init payload or, once
 * init has succeeded, re-sends every cached setting. Success or failure of init arrives later as
 * an "initSuccess" or "initFail" command in handleCommand and is applied by onInit. Public setters
 * both send their value and cache it in nullable fields so it can be re-sent after a reconnect.
 */
package com.lorrarix.sdk;

import app.assets.RemoteInvoker;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.lorrarix.sdk.bean.InitParam;
import com.lorrarix.sdk.service.TXZService;
import com.lorrarix.util.AppLogicUtil;
import com.lorrarix.util.GsonUtil;
import com.lorrarix.util.LogUtil;
import com.lorrarix.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses inherit the shared state below; mState and inited are separate, because mState
 * follows this side's requests while inited follows the remote's init reports.
 */
public abstract class BaseWakeupManager {

    public final static int ERROR_SUCCESS = 0;
    public final static int ERROR_INITIALIZED = 1;// 重复调用初始化

    /**
     * Last wakeup keyword list sent, re-sent after a successful init only while keywordsUpdated is
     * true; a language change clears both.
     */
    private String[] keywords = null;
    private boolean keywordsUpdated = false;

    /**
     * Main wakeup words and their flag, kept apart from the general keywords so each list is
     * re-sent on its own path after init.
     */
    private String[] mainWakeupKeywords = null;
    private boolean mainKeywordsUpdated = false;

    /**
     * The boxed settings from here on stay null until their setter is first called, and
     * onReconnectTXZ re-sends only the non-null ones, so settings that were never set are not
     * pushed with defaults.
     */
    private Integer logcatLevel = null;
    private Integer wakeupThreshold = null;
    private ArrayList<String> configPathList = null;

    private Boolean bFloatViewShow = null;
    private Boolean helpFloatWindow = null;
    private Boolean floatViewAutoAdjust = null;
    private Boolean helpGpsCheck = null;

    private Boolean mEnableWakeupBackground = null;

    /**
     * Becomes true only through onInit, which runs on an "initSuccess" command; it is cleared by
     * "initFail" or exit.
     */
    protected boolean inited = false;
    // 1=初始化中 2=未初始化 3=已退出 4=唤醒已启动 5=唤醒已停止
    protected int mState = 2;

    protected OnWakeupListener wakeupListener;
    protected OnEventListener eventListener;
    protected InitParam initParam;

    /**
     * Together with initParam, a non-null value marks that initialize has already stored its
     * arguments; exit clears both so the next initialize starts over.
     */
    protected Context mContext;

    private Boolean showHelpTips = null;

    /**
     * Reports whether the remote confirmed init, not whether initialize returned success;
     * ERROR_SUCCESS only means the arguments were stored.
     */
    public boolean isInitedSuccess() {
        return inited;
    }

    /**
     * Callbacks for init results and wakeups; onInit fires only when the init result differs from
     * the previous one.
     */
    public interface OnWakeupListener {
        /**
         * 初始化
         */
        void onInit(boolean isSucc);

        /**
         * 唤醒
         *
         * @param keyword 唤醒词
         */
        void onWakeUp(String keyword, String speakText);
    }

    /**
     * Receives the Constants.EVENT_CALLBACK_* codes with string payloads that handleCommand and
     * getModelInfo produce.
     */
    public interface OnEventListener {
        /**
         * @param type  事件类型
         * @param value 事件内容
         */
        void onEvent(int type, String value);
    }

    /**
     * @param params 配置信息
     * @return 返回code
     */
    public int initialize(Context context, InitParam params,
                          OnWakeupListener listener) {
        LogUtil.d("BaseWakeupManager", "initialize engine 3.3.5_1109");
        // Null arguments fail fast with an unchecked exception instead of an error code.
        if (context == null || params == null) {
            throw new AndroidRuntimeException("Context or InitParam == null");
        }

        // The passed params are filled in even on a repeat call, although only the first call's
        // object is stored and sent.
        params.setPackageName(context.getPackageName());
        params.setVersion(Constants.VERSION);

        AppLogicUtil.init((Application) context.getApplicationContext());

        // First call, or first call after exit: store the arguments, enter state 1 and defer the
        // real init until the connection is up; the Runnable leads to onReconnectTXZ, which calls
        // reinit because inited is still false.
        if (mContext == null || this.initParam == null) {
            LogUtil.init();
            LogUtil.d("BaseWakeupManager", "initialize engine 3.3.5_1109");
            mState = 1;

            this.mContext = context;
            this.initParam = params;
            this.wakeupListener = listener;

            //监听连接 给txz发送初始化
            RemoteInvoker.getInstance().registerConnectListener("com.lorrarix.txz", new Runnable() {
                @Override
                public void run() {
                    onTxzConnected();
                }
            });
            return ERROR_SUCCESS;
        }

        // Repeat call: if the link is down, register another connect listener so a later connect
        // re-runs onReconnectTXZ; either way the caller gets ERROR_INITIALIZED.
        if (!RemoteInvoker.getInstance().isConnected("com.lorrarix.txz")) {
            RemoteInvoker.getInstance().registerConnectListener("com.lorrarix.txz", new Runnable() {
                @Override
                public void run() {
                    onTxzReconnected();
                }
            });
        } else {
            LogUtil.w("BaseWakeupManager", "already initialized...");
        }
        return ERROR_INITIALIZED;
    }

    /**
     * Reached from the connect listener registered by a repeat initialize; it does the same work
     * as onTxzConnected.
     */
    private void onTxzReconnected() {
        LogUtil.logd("has been connected with txz");
        onReconnectTXZ();
    }


    /**
     * Runs when the connect listener from a first initialize fires.
     */
    private void onTxzConnected() {
        LogUtil.logd("has been connected with txz");
        onReconnectTXZ();
    }

    /**
     * 初始化
     */
    private void sendInitCommand() {
        // 设置回调
        TXZService.setCommandProcessor("txz.event.", commandProcessor);
        // The init payload is initParam serialized by Gson, so every setter that changed initParam
        // first is included; the response is only logged, and the result arrives later as
        // "initSuccess" or "initFail".
        RemoteInvoker.getInstance().invoke("com.lorrarix.txz",
                "txz.sdk.init.oversea", GsonUtil.toJson(initParam).getBytes(),
                new RemoteInvoker.InvokeCallback() {
                    @Override
                    public void onGetInvokeResponse(RemoteInvoker.InvokeResponse resp) {
                        LogUtil.logd("sdk has init connected with txz");
                    }
                });
    }

    /*
     * 事件回调处理
     */
    private final TXZService.CommandProcessor commandProcessor = (appKey, command, commandData) -> {
        // Events from any other app key are ignored and get no reply bytes.
        if (!appKey.equals("com.lorrarix.txz")) {
            return null;// 不处理非TXZ的监听
        }
        LogUtil.logd("command processor command = " + command);
        return handleCommand(appKey, command, commandData);
    };

    public void forceBackground(boolean isforce) {
        RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.sdk.forceBackground", ("" + isforce).getBytes());
        SharedPreferenceUtil.putBoolean(AppLogicUtil.get(), "KEY_SERVICE_FORCE_BACKGROUND", isforce);
        RemoteInvoker.getInstance().setForceBackground(isforce);
    }

    /**
     * Dispatches each remote event by exact command name, or by the "sdkFloatView." prefix in the
     * last branch. The returned bytes are the reply to the remote. Only the fm and am
     * getSuccessRes branches return data; every other branch returns null. Branches that need a
     * payload return early on null data. JSON parse failures and missing keys are printed and
     * swallowed, so the listener is not called for that event.
     */
    private byte[] handleCommand(String appKey, String command, byte[] commandData) {
        if ("initSuccess".equals(command)) {
            onInit(true);
        } else if ("initFail".equals(command)) {
            onInit(false);
        } else if ("onWakeup".equals(command)) {
            // The payload must hold both "text" and "result"; if either is missing, getString
            // throws, the exception is swallowed and no wakeup is reported.
            if (commandData != null) {
                try {
                    JSONObject json = new JSONObject(new String(commandData));
                    String word = json.getString("text");
                    String speakText = json.getString("result");
                    if (wakeupListener != null) {
                        wakeupListener.onWakeUp(word, speakText);
                    } else {
                        LogUtil.e("BaseWakeupManager", "mEventListener is null");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("changeLanguage".equals(command)) {
            // The payload is decoded as a JSON string, and a null result is dropped before
            // onLanguageChanged runs.
            String commandJson = GsonUtil.fromJson(commandData, String.class);
            if (commandJson != null) {
                onLanguageChanged(commandJson);
            }
        } else if ("buildInfo".equals(command)) {
            if (commandData == null) {
                return null;
            }

            try {
                // Parsing and re-serializing confirms the payload is a JSON object and normalizes
                // its text before it is forwarded.
                JSONObject json = new JSONObject(new String(commandData));
                String commandJson = json.toString();
                // An empty string and a missing listener both end in the same error log.
                if (!TextUtils.isEmpty(commandJson) && eventListener != null) {
                    eventListener.onEvent(Constants.EVENT_CALLBACK_BUILD_INFO, commandJson);
                } else {
                    LogUtil.e("BaseWakeupManager", "mEventListener is null");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("config"
                .equals(command)) {// 配置信息
            if (commandData == null) {
                return null;
            }

            try {
                JSONObject json = new JSONObject(new String(commandData));
                // getLong throws if either key is missing, so the listener receives both values or
                // neither.
                long currentEngine = json.getLong("currentWakeupEngine");// 当前唤醒方式
                long availableEngine = json.getLong("availableWakeupEngine");// 唤醒能力
                if (eventListener != null) {
                    eventListener.onEvent(Constants.EVENT_CALLBACK_CURRENT_WAKEUP_ENGINE, "" + currentEngine);
                    eventListener.onEvent(Constants.EVENT_CALLBACK_AVAILABLE_WAKEUP_ENGINE, "" + availableEngine);
                } else {
                    LogUtil.e("BaseWakeupManager", "mEventListener is null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("sdkFloatViewConfig"
                .equals(command)) {// 当前悬浮窗配置信息
            if (commandData == null) {
                return null;
            }

            try {
                JSONObject json = new JSONObject(new String(commandData));
                // The number is forwarded as its decimal text, for example 3 becomes "3".
                long config = json.getLong("sdkFloatViewConfig");// 当前悬浮窗配置信息
                if (eventListener != null) {
                    eventListener.onEvent(Constants.EVENT_CALLBACK_SDKFLOATVIEW_CONFIG, "" + config);
                } else {
                    LogUtil.e("BaseWakeupManager", "mEventListener is null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("languageAbility".equals(command)) {
            if (commandData == null) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(new String(commandData));
                long config = json.getLong("languageAbility");

                if (eventListener != null) {
                    eventListener.onEvent(Constants.EVENT_CALLBACK_VOICE_EDITION, "" + config);
                } else {
                    LogUtil.e("BaseWakeupManager", "mEventListener is null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("onReconnect".equals(command)) {
            onReconnectTXZ();
        } else if ("onCommand".equals(command)) {// 唤醒监听
            if (commandData == null) {
                return null;
            }

            try {
                JSONObject json = new JSONObject(new String(commandData));
                // All three keys are required; an empty "type" routes to the untyped onCommand,
                // and any other type goes to notifyTypeCommand along with data and cmd.
                String data = json.getString("data");
                String text = json.getString("cmd");
                String commandType = json.getString("type");
                if (TextUtils.isEmpty(commandType)) {
                    TxzAsrManager.getInstance().onCommand(data, text);
                } else {
                    TxzAsrManager.getInstance().notifyTypeCommand(commandType, data, text);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("fm.getSuccessRes"
                .equals(command)) {// 获取是否可以处理FM跳转的结果
            // The jump processor takes priority over the plain FM processor; if neither is set,
            // the branch falls through to the null reply.
            TxzAsrManager.FmTool fmTool = TxzAsrManager.getInstance().getFmTool();
            if (fmTool.fmJumpProcessor != null) {
                return fmTool.fmJumpProcessor.getSuccessRes().getBytes();
            } else if (fmTool.fmProcessor != null) {
                return fmTool.fmProcessor.getSuccessRes().getBytes();
            }
        } else if ("fm.toFmFreq".equals(command)) {// 跳转到指定的FM频率
            // Because the frequency is decoded as a Float, its text always has a decimal part:
            // 98.5 becomes "98.5" and 98 becomes "98.0".
            Float freq = GsonUtil.fromJson(commandData, Float.class);
            if (freq != null) {
                TxzAsrManager.FmTool fmTool = TxzAsrManager.getInstance().getFmTool();
                if (fmTool.fmJumpProcessor != null) {
                    fmTool.fmJumpProcessor.process(freq + "");
                } else if (fmTool.fmProcessor != null) {
                    fmTool.fmProcessor.process(freq + "");
                }
            }
        } else if ("am.getSuccessRes"
                .equals(command)) {// 获取是否可以处理AM跳转的结果
            // Same priority order as the FM branch: the AM jump processor first, then the plain AM
            // processor.
            TxzAsrManager.FmTool fmTool = TxzAsrManager.getInstance().getFmTool();
            if (fmTool.amJumpProcessor != null) {
                return fmTool.amJumpProcessor.getSuccessRes().getBytes();
            } else if (fmTool.amProcessor != null) {
                return fmTool.amProcessor.getSuccessRes().getBytes();
            }
        } else if ("am.toAmFreq".equals(command)) {// 跳转到指定的AM频率
            // AM frequencies are decoded as Integer, so 1000 is passed on as "1000" without a
            // decimal part.
            Integer freq = GsonUtil.fromJson(commandData, Integer.class);
            if (freq != null) {
                TxzAsrManager.FmTool fmTool = TxzAsrManager.getInstance().getFmTool();
                if (fmTool.amJumpProcessor != null) {
                    fmTool.amJumpProcessor.process(freq + "");
                } else if (fmTool.amProcessor != null) {
                    fmTool.amProcessor.process(freq + "");
                }
            }
        } else if ("wakeup.defaultCmd"
                .equals(command)) {// 默认命令串
            if (commandData == null) {
                return null;
            }
            // In every state except 5 (stopped), wakeup ends up running: stopWakeup sets 5, so the
            // startWakeup guard lets the start through even if the state was already 4.
            if (mState != 5) {
                //先停止，后开始 强制重新开启唤醒词
                stopWakeup();
                startWakeup();
            }
            if (eventListener != null) {
                // The raw payload bytes are forwarded as text without parsing, as in the branches
                // that follow.
                eventListener.onEvent(Constants.EVENT_CALLBACK_DEFAULT_WAKEUP_WORD_MAP, new String(commandData));
            } else {
                LogUtil.e("BaseWakeupManager", "mEventListener is null");
            }
        } else if ("engineInfo"
                .equals(command)) {// 引擎信息
            if (commandData == null) {
                return null;
            }
            if (eventListener != null) {
                eventListener.onEvent(Constants.EVENT_CALLBACK_ENGINE_TYPE, new String(commandData));
            } else {
                LogUtil.e("BaseWakeupManager", "mEventListener is null");
            }
        } else if ("guide"
                .equals(command)) {// 语音用语指导说明
            if (commandData == null) {
                return null;
            }
            if (eventListener != null) {
                eventListener.onEvent(Constants.EVENT_CALLBACK_GUIDE_TIPS, new String(commandData));
            } else {
                LogUtil.e("BaseWakeupManager", "mEventListener is null");
            }
        } else if ("wakeup.allCmd"
                .equals(command)) {// 命令串
            if (commandData == null) {
                return null;
            }
            if (eventListener != null) {
                eventListener.onEvent(Constants.EVENT_CALLBACK_ALL_WAKEUP_TIPS, new String(commandData));
            } else {
                LogUtil.e("BaseWakeupManager", "mEventListener is null");
            }
        } else if ("guide.offline"
                .equals(command)) {// 离线语音用语指导说明
            if (commandData == null) {
                return null;
            }
            if (eventListener != null) {
                eventListener.onEvent(Constants.EVENT_CALLBACK_OFFLINE_TIPS, new String(commandData));
            } else {
                LogUtil.e("BaseWakeupManager", "mEventListener is null");
            }
        } else if ("guide.online"
                .equals(command)) {//  语音用语指导说明
            if (commandData == null) {
                return null;
            }
            if (eventListener != null) {
                eventListener.onEvent(Constants.EVENT_CALLBACK_ONLINE_TIPS, new String(commandData));
            } else {
                LogUtil.e("BaseWakeupManager", "mEventListener is null");
            }
        } else if ("enableHelpFloatView"
                .equals(command)) {//  是否启用帮助
            if (commandData == null) {
                return null;
            }
            if (eventListener != null) {
                eventListener.onEvent(Constants.EVENT_CALLBACK_HELP_FLOAT_VIEW_ENABLE, new String(commandData));
            } else {
                LogUtil.e("BaseWakeupManager", "mEventListener is null");
            }
        } else if ("activate.success"
                .equals(command)) {//  激活成功
            if (commandData == null) {
                return null;
            }
            if (eventListener != null) {
                // The event code is given as a literal here rather than a Constants name.
                eventListener.onEvent(215, new String(commandData));
            } else {
                LogUtil.e("BaseWakeupManager", "mEventListener is null");
            }
        } else if ("wakeup.mainWk"
                .equals(command)) {//  获取主唤醒词
            if (commandData == null) {
                return null;
            }
            if (eventListener != null) {
                eventListener.onEvent(Constants.EVENT_CALLBACK_MAIN_WAKEUP_WORDS, new String(commandData));
            } else {
                LogUtil.e("BaseWakeupManager", "mEventListener is null");
            }
        } else if ("wakeup.incomingCmd"
                .equals(command)) {//  获取来电唤醒词
            if (commandData == null) {
                return null;
            }
            if (eventListener != null) {
                eventListener.onEvent(Constants.EVENT_CALLBACK_WAKEUP_INCOMING_CMD, new String(commandData));
            } else {
                LogUtil.e("BaseWakeupManager", "mEventListener is null");
            }
        } else if (command.startsWith("sdkFloatView.")) {//  浮层处理
            // Only the text after the prefix is forwarded, so "sdkFloatView.show" delivers "show";
            // this branch needs no payload.
            if (eventListener != null) {
                String arg = command.substring("sdkFloatView.".length());
                eventListener.onEvent(Constants.EVENT_CALLBACK_SDK_FLOAT_VIEW_SHOW, arg);
            } else {
                LogUtil.e("BaseWakeupManager", "mEventListener is null");
            }
        }
        return null;
    }

    /**
     * Enters state 1 and sends the init payload again; the result arrives later through
     * "initSuccess" or "initFail".
     */
    public void reinit() {
        LogUtil.d("BaseWakeupManager", "reinit... ");
        mState = 1;
        sendInitCommand();
    }

    /**
     * Order matters: state 3 makes a later onReconnectTXZ do nothing, onInit(false) clears inited
     * and notifies the listener only if init had succeeded, and clearing mContext and initParam
     * makes the next initialize take its first-call path.
     */
    public void exit() {
        LogUtil.d("BaseWakeupManager", "kill txz process... ");
        RemoteInvoker.getInstance().exit();
        mState = 3;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.exit",
                null);
        onInit(false);
        // 标记需要重新初始化
        mContext = null;
        initParam = null;
    }

    /**
     * Sends start only when wakeup is not already marked running, so repeated calls send a single
     * start command.
     */
    public void startWakeup() {
        if (mState != 4) {
            LogUtil.d("BaseWakeupManager", "start wakup");
            mState = 4;
            // 启动
            RemoteInvoker.getInstance().send("com.lorrarix.txz",
                    "txz.sdk.start",
                    null);
        } else {
            LogUtil.d("BaseWakeupManager", "wakup is start");
        }
    }

    /**
     * Has no guard: each call sends stop and sets state 5, which is what lets the stop-then-start
     * pairs always send a new start.
     */
    public void stopWakeup() {
        LogUtil.d("BaseWakeupManager", "stop wakup");
        mState = 5;
        // 停止
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.stop",
                null);
    }

    /**
     * The value is cached before it is sent so onReconnectTXZ can replay it.
     */
    public void setEnableWakeupBackground(boolean enable) {
        mEnableWakeupBackground = enable;

        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.enableWakeupBackground",
                GsonUtil.toJson(mEnableWakeupBackground).getBytes());
    }

    /**
     * A null list is ignored, leaving the previous keywords and flag in place.
     */
    public void updateWakeupKeywords(String[] keywords) {
        LogUtil.d("BaseWakeupManager", "update keywords");
        if (keywords == null) {
            return;
        }
        this.keywords = keywords;
        keywordsUpdated = true;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.wakeup.updateKws",
                GsonUtil.toJson(this.keywords).getBytes());
    }

    /**
     * Unlike updateWakeupKeywords, a null list is still cached and flagged and cleared from
     * initParam, but nothing is sent; when onInit replays it, the null again sends nothing.
     */
    public void updateMainWakeupWords(String[] keywords) {
        if (initParam != null) {
            initParam.setMainWakeupKeywords(keywords);
        }
        this.mainWakeupKeywords = keywords;
        this.mainKeywordsUpdated = true;
        if (keywords == null) {
            return;
        }
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.wakeup.updateMainKws",
                GsonUtil.toJson(keywords).getBytes());
    }

    /**
     * The level is cached for replay after a reconnect and forwarded to the remote's log level
     * handler.
     */
    public void setLogcatLevel(int level) {
        LogUtil.d("BaseWakeupManager", "setLogcatLevel " + level);
        logcatLevel = level;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.LogUtil.setLevel",
                GsonUtil.toJson(level).getBytes());
    }

    /**
     * The threshold is cached and re-sent by onReconnectTXZ.
     */
    public void setWakeupThreshold(int threshold) { // 设置唤醒阈值
        LogUtil.d("BaseWakeupManager", "setWakeupThreshold = " + threshold);
        wakeupThreshold = threshold;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.wakeup.setThreshold",
                GsonUtil.toJson(threshold).getBytes());
    }

    /**
     * The list is kept by reference, so later changes made by the caller to the same list are what
     * a reconnect re-sends.
     */
    public void addConfigPathList(ArrayList<String> configPathList) {
        this.configPathList = configPathList;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.addConfigPathList",
                GsonUtil.toJson(configPathList).getBytes());
    }

    /**
     * The shown state is cached as true so a reconnect re-opens the float view.
     */
    public void openFloatView() { // 打开浮标
        bFloatViewShow = true;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.openFloatView",
                null);
    }

    /**
     * Caching false, rather than null, makes a reconnect actively close the view again.
     */
    public void closeFloatView() { // 关闭浮标
        bFloatViewShow = false;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.closeFloatView",
                null);
    }

    /**
     * Cached for replay, and sent as a Gson boolean.
     */
    public void enableHelpFloatWindow(boolean ret) { // 启用帮助浮窗
        helpFloatWindow = ret;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.enableHelpFloatView",
                GsonUtil.toJson(ret).getBytes());
    }

    public void enableFloatViewAutoAdjust(boolean ret) { // 启用自动贴边
        floatViewAutoAdjust = ret;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.enableFloatViewAutoAdjust",
                GsonUtil.toJson(ret).getBytes());
    }

    public void enableHelpGpsCheck(boolean enabled) { // 启用帮助是否检查GPS
        helpGpsCheck = enabled;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.enableHelpGpsCheck",
                GsonUtil.toJson(enabled).getBytes());
    }

    public void setShowHelpTips(boolean enabled) {
        showHelpTips = enabled;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.setShowHelpTips",
                GsonUtil.toJson(showHelpTips).getBytes());
    }

    /**
     * The answer comes back asynchronously as the "buildInfo" command and reaches the event
     * listener.
     */
    public void getBuildInfo() {
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.getBuildInfo",
                null);
    }

    /**
     * Keywords are reset first, so onInit does not re-send the old language's words after the
     * remote re-initializes.
     */
    public void changeLanguage(String language) {
        if (initParam != null) {
            initParam.setLanguage(language);
        }
        resetKeywords();
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.changeLanguage",
                GsonUtil.toJson(language).getBytes());
    }

    /**
     * Clears the flags along with the lists, so the next onInit skips both keyword re-sends until
     * new words are set.
     */
    private void resetKeywords() {
        keywordsUpdated = false;
        mainKeywordsUpdated = false;
        keywords = null;
        mainWakeupKeywords = null;
        if (initParam != null) {
            initParam.setMainWakeupKeywords(null);
        }
    }

    public void changeViVnSpeaker(int viVnLanguageId) {
        // 设置VIVN的语言编号
        if (initParam != null) {
            initParam.setViVnLanguageId(viVnLanguageId);
        }
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.changeViVnSpeaker",
                GsonUtil.toJson(viVnLanguageId).getBytes());
    }

    /**
     * Null or empty names become "" so getBytes cannot fail; the name is sent as raw bytes rather
     * than as Gson JSON like the other settings.
     */
    public void changeTxzSpeaker(String ttsSpeakerName) {
        // 设置语音合成发音人
        if (TextUtils.isEmpty(ttsSpeakerName)) {
            ttsSpeakerName = "";
        }
        if (initParam != null) {
            initParam.setTxzTtsSpeakerName(ttsSpeakerName);
        }
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.changeTxzSpeaker",
                ttsSpeakerName.getBytes());
    }

    /**
     * Uses invoke rather than send because a reply is needed; the response text is forwarded as
     * the model list event.
     */
    public void getModelInfo() { // 获取模型信息
        RemoteInvoker.getInstance().invoke("com.lorrarix.txz",
                "txz.info.getLocalModelInfo", null,
                new RemoteInvoker.InvokeCallback() {
                    @Override
                    public void onGetInvokeResponse(RemoteInvoker.InvokeResponse resp) {
                        if (eventListener != null) {
                            eventListener.onEvent(Constants.EVENT_CALLBACK_MODEL_LIST, resp.getString());
                        } else {
                            LogUtil.e("BaseWakeupManager", "mEventListener is null");
                        }
                    }
                });
    }

    /**
     * The map is stored in initParam, so it is also part of the next init payload, and then sent
     * on its own.
     */
    public void setWakeupKeywordsThreshold(HashMap<String, Integer> thresholdKeyWords) {// 设置唤醒阈值
        if (initParam != null) {
            initParam.setThresholdKeyWords(thresholdKeyWords);
        }
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.wakeup.setWakeupKwsThreshold",
                GsonUtil.toJson(thresholdKeyWords).getBytes());
    }

    /**
     * The two URLs are sent as a two-element JSON array in argument order and are also stored in
     * initParam for the next init.
     */
    public void setFloatToolIcon(String url_n, String url_p) {
        if (initParam != null) {
            initParam.setFtUrl_N(url_n);
            initParam.setFtUrl_P(url_p);
        }
        String url[] = {url_n, url_p};
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.setFloatToolIcon",
                GsonUtil.toJson(url).getBytes());
    }

    /**
     * Same pattern as setFloatToolIcon, stored in the separate free-version fields of initParam.
     */
    public void setFreeVersionIcon(String url_n, String url_p) {
        if (initParam != null) {
            initParam.setFtUrl_N_free(url_n);
            initParam.setFtUrl_P_free(url_p);
        }
        String url[] = {url_n, url_p};
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.setFreeVersionIcon",
                GsonUtil.toJson(url).getBytes());
    }

    public void triggerRecordButton() {
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.triggerRecordButton",
                null);
    }

    public void showActivateDialog() {
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.activate.showActivateDialog",
                null);
    }

    public void showActivateDialogDirectly() {
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.activate.showActivateDialogDirectly",
                null);
    }

    /**
     * The option map goes into initParam and is also sent right away.
     */
    public void setIncomingOption(Map<String, Integer> option) {
        if (initParam != null) {
            initParam.setIncomingOption(option);
        }
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.call.setIncomingOption",
                GsonUtil.toJson(option).getBytes());
    }

    /**
     * Runs on every connect, reconnect and "onReconnect" event. Before the first successful init
     * it calls reinit unless exit set state 3, so after exit nothing is sent. After init
     * succeeded, it sends init again only in states other than 2 and 3, tells each manager to
     * restore its own state, then replays each cached setting through its setter, which caches the
     * same value again and re-sends it.
     */
    protected void onReconnectTXZ() {
        LogUtil.logd("onReconnectTXZ " + inited + "/" + mState);

        // On the first connect, inited is still false and the state is 1, so this falls to the
        // reinit branch.
        if (inited) {
            if (mState != 3 && mState != 2) {
                sendInitCommand();
            }
            TxzAsrManager.getInstance().onReconnectTXZ();
            TxzCallManager.getInstance().onReconnectTXZ();
            TxzAppManager.getInstance().onReconnectTXZ();
            TxzMusicManager.getInstance().onReconnectTXZ();
            TxzTtsManager.getInstance().onReconnectTXZ();
            TXZNavManager.getInstance().onReconnectTXZ();
            TxzStatusManager.getInstance().onReconnectTXZ();
            TXZResourceManager.INSTANCE.onReconnectTXZ();
            TxzLicenseManager.getInstance().onReconnectTXZ();
            TxzSceneManager.INSTANCE.onReconnectTXZ();
            TXZDialogManager.INSTANCE.onReconnectTXZ();
            TxzUiConfigManager.getInstance().onReconnect();

            // 重新发送已保存的配置
            if (logcatLevel != null) {
                setLogcatLevel(logcatLevel);
            }

            if (wakeupThreshold != null) {
                setWakeupThreshold(wakeupThreshold);
            }

            if (configPathList != null) {
                addConfigPathList(configPathList);
            }

            // A non-null cached value replays the last open or close call; null means neither was
            // ever called, so nothing is sent.
            if (bFloatViewShow != null) {
                if (bFloatViewShow) {
                    openFloatView();
                } else {
                    closeFloatView();
                }
            }

            if (helpFloatWindow != null) {
                enableHelpFloatWindow(helpFloatWindow);
            }

            if (floatViewAutoAdjust != null) {
                enableFloatViewAutoAdjust(floatViewAutoAdjust);
            }

            if (helpGpsCheck != null) {
                enableHelpGpsCheck(helpGpsCheck);
            }

            if (showHelpTips != null) {
                setShowHelpTips(showHelpTips);
            }

            if (mEnableWakeupBackground != null) {
                setEnableWakeupBackground(mEnableWakeupBackground);
            }
        } else if (mState != 3) {
            reinit();
        }
    }

    /* 初始化回调 */
    private void onInit(boolean success) {
        // Comparing before assigning means a repeated "initSuccess" does not call the listener
        // again, but it still runs the re-send steps below.
        boolean initChanged = inited != success;
        inited = success;
        // 状态变化才回调
        if (initChanged && wakeupListener != null) {
            wakeupListener.onInit(inited);
        }

        LogUtil.logd("onInit " + success);
        // On failure nothing is restored; the saved keywords and wakeup state wait for the next
        // successful init.
        if (!inited) {
            return;
        }
        LogUtil.d("BaseWakeupManager", "check state: " + mState);

        TxzAsrManager.getInstance().restoreTools();
        TxzCallManager.getInstance().resendState();
        // Passing the cached list back through the public updater sends it again and sets the same
        // flag.
        if (keywordsUpdated) {
            updateWakeupKeywords(keywords);
        }
        if (mainKeywordsUpdated) {
            updateMainWakeupWords(mainWakeupKeywords);
        }
        // Only a running wakeup is restarted: stopWakeup sets state 5, so startWakeup passes its
        // guard and sends a new start to the freshly initialized remote.
        if (mState == 4) {

            //先停止后开始 强制重新开启唤醒词
            stopWakeup();
            startWakeup();

        }
    }

    /**
     * A listener can be set at any time; events that arrive while it is null are only logged and
     * are not queued.
     */
    public void setEventListener(OnEventListener eventListener) {// 设置事件监听
        this.eventListener = eventListener;
    }


    /**
     * 获取当前SDK内使用的语言
     */
    public void obtainCurrentUseLanguage() {
        // The reply arrives as the "changeLanguage" command and reaches onLanguageChanged.
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.sdk.getCurrentUseLanguage", null);
    }

    /**
     * Empty text or a missing listener drops the event without any log.
     */
    private void onLanguageChanged(String commandJson) {
        if (!TextUtils.isEmpty(commandJson) && eventListener != null) {
            eventListener.onEvent(Constants.EVENT_CALLBACK_ON_LANGUAGE_CHANGE, commandJson);
        }
    }

    /**
     * Package-private, so other classes in this package can read the stored parameters, which stay
     * null before initialize and after exit.
     */
    InitParam getInitParam() {
        return this.initParam;
    }
}
