/*
 * Copies bundled asset folders to external storage, verifies each copy by MD5, and launches other
 * apps by package name. setFloatIconPath syncs the floatview assets and then hands their local
 * paths to TxzWakeUpAidlManager. setFloatIconState shows or hides the float icon from a stored
 * preference, but only after setFloatIconPath has seen an initialized SDK. checkFile and
 * copyAssetToSdcard are also used for the resholder assets. startApp tries a chain of intent
 * strategies until one starts an activity.
 */
package com.lorrarix.smartadapter.comm;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.SystemClock;

import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.util.FileUtil;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AppLogicImpl {

    /**
     * Target directory for the floatview assets; setFloatIconPath replaces it with the backup path
     * when /sdcard/ is missing, and the change lasts for the rest of the process.
     */
    @SuppressLint("SdCardPath")
    private static String floatViewPath = "/sdcard/txz/floatview/";
    private static String floatViewPathBackup = "/storage/emulated/0/txz/floatview/";
    /**
     * Target directory used by writeResholderToSdcard.
     */
    private static String resholderPath = "/sdcard/txz/resource/";
    private static String resholderPathBackup = "/storage/emulated/0/txz/resource/";
    /**
     * Set only by setFloatIconPath once the SDK reports init success; while false,
     * setFloatIconState returns at once, so setFloatIconPath has to run first.
     */
    private static boolean hasSetFloatIconPath = false;

    /**
     * Starts an explicit component. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity
     * context; a bad package or class name is printed and swallowed, not reported to the caller.
     */
    public static void startApp(String packageName, String launcher) {
        try {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(packageName, launcher);
            intent.setComponent(comp);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries five ways in a fixed order and stops at the first that starts something: the package's
     * launch intent, MAIN+LAUNCHER, MAIN alone, LAUNCHER alone, then the first declared activity.
     * If all fail, nothing starts and the caller gets no signal.
     */
    public static void startApp(String packageName) {
        try {
            Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                App.get().startActivity(intent);
                Tips.logd("startApp by getLaunchIntentForPackage");
                return;
            }
            // These query intents carry only a package, not a component; startAppByActivityIntent
            // resolves them and fills in the component itself.
            intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            boolean result = startAppByActivityIntent(intent);
            if (result) {
                Tips.logd("startApp by MAIN+LAUNCHER");
                return;
            }
            intent = new Intent(Intent.ACTION_MAIN, null);
            intent.setPackage(packageName);
            result = startAppByActivityIntent(intent);
            if (result) {
                Tips.logd("startApp by MAIN");
                return;
            }
            intent = new Intent();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            result = startAppByActivityIntent(intent);
            if (result) {
                Tips.logd("startApp by LAUNCHER");
                return;
            }
            // Last resort. It starts the first activity listed for the package; the list is filled
            // only when asked for with GET_ACTIVITIES.
            try {
                PackageInfo packinfo = App.get().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                if (packinfo.activities.length > 0) {
                    ComponentName comp = new ComponentName(packageName, packinfo.activities[0].name);
                    intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(comp);
                    App.get().startActivity(intent);
                    Tips.logd("startApp by last method");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the intent, adds NEW_TASK and the first match's component to it in place, and
     * starts it. Returns false when nothing matches or any step throws, and true once
     * startActivity returns.
     */
    private static boolean startAppByActivityIntent(Intent intent) {
        try {
            PackageManager mPackageManager = App.get().getPackageManager();
            List<ResolveInfo> mResolveInfo = mPackageManager.queryIntentActivities(intent, 0);
            ResolveInfo app = null;
            String packageName = null;
            String className = null;
            if (!mResolveInfo.isEmpty()) {
                // The loop takes only the first element, so the first resolved activity wins.
                Iterator<ResolveInfo> its = mResolveInfo.iterator();
                while (its.hasNext()) {
                    app = its.next();
                    break;
                }
                if (app == null)
                    return false;

                packageName = app.activityInfo.packageName;
                className = app.activityInfo.name;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName(packageName, className));
                App.get().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void setFloatIconState() {
        if (!hasSetFloatIconPath) {
            Tips.logd("setFloatIconState: hasSetFloatIconPath is false");
            return;
        }

        // The stored SP_KEY_FLOAT_ICON_STATE preference decides the state, with
        // Params.DEFAULT_FLOAT_VIEW_STATE when nothing is stored.
        if (PBUtil.getBoolean("SP_KEY_FLOAT_ICON_STATE", Params.DEFAULT_FLOAT_VIEW_STATE)) {
            Tips.logd("setFloatIconState: show icon");
            TxzWakeUpAidlManager.getInstance().openFloatView();
        } else {
            Tips.logd("setFloatIconState: hide icon");
            TxzWakeUpAidlManager.getInstance().closeFloatView();
        }
    }

    @SuppressLint("SdCardPath")
    public static void setFloatIconPath() {
        // isFileExist tries mkdirs and returns false when /sdcard/ is absent; only then does the
        // backup path take over.
        if (!isFileExist("/sdcard/")) {
            floatViewPath = floatViewPathBackup;
        }

        // Blocks the caller and recopies every 500 ms, at most five times. The loop ends when every
        // asset file exists locally with a matching MD5, or after the fifth try when storage can't
        // be written.
        for (int tries = 0; tries < 5 && !checkFile(floatViewPath, "floatview"); tries++) {
            copyAssetToSdcard(floatViewPath, "floatview");
            SystemClock.sleep(500);
        }

        // The assets are copied even without an initialized SDK, but the flag stays false and no
        // icon paths are sent.
        if (!TxzWakeUpAidlManager.getInstance().isInitedSuccess()) {
            return;
        }
        hasSetFloatIconPath = true;

        // The free icon is set only when its normal image exists; the press image path is passed
        // without a check.
        if (new File(floatViewPath + "free-normal.png").exists()) {
            TxzWakeUpAidlManager.getInstance().setFreeVersionIcon(floatViewPath + "free-normal.png",
                    floatViewPath + "free-press.png");
        }

        // Custom icon paths are passed whenever Params.isCustomFloatView is set, without checking
        // that the files exist.
        if (Params.isCustomFloatView) {
            TxzWakeUpAidlManager.getInstance().setFloatToolIcon(floatViewPath + "custom-normal.png",
                    floatViewPath + "custom-press.png");
        }
    }

    /**
     * Creates the directory when it is missing so a later copy has a target, and returns false in
     * that case. For example, ("/a/", "x.png") with /a/ present checks /a/x.png.
     */
    private static boolean isFileExist(String fileDir, String fileName) {
        File file = new File(fileDir);

        if (file.exists()) {
            File image = new File(fileDir + fileName);
            if (image.exists()) {
                return true;
            }
            return false;
        } else {
            file.mkdirs();
            return false;
        }
    }

    /**
     * Returns true only when the path already exists; otherwise it tries mkdirs and returns false
     * even if that succeeds.
     */
    private static boolean isFileExist(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            file.mkdirs();
            return false;
        }
    }

    /**
     * Returns true only when each file in the asset folder exists in dirPath with an equal MD5
     * string. The first missing or differing file returns false, and so does any exception. An
     * empty asset folder returns true. Extra local files such as .nomedia are not looked at.
     */
    private static boolean checkFile(String dirPath, String assetPath) {
        try {
            String[] fileArray = App.get().getAssets().list(assetPath);
            for (int i = 0; i < fileArray.length; i++) {
                if (!isFileExist(dirPath, fileArray[i])) {
                    Tips.logd("checkFile: " + dirPath + fileArray[i] + " not exist!");
                    return false;
                }

                String assetFileMd5 = getAssetFileMD5(assetPath + "/" + fileArray[i]);
                String localFileMd5 = getLocalFileMD5(dirPath + fileArray[i]);
                Tips.logd("checkFile MD5: " + fileArray[i] + " = [" + assetFileMd5 + ", " + localFileMd5 + "]");

                if (!assetFileMd5.equals(localFileMd5)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns an empty string when the file can't be opened or read.
     */
    private static String getLocalFileMD5(String filePath) {
        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            return getMD5(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns an empty string when the asset can't be opened or read.
     */
    private static String getAssetFileMD5(String fileName) {
        try {
            InputStream inputStream = App.get().getAssets().open(fileName);
            return getMD5(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hashes the stream in 1024-byte chunks. BigInteger(1, ...) keeps the value positive, and
     * toString(16) drops leading zeros, so a digest starting with byte 0x0a is written as "a…".
     * Both sides use this same format, so their strings still compare equal.
     */
    private static String getMD5(InputStream inputStream) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[1024];
            int length = -1;
            while ((length = inputStream.read(bytes, 0, 1024)) != -1) {
                digest.update(bytes, 0, length);
            }
            inputStream.close();

            BigInteger bigInt = new BigInteger(1, digest.digest());
            return bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Empties the directory first, so stale files can't survive next to the new copies. Then it
     * writes each asset under the same name. An exception stops the remaining copies, and the next
     * checkFile then fails.
     */
    private static void copyAssetToSdcard(String dirPath, String assetPath) {
        try {
            File dirFile = new File(dirPath);

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File[] files = dirFile.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }

            AssetManager assetMgr = App.get().getResources().getAssets();
            String[] assetFiles = assetMgr.list(assetPath);
            Tips.logd("copyAssetToSdcard assets/" + assetPath + "/: " + Arrays.toString(assetFiles));
            for (String filename : assetFiles) {
                try (InputStream in = assetMgr.open(assetPath + "/" + filename);
                     FileOutputStream f = new FileOutputStream(new File(dirPath + filename))) {
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = in.read(buffer)) != -1) {
                        f.write(buffer, 0, len);
                    }
                }
            }
            // A .nomedia file tells Android media scanners not to index the images in this
            // directory.
            FileUtil.createFile(dirPath + ".nomedia");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does one check and at most one copy, without the retry loop that setFloatIconPath uses.
     */
    public static void writeResholderToSdcard() {
        if (!checkFile(resholderPath, "resholder")) {
            copyAssetToSdcard(resholderPath, "resholder");
        }
    }
}
