/*
 * Thin wrappers around Gson, each building a new default Gson per call; the byte-array overloads
 * decode with the platform charset and return null for a null array.
 */
package com.lorrarix.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    public static String toJson(Object object) {
	    return new Gson().toJson(object);
    }

    public static <T> T fromJson(byte[] json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
	    try {
		    // Only this overload catches parse errors, logging them and returning null.
		    return fromJson(new String(json), clazz);
	    } catch (Exception ex) {
        	LogUtil.e("GsonUtil","json parse error",ex);
	    }
	    return null;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
	    return new Gson().fromJson(json,clazz);
    }

	/**
	 * Parse errors here reach the caller, unlike the Class overload above.
	 */
	public static <T> T fromJson(byte[] json, Type clazz) {
		if (json == null) {
            return null;
        }
		return fromJson(new String(json), clazz);
	}

	public static <T> T fromJson(String json, Type clazz) {
		return new Gson().fromJson(json, clazz);
	}


}
