/*
 * Keeps two static maps of voice command lists keyed by category, filled from offline and online
 * JSON, and answers lookups for the help screens by choosing which map to read. Each parse call
 * replaces its map's contents and keeps only a fixed set of keys. Lookups made before any parse
 * return null.
 */
package com.lorrarix.smartadapter.ui.help;

import com.google.gson.Gson;
import com.lorrarix.smartadapter.Params;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 屏显使用的语音命令解析器
 */
public class HelpAsrCmdParser {

    public static final String TITLE_KEY_PHONE = "phone";   // 电话
    public static final String TITLE_KEY_MUSIC = "music";   // 音乐
    public static final String TITLE_KEY_RADIO = "radio";   // 收音机
    public static final String TITLE_KEY_NAV = "nav";       // 导航
    public static final String TITLE_KEY_VIDEO = "video";   // 视频
    public static final String TITLE_KEY_APP = "app";       // 应用控制（打开应用）
    public static final String TITLE_KEY_CONTROL = "control";   // 全局控制

    /** 离线语音命令集合 {@summary String title, List<String> cmds} */
    private static Map<String, List<String>> mOfflineCmds = new HashMap<>();
    private static Map<String, List<String>> mOnlineCmds = new HashMap<>();

    public static void parseOfflineCmds(String json) {
        // Gson parses into a raw Map; only the phone, music, app and radio keys are copied, and
        // any key absent from the JSON is stored with a null value.
        Map<String, List<String>> offlineCmds = new Gson().fromJson(json, Map.class);
        mOfflineCmds.clear();
        mOfflineCmds.put(TITLE_KEY_PHONE, offlineCmds.get(TITLE_KEY_PHONE));
        mOfflineCmds.put(TITLE_KEY_MUSIC, offlineCmds.get(TITLE_KEY_MUSIC));
        mOfflineCmds.put(TITLE_KEY_APP, offlineCmds.get(TITLE_KEY_APP));
        mOfflineCmds.put(TITLE_KEY_RADIO, offlineCmds.get(TITLE_KEY_RADIO));
    }

    public static void parseOnlineCmds(String json) {
        Map<String, List<String>> onlineCmds = new Gson().fromJson(json, Map.class);
        mOnlineCmds.clear();
        mOnlineCmds.put(TITLE_KEY_NAV, onlineCmds.get(TITLE_KEY_NAV));
        mOnlineCmds.put(TITLE_KEY_MUSIC, onlineCmds.get(TITLE_KEY_MUSIC));
    }

    public static List<String> getCmdList(String key) {
        // Music reads the online map when EDITION_TYPE is 3 or more. Nav always reads it, and
        // every other key, including unknown ones, reads the offline map.
        if(Params.EDITION_TYPE >= 3 && TITLE_KEY_MUSIC.equals(key)) {
            return mOnlineCmds.get(key);
        }
        if(TITLE_KEY_NAV.equals(key)) {
            return mOnlineCmds.get(key);
        } else {
            return mOfflineCmds.get(key);
        }
    }

}
