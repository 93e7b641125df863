/*
 * Connects the app to the self-marketing dialogs of the remote package com.lorrarix.txz in both
 * directions. Outgoing requests (login and showing the download or language dialogs) are sent
 * through RemoteInvoker under "txz.selfMarketing." command names. Incoming events arrive only
 * after setListener has registered commandProcessor with TXZService under that same prefix.
 * handleCommand then passes them to the single stored IEvtListener and turns its boolean answer
 * into a one-byte reply.
 */
package com.lorrarix.sdk;

import app.assets.RemoteInvoker;

import android.util.Log;

import com.lorrarix.sdk.service.TXZService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自营营销相关处理
 */
public class TxzSelfMarketingManager {
    /**
     * Read by handleCommand on every incoming event. While it is null, the dialog events are
     * answered with byte 0 and the loading-state event is dropped.
     */
    private IEvtListener listener = null;
    private static final TxzSelfMarketingManager instance = new TxzSelfMarketingManager();

    public static TxzSelfMarketingManager getInstance() {
        return instance;
    }

    /**
     * 登录
     */
    public void login() {
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.selfMarketing.login", null);
    }

    /**
     * Both language values are sent as plain longs. The last one goes under the key
     * "availableLangList", which is the same key handleCommand reads back.
     */
    public void showDownloadDialog(long downloadLang, boolean startDownload, long availableLangMap) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("downloadLang", downloadLang);
            jsonObject.put("startDownload", startDownload);
            jsonObject.put("availableLangList", availableLangMap);
            RemoteInvoker.getInstance().send("com.lorrarix.txz",
                    "txz.selfMarketing.showDownloadDialog", jsonObject.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showChangeLangDialog() {
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.selfMarketing.showChangeLangDialog", null);
    }

    private TxzSelfMarketingManager() {
    }

    /**
     * Each call replaces the listener and registers the same processor again. Passing null keeps
     * the registration, so later dialog events are answered with 0.
     */
    public void setListener(IEvtListener listener) {
        this.listener = listener;
        TXZService.setCommandProcessor("txz.selfMarketing.", commandProcessor);
    }

    /**
     * Built once for the instance and bound to it, so every registration hands TXZService the same
     * object.
     */
    private final TXZService.CommandProcessor commandProcessor = (tag, command, data) -> handleCommand(tag, command, data);

    /**
     * Matches the command by exact name. The three dialog events reply with a single byte, 1 when
     * the listener accepted and 0 otherwise. The loading-state event and unknown commands return
     * null.
     */
    private byte[] handleCommand(String tag, String command, byte[] data) {
        if ("onShowDownloadDialog".equals(command)) {
            boolean ret = false;
            if (listener != null) {
                try {
                    // The payload is a JSON object with downloadLang, startDownload and
                    // availableLangList. A missing key or malformed text is caught below and
                    // leaves the reply at 0.
                    JSONObject dataJson = new JSONObject(new String(data));
                    long downloadLang = dataJson.getLong("downloadLang");
                    boolean startDownload = dataJson.getBoolean("startDownload");
                    long availableLangList = dataJson.getLong("availableLangList");
                    ret = listener.showDownloadDialog(downloadLang, startDownload, availableLangList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return new byte[]{(byte) (ret ? 1 : 0)};
        }
        if ("onNotifyLoadingState".equals(command)) {
            if (listener != null) {
                listener.notifyLoadingState();
            }
            return null;
        }
        if ("onShowChangeLangDialog".equals(command)) {
            boolean ret = false;
            if (listener != null) {
                ret = listener.showChangeLangDialog();
            }
            return new byte[]{(byte) (ret ? 1 : 0)};
        }
        if ("onShowOkDialog".equals(command)) {
            boolean ret = false;
            if (listener != null) {
                ret = listener.showOkDialog();
            }
            return new byte[]{(byte) (ret ? 1 : 0)};
        }
        // An unknown name is only logged and gets no reply bytes.
        Log.e("TxzSelfMarketingManager", "unknown command: " + command);
        return null;
    }

    /**
     * Each boolean result becomes the one-byte reply to the remote side.
     */
    public interface IEvtListener {
        boolean showDownloadDialog(long downloadLang, boolean startDownload, long availableLangList);

        void notifyLoadingState();

        boolean showChangeLangDialog();

        boolean showOkDialog();
    }
}
