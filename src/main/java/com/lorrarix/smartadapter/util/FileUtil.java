/*
 * Static helpers for configuration and model files on the device. Key=value text files from assets
 * or storage are parsed into string maps, JSON files are read and written whole, and wakeup
 * thresholds and keyword mappings are loaded and passed to the wakeup service. Model zip archives
 * are found or renamed, extracted through unzipFile and unzipChildFile, hashed with MD5Utils, and
 * then deleted. The only shared state is the static mapping table: setWakeupMappingFile fills it
 * and getWakeupMappingFile returns it, so it stays empty until the first of these has run. Most
 * methods catch and log their exceptions; unzipFile and unzipChildFile instead throw IOException
 * to the caller.
 */
package com.lorrarix.smartadapter.util;

import android.text.TextUtils;
import android.util.Log;

import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.Params;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class FileUtil {

    /**
     * Keyword mapping table shared by setWakeupMappingFile and getWakeupMappingFile. It is never
     * cleared, so each reload adds entries and overwrites keys that already exist.
     */
    private static HashMap<String, String> mMapping = new HashMap<>();


    /**
     * The path is relative to the assets root. Entries are merged into the caller's map, and a
     * failure to open the asset is only printed.
     */
    public static void loadFromAssets(HashMap<String, String> map, String path) {
        Tips.logd("start loadFromAssets " + path);
        try {
            readLine(map, new UnicodeReader(App.get().getResources().getAssets().open(path), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works the same way as loadFromAssets but reads a file on storage. A missing file throws
     * inside the try, so the map is left unchanged.
     */
    public static void loadFromFile(HashMap<String, String> map, File file) {
        Tips.logd("start loadFromFile " + file.getAbsolutePath());
        try {
            readLine(map, new UnicodeReader(new FileInputStream(file), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses each line as one key=value pair into the map, and a later duplicate key replaces an
     * earlier one. The reader is closed only when the whole loop finishes.
     */
    private static void readLine(HashMap<String, String> map, UnicodeReader unr) {
        String strline = "";
        try {
            BufferedReader br = new BufferedReader(unr);
            while ((strline = br.readLine()) != null) {
                Tips.logd("readLine " + strline);
                // Blank lines and lines whose first character is '#' are comments and are skipped.
                if (TextUtils.isEmpty(strline) || strline.startsWith("#")) {
                    continue;
                }
                // split drops trailing empty strings. "a = b" gives two parts, "a=" gives one
                // part, and "a=b=c" gives three, so only lines with exactly one '=' pass the check
                // below.
                String[] kv = strline.split("=");
                // This also rejects "=b", whose empty key is kept by split as the first part.
                if (kv == null || kv.length != 2 || TextUtils.isEmpty(kv[0]) || TextUtils.isEmpty(kv[1])) {
                    Tips.loge("readLine format error!");
                    continue;
                }
                // Whitespace around the key and the value is trimmed, so " vol = 5 " is stored as
                // "vol" -> "5".
                map.put(kv[0].trim(), kv[1].trim());
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing, when it cannot be read, or when its content is not a
     * JSON object.
     */
    public static JSONObject readJsonFromFile(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int size = 0;
            while ((size = fileInputStream.read(buf)) != -1) {
                sb.append(new String(buf, 0, size));
            }
            fileInputStream.close();
            Tips.logd("readJsonFromFile: " + sb.toString());
            // The whole file must be a single JSON object; a top-level array makes the constructor
            // throw, and the method returns null.
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces any existing content with the compact JSON text, encoded in the platform default
     * charset. Any failure is ignored and the caller is not told.
     */
    public static void writeJsonToFile(String path, JSONObject json) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // A FileOutputStream opened without append truncates the file.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(json.toString().getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {

        }
    }

    /**
     * mkdir creates only the immediate parent, so a deeper missing path makes createNewFile throw,
     * and that exception is only printed.
     */
    public static void createFile(String path) {
        File f = new File(path);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdir();
        }
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        File f = new File(path);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdir();
        }
        try {
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the UUID file with the current DeviceInfo UUID each time it is called.
     */
    public static void writeUUID() {
        try {
            // This path is relative, so it resolves against the process working directory.
            File file = new File("sdcard/txz/UUID.txt");
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }
            // The false argument means overwrite rather than append.
            FileWriter fw = new FileWriter(file, false);
            fw.write(DeviceInfo.getUUID());
            fw.flush();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Synchronized on the class so that two callers cannot create and write the file at the same
     * moment.
     */
    public synchronized static void writeMoreInfo() {
        // Does nothing unless both the message and the batch id are non-empty.
        if (null == MoreInfo.msg || "".equals(MoreInfo.msg) || "".equals(MoreInfo.batch_id)) {
            return;
        }
        try {
            File file = new File("sdcard/txz/" + MoreInfo.fileName);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // The message is written only when the file does not exist yet, so an existing file
            // keeps its first content.
            if (!file.exists()) {
                if (!"".equals(MoreInfo.msg) && !"".equals(MoreInfo.batch_id)) {
                    file.createNewFile();
                }

                FileWriter fw = new FileWriter(file, false);
                fw.write(MoreInfo.msg);
                fw.flush();
                fw.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A threshold.txt in the wakeup assets takes priority; otherwise the first config directory
     * that holds one is used. A global value is applied to all keywords, and the remaining keys
     * become per-keyword thresholds.
     */
    public static void setThresholdFromFile() {
        try {
            BufferedReader br = null;

            HashMap<String, Integer> thresholdMap = new HashMap<>();
            String[] assets = App.get().getAssets().list("wakeup");
            // list returns the bare names inside assets/wakeup, so this checks for that file
            // without opening it.
            if (assets != null && Arrays.asList(assets).contains("threshold.txt")) {
                InputStream inputStream = App.get().getAssets().open("wakeup/" + "threshold.txt");
                Tips.logd("setThresholdFromFile:: read from assets/wakeup/" + "threshold.txt");
                br = new BufferedReader(new InputStreamReader(inputStream));

            } else {
                // Directories are checked in list order, and the loop breaks on the first match,
                // so earlier entries win.
                ArrayList<String> configFilePath = Params.LIST_PATH_CONFIG_FILE;
                for (int i = 0; i < configFilePath.size(); i++) {
                    String defalutPath = configFilePath.get(i);
                    String strPath = defalutPath + File.separator + "threshold.txt";
                    File thresholdFile = new File(strPath);
                    if (thresholdFile.exists()) {
                        Tips.logd("setThresholdFromFile:: read from " + strPath);
                        br = new BufferedReader(new FileReader(strPath));
                        break;
                    }
                }
            }
            // No threshold file was found anywhere, so nothing is changed.
            if (br == null) return;

            String strline = "";
            while (null != (strline = br.readLine())) {
                // Every line must have the form key=integer. A line without '=' makes kv[1] throw,
                // and a non-numeric value makes parseInt throw; either exception aborts the whole
                // load, and no threshold is sent.
                String[] kv = strline.split("=");
                Tips.logd("setThresholdFromFile 0:: " + kv[0].trim());
                Tips.logd("setThresholdFromFile 1:: " + kv[1].trim());
                // Example: "globalThreshold=-30" stores the key "globalThreshold" with the value
                // -30.
                thresholdMap.put(kv[0].trim(), Integer.parseInt(kv[1].trim()));
            }
            br.close();

            // The global entry is applied first and then removed, so it is not also sent as a
            // keyword.
            if (thresholdMap.containsKey("globalThreshold")) {
                TxzWakeUpAidlManager.getInstance().setWakeupThreshold(thresholdMap.get("globalThreshold"));
                thresholdMap.remove("globalThreshold");
            }
            // Per-keyword thresholds are sent only when at least one keyword line was present.
            if (!thresholdMap.isEmpty()) {
                TxzWakeUpAidlManager.getInstance().setWakeupKeywordsThreshold(thresholdMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * open serves as the existence probe: a missing asset throws and logs the error, while an
     * existing one is closed and then reread through loadFromAssets.
     */
    public static void setWakeupMappingFile() {
        try {
            InputStream inputStream = App.get().getAssets().open("wakeup/" + "wakeup_mapping.txt");
            if (inputStream != null) {
                inputStream.close();
                loadFromAssets(mMapping, "wakeup/" + "wakeup_mapping.txt");
            }
        } catch (Exception e) {
            Tips.loge("wakeup_mapping.txt not exist!");
        }
    }

    /**
     * Returns the live shared map rather than a copy, so changes made by the caller affect later
     * readers.
     */
    public static HashMap<String, String> getWakeupMappingFile() {
        return mMapping;
    }

    /**
     * Null and empty paths count as not existing.
     */
    public static boolean isExist(String filePath) {
        if (TextUtils.isEmpty(filePath)){
            return false;
        }
        return isExist(new File(filePath));
    }

    public static boolean isExist(File file) {
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    /**
     * Only creates the model directory and an empty .nomedia marker, which tells the Android media
     * scanner to skip it; no assets are copied.
     */
    public static void copyAssetModelToSdcard() {
        try {
            File modelDir = new File("/sdcard/txz/oversea");
            if (!modelDir.exists()) {
                modelDir.mkdirs();
            }

            File nomedia = new File(modelDir.getAbsolutePath() + File.separator + ".nomedia");
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }

        } catch (Exception e) {
        }
    }


    /**
     * Looks for a zip whose name contains zipVoiceName in /sdcard/txz/oversea and then in
     * /sdcard/txz. It extracts the first match into its own directory and returns that zip's MD5,
     * or "" when no directory produced a hash.
     */
    public static String unzipLocalModelFile(String zipVoiceName) {
        Tips.logd("unzipLocalModelFile " + zipVoiceName);
        List<String> modelDirList = new ArrayList<>();
        modelDirList.add("/sdcard/txz/oversea");
        modelDirList.add("/sdcard/txz");
        for (String modelDir : modelDirList) {
            File modelDirFile = new File(modelDir);
            if (!modelDirFile.exists() || !modelDirFile.isDirectory()) {
                continue;
            }
            // Example: for "en_us" the filter accepts "voice_en_us_v1.zip" but not "en_us.tar".
            // When several files match, only the first in listing order is used.
            File[] modelFiles = modelDirFile.listFiles((dir, name) -> name.contains(zipVoiceName) && name.endsWith(".zip"));
            String md5 = "";
            if (modelFiles != null && modelFiles.length > 0) {
                try {
                    // Extraction comes before hashing and deletion, so a failed unzip keeps the
                    // zip and leaves md5 empty.
                    unzipFile(modelFiles[0], modelDirFile);
                    // The hash has to be taken before the zip is deleted on the next line. A null
                    // result counts as empty below, so the search moves on to the next directory.
                    md5 = MD5Utils.generateMD5(modelFiles[0]);
                    deleteFile(modelFiles[0].getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The first directory that gives a hash ends the search.
            if (!TextUtils.isEmpty(md5)) {
                return md5;
            }
        }
        return "";
    }

    /**
     * 解压远程模型
     * @param filePath 文件
     * @param tag suffix appended to the renamed zip file name
     * @return List<File>
     */
    public static List<File> unzipDownloadedModelFile(String filePath, String tag) {
        File zipVoice = new File(filePath);
        // Example: the path "/d/model" with the tag "v2" becomes "/d/model_v2.zip".
        File renameZipFile = new File(filePath + "_" + tag + ".zip");

        try {
            // The rename result is not checked; if the renamed file is missing, opening it as a
            // ZipFile throws, and the method returns null.
            zipVoice.renameTo(renameZipFile);
            File modelDirFile = new File("/sdcard/txz/oversea");
            if (!modelDirFile.exists()) {
                modelDirFile.mkdir();
            }

            // The returned list includes both the extracted directories and the extracted files,
            // in archive order.
            List<File> voiceDirList = unzipFile(renameZipFile, modelDirFile);
            deleteFile(renameZipFile.getAbsolutePath());
            return voiceDirList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extracts each entry under destDir and returns the File objects created. Null arguments
     * return null, and I/O errors propagate after the archive is closed.
     */
    public static List<File> unzipFile(File srcFile, File destDir) throws IOException {
        if (srcFile == null || destDir == null) {
            return null;
        }
        List<File> destFiles = new ArrayList<>();
        ZipFile zipFile = new ZipFile(srcFile);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        try {
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // When an entry name contains "../", extraction stops there and only the entries
                // extracted before it are returned.
                if (entryName.contains("../")) {
                    Log.e("ZipUtils", "it's dangerous!");
                    return destFiles;
                }
                // unzipChildFile returns true on every path shown, so this loop ends only when the
                // entries run out or an exception is thrown.
                if (!unzipChildFile(destDir, destFiles, zipFile, entry)) {
                    break;
                }
            }
            return destFiles;
        } finally {
            zipFile.close();
        }
    }

    /**
     * @param destDir   target directory
     * @param destFiles collects the extracted files
     * @param zipFile   source archive
     * @param entry     entry to extract
     */
    private static boolean unzipChildFile(File destDir, List<File> destFiles, ZipFile zipFile, ZipEntry entry) throws IOException {
        // Missing parent directories are made for every entry, so an archive need not list them.
        File destChild = new File(destDir, entry.getName());
        // The entry is recorded before it is written, so it stays in the list even if the copy
        // below throws.
        destFiles.add(destChild);
        if (entry.isDirectory()) {
            destChild.mkdirs();
        } else {
            destChild.getParentFile().mkdirs();
            // An existing file is deleted and created again, so stale content from an earlier
            // extraction does not survive.
            if (destChild.exists()) {
                destChild.delete();
            }
            destChild.createNewFile();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new BufferedInputStream(zipFile.getInputStream(entry));
                out = new BufferedOutputStream(new FileOutputStream(destChild));
                int read;
                byte[] buffer = new byte[2048];
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Both streams are closed even when the copy fails part way through.
                if (in != null) in.close();
                if (out != null) out.close();
            }
        }
        return true;
    }
}
