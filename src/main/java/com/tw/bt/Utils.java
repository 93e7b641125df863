/*
 * Collects static helpers that read the app's package name and version, gzip strings and restore
 * them, serialise contacts to a JSON array, and build log text from a stack frame. compressString
 * and uncompressString must be used as a pair, because the compressed bytes travel as an
 * ISO-8859-1 string. Most failures are caught and turned into empty or fallback strings, while the
 * compression methods throw IOException instead.
 */
package com.tw.bt;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
    public static final boolean DEBUG = false;

    private static String generateLogcatText(String defaultText,int stackIndex, String text) {
        return generateLogcatText(Thread.currentThread().getStackTrace(), defaultText,stackIndex, text);
    }

    /**
     * Formats the frame at stackIndex, for example as "(Main.java:42) -> run() : text". An array
     * no longer than stackIndex gives an empty string, and defaultText is returned only if
     * something throws.
     */
    private static String generateLogcatText(StackTraceElement[] elements,String defaultText, int stackIndex, String text) {
        try {
            StringBuilder builder = new StringBuilder();
            StackTraceElement stack = null;

            if(elements != null && elements.length > stackIndex) {
                stack = elements[stackIndex];
                builder.append("(");
                builder.append(stack.getFileName());
                builder.append(":");
                builder.append(stack.getLineNumber());
                builder.append(")");
                builder.append(" -> ");
                builder.append(stack.getMethodName());
                builder.append("() : ");
                builder.append(text);
            }

            return builder.toString();
        }catch (Throwable throwable) {}
        return defaultText ;
    }

    /**
     * Looks up the package info for this app's own package; if the lookup fails, the result stays
     * an empty string.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName =context.getPackageManager().getPackageInfo(getAppPackageName(context), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static String getAppPackageName(Context context) {
       if(context != null) {
           return context.getPackageName() ;
       }
        return "" ;
    }

    public static void e(String tag, String msg) {
    }
    public static void e(String msg) {
    }

    public static void getStackTraceString(Throwable tr) {
    }

    public static void e(String tag, String msg, Exception exception) {
    }


    /**
     * Null or empty input comes back unchanged. Otherwise the text is encoded with the platform
     * default charset and gzipped, and each output byte is mapped to one ISO-8859-1 char so no
     * byte is lost.
     */
    public static String compressString(String str) throws IOException {
        if(str == null || str.length() == 0) {
            return str ;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(out);
        gzipOutputStream.write(str.getBytes());
        gzipOutputStream.close();
        return out.toString("ISO-8859-1");
    }

    public static String uncompressString(String str) throws IOException {
        if(str == null || str.length() == 0) {
            return str ;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ISO-8859-1 turns each char back into exactly the byte that compressString produced,
        // which keeps the gzip stream intact.
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gzipInputStream = new GZIPInputStream(in);
        int n;
        byte[] buffer = new byte[256];
        // read returns -1 at the end of the stream. The collected bytes are then decoded with the
        // default charset, mirroring the encoding in compressString.
        while ((n = gzipInputStream.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toString();
    }

    /**
     *  Json格式和联系人列表的转换
     */

    public static String contactListToJson(List<ContactCoordinateHelper> contacts) {

        // A null or empty list, or any exception while building, yields an empty string rather
        // than "[]".
        if(contacts == null || contacts.size() == 0) {
            return "" ;
        }

        try {
            JSONArray jsonArray = new JSONArray() ;

            for (int i = 0; i < contacts.size(); i++) {
                JSONObject jsonObject = new JSONObject() ;
                jsonObject.put("number",contacts.get(i).mNumber) ;
                jsonObject.put("name",contacts.get(i).mName) ;
                jsonArray.put(jsonObject) ;
            }
            return jsonArray.toString() ;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "" ;
    }
}
