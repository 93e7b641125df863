/*
 * A stand-in for the voice core app com.lorrarix.txz (wake-up, speech recognition, speech output),
 * which cannot be had here. It is the binder the app's RemoteInvoker binds as the core's
 * com.lorrarix.sdk.service.TXZService, and it calls back the app's own TXZService binder given to
 * attachApp. It is not activated: every licence request is refused.
 */
package com.lorrarix.txz;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import app.assets.RemoteInvoker;

import com.lorrarix.sdk.TxzTtsManager;
import com.lorrarix.util.AppLogicUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceCoreStandIn extends RemoteInvoker.Stub {
    private static final String TAG = "VoiceCoreStandIn";
    public static final String PACKAGE = "com.lorrarix.txz";
    /** What txz.event.buildInfo reports. */
    public static final String SVN = "standin";
    public static final String PACK_TIME = "1";
    /** The SDK protocol version this core speaks (txz.config.checkVersion). */
    private static final String PROTOCOL_VERSION = "1";
    /** Language bit of en-US, the only wake-up engine here. */
    private static final long EN_US = 1;

    /** One command the core got. */
    public static final class Received {
        public final String appKey;
        public final String command;
        /** The payload as UTF-8 text, or null. */
        public final String payload;

        Received(String appKey, String command, String payload) {
            this.appKey = appKey;
            this.command = command;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return appKey + " " + command + " " + payload;
        }
    }

    /** Every command the core got, in order. */
    public final List<Received> received = new CopyOnWriteArrayList<>();

    private final Handler out = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextTaskId = new AtomicInteger(1);
    private volatile RemoteInvoker.IRemote app;
    private volatile String speakerName = "";
    /** The language the app last set (txz.sdk.changeLanguage). */
    private volatile String language = "en-US";
    private volatile int lastTtsTaskId = -1;

    /** The app's TXZService binder, which the core calls back. */
    public void attachApp(IBinder binder) {
        app = RemoteInvoker.Stub.asInterface(binder);
    }

    /** The last command of that name the core got, or null. */
    public Received last(String command) {
        Received found = null;
        for (Received r : received) {
            if (r.command.equals(command)) {
                found = r;
            }
        }
        return found;
    }

    /** The remote task id of the last txz.tts.speakText, -1 before any. */
    public int lastTtsTaskId() {
        return lastTtsTaskId;
    }

    @Override
    public byte[] sendInvoke(String appKey, String comm, byte[] param) {
        String text = param == null ? null : new String(param, StandardCharsets.UTF_8);
        received.add(new Received(appKey, comm, text));
        switch (comm) {
            case "txz.sdk.init.oversea":
                init();
                return null;
            case "txz.sdk.getBuildInfo":
                emit("txz.event.buildInfo", json("svn", SVN, "packTime", PACK_TIME));
                return null;
            case "txz.sdk.changeTxzSpeaker":
                speakerName = text == null ? "" : text;
                return null;
            case "txz.sdk.changeLanguage":
                language = text == null ? "" : text.replace("\"", "").trim();
                return null;
            case "txz.tts.getTxzSpeakName":
                return currentSpeaker().getBytes(StandardCharsets.UTF_8);
            case "txz.tts.speakText": {
                // the reply is the id later tts events name as remoteTaskId
                int taskId = nextTaskId.getAndIncrement();
                lastTtsTaskId = taskId;
                return String.valueOf(taskId).getBytes(StandardCharsets.UTF_8);
            }
            case "txz.config.checkVersion":
                return (PROTOCOL_VERSION.equals(text == null ? null : text.trim()) ? "1" : "0")
                        .getBytes(StandardCharsets.UTF_8);
            case "txz.license.requestActivateInfo":
                emit("txz.response.license.requestActivateInfo",
                        json("errCode", 1, "msg", "not activated", "taskId", Long.parseLong(text.trim())));
                return null;
            case "txz.license.login":
                emit("txz.response.license.login", json("errorCode", 1, "msg", "not activated"));
                return null;
            case "txz.license.cleanLicense": {
                int taskId = nextTaskId.getAndIncrement();
                emit("txz.response.license.cleanLicense", json("remoteTaskId", taskId, "errorCode", 1));
                return String.valueOf(taskId).getBytes(StandardCharsets.UTF_8);
            }
            default:
                return null;
        }
    }

    /** The speaker last told, else the first voice installed for the current language, else "". */
    private String currentSpeaker() {
        if (!speakerName.isEmpty()) {
            return speakerName;
        }
        List<TxzTtsManager.TtsInfo> voices = TxzTtsManager.getInstance().getTxzTtsList(AppLogicUtil.get(), language);
        return voices.isEmpty() ? "" : voices.get(0).speakerName;
    }

    /**
     * Init succeeds; then the engine config, the (absent) licence edition, the float view config
     * and the build follow, as events.
     */
    private void init() {
        emit("txz.event.initSuccess", null);
        emit("txz.event.config", json("currentWakeupEngine", EN_US, "availableWakeupEngine", EN_US));
        // not activated: edition 0, and the float view config of a core that is not activated
        emit("txz.event.languageAbility", json("languageAbility", 0));
        emit("txz.event.sdkFloatViewConfig", json("sdkFloatViewConfig", 0));
        emit("txz.event.buildInfo", json("svn", SVN, "packTime", PACK_TIME));
    }

    // What the core sends after hearing speech.

    public void wakeup(String text) {
        emit("txz.event.onWakeup", json("text", text, "result", json("text", text)));
    }

    /**
     * @param type "asr", "wakeup" or "" (then the app routes by the data key)
     * @param data the key the app registered the words under
     * @param cmd  the words heard
     */
    public void command(String type, String data, String cmd) {
        emit("txz.event.onCommand", json("type", type, "data", data, "cmd", cmd));
    }

    public void fmFreq(float freq) {
        emit("txz.event.fm.toFmFreq", String.valueOf(freq));
    }

    public void makeCall(String name, String num) {
        emit("txz.call.makeCall", json("name", name, "num", num));
    }

    public void acceptIncoming() {
        emit("txz.call.acceptIncoming", null);
    }

    public void rejectIncoming() {
        emit("txz.call.rejectIncoming", null);
    }

    public void hangupCall() {
        emit("txz.call.hangupCall", null);
    }

    /** The app answers with txz.call.getStatus.result. */
    public void getStatus() {
        emit("txz.call.getStatus", null);
    }

    public void openApp(String pkg) {
        emit("txz.app.openApp", pkg);
    }

    public void closeApp(String pkg) {
        emit("txz.app.closeApp", pkg);
    }

    /** Speaks the text of a txz.tts.speakText task: begin, success, end. */
    public void speak(int remoteTaskId) {
        String data = json("remoteTaskId", remoteTaskId);
        emit("txz.tts.event.begin", data);
        emit("txz.tts.event.success", data);
        emit("txz.tts.event.end", data);
    }

    /** Ends a txz.tts.speakText2021 task, naming the taskId the app sent with it. */
    public void speak2021End(int taskId) {
        emit("txz.speakText.speak2021.end", String.valueOf(taskId));
    }

    /** Calls the app later on the main thread, never inside the app's call. */
    private void emit(final String command, final String data) {
        out.post(new Runnable() {
            @Override
            public void run() {
                RemoteInvoker.IRemote target = app;
                if (target == null) {
                    Log.w(TAG, "no app attached, dropped " + command);
                    return;
                }
                try {
                    target.sendInvoke(PACKAGE, command, data == null ? null : data.getBytes(StandardCharsets.UTF_8));
                } catch (RemoteException e) {
                    Log.w(TAG, "app gone, dropped " + command, e);
                }
            }
        });
    }

    private static String json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
