/*
 * Lazily builds one shared FileConfig for the app and forwards every lookup to it. The config is
 * named after the package name plus ".cfg" and fed from the file of that name under assets/model.
 * Each accessor first runs the same double-checked lock. If nothing is built yet, it takes a
 * context from AppLogicUtil.get() and calls initialize, or gives up with null or a plain return
 * when that is null. The typed getters build on getSingleConfig and turn a missing, empty or
 * unparsable value into the caller's default.
 */
package com.lorrarix.util

import android.content.Context
import android.text.TextUtils
import java.io.IOException

/**
 * 常用配置获取工具类
 */
object FileConfigUtil {

    /**
     * Volatile so the unlocked null checks in each method see the reference only after another
     * thread has assigned it inside the lock.
     */
    @Volatile
    private var fileConfig: FileConfig? = null

    /**
     * 初始化配置文件
     * @param context
     */
    fun initialize(context: Context) {
        // Once built, the config is never rebuilt, so a later call with a different context
        // changes nothing.
        if (null != fileConfig) {
            return
        }
        synchronized(this) {
            if (null == fileConfig) {
                // For package name x.y this gives x.y.cfg, opened below from the assets path
                // model/x.y.cfg.
                val fileName = context.packageName + ".cfg"
                // Published only once its context and stream are set, so the fast path above never
                // sees a half-built config.
                fileConfig = FileConfig(fileName).apply {
                    setContext(context)
                    // A missing asset is only printed; the config is still assigned without a
                    // stream, so the callers' !! dereferences still hold.
                    try {
                        val inputStream = context.resources.assets.open("model/$fileName")
                        setStream(inputStream)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun getConfig(vararg configKeys: String): HashMap<String, String>? {
        if (null == fileConfig) {
            // initialize enters this same monitor again; Kotlin's synchronized is reentrant, so
            // the nested entry does not block.
            synchronized(this) {
                if (null == fileConfig) {
                    if (AppLogicUtil.get() == null) {
                        return null
                    }
                    initialize(AppLogicUtil.get())
                }
            }
        }
        // Reached only with fileConfig set, because initialize assigns it even when the asset
        // fails to open.
        return fileConfig!!.getConfig(*configKeys)
    }

    fun getConfig(configKeys: List<String>?): HashMap<String, String>? {
        if (null == fileConfig) {
            synchronized(this) {
                if (null == fileConfig) {
                    if (AppLogicUtil.get() == null) {
                        return null
                    }
                    initialize(AppLogicUtil.get())
                }
            }
        }
        return fileConfig!!.getConfig(configKeys)
    }

    fun addConfigPathList(pathList: List<String>?) {
        if (null == fileConfig) {
            synchronized(this) {
               if (null == fileConfig ) {
                    if (AppLogicUtil.get() == null) {
                        return
                    }
                    initialize(AppLogicUtil.get())
               }
            }
        }
        // The list is checked only after initialization, so a null list still causes the config to
        // be built.
        if (null == pathList) {
            LogUtil.logw("try add null config path list.")
            return
        }
        fileConfig!!.addConfigPathList(pathList)
    }

    fun getSingleConfig(config: String): String? {
        if (null == fileConfig) {
            synchronized(this) {
               if (null == fileConfig) {
                    if (AppLogicUtil.get() == null) {
                        return null
                    }
                    initialize(AppLogicUtil.get())
               }
            }
        }
        return fileConfig!!.getSingleConfig(config)
    }

    /**
     * 获取配置的值，并根据返回的类型自动转换，默认值为defaultValue
     *
     * @see #getSingleConfig(String)
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getSingleConfig(configKey: String, configClass: Class<T>, defaultValue: T): T? {
        val value = getSingleConfig(configKey)
        // Null and the empty string both count as unset and yield defaultValue without any parse
        // attempt.
        if (TextUtils.isEmpty(value)) {
            return defaultValue
        }
        // A parse failure, e.g. "3.5" requested as Int, throws NumberFormatException, is logged
        // and falls through to defaultValue.
        try {
            when {
                // Primitive and boxed classes match, e.g. Int::class.javaPrimitiveType or
                // Integer.class from Java; any other type falls through to defaultValue.
                configClass == Double::class.javaPrimitiveType || configClass == Double::class.javaObjectType -> {
                    return java.lang.Double.valueOf(value) as T
                }
                configClass == Int::class.javaPrimitiveType || configClass == Int::class.javaObjectType -> {
                    return Integer.valueOf(value) as T
                }
                configClass == Float::class.javaPrimitiveType || configClass == Float::class.javaObjectType -> {
                    return java.lang.Float.valueOf(value) as T
                }
                configClass == Boolean::class.javaPrimitiveType || configClass == Boolean::class.javaObjectType -> {
                    // Boolean.valueOf never throws: only "true" in any letter case gives true, so
                    // "yes" or "1" gives false rather than the default.
                    return java.lang.Boolean.valueOf(value) as T
                }
                configClass == String::class.java -> {
                    return value as T
                }
            }
        } catch (e: Exception) {
            LogUtil.loge("read config error:$value")
        }
        return defaultValue
    }

    fun getIntSingleConfig(config: String, defaultValue: Int): Int {
        val value = getSingleConfig(config)
        if (!TextUtils.isEmpty(value)) {
            try {
                // toInt accepts only an optional sign and decimal digits, so "1.0" or " 12"
                // throws, is printed and gives defaultValue.
                return value!!.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        return defaultValue
    }

    fun getDoubleSingleConfig(config: String, defaultValue: Double): Double {
        val value = getSingleConfig(config)
        if (!TextUtils.isEmpty(value)) {
            try {
                return value!!.toDouble()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        return defaultValue
    }

    fun getBooleanSingleConfig(config: String, defaultValue: Boolean): Boolean {
        val value = getSingleConfig(config)
        if (!TextUtils.isEmpty(value)) {
            try {
                // toBoolean is true only for "true" ignoring case and does not throw, so any other
                // non-empty text yields false, not defaultValue.
                return value!!.toBoolean()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return defaultValue
    }
}
