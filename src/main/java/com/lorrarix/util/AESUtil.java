/*
 * Encrypts and decrypts with AES/ECB/PKCS5Padding, using a key derived from a string. The String
 * overloads wrap the byte overloads with UTF-8 text and Base64. Every failure is caught and
 * printed, and the method then returns null.
 */
package com.lorrarix.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    /**
     * Pads the string with '0' characters up to 16 chars, or cuts it to 16, then takes the UTF-8
     * bytes; for example "abc" becomes "abc" plus thirteen '0' characters, 16 bytes. A null key is
     * treated as an empty one. The length limit counts chars, not bytes, so non-ASCII keys give
     * longer keys, and any length other than 16, 24 or 32 bytes makes cipher init throw.
     */
    private static SecretKeySpec buildKey(String key) {
        key = key == null ? "" : key;
        StringBuffer sb = new StringBuffer(16);
        sb.append(key);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] data = null;
        try {
            data = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new SecretKeySpec(data, "AES");
    }

    public static byte[] encrypt(byte[] data, String key) {
        try {
            SecretKeySpec keyspec = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyspec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String encrypt(String data, String key) {
        byte[] byteData = null;
        try {
            byteData = data.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Base64.DEFAULT wraps long output into lines and ends it with a newline; decrypt(String)
        // decodes with the same flag.
        return Base64.encodeToString(encrypt(byteData, key), Base64.DEFAULT);
    }

    public static byte[] decrypt(byte[] data, String key) {
        try {
            SecretKeySpec keyspec = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyspec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String decrypt(String data, String key) {
        byte[] byteData = null;
        try {
            byteData = Base64.decode(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed Base64 decode or cipher error surfaces here as null and is returned as null.
        byte[] decrypt = decrypt(byteData, key);
        if (null == decrypt) {
            return null;
        }

        try {
            return new String(decrypt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }
}
