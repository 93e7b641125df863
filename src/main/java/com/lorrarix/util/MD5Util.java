/*
 * Computes MD5 digests of a file, a string or a byte array as 32 lowercase hex characters. Each
 * variant returns null on null input and on any exception; the file variant also returns null when
 * the path is not a regular file.
 */
package com.lorrarix.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class MD5Util {

	private static final char HEX_CHARS[] = "0123456789abcdef".toCharArray();

	/**
	 * The file must be non-null. It is read in 1024-byte chunks, so memory use does not depend on
	 * file size.
	 */
	public static String generateMD5(File file) { 
		MessageDigest md = null;
		if (!file.isFile()) {
			return null;
		}
		byte[] buffer = new byte[1024]; 
		int len; 
		try {
			md = MessageDigest.getInstance("MD5");
			try (FileInputStream in = new FileInputStream(file)) {
				while ((len = in.read(buffer, 0, 1024)) != -1) { 
					md.update(buffer, 0, len);
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		} 
		byte[] md5code = md.digest();
		return convertToHex(md5code);
	}
	
	public static String generateMD5(String string) { 
		// The string is encoded with the platform default charset, so the hash can differ across
		// charsets.
		return generateMD5(string == null ? null : string.getBytes());
	}
	
	public static String generateMD5(byte[] data) { 
		if(data == null) return null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			byte[] md5code = md.digest();
			return convertToHex(md5code);
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		} 
	}

	/**
	 * Each byte becomes two characters, high nibble first; 0xA7 gives "a7". The & 0xFF keeps
	 * negative bytes in 0–255.
	 */
	public static String convertToHex(byte[] data) {
		char[] ret = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			int b = data[i] & 0xFF;
			ret[i * 2] = HEX_CHARS[b >>> 4]; 
			ret[i * 2 + 1] = HEX_CHARS[b & 0xF];
		}
		return new String(ret);
	}
}
