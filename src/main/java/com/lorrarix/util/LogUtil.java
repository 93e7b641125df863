/*
 * Sends log lines either to a DiskLog file writer or, over UDP on loopback port 6667, to the
 * process that owns that writer. init picks the role. The TXZ main process creates the DiskLog
 * plus a UdpServer whose listener writes each datagram it receives; every other process creates a
 * UdpClient. All level methods go through logWithStack and then writeLog, and the console_ methods
 * print to logcat only. writeLog uses udpClient whenever diskLog is null, so init must run before
 * any logging.
 */
package com.lorrarix.util;

import android.os.Environment;
import android.util.Log;

import com.lorrarix.util.log.DiskLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.DatagramPacket;

/**
 * LogUtil 实现
 *  1 自识别追踪：log 接口自动识别调用函数名和行号
 *  2 多进程：多进程共享同一个日志文件
 * 
 */
public class LogUtil {
    private final static String logDir = Environment.getExternalStorageDirectory().getPath() + "/txz/log/";
    private static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/txz/";
    /**
     * While true, every level passes the filter and logLevel has no effect.
     */
    private static boolean logAll = true;

    private LogUtil() {
        throw new UnsupportedOperationException("LogUtil cannot instantiated");
    }

    public static void init() {
        if (AppLogicUtil.isTXZ() && AppLogicUtil.isMainProcess()) {
            // TXZ的主进程使用日志服务进行集中输出日志
            diskLog = new DiskLog(logDir, "text_all", 1024 * 1024, 10);
            initUdpServer();
        } else {
            // 插件和TXZ的其他进程使用客户端输出日志
            initUdpClient();
        }
    }

    private static void initUdpClient() {
        Log.d("TXZ", "init udp log client");
        // Loopback only, so lines travel between processes on the same device.
        udpClient = new UdpClient("127.0.0.1", 6667);
        udpClient.init();
        logd("init udp log client");
    }

    private static void initUdpServer() {
        udpServer = new UdpServer("127.0.0.1", 6667);
        udpServer.setListener(udpListener);
        logd("init udp log server");
    }

    private static StackTraceElement callerStack = null;
    private static boolean stackEnabled = false;
    private static DiskLog diskLog = null;
    private static int logLevel = android.util.Log.ERROR;

    private static int writeLog(int type, String tag, String msg) {
        // The filter applies to writes in this process only; the receiving side logs every
        // datagram.
        if (logAll || type >= logLevel) {
            if (diskLog != null) {
                diskLog.write(type, tag, msg);
            } else {
                // Tag, pid and tid are folded into the text, e.g. tag "TXZ", pid 1200, tid 1201,
                // msg "hi" gives "[TXZ][1200/1201]hi". The receiver writes it under tag TXZ at
                // DEBUG, so the original level is not carried.
                String sendMsg = "[" + tag + "][" + android.os.Process.myPid() + "/" + android.os.Process.myTid() + "]" + msg;
                udpClient.send(sendMsg.getBytes());
            }
        }
        return 0;
    }

    /**
     * With stackEnabled, recordLogStack(2) picks frame 3 of its own Throwable: recordLogStack,
     * logWithStack, the level wrapper such as logd, then the caller of that wrapper. Output
     * becomes tag = caller class and msg "[method]tag::msg[File.java:line]". Exceptions are
     * swallowed, and finally clears callerStack so a recorded frame applies only to the next call.
     */
    private static int logWithStack(int type, String tag, String msg) {
        try {
            if (stackEnabled) {
                if (callerStack == null)
                    recordLogStack(2);
                StringBuilder headMsg = new StringBuilder().append(tag).append("::").append(msg);
                tag = callerStack.getClassName();
                msg = new StringBuilder().append("[").append(callerStack.getMethodName()).append("]")
                        .append(headMsg)
                        .append("[").append(callerStack.getFileName()).append(":").append(callerStack.getLineNumber()).append("]").toString();
            }
            writeLog(type, tag, msg);
        } catch (Exception e) {
        } finally {
            callerStack = null;
        }
        return 0;
    }

    public static int log(int type, String msg) {
        return logWithStack(type, "TXZ", msg);
    }

    public static int log(int type, String tag, String msg) {
        return logWithStack(type, tag, msg);
    }

    /**
     * Writes nothing and returns 0 unless stackEnabled.
     */
    public static int debug(String msg) {
        if (!stackEnabled)
            return 0;//只有在debug模式下才能写debug日志
        return logWithStack(Log.DEBUG, "TXZ", msg);
    }

    public static int logd(String msg) {
        return logWithStack(Log.DEBUG, "TXZ", msg);
    }

    public static int logi(String msg) {
        return logWithStack(Log.INFO, "TXZ", msg);
    }

    public static int logw(String msg) {
        return logWithStack(Log.WARN, "TXZ", msg);
    }

    public static int loge(String msg) {
        return logWithStack(Log.ERROR, "TXZ", msg);
    }

    /**
     * The throwable's printed stack trace is appended after a CRLF.
     */
    public static int loge(String msg, Throwable eo) {
        if (eo != null) {
            StringWriter writer = new StringWriter();
            PrintWriter pWriter = new PrintWriter(writer);
            eo.printStackTrace(pWriter);
            pWriter.flush();
            msg += "\r\n" + writer.toString();
        }
        return logWithStack(Log.ERROR, "TXZ", msg);
    }

    public static int logf(String msg) {
        return logWithStack(Log.ASSERT, "TXZ", msg);
    }

    public static int d(String tag, String msg) {
        return logWithStack(Log.DEBUG, tag, msg);
    }

    public static int d(String msg) {
        // The tag is built as Class@method from the frame at index 3 of the current thread's stack
        // trace.
        StackTraceElement s = Thread.currentThread().getStackTrace()[3];
        return logWithStack(Log.DEBUG, s.getClassName() + "@" + s.getMethodName(), msg);
    }

    public static int i(String tag, String msg) {
        return logWithStack(Log.INFO, tag, msg);
    }

    public static int e(String tag, String msg) {
        return logWithStack(Log.ERROR, tag, msg);
    }

    public static int e(String tag, String msg, Throwable eo) {
        if (eo != null) {
            StringWriter writer = new StringWriter();
            PrintWriter pWriter = new PrintWriter(writer);
            eo.printStackTrace(pWriter);
            pWriter.flush();
            msg += "\r\n" + writer.toString();
        }
        return logWithStack(Log.ERROR, tag, msg);
    }

    public static int w(String tag, String msg) {
        return logWithStack(Log.WARN, tag, msg);
    }

    public static int f(String tag, String msg) {
        return logWithStack(Log.ASSERT, tag, msg);
    }

    public static void console_logi(String msg) {
        console_logi("TXZ", msg);
    }

    public static void console_logi(String tag, String msg) {
        printToLogcat(Log.INFO, tag, msg);
    }

    public static void console_logd(String tag, String msg) {
        printToLogcat(Log.DEBUG, tag, msg);
    }

    static void printToLogcat(int type, String tag, String msg) {
        if (logAll || type >= logLevel) {
            Log.println(type, tag, msg);
        }
    }

    /**
     * Frame methodCount + 1 is used because frame 0 is recordLogStack itself. Nothing happens
     * unless stackEnabled.
     */
    public static void recordLogStack(int methodCount) {
        if (stackEnabled)
            callerStack = new Throwable().getStackTrace()[methodCount + 1];
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Does nothing in processes that only hold a UDP client.
     */
    static void flushDiskLog() {
        if (diskLog != null)
            diskLog.flush();
    }

    // 内部日志服务
    private static UdpServer udpServer = null;
    private static UdpClient udpClient = null;
    /**
     * Only the first getLength bytes are copied, because getData returns the whole receive buffer.
     * Every line is written at DEBUG under tag TXZ.
     */
    private static UdpServer.UdpListener udpListener = new UdpServer.UdpListener() {
        @Override
        public void onReceive(DatagramPacket packet) {
            try {
                int length = packet.getLength();
                byte[] data = new byte[length];
                System.arraycopy(packet.getData(), 0, data, 0, length);
                writeLog(Log.DEBUG, "TXZ", new String(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
