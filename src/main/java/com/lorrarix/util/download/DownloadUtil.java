/*
 * Runs download jobs on a shared unbounded pool. The SynchronousQueue holds nothing, so each
 * submit goes to an idle thread or starts a new non-daemon "Download" thread, and idle threads
 * exit after 60 seconds.
 */
package com.lorrarix.util.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public class DownloadUtil {
    private static ExecutorService executorService = new ThreadPoolExecutor(0,
            Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<>(), Util.threadFactory("Download", false));

    private DownloadUtil() {

    }

    public static void download(Runnable runnable) {
        executorService.execute(runnable);
    }
}
