/*
 * Extension functions that treat a String as a preference key and forward to SharedPreferenceUtil,
 * so their data lands in txz_wakeup_config. @file:JvmName fixes the Java class name to
 * SharedPreferenceUtilKt.
 */
@file:JvmName("SharedPreferenceUtilKt")

package com.lorrarix.util

import android.content.Context

/**
 * 设置long值，需要手动传入context
 */
fun String.putLongToSp(context: Context, value: Long) {
    // The commit result is dropped, so a caller cannot tell whether the write reached disk.
    SharedPreferenceUtil.putLong(context, this, value)
}


/**
 * 根据key、默认值，从SharedPreference中获取Long值
 */
fun String.getLongFromSp(context: Context, defValue: Long): Long {
    return SharedPreferenceUtil.getLong(context, this, defValue)
}

/**
 * 根据key、默认值，从SharedPreference中获取Float值
 */
fun String.getFloatFromSp(context: Context, defValue: Float): Float {
    return SharedPreferenceUtil.getFloat(context, this, defValue)
}

/**
 * 设置boolean值，需要手动传入context
 */
fun String.putBooleanToSp(context: Context, value: Boolean) {
    SharedPreferenceUtil.putBoolean(context, this, value)
}


/**
 * 根据key、默认值，从SharedPreference中获取Boolean值
 */
fun String.getBooleanFromSp(context: Context, defValue: Boolean): Boolean {
    return SharedPreferenceUtil.getBoolean(context, this, defValue)
}
