/*
 * The first call to init saves the JVM's default uncaught-exception handler and installs a single
 * CrashCommonHandler in its place. On a crash, the handler first has the listener write a text
 * report and then passes the same thread and exception to the saved handler. The listener catches
 * and logs its own write errors, so a failed report still reaches the earlier handler.
 */
package com.lorrarix.util;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes each uncaught exception's stack trace to a report file, then hands the exception on to
 * the handler that was installed before.
 */
public class CrashCommonHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Holds only the folder name; the folder is created at each crash, not when the listener is
     * built.
     */
    public static class CrashLisener {
        private final String mReportDir;

        public CrashLisener(String reportDir) {
            mReportDir = reportDir;
        }

        /** Writes the report of a crash on the given thread into the report folder. */
        public void onCrash(Application app, Thread thread, Throwable ex) {
            File dir = new File(mReportDir);
            // The mkdirs result is ignored: if the folder cannot be made, opening the FileWriter
            // fails and the catch below logs it.
            dir.mkdirs();
            // Each report has its own file, named crash_<package>_<millis>.txt, so reports from
            // one package do not overwrite each other unless they fall in the same millisecond.
            File report = new File(dir, "crash_" + app.getPackageName() + "_" + System.currentTimeMillis() + ".txt");
            // try-with-resources closes the writer, flushing the report, even if printing throws.
            try (PrintWriter writer = new PrintWriter(new FileWriter(report))) {
                writer.println("thread: " + thread.getName());
                writer.println("version: " + AppLogicUtil.getVersionString());
                ex.printStackTrace(writer);
            } catch (Exception e) {
                LogUtil.loge("write crash report failed", e);
            }
        }
    }

    private static CrashCommonHandler sInstance;
    private final Application mApplication;
    private final CrashLisener mLisener;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashCommonHandler(Application application, CrashLisener lisener) {
        mApplication = application;
        mLisener = lisener;
        // Captured here, before init replaces it, so this handler can chain to whatever was
        // installed earlier instead of to itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized void init(Application application, CrashLisener lisener) {
        // Only the first init has any effect; a later call's application and listener are ignored.
        if (sInstance == null) {
            sInstance = new CrashCommonHandler(application, lisener);
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        mLisener.onCrash(mApplication, thread, ex);
        // When there was no earlier handler, nothing more happens here after the report is
        // written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
