/*
 * Static helpers that collect device and app identifiers, each returning a fallback string instead
 * of throwing when its source is missing or fails. The values come from a text file on external
 * storage, reflective calls into an API class, the telephony service, /proc/cpuinfo, Build fields,
 * Settings.Secure and package information through AppLogic. The methods do not depend on one
 * another; only getAndroidID writes the shared googleFlag field.
 */
package com.lorrarix.smartadapter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.comm.AppLogic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;

public class DeviceInfo {
    private static String googleFlag = "";

    /**
     * Returns the first line of the UID file, or "0" when the file is absent, empty or unreadable.
     */
    public static String getUID() {
        File file = new File("/sdcard/txz/UID.txt");
        if (!file.exists()) {
            Tips.loge("File UID.txt not found!");
            return "0";
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String uid = br.readLine();
            if (uid != null) {
                Tips.logd("txz uid = " + uid);
                return uid;
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String getUUID() {
        try {
            // Looks the class up by name at run time, so a build without it falls through to the
            // catch and returns an empty string.
            Class<?> clazz = Class.forName("com.lorrarix.smartadapter.api.HandleCenter");
            Method method = clazz.getDeclaredMethod("getUuid");
            return (String) method.invoke(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);
            // From API 26 the IMEI of slot 0 is read; older releases use getDeviceId. A missing
            // phone permission raises a SecurityException, which is caught and gives an empty
            // string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.getImei(0);
            } else {
                return tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCpuSerial() {
        String serial = "";
        try {
            // Spawns a shell process and scans its output line by line; the result stays empty if
            // no Serial line is found or the command fails.
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            String str = "";
            while ((str = input.readLine()) != null) {
                // Only lines with exactly one colon qualify, so "Serial\t\t: abc123" yields
                // "abc123", while a line with a second colon in its value is skipped.
                String[] result = str.split("\\:");
                if (result.length == 2 && result[0].trim().equals("Serial")) {
                    serial = result[1].trim();
                    break;
                }
            }
            input.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    @SuppressLint("HardwareIds")
    public static String getBuildSerial() {
        try {
            // Build.getSerial on API 26+ needs phone-state permission and throws without it; the
            // catch turns that into an empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            } else {
                return Build.SERIAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Appends "-Y" or "-N" to the Android ID, for example "abc123-N" when the package is absent;
     * googleFlag is overwritten on every call.
     */
    public static String getAndroidID() {
        // suffix marks whether the Google app is installed
        if (AppLogic.isAppInstalled("com.google.android.googlequicksearchbox")) {
            googleFlag = "-Y";
        } else {
            googleFlag = "-N";
        }
        return Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID) + googleFlag;
    }

    public static String getAdapterDisplay() {
        String customName = null;
        try {
            Class<?> clazz = Class.forName("com.lorrarix.smartadapter.api.HandleCenter");
            Method method = clazz.getDeclaredMethod("getCustomVersionName");
            customName = (String) method.invoke(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the reflective custom name when present, otherwise the package's version name, and
        // always adds the version code: a custom name "X" with code 120 gives "X-120".
        return TextUtils.isEmpty(customName) ? (AppLogic.getVersionName("com.lorrarix.smartadapter") + "-" + AppLogic.getVersionCode("com.lorrarix.smartadapter")) : (customName + "-" + AppLogic.getVersionCode("com.lorrarix.smartadapter"));
    }
}
