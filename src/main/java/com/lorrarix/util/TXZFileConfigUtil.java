/*
 * Loads key=value settings once and serves lookups from one shared static map. Every getter first
 * calls ensureConfigLoaded. That method tries a stream from RemoteInvoker: a local stream first,
 * then an asset source published by another package. Only when neither yields a stream does it
 * search configPaths in order for a file named after the app package. Each parse adds to or
 * overwrites entries in configMap and never removes any. addConfigPathList swaps the search
 * directories so the file search runs again on the next lookup, and the typed getters parse the
 * stored text and fall back to the caller's default.
 */
package com.lorrarix.util;

import app.assets.AssetsUtil;
import app.assets.RemoteInvoker;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * TXZ Config 文件解析工具
 * 规格：
 * 1. 键和值之间使用半角等号
 */
public class TXZFileConfigUtil {
   private static final String TAG = "TXZFileConfigUtil";
    /**
     * Key names as they appear left of '=' in the config file; lookups are exact, case-sensitive
     * HashMap gets against the trimmed key text.
     */
    public static final String KEY_WIN_DEFAULT_USE_UI_2 = "winRecordUseUi2";


    public static final String KEY_WIN_RECORD_THEME = "winRecordTheme";

    public static final String KEY_ENABLE_MUSIC_GUIDE = "key_enable_music_guide";
    public static final String KEY_ENABLE_NAVIGATION_GUIDE = "key_enable_navigation_guide";


    public static final String KEY_NUANCE_PARAM_ACCURACY = "key_nuance_accuracy";

    public static final String KEY_NUANCE_PARAM_MAXNBEST_SECONDPASS = "key_nuance_max_result_second_pass";
    public static final String KEY_NUANCE_PARAM_TTS_SPEED = "key_oversea_tts_speed";

    public static final String KEY_LOCATION_INTERVAL = "location_interval";
    public static final String KEY_LOCATION_MIN_DISTANCE = "location_min_distance";

    public static final String KEY_SHOW_MSG_WHEN_RECORD_ERROR = "showMsgWhenRecordError";

    public static final String KEY_CALL_RINGING_TTS_DELAY = "key_call_ringing_tts_delay";

    public static final String KEY_USE_EXT_AUDIO_RECORD = "key_use_ext_audio_record";
    public static final String KEY_GUIDE_SHOW = "key_guide_show";
    public static final String KEY_ENABLE_SCAN_MEDIA_LIBRARY = "enableScanMediaLibrary";
    public static final String KEY_TXZ_APP_NAME = "key_txz_app_name";
    public static final String KEY_ENGINE_RESOURCE_PATH = "key_engine_resource_path";
    public static final String KEY_ASR_NAME_PREFIX = "key_asr_name_prefix";
    public static final String KEY_ASR_SHOW_PARTIAL_RESULT = "key_ars_show_partial_result";

    public static final String KEY_HIDE_ACTIVATE_GUIDE = "key_hide_activate_guide";

    public static final String KEY_HIDE_ACTIVATE_URL = "key_hide_activate_url";

    public static final String KEY_USE_TES_UI = "key_use_tes_ui";

    public static final String KEY_HELP_FLOAT_VIEW_INIT = "key_help_float_view_init";
    public static final String KEY_SDK_FLOAT_VIEW_INIT = "key_sdk_float_view_init";

    public static final String KEY_AIPAL_APP_NAME = "key_aipal_app_name";

    public static final String KEY_USE_SXD_UI = "key_use_sxd_ui";

    /** ASR */
    public static final String KEY_ASR_DEFAULT_TIMEOUT = "key_asr_default_timeout";
    public static final String KEY_ASR_IMPORT_SLOT_TIMEOUT = "key_asr_import_slot_timeout";
    public static final String KEY_ASR_BEEP_SKIP_BYTE = "key_asr_beep_skip_byte";

    public static final String KEY_USE_ADAM_UI = "key_use_adam_ui";

    public static final String KEY_RESET_GOOGLE_MAP_BEFORE_NAVIGATION = "reset_google_map_before_navigation";
    public static final String KEY_ENABLE_START_SERVICE_FROM_ACTIVITY = "key_enable_start_service_from_activity";

    public static final String KEY_SKIP_GUIDE_LANG_DIA = "key_skip_guide_lang_dia";


    public static final String KEY_MULTI_LANGUAGE_CONFIG = "key_multi_language_config";

    /**
     * aec enable
     */
    public static final String KEY_AEC_HOBOT_ENABLE = "key_aec_hobot_enable";
    public static final String KEY_AEC_HOBOT_2MIC_ENABLE = "key_aec_hobot_2mic_enable";

    public static final String KEY_HELP_FLOAT_WIN_TYPE = "key_help_float_win_type";
    public static final String KEY_HELP_FLOAT_CMD_LIST_WIN_TYPE = "key_help_float_cmd_list_win_type";


    public static final String KEY_USE_GOOGLE_POI_LIST = "use_google_poi_list";

    public static final String KEY_NUANCE_TTS_VOLUME ="key_nuance_tts_volume";
    public static final String KEY_ENABLE_FOREGROUND_SERVICE = "enableForegroundService";
    public static final String KEY_WIN_RECORD_VIEW_WIN_TYPE = "winRecordViewWinType";


    public static final String KEY_FLOAT_VIEW_WIN_TYPE = "floatViewWinType";
    public static final String KEY_FLOAT_VIEW_ENABLE_SHOW = "floatViewEnableShow";
    public static final String KEY_ENABLE_FLOAT_VIEW_FREE = "key_enable_float_view_free";

    //记录悬浮窗坐标与位数
    public static final String KEY_FLOAT_VIEW_X = "floatViewX";
    public static final String KEY_FLOAT_VIEW_Y = "floatViewY";

    public static final String KEY_SCREEN_HEIGHT = "";
    public static final String KEY_SCREEN_WIDTH = "";

    public static final String KEY_INVOKE_SECURITY_WHITE_LIST = "invokeWhiteList";

    public static final String KEY_HOBOT_NEED_LOAD_HRSC = "keyNeedLoadHrsLib";
    /**
     * Unlike the other keys this one is not final, so any code can reassign which key name is
     * looked up.
     */
    public static String KEY_HOBOT_AUTH_PATH = "keyHobotAuthPath";

    /**
     * Created by the first valid line parsed, so it stays null when no source produced one; the
     * getters treat null and empty alike.
     */
    private static HashMap<String, String> configMap;
    /**
     * Directories searched in order for the config file; the first existing file ends the search.
     * A directory is held once, however often the defaults are added.
     */
    private static final Set<String> configPaths = new LinkedHashSet<String>();

    private TXZFileConfigUtil() {

    }

    /**
     * Delegates to the List overload, so calling with no keys returns null rather than an empty
     * map.
     */
    public static HashMap<String, String> getConfig(String... keys) {
        return getConfig(Arrays.asList(keys));
    }

    /**
     * Set once a file from configPaths has parsed; addConfigPathList clears it so the directory
     * search repeats.
     */
    private static boolean sIsLoadFile = false;
    /**
     * Once true, ensureConfigLoaded returns at its first check, so neither the remote nor the file
     * loading runs again, even after addConfigPathList.
     */
    private static boolean sIsLoadRemote = false;

    /***
     * 确保最迟调用时加载文件
     */
    private static void ensureConfigLoaded() {
        // Unlocked fast path; the flag is checked again inside the synchronized block before any
        // loading.
        if (sIsLoadRemote) {
            // 远程配置已加载
            return;
        }
        //初始化默认路径
        if (FilePathConstants.mConfigFileName == null ||
                FilePathConstants.CONFIG_PATH_DEFAULT == null) {
            // Name and directory are set together if either is missing; for a package
            // com.example.app this gives com.example.app.cfg under the app data dir plus /cfg/.
            FilePathConstants.mConfigFileName = AppLogicUtil.getApplication().getPackageName() + ".cfg";
            FilePathConstants.CONFIG_PATH_DEFAULT = AppLogicUtil.getApplication()
                    .getApplicationInfo().dataDir + "/cfg/";
        }

        synchronized (TXZFileConfigUtil.class) {
            // 双重检查, 防止重复加载
            if (!sIsLoadRemote) {
                // 加载远程配置文件
                InputStream stream = RemoteInvoker.getInstance().openLocalStream(FilePathConstants.mConfigFileName);
                AssetsUtil.AssetsSource source = null;

                if (stream == null) {
                    source = RemoteInvoker.getInstance().queryAssetSource("com.lorrarix.smartadapter", "model",
                            FilePathConstants.mConfigFileName);
                    if (source != null) {
                        stream = source.getData();
                    }
                }

                // loadConfigStream returns false only for a null stream, so any non-null stream,
                // even an empty one, marks the remote config loaded and skips the file search.
                sIsLoadRemote = loadConfigStream(stream);
                if (source != null) {
                    source.setData(null);
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // The file search runs only when no remote stream was found and no file has loaded
            // yet, such as on the first lookup or after addConfigPathList.
            if (!sIsLoadFile && !sIsLoadRemote) {
                //本地配置文件加载，优先以用户指定目录
                configPaths.add(FilePathConstants.CONFIG_PATH_PRIOR);
                configPaths.add("/oem/txz/");
                configPaths.add("/oem/app/");
                configPaths.add("/etc/");
                configPaths.add("/vendor/txz/");
                configPaths.add("/custom/etc/");
                configPaths.add("/etc/txz/");
                configPaths.add("/system/app/");
                configPaths.add("/system/txz/");
                configPaths.add(FilePathConstants.CONFIG_PATH_DEFAULT);

                for (String dir : configPaths) {
                    File cfgFile = new File(dir, FilePathConstants.mConfigFileName);
                    // The first existing regular file that opens ends the loop; if it cannot be
                    // opened, loadConfigFile returns false and the next directory is tried.
                    if (cfgFile.exists() && !cfgFile.isDirectory() && loadConfigFile(cfgFile)) {
                        // 配置文件存在, 且配置加载成功后结束
                        sIsLoadFile = true;
                        break;
                    }
                }
            }
            LogUtil.logd("sIsLoadFile = " + sIsLoadFile + ", sIsLoadRemote = " + sIsLoadRemote);
        }
    }

    /**
     * 替换配置文件搜索路径，下次读取时重新查找本地配置文件
     */
    public static synchronized void addConfigPathList(List<String> list) {
        // Holds the same class lock as the loading block, so it cannot interleave with a search.
        // configMap is not cleared, so keys from an earlier file persist unless the new file
        // overrides them. While a remote config is loaded, ensureConfigLoaded returns before any
        // search, so the new list has no effect.
        if (list == null) {
            LogUtil.logw("try add null config path list.");
            return;
        }
        LogUtil.logd("add config path:" + Arrays.toString(list.toArray()));
        configPaths.clear();
        configPaths.addAll(list);
        sIsLoadFile = false;
    }

    /**
     * Returns null when nothing is loaded or the key is absent; stored values are trimmed.
     */
    public static String getSingleConfig(String key) {
        ensureConfigLoaded();

        if (configMap == null || configMap.size() == 0) {
            return null;
        }
        return configMap.get(key);
    }

    /***
     * 按照指定类型进行解析
     */
    public static <T> T getSingleConfig(String key, Class<T> clsT, T tDefault) {

        // Supports only Double, Integer, Float, Boolean and String. Any other class, an empty
        // value or a parse failure yields tDefault. Boolean.valueOf never fails, so "yes" gives
        // false rather than the default.
        String content = getSingleConfig(key);
        if (TextUtils.isEmpty(content)) {
            return tDefault;
        }

        try {
            if (clsT == Double.class) {
                return (T) Double.valueOf(content);
            }

            if (clsT == Integer.class) {
                return (T) Integer.valueOf(content);
            }

            if (clsT == Float.class) {
                return (T) Float.valueOf(content);
            }

            if (clsT == Boolean.class) {
                return (T) Boolean.valueOf(content);
            }

            if (clsT == String.class) {
                return (T) new String(content);
            }

        } catch (Exception e) {
            LogUtil.loge("read config error:" + content);
        }

        return tDefault;

    }

    /**
     * The value must be a plain decimal int: "1500" gives 1500, but "1.5" throws and defvalue is
     * returned.
     */
    public static int getIntSingleConfig(String key, int defvalue) {
        String content = getSingleConfig(key);
        if (!TextUtils.isEmpty(content)) {
            try {
                return Integer.parseInt(content);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return defvalue;
    }

    /**
     * "0.8" gives 0.8; unparsable text logs the stack trace and returns defvalue.
     */
    public static double getDoubleSingleConfig(String key, double defvalue) {
        String content = getSingleConfig(key);
        if (!TextUtils.isEmpty(content)) {
            try {
                return Double.parseDouble(content);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return defvalue;
    }


    /**
     * Only a missing or empty value returns defvalue; parseBoolean does not throw, so "TRUE" gives
     * true and "on" gives false.
     */
    public static boolean getBooleanSingleConfig(String key, boolean defvalue) {
        String content = getSingleConfig(key);
        if (!TextUtils.isEmpty(content)) {
            try {
                return Boolean.parseBoolean(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defvalue;
    }

    public static HashMap<String, String> getConfig(List<String> keys) {
        // Null or empty keys give null, while a valid list with nothing loaded gives an empty map.
        // The config load starts only after this check.
        if (keys == null || keys.size() == 0) {
            return null;
        }
        HashMap<String, String> ret = new HashMap<String, String>();

        ensureConfigLoaded();
        if (configMap == null || configMap.size() == 0) {
            return ret;
        }

        // 遍历keys
        for (String key : keys) {
            // Empty keys and keys with no value are left out, so the map can be smaller than the
            // list.
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            String value = configMap.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            ret.put(key, value);
        }

        return ret;
    }

    /**
     * Returns false only when the file cannot be opened; otherwise it returns loadConfigStream's
     * result, and that method closes the stream.
     */
    private static boolean loadConfigFile(File configFile) {
        LogUtil.logd("loadConfigFromFile:" + configFile.getPath());
        try {
            return loadConfigStream(new FileInputStream(configFile));
        } catch (FileNotFoundException e) {
            LogUtil.w(TAG, configFile.getAbsolutePath() + " not found");
        }
        return false;
    }

    /***
     * 读取 key=value 格式的配置；流不为空时无论读取是否出错都返回 true
     */
    private static boolean loadConfigStream(InputStream is) {
        // A null stream is the only case that returns false and leaves configMap untouched.
        if (is == null) {
            return false;
        }
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        String line;
        String[] keyValue;
        try {
            // No charset is given, so bytes are decoded with the platform default charset.
            reader = new InputStreamReader(is);
            bufferedReader = new BufferedReader(reader);

            while ((line = bufferedReader.readLine()) != null) {
                LogUtil.logd("readLine:" + line);
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                // String.split drops trailing empty parts. "a=1" stores a→1 and "a=1=" also stores
                // a→1, while "a=", "=1" and "a=b=c" are rejected. Parts are trimmed only after the
                // emptiness check, so " =1" stores an empty key.
                keyValue = line.split("=");
                if (keyValue.length != 2 ||
                        TextUtils.isEmpty(keyValue[0]) ||
                        TextUtils.isEmpty(keyValue[1])) {
                    LogUtil.loge(TAG + "config format error:" + line);
                    continue;
                }

                if (configMap == null) {
                    configMap = new HashMap<String, String>();
                }
                // A later line or a later source with the same key overwrites the earlier value.
                configMap.put(keyValue[0].trim(), keyValue[1].trim());

            }
        } catch (FileNotFoundException e) {
            LogUtil.loge(TAG, e);
        } catch (IOException e) {
            LogUtil.loge(TAG, e);
        } finally {
            try {
                // All three closes share one try, so an IOException from one skips the closes
                // after it.
                if (reader != null) {
                    reader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
                LogUtil.loge(TAG, ex);
            }
            // 其他异常也在此吞掉
            return true;
        }
    }

}
