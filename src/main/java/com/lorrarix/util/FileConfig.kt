/*
 * Loads a key=value text config into a map on first lookup and serves typed reads from it. Every
 * getter goes through loadConfigIfNeeded. That method first tries an injected stream, or an asset
 * opened through AssetsUtil with the package whitelist. Only if neither gives a stream does it
 * search a list of directories for model/<fileName>, stopping at the first regular file. setStream
 * and setContext should be called before the first lookup, because once a stream has been read no
 * later load happens. Parsed entries build up in configMap, and the typed getters fall back to
 * their defaults when a key is missing or cannot be parsed.
 */
package com.lorrarix.util

import app.assets.AssetsUtil
import android.content.Context
import android.os.Environment
import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class FileConfig(fileName: String) {
    /**
     * Set once a directory file has been read. addConfigPathList clears it so the directory search
     * runs again on the next lookup.
     */
    private var isLoadFile: Boolean = false
    /**
     * Set once a stream was obtained and read. After that, loadConfigIfNeeded returns at once and
     * never searches directories.
     */
    private var isLoadRemote: Boolean = false
    private var inputStream: InputStream? = null
    /**
     * Stays null until a valid line is parsed, so an empty or malformed config leaves every getter
     * on its fallback.
     */
    private var configMap: HashMap<String, String>? = null
    private var mContext: Context? = null
    /**
     * Used both as the asset name and as a path relative to each search directory, e.g.
     * FileConfig("a.cfg") checks /etc/model/a.cfg.
     */
    var mFileName: String = "model/$fileName"

    /**
     * Copied into a fresh mutable list on every asset lookup, so the lookup cannot alter this
     * list.
     */
    private val packageWhitelist: List<String> = listOf<String>("com.lorrarix.txz",
            "com.lorrarix.smartadapter", "com.lorrarix.aipal", "com.lorrarix.overseasdkdemo")

    /**
     * Insertion order is search order and duplicates are dropped. Paths given to addConfigPathList
     * therefore come before the built-in paths, which are appended again on the next load.
     */
    private val filePathList: LinkedHashSet<String> = LinkedHashSet<String>()

    /**
     * Takes precedence over the asset lookup. It is only read on the next load and is closed once
     * read.
     */
    fun setStream(stream: InputStream) {
        this.inputStream = stream
    }

    fun setContext(context: Context) {
        // BASE_PATH lives in the companion object, so the last context set here applies to every
        // instance.
        BASE_PATH = context.applicationInfo.dataDir + "/model/"
        this.mContext = context
    }

    fun getConfig(vararg configKeys: String): HashMap<String, String>? {
        return getConfig(configKeys.asList())
    }

    /**
     * The unlocked check skips all work after a stream load has succeeded. The check is repeated
     * inside a lock on the class, which serializes loading across all instances.
     */
    private fun loadConfigIfNeeded() {
        if (isLoadRemote) {
            return
        }
        // CONFIG_PATH_DEFAULT is shared by all instances and is filled once, from the first
        // context seen. Without a context it stays empty and the search skips it.
        if (TextUtils.isEmpty(CONFIG_PATH_DEFAULT) && this.mContext != null) {
            CONFIG_PATH_DEFAULT = mContext!!.applicationInfo.dataDir + "/cfg/"
        }
        synchronized(FileConfig::class.java) {
            if (!isLoadRemote) {
                /*
                 * setStream
                 */
                val stream = this@FileConfig.inputStream ?: this.mContext?.let { AssetsUtil.openAssetFromServices(it, mFileName, packageWhitelist.toMutableList()) }
                // loadConfigFromStream returns true whenever a stream existed, even if reading it
                // failed, so any obtained stream also blocks the directory search.
                isLoadRemote = loadConfigFromStream(stream)
            }

            // Runs only when no stream was found. A file that has already loaded is not read again
            // until addConfigPathList clears isLoadFile.
            if (!isLoadFile && !isLoadRemote) {
                /*
                 * read from local
                 */
                filePathList.add(CONFIG_PATH_PRIOR)
                filePathList.add(CONFIG_PATH_OVERSEA)
                filePathList.add("/oem/txz/")
                filePathList.add("/oem/app/")
                filePathList.add("/etc/")
                filePathList.add("/vendor/txz/")
                filePathList.add("/custom/etc/")
                filePathList.add("/system/app/")
                filePathList.add("/system/txz/")
                filePathList.add("/etc/txz/")
                filePathList.add(CONFIG_PATH_DEFAULT)
                // The first existing regular file wins even if it has no valid lines, because
                // loadConfigFromFile returns true as soon as the file opens.
                for (path in filePathList) {
                    if (TextUtils.isEmpty(path)) {
                        continue
                    }
                    val file = File(path, mFileName)
                    if (file.exists() && !file.isDirectory) {
                        if (loadConfigFromFile(file)) {
                            isLoadFile = true
                            break
                        }
                    }
                }
            }
            LogUtil.d(TAG, "sIsLoadFile = $isLoadFile, sIsLoadRemote = $isLoadRemote")
        }
    }


    /**
     * 配置路径列表
     *
     * @param pathList
     */
    fun addConfigPathList(pathList: List<String>) {
        LogUtil.d(TAG, "add config path:" + pathList.toTypedArray().contentToString())
        // Clearing also drops the built-in paths, but loadConfigIfNeeded appends them again after
        // these, so the paths given here are searched first.
        filePathList.clear()
        filePathList.addAll(pathList)
        // 需要再次加载
        isLoadFile = false
    }

    /**
     * 获取单一项配置
     */
    fun getSingleConfig(config: String?): String? {
        loadConfigIfNeeded()
        // Returns null when nothing was loaded, when the key is null, or when the key is absent.
        return if (configMap == null || configMap!!.size == 0) null else configMap!![config?: return null]
    }

    /**
     * An empty or missing value, a value that fails to parse, or a class not listed below all give
     * defaultValue. For example, "12.5" requested as Int throws in toInt, is logged, and returns
     * the default.
     */
    fun <T> getSingleConfig(configKey: String?, configClass: Class<T>, defaultValue: T): T? {
        val config = getSingleConfig(configKey)
        if (TextUtils.isEmpty(config)) {
            return defaultValue
        }
        try {
            // These match primitive and boxed class objects, such as int and Integer. Any other
            // type falls through to defaultValue.
            if (configClass == Double::class.java || configClass == Double::class.javaObjectType){
                return config!!.toDouble() as T
            } else if (configClass == Int::class.java || configClass == Int::class.javaObjectType){
                return config!!.toInt() as T
            } else if (configClass == Float::class.java || configClass == Float::class.javaObjectType){
                return config!!.toFloat() as T
            } else if (configClass == Boolean::class.java || configClass == Boolean::class.javaObjectType){
                // parseBoolean does not throw. "true" in any letter case gives true, and any other
                // text gives false rather than the default.
                return java.lang.Boolean.parseBoolean(config) as T
            } else if (configClass == String::class.java){
                return config as T
            }
        } catch (e: Exception) {
            LogUtil.loge("read config error:$config")
        }
        return defaultValue
    }

    /**
     * 获取单一项配置，未配置使用默认参数
     *
     * @param config       key
     * @param defaultValue 默认参数
     * @return 配置或默认参数
     */
    fun getIntSingleConfig(config: String?, defaultValue: Int): Int {
        // Values are trimmed when loaded, so "5" parses. "5.0" throws NumberFormatException and
        // yields defaultValue.
        val s: String = getSingleConfig(config) ?: return defaultValue
        if (!TextUtils.isEmpty(s)) {
            try {
                return Integer.valueOf(s)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return defaultValue
    }

    /**
     * 获取单一项配置，未配置使用默认参数
     *
     * @param config       key
     * @param defaultValue 默认参数
     * @return 配置或默认参数
     */
    fun getDoubleSingleConfig(config: String?, defaultValue: Double): Double {
        val s: String = getSingleConfig(config) ?: return defaultValue
        if (!TextUtils.isEmpty(s)) {
            try {
                return s.toDouble()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return defaultValue
    }

    /**
     * 获取单一项配置，未配置使用默认参数
     *
     * @param config       key
     * @param defaultValue 默认参数
     * @return 配置或默认参数
     */
    fun getBooleanSingleConfig(config: String?, defaultValue: Boolean): Boolean {
        // Text other than "true" in any case yields false, not defaultValue, since parseBoolean
        // does not throw.
        val s: String = getSingleConfig(config) ?: return defaultValue
        if (!TextUtils.isEmpty(s)) {
            try {
                return java.lang.Boolean.parseBoolean(s)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return defaultValue
    }

    /**
     * 获取指定项配置
     */
    fun getConfig(configKeys: List<String>?): HashMap<String, String>? {
        // A null or empty key list gives null, while a config that loaded nothing gives an empty
        // map, so callers can tell the two apart.
        if (configKeys == null || configKeys.size == 0) {
            return null
        }
        val resultMap: HashMap<String, String> = HashMap()
        loadConfigIfNeeded()
        if (configMap == null || configMap!!.size == 0) {
            return resultMap
        }
        for (key in configKeys) {
            if (TextUtils.isEmpty(key)) {
                continue
            }
            // Absent keys and empty values are left out, so the result holds only keys that have a
            // value.
            val value: String = configMap!![key] ?: continue
            if (TextUtils.isEmpty(value)) {
                continue
            }
            resultMap[key] = value
        }
        return resultMap
    }

    /**
     * 从file中读取配置
     */
    private fun loadConfigFromFile(file: File): Boolean {
        LogUtil.d(TAG, "loadConfigFromFile:${file.path}")
        return try {
            // The new FileInputStream is passed to loadConfigFromStream, which closes it in its
            // finally block.
            loadConfigFromStream(FileInputStream(file))
        } catch (e: FileNotFoundException) {
            LogUtil.w(TAG, file.absolutePath + " not found")
            false
        }
    }

    /**
     * 从stream中读取配置
     */
    private fun loadConfigFromStream(stream: InputStream?): Boolean {
        if(stream == null){
            return false
        }
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        try {
            // Decodes with the platform default charset.
            isr = InputStreamReader(stream)
            br = BufferedReader(isr)
            var line: String
            while (true) {
                line = br.readLine() ?: break
                LogUtil.d(TAG, "readLine:$line")
                if (TextUtils.isEmpty(line)) {
                    continue
                }
                // Keeps only lines with exactly one '=' and text on both sides. "key = val "
                // stores key -> val, while "a=b=c", "a=" and whitespace-only lines are logged as
                // format errors.
                val s: Array<String> = line.split("=").toTypedArray()
                if (s.size == 2 && !TextUtils.isEmpty(s[0]) && !TextUtils.isEmpty(s[1])) {
                    // 存储
                    if (configMap == null) {
                        configMap = HashMap()
                    }
                    // Keys and values are trimmed. A later line or a later load with the same key
                    // overwrites the earlier value, and configMap is never cleared, so reloads
                    // merge into it.
                    configMap!![s[0].trim { it <= ' ' }] = s[1].trim { it <= ' ' }
                } else {
                    LogUtil.loge("${TAG}config format error:$line")
                }
            }
        } catch (ex: IOException) {
            // Logs the read error. Lines parsed before the error stay in configMap.
            LogUtil.loge(TAG, ex)
        } finally {
            try {
                isr?.close()
                br?.close()
                stream.close()
            } catch (ex: IOException) {
                LogUtil.loge(TAG, ex)
            }
        }
        return true
    }


    companion object {
        private val TAG: String = FileConfig::class.java.simpleName
        /**
         * Computed once when the class loads, e.g. with external storage at /sdcard this is
         * /sdcard/txz/, and CONFIG_PATH_OVERSEA is /sdcard/txz/oversea/.
         */
        private val CONFIG_PATH_PRIOR: String = Environment.getExternalStorageDirectory().toString() + "/txz/"// 外部文件保存位置
        private val CONFIG_PATH_OVERSEA: String = "${CONFIG_PATH_PRIOR}oversea/"
        private var BASE_PATH: String = "" // 内部文件保存位置
        private var CONFIG_PATH_DEFAULT: String = ""

    }
}
