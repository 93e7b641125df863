/*
 * A single watcher thread, started by the first call to initLockWatch, repeatedly posts a tick
 * Runnable to the main looper and then checks how long that tick has waited. sTickRun is the
 * handshake between the two threads: the main thread sets it when the tick runs, and the watcher
 * clears it before each post. At most one stack dump is logged per stuck tick, and a fresh tick is
 * posted only after the previous one has run.
 */
package com.lorrarix.txz;

import android.os.Handler;
import android.os.Looper;

import com.lorrarix.util.LogUtil;

/**
 * Watches the main thread for locks: a watcher thread posts a tick to the main looper every
 * few seconds, and logs the main thread's stack when a tick waits longer than LOCK_TIMEOUT.
 */
public class TXZHandler {
    /**
     * Checks happen only once per sleep, so a lock is usually reported at the third check after
     * the post. With a post at t=0, the check near t=10 s sees about 10000, which is not more than
     * LOCK_TIMEOUT, and the check near t=15 s reports it.
     */
    private static final long CHECK_INTERVAL = 5000;
    private static final long LOCK_TIMEOUT = 10000;
    private static Thread sWatcher;
    private static volatile long sTickPosted;
    /**
     * Starts true so the watcher's first pass posts a tick straight away instead of waiting for
     * one.
     */
    private static volatile boolean sTickRun = true;

    public static synchronized void initLockWatch() {
        // Later calls do nothing; the method is synchronized, so two callers cannot both start a
        // watcher.
        if (sWatcher != null) {
            return;
        }
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                sTickRun = true;
            }
        };
        sWatcher = new Thread("LockWatch") {
            @Override
            public void run() {
                boolean reported = false;
                while (true) {
                    if (sTickRun) {
                        // Cleared before the post, so a tick that runs at once cannot have its
                        // true overwritten.
                        sTickRun = false;
                        // A tick has run, so the main thread answered; a later stuck tick may be
                        // reported again.
                        reported = false;
                        sTickPosted = System.currentTimeMillis();
                        uiHandler.post(tick);
                    } else if (!reported && System.currentTimeMillis() - sTickPosted > LOCK_TIMEOUT) {
                        reported = true;
                        StringBuilder sb = new StringBuilder("main thread locked for over " + LOCK_TIMEOUT + "ms:");
                        for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
                            sb.append("\n  at ").append(e);
                        }
                        LogUtil.loge(sb.toString());
                    }
                    try {
                        Thread.sleep(CHECK_INTERVAL);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop, but sWatcher keeps its value, so
                        // initLockWatch will not start another watcher.
                        return;
                    }
                }
            }
        };
        // A daemon thread does not keep the process alive on its own.
        sWatcher.setDaemon(true);
        sWatcher.start();
    }
}
