/*
 * Polls a license query endpoint with the device UID until a reply reports result 1201, then stops
 * polling and starts the SDK login. start schedules a Timer task that sends the first request
 * after 6 seconds and then one every 3 seconds; each request runs asynchronously through the
 * xUtils HTTP client, and ActivationQueryCallback checks its JSON reply. The timer and the running
 * flag are static, so only one poll loop exists per process, and start is ignored until cancel has
 * run.
 */
package com.lorrarix.smartadapter.util;

import android.util.Log;

import com.lorrarix.sdk.TxzSelfMarketingManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpPolling {
    private static final String TAG = "HttpPolling";

    /**
     * A cancelled Timer cannot be reused, so start creates a new one each time.
     */
    private static Timer timer = new Timer();

    private static boolean isRunning = false;

    private static ActiveCallback callback;

    private static final String URL_LICENSE_QUERY = "http://license-service.example/license/query_active";
    private static final String URL_LICENSE_QUERY_TEST = "http://license-service-test.example/license/query_active";

    public static final String URL = URL_LICENSE_QUERY;

    public static void start(ActiveCallback cb) {
        if (isRunning) {
            return;
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                httpQueryActivation();
            }
        };
        // The first delay is 6000 ms and the repeat period is 3000 ms.
        timer.schedule(timerTask, 6 * 1000, 3 * 1000);
        isRunning = true;
        callback = cb;
    }

    public static void cancel() {
        // The flag is reset so that a later start can create a new timer.
        if (isRunning) {
            timer.cancel();
            isRunning = false;
        }
    }

    private static void httpQueryActivation() {
        String uid = DeviceInfo.getUID();
        RequestParams entity = new RequestParams();
        entity.setUri(URL);
        entity.addParameter("uid", uid);

        Log.d(TAG, "httpQueryActivation: " + uid);
        // The request is asynchronous, so a slow reply can overlap the next tick.
        x.http().get(entity, new ActivationQueryCallback());
    }

    /**
     * Stops polling before login, so no new requests are scheduled after success.
     */
    private static void onActiveSuccess() {
        Log.d(TAG, "notify core restart: ");
        cancel();
        TxzSelfMarketingManager.getInstance().login();
    }

    static class ActivationQueryCallback implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(String result) {
            Log.d(TAG, "ActivationQueryCallback: " + result);
            if (null == result || result.isEmpty()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);

                // A reply with a non-zero errno is ignored, and polling continues.
                int code = jsonObject.getInt("errno");
                if (code != 0) {
                    return;
                }

                // Only a result value of 1201 triggers success; every other value waits for the
                // next poll.
                int activeResult = jsonObject.getInt("result");
                switch (activeResult) {
                    case 1201:
                        onActiveSuccess();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    public interface ActiveCallback {
        void onLoading();

        void onSuccess();
    }
}
