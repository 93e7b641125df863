/*
 * Runs an Android service whose binder hands each remote sendInvoke to the processor in the static
 * CommandRegistry with the longest prefix matching the command, and passes on the command with
 * that prefix cut off. The service also decides whether to run in the foreground. onCreate
 * initializes FileConfigUtil before updateForegroundState because that check reads the
 * enableForegroundService flag. The check also looks at the API level and an external-storage
 * marker file, and it runs again whenever the service's registered broadcast arrives.
 */
package com.lorrarix.sdk.service;

import app.assets.CommandRegistry;
import app.assets.RemoteInvoker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.lorrarix.util.AppLogicUtil;
import com.lorrarix.util.FileConfigUtil;
import com.lorrarix.util.FileUtil;

import java.util.Map;

public class TXZService extends Service {
    /**
     * Public name for CommandRegistry.Processor, used as the parameter type of
     * setCommandProcessor.
     */
    public interface CommandProcessor extends CommandRegistry.Processor {
    }

    /**
     * Keeps no state of its own: each call scans the shared static registry, so processors
     * registered after binding are still found.
     */
    static class TXZServiceBinder extends RemoteInvoker.Stub
    {
        /**
         * Returns null when no non-empty prefix matches. Example: with "nav." and "nav.poi."
         * registered, comm "nav.poi.search" picks the "nav.poi." processor and passes it "search".
         */
        @Override
        public byte[] sendInvoke(final String appKey, final String comm, final byte[] param) throws RemoteException {
            Log.d("tag", "comm=" + comm);
            String matchedPrefix = null;
            CommandRegistry.Processor processor = null;
            // pick the registered processor with the longest matching command prefix
            for (Map.Entry<String, CommandRegistry.Processor> entry : CommandRegistry.processors.entrySet()) {
                if (comm.startsWith(entry.getKey())) {
                    // An empty registered prefix matches every command but leaves matchedPrefix
                    // empty, so any later match replaces it; if it is the only match, the null
                    // check below rejects it.
                    if (TextUtils.isEmpty(matchedPrefix)) {
                        matchedPrefix = entry.getKey();
                        processor = entry.getValue();
                    } else {
                        // The comparison is strict, so between prefixes of equal length the first
                        // one met in map iteration order wins.
                        if (matchedPrefix.length() < entry.getKey().length()) {
                            matchedPrefix = entry.getKey();
                            processor = entry.getValue();
                        }
                    }
                }
            }
            if (processor == null || TextUtils.isEmpty(matchedPrefix)) {
                return null;
            }

            return processor.process(appKey, comm.substring(matchedPrefix.length()), param);
        }
    }

    /**
     * Set to the running service in onCreate and null until then.
     */
    public static Context sContext;

    /**
     * Replaced with a fresh binder on every onBind call.
     */
    public static RemoteInvoker.Stub mBinder;
    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        Log.d("Service", "onCreate...");
        FileConfigUtil.INSTANCE.initialize(this);
        updateForegroundState();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorrarix.txz.txzServiceCreate");
        registerReceiver(serviceCreateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // The receiver registered in onCreate is released with the service.
        unregisterReceiver(serviceCreateReceiver);
        super.onDestroy();
    }

    private void updateForegroundState() {
        Context context = AppLogicUtil.get();
        if (context == null) {
            context = sContext;
        }
        // Only the presence of this file counts; its contents are never read, and its existence
        // forces background mode.
        boolean forceBackground = FileUtil.isExist(Environment.getExternalStorageDirectory().getAbsolutePath() + "/txz/forceBackground.txz");
        Log.d("sdk.TXZService", "forceBackground=" + forceBackground);
        // Foreground needs all three conditions: API 26 or later, enableForegroundService true
        // (the default when unset), and no marker file. Otherwise stopForeground(true) also
        // removes any notification already shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && FileConfigUtil.INSTANCE.getBooleanSingleConfig("enableForegroundService", true) && !forceBackground) {
            startForegroundNotification();
        } else {
            stopForeground(true);
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startForegroundNotification() {
        Log.d("sdk.TXZService", "setForegroundService: ");
        String channelId = "txz";
        String channelName = "Assistant Service";
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription("Assistant Service");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setContentTitle("TXZ Service")
                .setContentText("TXZ Service")
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before startForeground posts on it, and id 1 is passed each time.
        manager.createNotificationChannel(channel);
        startForeground(1, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("tag", "TXZService onBind");
        mBinder = new TXZServiceBinder();
        return mBinder;
    }

    BroadcastReceiver serviceCreateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateForegroundState();
        }
    };

    /**
     * prefix is a command prefix; the processor gets the command with this prefix removed.
     */
    public static void setCommandProcessor(String prefix, CommandProcessor processor) {
        CommandRegistry.register(prefix, processor);
    }
}
