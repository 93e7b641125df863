/*
 * Names the keys the app keeps in SharedPreferences and wraps reading and writing them as static
 * calls. Apart from the last two methods, every helper opens the private file txz_wakeup_config,
 * so all these keys share one namespace there. The spName overloads reach any other file. Each
 * call looks up the preferences by name again and holds no instance itself. Every put uses commit,
 * which writes on the calling thread and returns whether the write succeeded.
 */
package com.lorrarix.util

import android.content.Context

object SharedPreferenceUtil {
    /**
     * This is a preferences file name rather than a key; only the helpers that take spName can
     * address a file other than txz_wakeup_config.
     */
    const val FILE_NAME_PUSH = "file_name_push"

    /**
     * 导航语音设置记录地址
     */
    const val KEY_SET_DEFAULT_NAVIGATION_TOOL = "KEY_SET_DEFAULT_NAVIGATION_TOOL"
    /**
     * 记录是否已提示导航语音设置
     */
    const val KEY_HAD_SET_DEFAULT_NAVIGATION_TOOL = "KEY_HAD_SET_DEFAULT_NAVIGATION_TOOL"
    /**
     * 音乐语音设置记录地址
     */
    const val KEY_SET_DEFAULT_MUSIC_TOOL = "KEY_SET_DEFAULT_MUSIC_TOOL"
    /**
     * 记录是否已提示音乐语音设置
     */
    const val KEY_HAD_SET_DEFAULT_MUSIC_TOOL = "KEY_HAD_SET_DEFAULT_MUSIC_TOOL"
    /**
     * 视频语音设置记录地址
     */
    const val KEY_SET_DEFAULT_VIDEO_TOOL = "KEY_SET_DEFAULT_VIDEO_TOOL"
    /**
     * 当前皮肤的地址
     */
    const val KEY_CURRENT_SKIN_PATH = "KEY_CURRENT_SKIN_PATH"

    /***
     * 当前皮肤大logo的地址
     */
    const val KEY_CURRENT_SKIN_LOGO_PATH = "KEY_CURRENT_SKIN_LOGO_PATH"
    /**
     * Like every key here, the stored string is the constant's own name, so changing the value
     * strands data saved under the old string.
     */
    const val KEY_CURRENT_SKIN_APPID = "KEY_CURRENT_SKIN_APPID"
    const val KEY_CURRENT_SKIN_ID = "KEY_CURRENT_SKIN_ID"
    //上次选择的语言
    const val KEY_LANG_LAST_USE_LANG = "KEY_LANG_LAST_USE_LANG"


    //ASR默认的语言
    const val KEY_ASR_DEFAULT_LANGUAGE = "KEY_ASR_DEFAULT_LANGUAGE"

    //***激活***

    //服务设置转后台
    const val KEY_SERVICE_FORCE_BACKGROUND = "KEY_SERVICE_FORCE_BACKGROUND"
    //程序升级判断
    const val KEY_ACTIVATE_DISTANCE = "KEY_ACTIVATE_DISTANCE"
    //是否显示激活
    const val KEY_ACTIVATE_IS_SHOW_ACTIVATE = "KEY_ACTIVATE_IS_SHOW_ACTIVATE"
    //是否显示续费
    const val KEY_ACTIVATE_IS_SHOW_RENEW = "KEY_ACTIVATE_IS_SHOW_RENEW"
    //是否显示超出天数
    const val KEY_ACTIVATE_IS_SHOW_OUT_OF_DATE = "KEY_ACTIVATE_IS_SHOW_OUT_OF_DATE"
    //激活错误的次数
    const val KEY_ACTIVATE_ERROR_COUNT = "KEY_ACTIVATE_ERROR_COUNT"
    //激活错误的时间
    const val KEY_ACTIVATE_ERROR_TIME = "KEY_ACTIVATE_ERROR_TIME"
    //激活剩下天数
    const val KEY_ACTIVATE_EXCEED = "KEY_ACTIVATE_EXCEED"
    //激活码激活成功
    const val KEY_ACTIVATE_ACTIVATE_CODE_SUCCESS = "KEY_ACTIVATE_ACTIVATE_CODE_SUCCESS"
    //过期提示重新激活变成激活成功
    const val KEY_NEED_SHOW_ACTIVATE_SUCCESS_RESULT = "KEY_NEED_SHOW_ACTIVATE_SUCCESS_RESULT"
    //续费提示窗口显示时间
    const val KEY_ACTIVATE_RENEW_SHOW_TIME = "KEY_ACTIVATE_RENEW_SHOW_TIME"
    //用户点击完成后选中的语言
    const val KEY_ACTIVATE_GUIDE_SELECTED_LANG = "KEY_ACTIVATE_GUIDE_SELECTED_LANG"

    //***唤醒***
    //悬浮窗是否关闭过，免费
    const val KEY_FLOAT_VIEW_CLOSE_TIMES_FREE = "KEY_FLOAT_VIEW_CLOSE_TIMES_FREE"
    //悬浮窗距离的变化
    const val KEY_FLOAT_VIEW_DISTANCE = "KEY_FLOAT_VIEW_DISTANCE"
    //悬浮窗是否显示过
    const val KEY_HAS_SHOW_FLOAT_VIEW_FREE = "KEY_HAS_SHOW_FLOAT_VIEW_FREE"
    //悬浮窗显示的时间
    const val KEY_FLOAT_VIEW_SHOW_TIME = "KEY_FLOAT_VIEW_SHOW_TIME"
    //悬浮窗ID
    const val KEY_FLOAT_VIEW_SHOW_ID = "KEY_FLOAT_VIEW_SHOW_ID"
    //悬浮窗关闭次数
    const val KEY_FLOAT_VIEW_CLOSE_TIMES = "KEY_FLOAT_VIEW_CLOSE_TIMES"

    //***引导***
    //引导唤醒的语音列表
    const val KEY_GUIDE_WAKEUP_HIT_LIST = "KEY_GUIDE_WAKEUP_HIT_LIST"
    //引导GPS的选择
    const val KEY_GUIDE_GPS_CHECK = "KEY_GUIDE_GPS_CHECK"

    //***日志***
    //Report：APK上报的版本号
    const val KEY_REPORT_APK_REPORT_VERSION = "KEY_REPORT_APK_REPORT_VERSION"
    //Report：是否上传ASR识别文本
    const val KEY_REPORT_REPORT_ASR_TEXT_ENABLE = "KEY_REPORT_REPORT_ASR_TEXT_ENABLE"
    //切换语音模型的弹窗显示次数
    const val KEY_MODEL_SHOW_DIALOG = "KEY_MODEL_SHOW_DIALOG"
    //记录点击打开AIPAL的错误页面的时间
    const val KEY_RECORD_WIN_GO_TO_AIPAL = "KEY_RECORD_WIN_GO_TO_AIPAL"

    //当前选择的语言
    const val KEY_CONFIG_LANG = "KEY_CONFIG_LANG"

    //当前选择的语言模型
    const val KEY_CONFIG_LANG_MODEL = "KEY_CONFIG_LANG_MODEL"

    //帮助界面点击取消后弹窗显示的标志
    const val KEY_HELP_IS_SHOW_CANCEL_DIALOG = "KEY_HELP_IS_SHOW_CANCEL_DIALOG"

    @JvmStatic
    fun containsKey(context: Context, key: String?): Boolean {
        val sp = context.getSharedPreferences("txz_wakeup_config", Context.MODE_PRIVATE)
        // True for a key of any stored type, including one whose value a getter of another type
        // would reject.
        return sp.contains(key)
    }

    @JvmStatic
    fun putString(context: Context, key: String?, value: String?): Boolean {
        val sp = context.getSharedPreferences("txz_wakeup_config", Context.MODE_PRIVATE)
        // commit blocks until the write finishes, so a call on the main thread stalls it for the
        // disk write; false means the write failed.
        return sp.edit().putString(key, value).commit()
    }

    @JvmStatic
    fun getString(context: Context, key: String?, defValue: String?): String? {
        val sp = context.getSharedPreferences("txz_wakeup_config", Context.MODE_PRIVATE)
        // defValue comes back only when the key is absent; a key stored as another type throws
        // ClassCastException rather than falling back.
        return sp.getString(key, defValue)
    }

    @JvmStatic
    fun putBoolean(context: Context, key: String?, value: Boolean): Boolean {
        val sp = context.getSharedPreferences("txz_wakeup_config", Context.MODE_PRIVATE)
        // Putting an existing key under a new type replaces the old value, after which the old
        // type's getter throws on it.
        return sp.edit().putBoolean(key, value).commit()
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String?, defValue: Boolean): Boolean {
        val sp = context.getSharedPreferences("txz_wakeup_config", Context.MODE_PRIVATE)
        return sp.getBoolean(key, defValue)
    }

    @JvmStatic
    fun putInt(context: Context, key: String?, value: Int): Boolean {
        val sp = context.getSharedPreferences("txz_wakeup_config", Context.MODE_PRIVATE)
        return sp.edit().putInt(key, value).commit()
    }

    @JvmStatic
    fun getInt(context: Context, key: String?, defValue: Int): Int {
        val sp = context.getSharedPreferences("txz_wakeup_config", Context.MODE_PRIVATE)
        // No widening happens between types, so an int written here cannot be read back with
        // getLong or getFloat.
        return sp.getInt(key, defValue)
    }

    @JvmStatic
    fun putLong(context: Context, key: String?, value: Long): Boolean {
        val sp = context.getSharedPreferences("txz_wakeup_config", Context.MODE_PRIVATE)
        // The String.putLongToSp extension lands here, so long values written through it share
        // this same file.
        return sp.edit().putLong(key, value).commit()
    }

    @JvmStatic
    fun getLong(context: Context, key: String?, defValue: Long): Long {
        val sp = context.getSharedPreferences("txz_wakeup_config", Context.MODE_PRIVATE)
        return sp.getLong(key, defValue)
    }

    @JvmStatic
    fun putFloat(context: Context, key: String?, value: Float): Boolean {
        val sp = context.getSharedPreferences("txz_wakeup_config", Context.MODE_PRIVATE)
        return sp.edit().putFloat(key, value).commit()
    }

    @JvmStatic
    fun getFloat(context: Context, key: String?, defValue: Float): Float {
        val sp = context.getSharedPreferences("txz_wakeup_config", Context.MODE_PRIVATE)
        // A key saved by putInt read through getFloat is still a type mismatch and throws instead
        // of converting.
        return sp.getFloat(key, defValue)
    }

    @JvmStatic
    fun putString(context: Context, spName: String?, key: String?, value: String?): Boolean {
        // Unlike the three-argument putString, this targets the named file, which is created on
        // its first committed write if absent.
        val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        return sp.edit().putString(key, value).commit()
    }

    @JvmStatic
    fun getAll(context: Context, spName: String?): Map<String, *>? {
        val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        // Holds every entry of the named file with values of mixed types, so callers must check
        // each value's type; a file with no entries gives an empty map.
        return sp.all
    }
}
