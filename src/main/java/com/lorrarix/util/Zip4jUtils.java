/*
 * Packs a directory into a password-protected zip with zip4j, using AES encryption with a 256-bit
 * key. It reports success as a boolean.
 */
package com.lorrarix.util;

import android.util.Log;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public final class Zip4jUtils {

    /**
     * Throwing here stops instances even when the constructor is reached through reflection.
     */
    private Zip4jUtils(){
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
    /**
     * 压缩文件夹
     * @param zipFilePathName 压缩文件路径
     * @param directoryPath 要压缩的文件夹路径
     * @param password 压缩文件密码
     * @return 成功返回 true，失败返回 false
     */
    public static boolean zipDirectory(String zipFilePathName, String directoryPath,String password) {
        try{
            ZipParameters zipParameters = new ZipParameters();
            // 设置加密
            zipParameters.setEncryptFiles(true);
            // 加密方式为 AES
            zipParameters.setEncryptionMethod(EncryptionMethod.AES);
            zipParameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
            // A null password throws NullPointerException here, which escapes because only
            // ZipException is caught.
            ZipFile zipFile = new ZipFile(zipFilePathName, password.toCharArray());
            // 把文件夹下的所文件压缩到zipFilePathName中
            zipFile.addFolder(new File(directoryPath), zipParameters);

            // Logs whether zip4j reports the finished archive as encrypted.
            Log.d("Zip4jUtils", "zipDirectory: " + zipFile.isEncrypted());
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
    }

}
