/*
 * Writes log lines to logcat and, in the background, to rotating files. write timestamps each
 * entry on the caller's thread and queues it, and a background HandlerThread drains the queue into
 * LogFile. The drain runs when more than flushThreshold entries are waiting, and once it has run
 * it reschedules itself every 3 seconds; flush drains on the calling thread. The buffer and file
 * are static, so every DiskLog instance shares them, and each new instance replaces the file.
 */
package com.lorrarix.util.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class DiskLog {
    /**
     * 日志信息
     */
    public static class LogBean {
        static long nextId = 0;
        long id;
        long time;
        long elapsedRealtime;
        int pid;
        int tid;
        int level;
        String tag;
        String message;

        public LogBean(int level, String tag, String message) {
            super();
            this.level = level;
            this.tag = tag;
            this.message = message;

            synchronized (LogBean.class) {
                // The class lock keeps ids unique and increasing in creation order across threads,
                // which gives the file lines a sequence number.
                id = nextId++;
            }
        }
    }

    /**
     * 日志缓冲
     */
    private static LinkedList<LogBean> pendingLogs = new LinkedList<>();

    /**
     * 对应本地日志，读写文件
     */
    private static LogFile logFile = null;
    /**
     * 日志文件等级名字
     */
    private static String[] levelNames = new String[]{"UNKNOWN ", "DEFAULT", "VERBOSE", "D", "I", "W", "E", "F", "SILENT"};
    /**
     * 缓冲日志条数超过此值时立即写入文件
     */
    private int flushThreshold = 20;
    /**
     * 日志线程，异步将成员变量pendingLogs写入日志里面
     */
    private HandlerThread logThread;
    private Handler handler;

    public DiskLog(String dirPath, String baseFileName, int maxFileSize, int maxFileCount) {
        logFile = new LogFile();
        logFile.init(dirPath, baseFileName, maxFileSize, maxFileCount);

        logThread = new HandlerThread("log2File", Process.THREAD_PRIORITY_BACKGROUND);
        logThread.start();

        /**
         * 刷新缓冲日志的消息
         */
        final int LOG_MESSAGE = 1;
        // Message code 1 here is the same literal 1 that write sends.
        handler = new Handler(logThread.getLooper()) {
            /**
             * 在日志线程中将pendingLogs写入日志文件
             */
            @Override
            public void handleMessage(Message msg) {
                flushPending();

                // Dropping any queued flush before scheduling the next one keeps a single 3-second
                // chain, even when write has also sent messages.
                removeMessages(LOG_MESSAGE);
                // 每3秒进行一次缓存刷新
                sendEmptyMessageDelayed(LOG_MESSAGE, 3000);
            }
        };
    }

    /**
     * 将缓冲的日志全部写入文件
     */
    private synchronized void flushPending() {
        if (pendingLogs.size() == 0) {
            return;
        }

        // Copies and then clears the buffer, so each entry is written once. The writes happen
        // while still holding the lock, so callers of write wait until the batch is on disk.
        LinkedList<LogBean> beans = new LinkedList<>();
        beans.addAll(0, pendingLogs);
        pendingLogs.clear();
        for (LogBean bean : beans) {
            writeBean(bean);
        }
    }

    public boolean write(int level, String tag, String message) {
        Log.println(level, tag, message);

        LogBean bean = new LogBean(level, tag, message);
        bean.time = System.currentTimeMillis();
        bean.pid = Process.myPid();
        bean.tid = Process.myTid();
        // 开机时间
        bean.elapsedRealtime = SystemClock.elapsedRealtime();

        int pendingSize = 0;
        synchronized (this) {
            // 全部积压到LinkedList成员变量pendingLogs
            pendingLogs.add(bean);
            pendingSize = pendingLogs.size();
        }

        // 超过flushThreshold条就立即写入
        if (pendingSize > flushThreshold) {
            // 删除之前的MessageQueue里面的LOG_MESSAGE
            handler.removeMessages(1);
            //立即写入
            handler.sendEmptyMessage(1);
        }
        return true;
    }

    private void writeBean(LogBean bean) {
        int level = bean.level;
        String line = formatBean(bean);
        // Entries with level 0 or below are formatted but never written to the file.
        if (level > 0 && logFile != null) {
            logFile.write(line);
        }
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
    /**
     * One Date and one formatter are reused; formatBean is only reached from flushPending, which
     * holds the lock.
     */
    Date date = new Date();

    /**
     * 格式：序号 [日志等级] 时间 [pid/tid] 开机时长 acme [tag] 内容
     */
    private String formatBean(LogBean bean) {
        date.setTime(bean.time);
        String strTime = dateFormat.format(date);
        return bean.id + " [" + getLevel(bean.level) + "] " + strTime + " [" + bean.pid + "/" + bean.tid + "] "
                + bean.elapsedRealtime + " acme [" + bean.tag + "] " + bean.message + "\n";
    }

    public String getLevel(int level) {
        // Android levels map directly, with 2 giving VERBOSE and 3 D through 7 F; anything outside
        // 0 to 8 gets the index-0 name.
        if (level >= levelNames.length || level < 0) {
            level = 0;
        }

        return levelNames[level];
    }

    /**
     * 立即写入缓冲的日志
     */
    public void flush() {
        if (pendingLogs.size() > 0) {
            flushPending();
        }
    }
}
