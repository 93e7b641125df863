package com.lorrarix.util;

import app.assets.RemoteInvoker;

/**
 * Lends the wake-up engine to the core as its recogniser, and takes it back.
 */
public class AsrUtil {

    /** The caller that borrowed the wake-up engine. */
    public interface IWakeupAsrCallback {
    }

    private static IWakeupAsrCallback sCallback;

    public static void useWakeupAsAsr(IWakeupAsrCallback cb) {
        sCallback = cb;
        RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.wakeup.useWakeupAsAsr", null);
    }

    public static void recoverWakeupFromAsr(String result) {
        sCallback = null;
        RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.wakeup.recoverWakeupFromAsr",
                result == null ? null : result.getBytes());
    }
}
