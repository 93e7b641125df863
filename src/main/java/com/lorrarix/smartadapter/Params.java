/*
 * Holds process-wide configuration and runtime state as public static fields that other classes
 * read and overwrite directly, with no accessors or synchronization. The intent action strings for
 * the adapter's receive and send channels and for the recording show and dismiss events are fixed
 * constants. The other fields start at defaults and are changed at runtime. AppLogic, for example,
 * branches on EDITION_TYPE, isActive and LANGUAGE_CODE, and falls back to DEFAULT_WAKEUP_ENABLE
 * and DEFAULT_HELP_FLOAT_VIEW_STATE when no stored preference exists. The static initializer seeds
 * LIST_PATH_CONFIG_FILE with one default folder under external storage when the class is first
 * loaded.
 */
package com.lorrarix.smartadapter;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Params {

    public static final String TAG = "OverseaAdapter";
    /**
     * ACTION_RECV and ACTION_SEND name the two broadcast actions of the adapter's channel, so the
     * sender and the receiver must use exactly these strings.
     */
    public final static String ACTION_RECV = "txz.action.smartadapter.RECV";
    public final static String ACTION_SEND = "txz.action.smartadapter.SEND";

    /**
     * 记录声控展示状态
     */
    public static final String ACTION_RECORD_SHOW = "com.lorrarix.txz.record.show";
    /**
     * Paired with ACTION_RECORD_SHOW; because they are separate action strings, a listener must
     * register for both to track showing and dismissing.
     */
    public static final String ACTION_RECORD_DISMISS = "com.lorrarix.txz.record.dismiss";

    /**
     * Stays -1 until it is assigned at runtime. Code that reads EDITION_TYPE that early sees -1,
     * which fails both AppLogic's EDITION_TYPE >= 2 checks and its == 0 check.
     */
    public static int VERSION_TYPE = -1;

    //版本类型
    public static int EDITION_TYPE = -1;

    //所有xml配置文件路径集合
    public static ArrayList<String> LIST_PATH_CONFIG_FILE = new ArrayList<>();

    //初始化项目配置
    static {
        //默认配置文件
        LIST_PATH_CONFIG_FILE.add(Environment.getExternalStorageDirectory()
                + File.separator + "txz");
    }

    //激活标识
    public static boolean isActive = false;

    //初始化延时时间
    public static int INIT_DELAY;

    //导航软件名称
    public static String NAV_TOOL = "";
    //音乐软件名称
    public static String MUSIC_TOOL = "";
    //视频软件名称
    public static String VIDEO_TOOL = "";

    //youtube包名
    public static String APP_PKG_YOUTUBE = "com.google.android.youtube";

    //支持的语言列表
    public static List<String> LANGUAGE_SUPPORT_LIST = new ArrayList<>();

    // 不同语言的语言编号
    public static String LANGUAGE_CODE = "";
    //core版本
    public static String CORE_BUILD_VERSION = "";

    //是否是越南版本
    public static boolean isVietnamVersion;

    //机器判断过滤重复的机器类型MODEL
    public static HashMap<String, String[]> MODEL_FILTER_WHITELIST = new HashMap<>();

    //默认提示人声
    public static String TEYES_DEFAULT_INFORMANT = "children";

    //语音引导音频路径
    public static String CUSTOM_AUDIO_PATH = "asset";

    //vivn提示人声
    public static String VIVN_DEFAULT_INFORMANT = "35";

    //默认悬浮图标状态
    public static boolean DEFAULT_FLOAT_VIEW_STATE = false;

    //自定义悬浮图标状态
    public static boolean CUSTOM_FLOAT_VIEW_STATE = true;
    
    //未激活状态悬浮图标
    public static boolean NOT_ACTIVATED_FLOAT_VIEW_STATE = false;

    //默认帮助悬浮图标状态
    public static boolean DEFAULT_HELP_FLOAT_VIEW_STATE = true;

    //默认gps检测状态
    public static boolean DEFAULT_GPS_CHECK_STATE = false;

    //默认唤醒状态
    public static boolean DEFAULT_WAKEUP_ENABLE = true;

    //当前是否在倒车界面 true：倒车 false:非倒车
    public static boolean isReversing = false;

    //是否开机被启动的app
    public static boolean isAccOff = false;

    //默认悬浮图标是否自定义
    public static boolean isCustomFloatView = false;

    //是否获取远程命令控制说明图片
    public static boolean useRemoteHelpCmds = false;

    //是否使用系统语言
    public static boolean useSystemLanguage = false;

    //是否显示二维码
    public static boolean showActiveQrcode = false;

    //唤醒词只做为命令词
    public static boolean WAKEUP_ONLY_AS_CMD = false;

    //toast开关
    public static boolean TOAST_ENABLE = true;

    //命令保存到文件
    public static boolean CMD_SAVE_TO_FILE = false;

    //蓝牙连接状态 -1未连接，0：未插入电话卡 1：已插入电话卡
    public static int BT_STATUS = -1;


}
