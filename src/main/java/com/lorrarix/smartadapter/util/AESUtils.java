package com.lorrarix.smartadapter.util;

import com.lorrarix.util.AESUtil;

/**
 * AES for the QR codes of the activation and device-id dialogs: AESUtil with the app's QR key.
 */
public class AESUtils {
    private static final String QRCODE_KEY = "QRCODE_KEY_PLACEHOLDER";

    public static String encrypt(String content) {
        return AESUtil.encrypt(content, QRCODE_KEY);
    }
}
