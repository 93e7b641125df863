/*
 * Computes MD5 digests of a file, a stream, a string or a byte array and returns them as
 * 32-character lowercase hex. The stream, string and byte-array overloads return null for null
 * input, the file overload returns null when the path is not a regular file, and any read or
 * digest failure also gives null.
 */
package com.lorrarix.smartadapter.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Utils {

    /**
     * Lookup table that maps a 4-bit value (0 to 15) to its hex digit.
     */
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static String generateMD5(File file) {
        MessageDigest digest;
        // Directories and missing paths return null before anything is opened.
        if (!file.isFile()) {
            return null;
        }
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return convertToHex(digest.digest());
    }

    public static String generateMD5(InputStream is) {
        MessageDigest digest;
        if (is == null) {
            return null;
        }
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            while ((len = is.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // The caller's stream is closed here only after a successful read; if the read fails,
            // it is left open.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return convertToHex(digest.digest());
    }

    public static String generateMD5(String str) {
        if (str == null) {
            return null;
        }
        // The string is encoded with the platform default charset, so a non-ASCII string can hash
        // differently on devices with different defaults.
        return generateMD5(str.getBytes());
    }

    public static String generateMD5(byte[] src) {
        if (src == null) {
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return convertToHex(digest.digest());
    }


    private static String convertToHex(byte[] data) {
        char[] chs = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask turns a signed byte into 0 to 255. For example, 0xAB (-85) becomes 171,
            // whose high nibble 10 gives 'a' and low nibble 11 gives 'b'.
            int tmp = data[i] & 0xff;
            int index = i * 2;
            chs[index] = HEX_CHARS[tmp >>> 4];
            chs[index + 1] = HEX_CHARS[tmp & 0xf];
        }
        return new String(chs);
    }
}
