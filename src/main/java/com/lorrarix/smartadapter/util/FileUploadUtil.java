/*
 * Packs a log file or folder into a zip under /sdcard/txz, checks it, and posts it as a multipart
 * HTTPS request through xUtils. Upload first checks the network, the source path and, for type 1,
 * that a pcm file exists. It then builds the archive with zipFolder and the recursive zipFiles,
 * rejects small or unchanged archives, and hands over to uploadFile. The asynchronous response
 * drives the shared static UploadCallback and, for types 0 and 1, a toast. Every zip in the folder
 * is deleted once an outcome is reached after the archive step.
 */
package com.lorrarix.smartadapter.util;

import android.annotation.SuppressLint;

import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.comm.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FileUploadUtil {
    /**
     * Overwritten on every upload call and read later by the async handlers, so results always go
     * to the callback of the most recent call.
     */
    private static UploadCallback callback;

    /**
     * Already carries a query string, which is why uploadFile appends its parameters with "&".
     */
    private static String URL = "https://logs.example/tools/UpAbroadLog?m=p";

    @SuppressLint({"SimpleDateFormat", "SdCardPath"})
    public static void upload(String path, int type, UploadCallback callback) {
        FileUploadUtil.callback = callback;

        if (!NetworkUtil.isNetAvailable()) {
            Tips.logd("txz upload toast: Upload failed, please check the internet!");
            toast(type, "Upload failed, please check the internet!");
            return;
        }
        File source = new File(path);
        if (!source.exists()) {
            Tips.logd("txz upload toast: Local file not found!");
            toast(type, "Local file not found!");
            return;
        }
        // A type 1 folder needs at least one name ending in "pcm": with ["a.txt", "b.pcm"] the
        // loop breaks at i = 1, and it rejects only on reaching the last index without a match.
        if (source.isDirectory() && type == 1) {
            String[] files = source.list();
            if (files == null || files.length == 0) {
                Tips.logd("txz upload toast: No voice file，no need to upload!");
                toast(type, "No voice file，no need to upload!");
                return;
            } else {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].endsWith("pcm")) {
                        break;
                    }
                    if (i == files.length - 1) {
                        Tips.logd("txz upload toast: No voice file，no need to upload!");
                        toast(type, "No voice file，no need to upload!");
                        return;
                    }
                }
            }
        }

        String uid = DeviceInfo.getUID();
        String uuid = DeviceInfo.getUUID();
        String time = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
        // With type 1, uid "7" and uuid "ab" this gives /sdcard/txz/1-7-ab-<yyyyMMddHHmm>.zip, so
        // two uploads of one type in the same minute share a name.
        String zipPath = "/sdcard/txz/" + type + "-" + uid + "-" + uuid + "-" + time + ".zip";
        // zipFolder swallows its own errors and removes a partial archive, so the size check below
        // is what catches a missing, partial or near-empty archive.
        zipFolder(path, zipPath);

        File zip = new File(zipPath);
        // Archives under 512 bytes count as invalid, as do archives that were never written.
        if (!zip.exists() || zip.length() < 512) {
            Tips.logd("txz upload toast: Local file invalid!");
            toast(type, "Local file invalid!");
            clearZipFile();
            return;
        }
        // crash reports are skipped when the archive size matches the last uploaded one
        if (type == 2 && PBUtil.getInt("SP_KEY_LAST_REPORT_LENGTH", 0) == zip.length()) {
            Tips.logd("txz upload report: no new crash file!");
            clearZipFile();
            return;
        }

        // The stored length is only written after a successful type 2 upload, so a failed crash
        // upload is retried on the next call.
        uploadFile(uid, uuid, type, zip);
    }

    /**
     * Deletes every .zip in /sdcard/txz, not only the archive just built.
     */
    private static void clearZipFile() {
        File file = new File("/sdcard/txz");
        File[] zips = file.listFiles((dir, name) -> name.endsWith(".zip"));
        if (zips != null && zips.length > 0) {
            for (File zip : zips) {
                zip.delete();
            }
        }
    }

    private static void zipFolder(String srcFileString, String zipFileString) {
        try (ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString))) {
            File zipFile = new File(srcFileString);
            // Passing the parent folder and the name separately makes entry names start at the
            // source's own name: /sdcard/txz/log gives entries such as "log/a.txt".
            zipFiles(zipFile.getParent() + File.separator, zipFile.getName(), outZip);
            outZip.finish();
        } catch (Exception e) {
            e.printStackTrace();
            // A partial archive is removed, so upload reports it as invalid instead of sending it.
            new File(zipFileString).delete();
        }

    }

    /**
     * Recurses through folders, extending fileString with each child name while folderString stays
     * the fixed base path.
     */
    private static void zipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam) throws Exception {
        if (zipOutputSteam == null) {
            return;
        }
        File file = new File(folderString + fileString);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            zipOutputSteam.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];
            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            inputStream.close();
            zipOutputSteam.closeEntry();
        } else {
            String fileList[] = file.list();
            // requireNonNull throws when the folder cannot be listed, and zipFolder catches that
            // and removes the archive; an empty folder gets a trailing-separator entry so it still
            // appears in the zip.
            if (Objects.requireNonNull(fileList).length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            for (String s : fileList) {
                // Zip entry names use "/" whatever the platform separator is.
                zipFiles(folderString, fileString + "/" + s, zipOutputSteam);
            }
        }
    }

    private static void uploadFile(String uid, String uuid, int type, File file) {
        // uploadStart fires before the request is built, and uploadSuccess or uploadFailed follows
        // only from the response handlers.
        if (callback != null) callback.uploadStart();

        RequestParams parmas = new RequestParams();
        String appId = App.get().getString(R.string.appid);
        // The query carries the app id, uid, uuid and type. The archive is sent as the multipart
        // field "file".
        // The setting SP_KEY_UPLOAD_URL points the upload at another server; URL is the default.
        parmas.setUri(PBUtil.getString("SP_KEY_UPLOAD_URL", URL) + "&txz_app_id=" + appId + "&uid=" + uid + "&uuid=" + uuid + "&type=" + type);
        Tips.logd("txz upload info: txz_app_id=" + appId + "&uid=" + uid + "&uuid=" + uuid + "&type=" + type);
        parmas.setMultipart(true);
        parmas.setConnectTimeout(5 * 1000);
        parmas.setReadTimeout(10 * 1000);
        parmas.addBodyParameter("file", file, "multipart/form-data");
        parmas.setSslSocketFactory(getSSLSocketFactory());

        // The post is asynchronous, so upload returns before any result; the handlers run later
        // with the captured type and file.
        x.http().post(parmas, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Tips.logd("txz upload result: " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // Success needs an "err" key equal to 0; a missing key or any other value
                    // counts as a failure, and a body that is not JSON lands in the catch.
                    if (obj.has("err") && obj.optInt("err") == 0) {
                        if (callback != null) callback.uploadSuccess();

                        Tips.logd("txz upload toast: Upload success!");
                        toast(type, "Upload success!");

                        if (type == 2)
                            PBUtil.putInt("SP_KEY_LAST_REPORT_LENGTH", (int) file.length());
                    } else {
                        if (callback != null) callback.uploadFailed();

                        Tips.logd("txz upload toast: Upload failed, please check the internet!");
                        toast(type, "Upload failed, please check the internet!");
                    }
                } catch (Exception e) {
                    if (callback != null) callback.uploadFailed();

                    Tips.logd("txz upload toast: Parameter invalid!");
                    toast(type, "Parameter invalid!");
                    e.printStackTrace();
                }

                // Cleanup runs after every parsed or unparsed response, so each archive is removed
                // whatever the outcome.
                clearZipFile();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) callback.uploadFailed();

                // A transport error also removes the archive, so the next call builds a fresh one.
                clearZipFile();

                Tips.logd("txz upload toast: Upload onError, please check the internet!");
                toast(type, "Upload failed, please check the internet!");
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // only manual uploads (types 0 and 1) show toasts
    private static void toast(int type, String msg) {
        if (type == 0 || type == 1)
            Tips.toast(msg);
    }

    /**
     * Passing null key and trust managers to init makes the context use the platform defaults; any
     * failure returns null.
     */
    private static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory socketFactory;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // default trust managers verify the server certificate
            sslContext.init(null, null, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            socketFactory = null;
        }
        return socketFactory;
    }

    /**
     * Early returns in upload call none of these methods, and a cancelled request calls neither
     * uploadSuccess nor uploadFailed.
     */
    public interface UploadCallback {
        void uploadStart();

        void uploadSuccess();

        void uploadFailed();
    }
}
