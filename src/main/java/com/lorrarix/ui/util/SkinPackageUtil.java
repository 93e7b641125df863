/*
 * Turns a skin package file into a protected copy and later pulls one named zip entry back out of
 * that copy. Encryption writes an AES-encrypted JSON header line, then a CRLF, then the first 1024
 * bytes of the source encrypted with the caller's password, then the rest of the source unchanged.
 * Decryption runs on a new thread. It reads and decrypts the header to choose an entry, block
 * length and appId, then decrypts the block and chains it with the untouched tail into a zip
 * reader. It writes the matching entry to a new file under skin_dir and records that file's path
 * in the shared static skin_path.
 */
package com.lorrarix.ui.util;

import com.lorrarix.util.AESUtil;
import com.lorrarix.util.AppLogicUtil;
import com.lorrarix.util.FileUtil;
import com.lorrarix.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤包加密、解密
 */
public class SkinPackageUtil {


    //加密的文件不存在
    public final static int ERR_FILE_NOT_EXISTS = 1;
    //密码为空
    public final static int ERR_PASSWORD_EMPTY = 2;
    //加密失败
    public final static int ERR_ENCRYPT_FAILED = 3;
    //解密失败
    public final static int ERR_DECRYPT_FAILED = 4;
    //密码错误
    public final static int ERR_PASSWORD_ERR = 5;
    //不满足条件的皮肤包
    public final static int ERR_NO_MATCH = 6;
    //字符串匹配错误
    public final static int ERR_APP_ID_MSG_ERR = 7;


    /**
     * Computed once when the class loads, from the app's data directory; every decrypted output
     * file is created here.
     */
    public static String skin_dir = AppLogicUtil.get().getApplicationInfo().dataDir + "/data/";
    //存放路径
    public static String skin_path;
    //文件名称
    public static String skin_name = ".yyds_";
    //默认文件，密码
    public static String skin_password = "SKIN_PACKAGE_PASSWORD_PLACEHOLDER";


    /**
     * Runs on the calling thread and reports only through the callback. Password is checked before
     * file existence, and onStart fires only after both checks pass, so a validation failure
     * reaches onFailed without onStart. The caller's jsonArray gains an extra {"num": n} element.
     */
    public static void skinEncryptWithPassword(String filePath, String newPath, String password, OnSkinEncryptCallback
            callback, JSONArray jsonArray) {
        File file = new File(filePath);
        if (password == null || password.isEmpty()) {
            callback.onFailed(ERR_PASSWORD_EMPTY);
            return;
        }

        if (!file.exists()) {
            callback.onFailed(ERR_FILE_NOT_EXISTS);
            return;
        }
        callback.onStart();
        File newFile = new File(newPath);
        FileUtil.createNewFile(newFile, true);

        getPasswordByteArr(password);
        FileOutputStream outputStream;

        long partLength, totalLength;
        //读取数据的缓存区
        byte[] bytes;
        int num;
        try {
            outputStream = new FileOutputStream(newFile);
            InputStream inputStream = new FileInputStream(file);
            //对第一块内容进行加密
            byte[] firstByteArray = encryptFirstBlock(inputStream, password);
            //写入第一行：加密后的皮肤包信息与第一块的大小
            // The header is always encrypted with skin_password, the one findMatchingEntry reads it
            // with; the caller's password encrypts the first block only.
            outputStream.write(buildEncryptedHeader(firstByteArray.length, jsonArray, skin_password));
            //写入回车
            String splitStr = "\r\n";
            // The header has its CR and LF characters escaped, so this CRLF is the only line break
            // before the binary data and readLine on the decrypt side stops exactly here.
            outputStream.write(splitStr.getBytes());
            //第一块已经读取完成，剩下的原样写入
            totalLength = file.length();
            bytes = new byte[2048];
            num = 0;
            //首先写入第一块加密后的数据
            outputStream.write(firstByteArray);
            // The first 1024 bytes were already consumed, so partLength counts only the tail. For
            // a 10240-byte file the first 2048-byte read gives progress 20 and the last gives
            // (10240-1024)/10240*100 = 90.
            for (partLength = 0; (num = inputStream.read(bytes)) > 0; ) {
                partLength += num;
                int progress = (int) (partLength * 1.0 / totalLength * 100);
                // Zero percent updates are not reported, so small early reads on large files send
                // no progress.
                if (progress != 0) {
                    callback.onProgress(progress);
                }
                outputStream.write(bytes, 0, num);
            }

            //关闭输入流
            outputStream.close();
            inputStream.close();
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O or JSON error along the way maps to this single code; the output file may
            // already exist and be partly written.
            callback.onFailed(ERR_ENCRYPT_FAILED);
        }
    }

    /**
     * Returns at once; both callback methods are invoked on the background thread, not the
     * caller's.
     */
    public static void skinDecryptWithPassword(String path, String password, String typeStr, String targetAppId, OnSkinDecryptCallback
            callback) {
        new Thread(() -> decryptSkinPackage(path, password, callback, typeStr, targetAppId)).start();
    }

    /**
     * Checks run in the same order as encryption: empty password, then missing file, then header
     * parsing.
     */
    private static void decryptSkinPackage(String path, String password, OnSkinDecryptCallback
            callback, String typeStr, String targetAppId) {
        File file = new File(path);
        if (password == null || password.isEmpty()) {
            callback.onFailed(ERR_PASSWORD_EMPTY);
            return;
        }

        if (!file.exists()) {
            callback.onFailed(ERR_FILE_NOT_EXISTS);
            return;
        }


        String firstLineStr = null;
        try {
            // An unreadable file is reported as ERR_APP_ID_MSG_ERR, not as a decrypt error.
            firstLineStr = readFirstLine(path);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailed(ERR_APP_ID_MSG_ERR);
            return;
        }


        // Slots are entry name, encrypted first-block length (Integer) and appId.
        Object[] objects = findMatchingEntry(firstLineStr, typeStr, targetAppId);
        //文件头无法解析
        if (objects == null) {
            callback.onFailed(ERR_NO_MATCH);
            return;
        }
        String entryName = (String) objects[0];
        String appId = (String) objects[2];
        // The name stays null when no header entry matched typeStr and targetAppId, even though
        // the header itself parsed.
        if (entryName == null || entryName.isEmpty()) {
            callback.onFailed(ERR_NO_MATCH);
            return;
        }

        LogUtil.i("SkinPackageUtil", "符合条件的皮肤包为：" + entryName);

        FileUtil.createNewFolder(skin_dir, false);

        //解密文件
        try {
            FileInputStream inputStream = new FileInputStream(file);
            // The timestamp suffix gives each call its own file, and the static skin_path is
            // overwritten by every decrypt.
            skin_path = skin_dir + skin_name + System.currentTimeMillis();
            File newFile = new File(skin_path);
            FileUtil.createNewFile(newFile, true);
            FileOutputStream outputStream = new FileOutputStream(newFile);

            //跳过第一行读
            inputStream.skip(firstLineStr.getBytes().length + "\r\n".getBytes().length);
            // If no header entry had a nonzero "num", this slot is null and unboxing throws, which
            // the catch below reports as ERR_DECRYPT_FAILED.
            int firstBlockLength = (int) objects[1];
            if (firstBlockLength < 0 || firstBlockLength > file.length()) {
                outputStream.close();
                inputStream.close();
                callback.onFailed(ERR_DECRYPT_FAILED);
                return;
            }
            byte[] byteArray = readAndDecrypt(inputStream, password, firstBlockLength);

            //直接对InputStream流读
            ByteArrayInputStream first = new ByteArrayInputStream(byteArray);
            Vector<InputStream> list = new Vector<InputStream>();
            list.add(first);//第一个流代表解密后的数据
            list.add(inputStream);//第二个流，继续读剩余的流
            Enumeration<InputStream> elements = list.elements();
            // The decrypted block comes first and the raw remainder follows, so the zip reader
            // sees the original file byte for byte.
            SequenceInputStream sequenceInputStream = new SequenceInputStream(elements);
            ZipInputStream zis = new ZipInputStream(sequenceInputStream);
            int count;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                //获取名字，匹配目标
                LogUtil.i("SkinPackageUtil", "名称:" + entry.getName());
                LogUtil.i("SkinPackageUtil", "大小:" + entry.getSize());

                // Only an exact name match is copied; the first such entry ends the method and all
                // others are skipped.
                if (entry.getName().equals(entryName)) {
                    //读取包里的指定文件，写入到目标路径
                    byte[] buffer = new byte[2048];
                    //把读取到的数据写入到新的文件
                    while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                    outputStream.flush();
                    outputStream.close();
                    callback.onSuccess(newFile, appId);
                    return;
                }
            }
            // The header named an entry that the archive does not contain.
            callback.onFailed(ERR_NO_MATCH);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(ERR_DECRYPT_FAILED);
            return;
        }

    }

    /**
     * The caller's array is mutated by appending {"num": length} before it is serialized, so the
     * encrypted header carries both the caller's entries and the block length.
     */
    private static byte[] buildEncryptedHeader(int length, JSONArray jsonArray, String password) throws JSONException {
        //获取第一块加密数据的长度，写在第一行
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("num", length);
        jsonArray.put(jsonObject);

        String originHead = jsonArray.toString();
        String firstLine = AESUtil.encrypt(originHead, password);//json字符串加密

        //把字符串中的回车,转换为[txz]
        String finalFirstLine = firstLine.replace("\r\n", "[txz]");
        // CRLF is replaced first so a pair becomes one [txz] token instead of [txzr][txzn];
        // findMatchingEntry undoes the tokens in the same order.
        finalFirstLine = finalFirstLine.replace("\r", "[txzr]");
        finalFirstLine = finalFirstLine.replace("\n", "[txzn]");
        return finalFirstLine.getBytes();
    }

    /**
     * The bytes are decoded as UTF-8, and the method returns null for an empty file, which
     * findMatchingEntry turns into null.
     */
    private static String readFirstLine(String path) throws IOException {
        FileInputStream inputStream = new FileInputStream(path);
        // FileInputStream 转 InputStreamReader
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        //读取到第一行的数据会返回，不会去读取下一行
        return bufferedReader.readLine();
    }

    //获取皮肤分包用的密码
    public static byte[] getPasswordByteArr(String password) {
        // Derives a fixed 32-byte value by AES-encrypting the password under a constant key and
        // then fitting the result's bytes to 32.
        byte[] bytes;
        String newPassword = AESUtil.encrypt(password, "PASSWORD_KEY_PLACEHOLDER");
        bytes = newPassword.getBytes();
        byte[] resultBytes = new byte[32];
        int PASSWORD_LENGTH = 32;
        if (bytes.length > PASSWORD_LENGTH) {
            System.arraycopy(bytes, 0, resultBytes, 0, PASSWORD_LENGTH);
        } else {
            //不足32位时重复填充
            for (int i = 0; i < PASSWORD_LENGTH; ) {
                // Repeats the bytes to fill 32. With 20 bytes, the loop copies 20 at i=0, then
                // 32-20=12 at i=20, and stops at i=40. Exactly 32 bytes also takes this branch and
                // copies once.
                int length = (i + bytes.length > PASSWORD_LENGTH) ? (PASSWORD_LENGTH - i) : bytes.length;
                System.arraycopy(bytes, 0, resultBytes, i, length);
                i += bytes.length;
            }
        }
        return resultBytes;
    }

    /**
     * The header is decrypted with skin_password, not the caller's password. Later entries
     * overwrite earlier ones, so the last match and the last nonzero "num" win. Returns null if
     * the JSON cannot be read, or the file is empty and has no first line.
     */
    private static Object[] findMatchingEntry(String firstLineStr, String typeStr, String targetAppId) {
        // The array stays all null until entries set it, so a header with no name matches and no
        // nonzero num returns [null, null, null].
        Object[] objects = new Object[3];
        String appId;
        if (firstLineStr == null) {
            return null;
        }
        //解密密码
        String password = skin_password;
        // Trimming drops any trailing whitespace readLine kept, before the line-break tokens are
        // restored for decryption.
        String newString = firstLineStr.trim();
        newString = newString.replace("[txz]", "\r\n");
        newString = newString.replace("[txzr]", "\r");
        newString = newString.replace("[txzn]", "\n");
        String str = AESUtil.decrypt(newString, password);
        try {
            JSONArray json = new JSONArray(str.trim());
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                String name = jsonObject.optString("name");
                appId = jsonObject.optString("appId");
                //默认为0，不为0才会更新值
                int blockLength = jsonObject.optInt("num");
                if (blockLength != 0) {
                    objects[1] = blockLength;
                }
                // Entries without a name, such as the {"num": n} element the encoder appends, can
                // only supply the block length.
                if (name.isEmpty()) {
                    continue;
                }
                // For typeStr "day", the names "day", "x-day", "day.apk" and "x-day.apk" match but
                // "today" does not, and the appId must also pass appIdExist.
                if ((name.endsWith("-" + typeStr) ||
                        name.equals(typeStr) ||
                        name.endsWith("-" + typeStr + ".apk") ||
                        name.equals(typeStr + ".apk")) &&
                        appIdExist(appId, targetAppId)) {
                    objects[0] = name;
                    objects[2] = appId;
                }
            }
            return objects;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The block is always 1024 bytes, zero-padded if the file is shorter. Its encrypted length is
     * what goes into the header as "num", because it can differ from 1024.
     */
    private static byte[] encryptFirstBlock(InputStream inputStream, String password) throws IOException {
        byte[] firstBlock = readFully(inputStream, 1024);
        return AESUtil.encrypt(firstBlock, password);
    }

    /**
     * Reads exactly the encrypted length taken from the header, so the following stream position
     * is the first unencrypted byte.
     */
    private static byte[] readAndDecrypt(InputStream inputStream, String password, int blockLength) throws IOException {
        byte[] firstBlock = readFully(inputStream, blockLength);
        return AESUtil.decrypt(firstBlock, password);
    }

    /**
     * Keeps reading until the buffer is full or the stream ends. On early end of stream the
     * remaining bytes stay zero, and the full-length buffer is still returned.
     */
    private static byte[] readFully(InputStream inputStream, int length) throws IOException {
        byte[] buffer = new byte[length];
        int count;
        int offset = 0;
        do {
            count = inputStream.read(buffer, offset, buffer.length - offset);
            if (count < 0) {
                break;
            }
            offset += count;
        } while (offset != buffer.length);
        return buffer;
    }

    /**
     * An empty appId never matches. Otherwise it matches the target exactly or as one element of a
     * "#txz#"-separated list, so "a#txz#b" matches "b" but not "a#".
     */
    public static boolean appIdExist(String appId, String targetAppId) {
        if(appId.isEmpty()){
            return false;
        }

        if(appId.equals(targetAppId)){
            return true;
        }

        if (appId.contains("#txz#")) {
            String[] split = appId.split("#txz#");
            for (String string : split) {
                if (string.equals(targetAppId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Methods are called from the decrypt thread; exactly one of them fires per request.
     */
    public interface OnSkinDecryptCallback {
        void onSuccess(File file, String appId);

        void onFailed(int errCode);
    }

    /**
     * onFailed can arrive without onStart when validation fails; otherwise onStart precedes any
     * onProgress, followed by onSuccess or onFailed.
     */
    public interface OnSkinEncryptCallback {
        void onStart();

        void onProgress(int progress);

        void onSuccess();

        void onFailed(int errCode);
    }
}
