/*
 * Keeps one process-wide registry of voice command words and recognizer settings, and mirrors it
 * to the com.lorrarix.txz service through RemoteInvoker. Each setter first records its value here
 * (command-to-data map, FM/AM ranges and jump points, BOS/EOS, score map, the two CmdTool objects)
 * and then sends it, so onReconnectTXZ and restoreTools can replay the same state after a
 * reconnect. Incoming commands enter through onCommand and notifyTypeCommand, which hand them to
 * two internal callbacks. These fan out to the CommandListener set or, for the asr and wakeup
 * types, to the matching CmdTool. FM and AM ranges are served by CommandProcessor objects that the
 * regCommand* methods store in FmTool.
 */
package com.lorrarix.sdk;

import app.assets.RemoteInvoker;

import android.text.TextUtils;

import com.lorrarix.sdk.bean.RegCmdBean;
import com.lorrarix.util.AsrUtil;
import com.lorrarix.util.GsonUtil;
import com.lorrarix.util.JSONBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton with a private constructor, so all callers share the registry and replay state held in
 * its fields.
 */
public class TxzAsrManager {
    /**
     * Created eagerly during class initialization, so getInstance never returns null and needs no
     * locking.
     */
    private static final TxzAsrManager sInstance = new TxzAsrManager();
    /**
     * Listeners reached by cmdCallback, and by typeCmdCallback for types other than asr and
     * wakeup. Being a HashSet, adding the same listener object twice keeps one entry, which is why
     * setAsrCmdTool and setWakeupTool can both add commandListener without doubling dispatch.
     */
    private final Set<CommandListener> commandListeners = new HashSet<>();
    /**
     * 会话协议内部命令前缀
     */
    public static final String COMMAND_CMD = "txz.cmd.";
    /**
     * 注册命令词
     */
    public static final String CMD_REG_CMD = "regCommand";
    /**
     * 反注册命令词
     */
    public static final String CMD_UN_REG_CMD = "unRegCommand";

    /**
     * 设置唤醒词命令排斥工具
     */
    public static final String CMD_SET_WAKEUP_TOOL = "setWakeupCmdTool";

    /**
     * 设置asr命令排斥工具
     */
    public static final String CMD_SET_ASR_TOOL = "setAsrCmdTool";

    /**
     * 设置命令评分Map
     */
    public static final String CMD_SET_CMD_SCORE_MAP = "setCmdScoreMap";
    /**
     * ASR通用指令--切换歌曲--上一首
     */
    public static final String RS_ASR_CMD_MUSIC_PREVIOUS = "RS_ASR_CMD_MUSIC_PREVIOUS";
    /**
     * ASR通用指令--切换歌曲--下一首
     */
    public static final String RS_ASR_CMD_MUSIC_NEXT = "RS_ASR_CMD_MUSIC_NEXT";
    /**
     * ASR通用指令--音乐播放--继续播放音乐
     */
    public static final String RS_ASR_CMD_MUSIC_CONTINUE = "RS_ASR_CMD_MUSIC_CONTINUE";
    /**
     * ASR通用指令--音乐播放--暂停播放音乐
     */
    public static final String RS_ASR_CMD_MUSIC_PAUSE = "RS_ASR_CMD_MUSIC_PAUSE";
    /**
     * ASR通用指令--返回桌面
     */
    public static final String RS_ASR_CMD_CMD_BACK_HOME = "RS_ASR_CMD_CMD_BACK_HOME";
    /**
     * ASR通用指令--电台向后搜索
     */
    public static final String RS_ASR_CMD_RADIO_SEARCH_BACK = "RS_ASR_CMD_RADIO_SEARCH_BACK";
    /**
     * ASR通用指令--电台向前搜索
     */
    public static final String RS_ASR_CMD_RADIO_SEARCH_FORWARD = "RS_ASR_CMD_RADIO_SEARCH_FORWARD";
    /**
     * ASR通用指令--上一个电台
     */
    public static final String RS_ASR_CMD_RADIO_PREVIOUS = "RS_ASR_CMD_RADIO_PREVIOUS";
    /**
     * ASR通用指令--下一个电台
     */
    public static final String RS_ASR_CMD_RADIO_NEXT = "RS_ASR_CMD_RADIO_NEXT";
    /**
     * ASR通用指令--打开电台
     */
    public static final String RS_ASR_CMD_RADIO_OPEN = "RS_ASR_CMD_RADIO_OPEN";
    /**
     * ASR通用指令--关闭电台
     */
    public static final String RS_ASR_CMD_RADIO_CLOSE = "RS_ASR_CMD_RADIO_CLOSE";
    /**
     * ASR通用指令--打开视频
     */
    public static final String RS_ASR_CMD_VIDEO_PLAY = "RS_ASR_CMD_VIDEO_PLAY";
    /**
     * ASR通用指令--关闭视频
     */
    public static final String RS_ASR_CMD_VIDEO_CLOSE = "RS_ASR_CMD_VIDEO_CLOSE";
    /**
     * ASR通用指令--静音
     */
    public static final String RS_ASR_CMD_VOLUME_MUTE = "RS_ASR_CMD_VOLUME_MUTE";
    /**
     * ASR通用指令--解除静音
     */
    public static final String RS_ASR_CMD_VOLUME_UNMUTE = "RS_ASR_CMD_VOLUME_UNMUTE";
    /**
     * ASR通用指令--调大音量
     */
    public static final String RS_ASR_CMD_VOLUME_UP = "RS_ASR_CMD_VOLUME_UP";
    /**
     * ASR通用指令--调小音量
     */
    public static final String RS_ASR_CMD_VOLUME_DOWN = "RS_ASR_CMD_VOLUME_DOWN";

    /**
     * 打开屏幕
     */
    public static final String RS_ASR_CMD_SCREEN_OPEN = "RS_ASR_CMD_SCREEN_OPEN";

    /**
     * 关闭屏幕
     */
    public static final String RS_ASR_CMD_SCREEN_CLOSE = "RS_ASR_CMD_SCREEN_CLOSE";
    /**
     * 语音助手打开帮助界面
     */
    public static final String RS_ASR_CMD_HELP_OPEN = "RS_ASR_CMD_HELP_OPEN";
    /**
     * 调节亮度调到最暗
     */
    public static final String RS_ASR_CMD_LIGHT_MIN = "RS_ASR_CMD_LIGHT_MIN";
    /**
     * 调节亮度调到最亮
     */
    public static final String RS_ASR_CMD_LIGHT_MAX = "RS_ASR_CMD_LIGHT_MAX";
    /**
     * 调节亮度调亮
     */
    public static final String RS_ASR_CMD_LIGHT_UP = "RS_ASR_CMD_LIGHT_UP";
    /**
     * 调节亮度调暗
     */
    public static final String RS_ASR_CMD_LIGHT_DOWN = "RS_ASR_CMD_LIGHT_DOWN";

    /**
     * 唤醒词通用指令--帮助
     */
    public static final String RS_WAKEUP_CMD_HELP_OPEN = "RS_WAKEUP_CMD_HELP_OPEN";
    /**
     * WAKEUP 本地音乐播放
     */
    public static final String RS_WAKEUP_CMD_MUSIC_PLAY = "RS_WAKEUP_CMD_MUSIC_PLAY";
    /**
     * WAKEUP 在线模式下播放音乐
     */
    public static final String RS_WAKEUP_CMD_ONLINE_MUSIC_PLAY = "RS_WAKEUP_CMD_ONLINE_MUSIC_PLAY";
    /**
     * WAKEUP 在线模式下关闭音乐
     */
    public static final String RS_WAKEUP_CMD_ONLINE_MUSIC_CLOSE = "RS_WAKEUP_CMD_ONLINE_MUSIC_CLOSE";
    /**
     * WAKEUP 关闭音乐
     */
    public static final String RS_WAKEUP_CMD_MUSIC_CLOSE = "RS_WAKEUP_CMD_MUSIC_CLOSE";
    /**
     * WAKEUP 上一首
     */
    public static final String RS_WAKEUP_CMD_MUSIC_PREVIOUS = "RS_WAKEUP_CMD_MUSIC_PREVIOUS";
    /**
     * WAKEUP 下一首
     */
    public static final String RS_WAKEUP_CMD_MUSIC_NEXT = "RS_WAKEUP_CMD_MUSIC_NEXT";
    /**
     * WAKEUP 继续播放音乐
     */
    public static final String RS_WAKEUP_CMD_MUSIC_CONTINUE = "RS_WAKEUP_CMD_MUSIC_CONTINUE";
    /**
     * WAKEUP 暂停播放音乐
     */
    public static final String RS_WAKEUP_CMD_MUSIC_PAUSE = "RS_WAKEUP_CMD_MUSIC_PAUSE";
    /**
     * WAKEUP 打开导航
     */
    public static final String RS_WAKEUP_CMD_NAVIGATION_OPEN = "RS_WAKEUP_CMD_NAVIGATION_OPEN";
    /**
     * WAKEUP 关闭导航
     */
    public static final String RS_WAKEUP_CMD_NAVIGATION_CLOSE = "RS_WAKEUP_CMD_NAVIGATION_CLOSE";
    /**
     * WAKEUP 返回桌面
     */
    public static final String RS_WAKEUP_CMD_CMD_BACK_HOME = "RS_WAKEUP_CMD_CMD_BACK_HOME";
    /**
     * WAKEUP 打开视频
     */
    public static final String RS_WAKEUP_CMD_VIDEO_PLAY = "RS_WAKEUP_CMD_VIDEO_PLAY";
    /**
     * WAKEUP 关闭视频
     */
    public static final String RS_WAKEUP_CMD_VIDEO_CLOSE = "RS_WAKEUP_CMD_VIDEO_CLOSE";
    /**
     * WAKEUP 打开电台
     */
    public static final String RS_WAKEUP_CMD_RADIO_OPEN = "RS_WAKEUP_CMD_RADIO_OPEN";
    /**
     * WAKEUP 关闭电台
     */
    public static final String RS_WAKEUP_CMD_RADIO_CLOSE = "RS_WAKEUP_CMD_RADIO_CLOSE";
    /**
     * WAKEUP 电台向前搜索
     */
    public static final String RS_WAKEUP_CMD_RADIO_SEARCH_FORWARD = "RS_WAKEUP_CMD_RADIO_SEARCH_FORWARD";
    /**
     * WAKEUP 电台向后搜索
     */
    public static final String RS_WAKEUP_CMD_RADIO_SEARCH_BACK = "RS_WAKEUP_CMD_RADIO_SEARCH_BACK";

    /**
     * WAKEUP 上一个电台
     */
    public static final String RS_WAKEUP_CMD_RADIO_PREVIOUS = "RS_WAKEUP_CMD_RADIO_PREVIOUS";
    /**
     * WAKEUP 下一个电台
     */
    public static final String RS_WAKEUP_CMD_RADIO_NEXT = "RS_WAKEUP_CMD_RADIO_NEXT";
    /**
     * WAKEUP 打开YouTube
     */
    public static final String RS_WAKEUP_CMD_APP_OPEN_YOUTUBE = "RS_WAKEUP_CMD_APP_OPEN_YOUTUBE";
    /**
     * WAKEUP 关闭YouTube
     */
    public static final String RS_WAKEUP_CMD_APP_CLOSE_YOUTUBE = "RS_WAKEUP_CMD_APP_CLOSE_YOUTUBE";
    /**
     * WAKEUP 打开蓝牙
     */
    public static final String RS_WAKEUP_CMD_APP_OPEN_BLUETOOTH = "RS_WAKEUP_CMD_APP_OPEN_BLUETOOTH";
    /**
     * WAKEUP 关闭蓝牙
     */
    public static final String RS_WAKEUP_CMD_APP_CLOSE_BLUETOOTH = "RS_WAKEUP_CMD_APP_CLOSE_BLUETOOTH";
    /**
     * WAKEUP 打开设置
     */
    public static final String RS_WAKEUP_CMD_APP_OPEN_SETTINGS = "RS_WAKEUP_CMD_APP_OPEN_SETTINGS";
    /**
     * WAKEUP 关闭设置
     */
    public static final String RS_WAKEUP_CMD_APP_CLOSE_SETTINGS = "RS_WAKEUP_CMD_APP_CLOSE_SETTINGS";
    /**
     * WAKEUP 打开WIFI
     */
    public static final String RS_WAKEUP_CMD_APP_OPEN_WIFI = "RS_WAKEUP_CMD_APP_OPEN_WIFI";
    /**
     * WAKEUP 关闭WIFI
     */
    public static final String RS_WAKEUP_CMD_APP_CLOSE_WIFI = "RS_WAKEUP_CMD_APP_CLOSE_WIFI";

    /**
     * 打开Google地图
     */
    public static final String RS_WAKEUP_CMD_APP_OPEN_GOOGLE_MAP = "RS_WAKEUP_CMD_APP_OPEN_GOOGLE_MAP";
    /**
     * 关闭Google地图
     */
    public static final String RS_WAKEUP_CMD_APP_CLOSE_GOOGLE_MAP = "RS_WAKEUP_CMD_APP_CLOSE_GOOGLE_MAP";
    /**
     * 打开IGO地图
     */
    public static final String RS_WAKEUP_CMD_APP_OPEN_IGO ="RS_WAKEUP_CMD_APP_OPEN_IGO";
    /**
     * 关闭IGO地图
     */
    public static final String RS_WAKEUP_CMD_APP_CLOSE_IGO="RS_WAKEUP_CMD_APP_CLOSE_IGO";
    /**
     * 打开waze地图
     */
    public static final String RS_WAKEUP_CMD_APP_OPEN_WAZE="RS_WAKEUP_CMD_APP_OPEN_WAZE";
    /**
     * 关闭waze地图
     */
    public static final String RS_WAKEUP_CMD_APP_CLOSE_WAZE="RS_WAKEUP_CMD_APP_CLOSE_WAZE";
    /**
     * 打开Sygic地图
     */
    public static final String RS_WAKEUP_CMD_APP_OPEN_SYGIC="RS_WAKEUP_CMD_APP_OPEN_SYGIC";
    /**
     * 关闭Sygic地图
     */
    public static final String RS_WAKEUP_CMD_APP_CLOSE_SYGIC="RS_WAKEUP_CMD_APP_CLOSE_SYGIC";
    /**
     * IGO 设为目的地
     */
    public static final String RS_WAKEUP_CMD_APP_IGO_SELECT_AS_DESTINATION="RS_WAKEUP_CMD_APP_IGO_SELECT_AS_DESTINATION";
    /**
     * IGO 路线总览
     */
    public static final String RS_WAKEUP_CMD_APP_IGO_ROUTE_SUMMARY="RS_WAKEUP_CMD_APP_IGO_ROUTE_SUMMARY";
    /**
     * IGO 开始导航
     */
    public static final String RS_WAKEUP_CMD_APP_IGO_START_NAVIGATION="RS_WAKEUP_CMD_APP_IGO_START_NAVIGATION";
    /**
     * IGO 地图放大级别重置
     */
    public static final String RS_WAKEUP_CMD_APP_IGO_ZOOM_RESET="RS_WAKEUP_CMD_APP_IGO_ZOOM_RESET";
    /**
     * IGO 地图放大
     */
    public static final String RS_WAKEUP_CMD_APP_IGO_ZOOM_IN="RS_WAKEUP_CMD_APP_IGO_ZOOM_IN";
    /**
     * IGO 地图缩小
     */
    public static final String RS_WAKEUP_CMD_APP_IGO_ZOOM_OUT="RS_WAKEUP_CMD_APP_IGO_ZOOM_OUT";
    /**
     * IGO 删除路线
     */
    public static final String RS_WAKEUP_CMD_APP_IGO_DELETE_ROUTE="RS_WAKEUP_CMD_APP_IGO_DELETE_ROUTE";

    /**
     * IGO 确认
     */
    public static final String RS_WAKEUP_CMD_IGO_YES = "RS_WAKEUP_CMD_IGO_OK";

    /**
     * IGO 取消
     */
    public static final String RS_WAKEUP_CMD_IGO_CANCEL = "RS_WAKEUP_CMD_IGO_CANCEL";

    /**
     * IGO 否
     */
    public static final String RS_WAKEUP_CMD_IGO_NO = "RS_WAKEUP_CMD_IGO_NO";

    /**
     * IGO 选择下一个
     */
    public static final String RS_WAKEUP_CMD_IGO_SELECT_NEXT = "RS_CMD_SELECT_NEXT";

    /**
     * IGO 选择上一个
     */
    public static final String RS_WAKEUP_CMD_IGO_SELECT_PRE = "RS_CMD_SELECT_PRE";

    /**
     * IGO 退出
     */
    public static final String RS_WAKEUP_CMD_IGO_EXIT = "RS_WAKEUP_CMD_IGO_EXIT";

    /**
     * IGO 返回
     */
    public static final String RS_WAKEUP_CMD_IGO_BACK = "RS_WAKEUP_CMD_IGO_BACK";

    /**
     * 语音助手打开Spotify App
     */
    public static final String RS_WAKEUP_CMD_APP_OPEN_SPOTIFY  = "RS_WAKEUP_CMD_APP_OPEN_SPOTIFY";
    /**
     * 语音助手关闭Spotify App
     */
    public static final String RS_WAKEUP_CMD_APP_CLOSE_SPOTIFY = "RS_WAKEUP_CMD_APP_CLOSE_SPOTIFY";

    /**
     * 打开屏幕
     */
    public static final String RS_WAKEUP_CMD_SCREEN_OPEN = "RS_WAKEUP_CMD_SCREEN_OPEN";

    /**
     * 关闭屏幕
     */
    public static final String RS_WAKEUP_CMD_SCREEN_CLOSE = "RS_WAKEUP_CMD_SCREEN_CLOSE";
    /**
     * 唤醒词通用指令--调大音量
     */
    public static final String RS_WAKEUP_CMD_VOLUME_UP = "RS_WAKEUP_CMD_VOLUME_UP";
    /**
     * 唤醒词通用指令--调小音量
     */
    public static final String RS_WAKEUP_CMD_VOLUME_DOWN = "RS_WAKEUP_CMD_VOLUME_DOWN";
    /**
     * 唤醒词通用指令--静音
     */
    public static final String RS_WAKEUP_CMD_VOLUME_MUTE = "RS_WAKEUP_CMD_VOLUME_MUTE";
    /**
     * 唤醒词通用指令--解除静音
     */
    public static final String RS_WAKEUP_CMD_VOLUME_UNMUTE = "RS_WAKEUP_CMD_VOLUME_UNMUTE";

    /**
     * These ids carry the RS_ASR prefix, so dispatchCommand routes them to asrCmdTool, but they
     * are not among the 19 entries of ASR_CMD_LIST.
     */
    public static final String RS_ASR_CMD_APP_OPEN_BLUETOOTH = "RS_ASR_CMD_APP_OPEN_BLUETOOTH";
    public static final String RS_ASR_CMD_APP_CLOSE_BLUETOOTH = "RS_ASR_CMD_APP_CLOSE_BLUETOOTH";
    public static final String RS_ASR_CMD_APP_OPEN_SETTINGS = "RS_ASR_CMD_APP_OPEN_SETTINGS";
    public static final String RS_ASR_CMD_APP_CLOSE_SETTINGS = "RS_ASR_CMD_APP_CLOSE_SETTINGS";
    public static final String RS_ASR_CMD_APP_OPEN_WIFI = "RS_ASR_CMD_APP_OPEN_WIFI";
    public static final String RS_ASR_CMD_APP_CLOSE_WIFI = "RS_ASR_CMD_APP_CLOSE_WIFI";
    public static final String RS_ASR_CMD_APP_OPEN_YOUTUBE = "RS_ASR_CMD_APP_OPEN_YOUTUBE";
    public static final String RS_ASR_CMD_APP_CLOSE_YOUTUBE = "RS_ASR_CMD_APP_CLOSE_YOUTUBE";
    public static final String RS_ASR_CMD_APP_OPEN_CARPLAY = "RS_ASR_CMD_APP_OPEN_CARPLAY";
    public static final String RS_ASR_CMD_APP_CLOSE_CARPLAY = "RS_ASR_CMD_APP_CLOSE_CARPLAY";
    public static final String RS_ASR_CMD_CALL_ANSWER = "RS_ASR_CMD_CALL_ANSWER";
    public static final String RS_ASR_CMD_CALL_REJECT = "RS_ASR_CMD_CALL_REJECT";

    public static final String RS_ASR_CMD_NAV_OPEN = "RS_ASR_CMD_NAV_OPEN";
    public static final String RS_ASR_CMD_NAV_CLOSE = "RS_ASR_CMD_NAV_CLOSE";

    public static final String RS_ASR_CMD_MUSIC_ONLINE_PLAY = "RS_ASR_CMD_MUSIC_ONLINE_PLAY";
    public static final String RS_ASR_CMD_MUSIC_ONLINE_CLOSE = "RS_ASR_CMD_MUSIC_ONLINE_CLOSE";
    public static final String RS_ASR_CMD_MUSIC_PLAY="RS_ASR_CMD_MUSIC_PLAY";
    public static final String RS_ASR_CMD_MUSIC_CLOSE="RS_ASR_CMD_MUSIC_CLOSE";
    /**
     * The ASR command ids exposed for callers.
     */
    public static String [] ASR_CMD_LIST = {
            RS_ASR_CMD_MUSIC_PREVIOUS,
            RS_ASR_CMD_MUSIC_NEXT,
            RS_ASR_CMD_MUSIC_CONTINUE,
            RS_ASR_CMD_MUSIC_PAUSE,
            RS_ASR_CMD_CMD_BACK_HOME,
            RS_ASR_CMD_RADIO_SEARCH_BACK,
            RS_ASR_CMD_RADIO_SEARCH_FORWARD,
            RS_ASR_CMD_RADIO_PREVIOUS,
            RS_ASR_CMD_VOLUME_MUTE,
            RS_ASR_CMD_VOLUME_UNMUTE,
            RS_ASR_CMD_VOLUME_UP,
            RS_ASR_CMD_VOLUME_DOWN,
            RS_ASR_CMD_SCREEN_OPEN,
            RS_ASR_CMD_SCREEN_CLOSE,
            RS_ASR_CMD_HELP_OPEN,
            RS_ASR_CMD_LIGHT_MIN,
            RS_ASR_CMD_LIGHT_MAX,
            RS_ASR_CMD_LIGHT_UP,
            RS_ASR_CMD_LIGHT_DOWN
    };
    /**
     * Holds 34 wakeup ids; the map, IGO, Spotify and select constants declared above are not among
     * them. The final modifier fixes the reference only, so the array elements can still be
     * replaced.
     */
    public static final  String [] WAKEUP_CMD_LIST = {
            RS_WAKEUP_CMD_HELP_OPEN,
            RS_WAKEUP_CMD_MUSIC_PLAY,
            RS_WAKEUP_CMD_ONLINE_MUSIC_PLAY,
            RS_WAKEUP_CMD_ONLINE_MUSIC_CLOSE,
            RS_WAKEUP_CMD_MUSIC_CLOSE,
            RS_WAKEUP_CMD_MUSIC_PREVIOUS,
            RS_WAKEUP_CMD_MUSIC_NEXT,
            RS_WAKEUP_CMD_MUSIC_CONTINUE,
            RS_WAKEUP_CMD_MUSIC_PAUSE,
            RS_WAKEUP_CMD_NAVIGATION_OPEN,
            RS_WAKEUP_CMD_NAVIGATION_CLOSE,
            RS_WAKEUP_CMD_CMD_BACK_HOME,
            RS_WAKEUP_CMD_VIDEO_PLAY,
            RS_WAKEUP_CMD_VIDEO_CLOSE,
            RS_WAKEUP_CMD_RADIO_OPEN,
            RS_WAKEUP_CMD_RADIO_CLOSE,
            RS_WAKEUP_CMD_RADIO_SEARCH_FORWARD,
            RS_WAKEUP_CMD_RADIO_SEARCH_BACK,
            RS_WAKEUP_CMD_RADIO_PREVIOUS,
            RS_WAKEUP_CMD_RADIO_NEXT,
            RS_WAKEUP_CMD_APP_OPEN_YOUTUBE,
            RS_WAKEUP_CMD_APP_CLOSE_YOUTUBE,
            RS_WAKEUP_CMD_APP_OPEN_BLUETOOTH,
            RS_WAKEUP_CMD_APP_CLOSE_BLUETOOTH,
            RS_WAKEUP_CMD_APP_OPEN_SETTINGS,
            RS_WAKEUP_CMD_APP_CLOSE_SETTINGS,
            RS_WAKEUP_CMD_APP_OPEN_WIFI,
            RS_WAKEUP_CMD_APP_CLOSE_WIFI,
            RS_WAKEUP_CMD_VOLUME_MUTE,
            RS_WAKEUP_CMD_VOLUME_UNMUTE,
            RS_WAKEUP_CMD_SCREEN_OPEN,
            RS_WAKEUP_CMD_SCREEN_CLOSE,
            RS_WAKEUP_CMD_VOLUME_UP,
            RS_WAKEUP_CMD_VOLUME_DOWN
    };

    /**
     * Describes commands to exclude or register for one recognizer mode; its JSON form from
     * toString is what setAsrCmdTool and setWakeupTool send. Subclasses override only the getters
     * they need, and every getter not overridden returns null.
     */
    public static abstract class CmdTool {
        @Override
        public String toString() {
            // Each field is written in its own try block, so a JSONException on one key is printed
            // and the remaining keys are still added.
            JSONObject json = new JSONObject();
            try {
                json.put("unregCmds", GsonUtil.toJson(getRemovedList()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                json.put("unregCmdsMap", GsonUtil.toJson(getRemovedListMap()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                json.put("getRemovedDataList", GsonUtil.toJson(getRemovedDataList()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                json.put("getRemovedDataListMap", GsonUtil.toJson(getRemovedDataListMap()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                json.put("regCmds", GsonUtil.toJson(getCmdTasks()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The map is flattened to an array of {key, value} objects. Each RegCmdBean
                // becomes a JSON string inside value rather than a nested object, e.g. key "nav"
                // with two beans gives {"key":"nav","value":["{...}","{...}"]}.
                HashMap<String, RegCmdBean[]> cmdTasksMap = getCmdTasksMap();
                JSONArray jsonArray = new JSONArray();
                // A null map still yields regCmdsMap as an empty array, unlike the other keys,
                // whose content depends on GsonUtil.
                if (cmdTasksMap != null) {
                    for (HashMap.Entry<String, RegCmdBean[]> entry : cmdTasksMap.entrySet()) {
                        JSONObject val = new JSONObject();
                        val.put("key", entry.getKey());
                        RegCmdBean[] value = entry.getValue();
                        JSONArray tmp = new JSONArray();
                        for (RegCmdBean s : value) {
                            tmp.put(GsonUtil.toJson(s));
                        }
                        val.put("value", tmp);
                        jsonArray.put(val);
                    }
                }
                json.put("regCmdsMap", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * Encodes with the platform default charset through String.getBytes(), and rebuilds the
         * JSON on every call, so it reflects the getters' values at send time.
         */
        public byte[] getBytes() {
            return toString().getBytes();
        }
        public String[] getRemovedList() {
            return null;
        }

        public HashMap<String, String[]> getRemovedListMap() {
            return null;
        }

        public ArrayList<String> getRemovedDataList() {
            return null;
        }

        public HashMap<String, ArrayList<String>> getRemovedDataListMap() {
            return null;
        }

        public RegCmdBean[] getCmdTasks() {
            return null;
        }

        public HashMap<String, RegCmdBean[]> getCmdTasksMap() {
            return null;
        }
        /**
         * 命令排斥回调
         *
         * @param cmd
         * @param data
         */
        public abstract boolean onCommand(String cmd, String data);
    }

    /**
     * 命令分发回调
     */
    private abstract static class IAsrRegCmdCallBack {
        /**
         * Argument order is data then cmd, matching CommandListener.onCommand.
         */
        public abstract void notify(String data, String cmd);
    }

    /**
     * 类型命令分类
     */
    private abstract static class IAsrRegTypeCmdCallBack {
        /**
         * Adds a type string that typeCmdCallback uses to pick between the ASR tool, the wakeup
         * tool and the listener set.
         */
        public abstract void notify(String type, String data, String cmd);
    }

    /**
     * Sends one command to every listener in the set; null entries are skipped.
     */
    private final IAsrRegCmdCallBack cmdCallback = new IAsrRegCmdCallBack() {
        @Override
        public void notify(String data, String cmd) {
            for (CommandListener l : commandListeners) {
                if (l != null) {
                    l.onCommand(data, cmd);
                }
            }
        }
    };
    /**
     * TextUtils.equals accepts null, so a null type matches neither branch and goes to the
     * listener set. On the asr and wakeup branches only the tool is called, and the listeners are
     * not notified; a tool that is not set means the command is dropped.
     */
    private final IAsrRegTypeCmdCallBack typeCmdCallback = new IAsrRegTypeCmdCallBack() {
        @Override
        public void notify(String type, String data, String cmd) {
            if (TextUtils.equals(type, "asr")) {
                if (asrCmdTool != null) {
                    asrCmdTool.onCommand(cmd, data);
                }
            } else if (TextUtils.equals(type, "wakeup")) {
                if (wakeupCmdTool != null) {
                    wakeupCmdTool.onCommand(cmd, data);
                }
            } else {
                for (CommandListener l : commandListeners) {
                    if (l != null) {
                        l.onCommand(data, cmd);
                    }
                }
            }

        }
    };
    /**
     * Stays null until setCmdScoreMap runs; onReconnectTXZ resends it only when it is non-null.
     */
    private HashMap<String, Integer> cmdScoreMap;//命令词评分的Map

    /**
     * Maps each registered command word to the data it was registered with, so one word has at
     * most one data value. resendCmds rebuilds the registrations from this map, and putCmd and
     * removeCmd guard it with the instance lock.
     */
    private final Map<String, String> cmdDataMap = new HashMap<>();
    private final Map<String, String> unregDataMap = new HashMap<>();

    /**
     * The next fields remember the last accepted FM/AM setup. The flags are set by the regCommand*
     * methods, while min, max and jump points are stored only by the setDistance methods once
     * their range check passes.
     */
    private FmTool fmTool = new FmTool();
    private boolean fmRegistered = false;
    private boolean amRegistered = false;
    private Float fmMin = null, fmMax = null;
    private float[] fmJumpPoints = null;
    private ISuccessResCallback fmSuccessResCallback = null;
    private Integer amMin = null, amMax = null;
    private int[] amJumpPoints = null;
    private ISuccessResCallback amSuccessResCallback = null;

    /**
     * A null value means never set, and such values are skipped during replay.
     */
    private Integer bos = null;
    private Integer eos = null;

    /**
     * Each tool is used by typeCmdCallback and dispatchCommand, and is resent by restoreTools when
     * it is non-null.
     */
    private CmdTool asrCmdTool = null;
    private CmdTool wakeupCmdTool = null;

    private TxzAsrManager() {
    }

    public static TxzAsrManager getInstance() {
        return sInstance;
    }

    /**
     * Synchronized with removeCmd and resendCmds, so a resend never iterates the map while it is
     * being changed.
     */
    private synchronized void putCmd(String cmd, String data) {
        cmdDataMap.put(cmd, data);
    }

    private synchronized void removeCmd(String cmd) {
        cmdDataMap.remove(cmd);
    }

    private void addListener(CommandListener l) {
        commandListeners.add(l);
    }

    /**
     * The add is handed to RemoteInvoker's worker instead of changing the set on the caller's
     * thread, which keeps changes to commandListeners on that worker.
     */
    public void addCommandListener(final CommandListener l) {
        RemoteInvoker.getInstance().runOnWorker(() -> addListener(l), 0);
    }

    private void removeListener(CommandListener l) {
        commandListeners.remove(l);
    }

    /**
     * Like addCommandListener, the removal runs through the worker rather than directly on the
     * calling thread.
     */
    public void removeCommandListener(final CommandListener l) {
        RemoteInvoker.getInstance().runOnWorker(() -> removeListener(l), 0);
    }

    /**
     * 注册命令词
     *
     * @param cmds
     */
    public void regCmd(String[] cmds, String data) {
        // Each word is recorded before the send, so a later reconnect replays it. Registering a
        // word again with new data overwrites its entry, and the word moves to the new data group
        // in resendCmds.
        for (String cmd : cmds) {
            putCmd(cmd, data);
        }

        RegCmdBean regCmdBean = new RegCmdBean();
        regCmdBean.cmds = cmds;
        regCmdBean.data = data;
        // A single message carries all the words with their shared data, as a serialized
        // RegCmdBean under the txz.cmd.regCommand command.
        RemoteInvoker.getInstance().send("com.lorrarix.txz", COMMAND_CMD + CMD_REG_CMD, GsonUtil.toJson(regCmdBean).getBytes());
    }

    /**
     * 反注册命令词
     *
     * @param cmds
     */
    public void unregCmd(String[] cmds) {
        // Removing from the local map keeps the words out of the next resendCmds replay.
        for (String cmd : cmds) {
            removeCmd(cmd);
            unregDataMap.remove(cmd);
        }

        // The service receives the bare array of words as JSON, not a RegCmdBean.
        RemoteInvoker.getInstance().send("com.lorrarix.txz", COMMAND_CMD + CMD_UN_REG_CMD, GsonUtil.toJson(cmds).getBytes());
    }

    // 按data分组后重新注册全部命令词
    private synchronized void resendCmds() {
        // Groups words by data so one message per data value is sent. For example, {A→x, B→x, C→y}
        // produces two sends, [A,B] with x and [C] with y. The order of sends and of words inside
        // each group follows HashMap/HashSet iteration and is not fixed. HashMap accepts a null
        // key, so words registered with null data form their own group.
        Map<String, Set<String>> dataCmdListMap = new HashMap<>();
        for (Map.Entry<String, String> entry : cmdDataMap.entrySet()) {
            String cmd = entry.getKey();
            String data = entry.getValue();

            Set<String> cmdsInData = dataCmdListMap.get(data);
            if (cmdsInData == null) {
                cmdsInData = new HashSet<>();
                dataCmdListMap.put(data, cmdsInData);
            }
            cmdsInData.add(cmd);
        }

        for (String data : dataCmdListMap.keySet()) {
            final Set<String> cmds = dataCmdListMap.get(data);
            final String[] arr = cmds.toArray(new String[cmds.size()]);

            RegCmdBean regCmdBean = new RegCmdBean();
            regCmdBean.cmds = arr;
            regCmdBean.data = data;
            RemoteInvoker.getInstance().send("com.lorrarix.txz", COMMAND_CMD + CMD_REG_CMD, GsonUtil.toJson(regCmdBean).getBytes());
        }
    }

    /**
     * Passes the type and both strings on to typeCmdCallback, which decides the receiver from the
     * type.
     */
    protected void notifyTypeCommand(String type, String data, String cmd) {
        if (typeCmdCallback != null) {
            typeCmdCallback.notify(type, cmd, data);
        }
    }

    /**
     * Passes both strings on to cmdCallback, which notifies every registered listener.
     */
    protected void onCommand(String data, String cmd) {
        if (cmdCallback != null) {
            cmdCallback.notify(cmd, data);
        }
    }

    /**
     * Replays the recorded state in this order: command words, FM range, AM range, BOS, EOS, score
     * map. The tools are not resent here; restoreTools does that. Each step goes back through its
     * setter, which stores the same value again before sending.
     */
    protected void onReconnectTXZ() {
        resendCmds();

        // Replay needs both the registered flag and stored bounds; bounds exist only if a
        // setDistance check once passed. A stored jump array selects the jump form of the message.
        if (fmRegistered && fmMax != null && fmMin != null) {
            if (fmJumpPoints != null) {
                setFmDistanceWithJump(fmMin, fmMax, fmJumpPoints);
            } else {
                setFmDistance(fmMin, fmMax);
            }
        }

        if (amRegistered && amMax != null && amMin != null) {
            if (amJumpPoints != null) {
                setAmDistanceWithJump(amMin, amMax, amJumpPoints);
            } else {
                setAmDistance(amMin, amMax);
            }
        }

        if (bos != null) {
            setBOS(bos);
        }

        if (eos != null) {
            setEOS(eos);
        }

        if (cmdScoreMap != null) {
            setCmdScoreMap(cmdScoreMap);
        }
    }

    /**
     * Resends both tools through their setters, wakeup first. That also queues commandListener
     * again, which the listener set deduplicates.
     */
    protected void restoreTools() {
        if (wakeupCmdTool != null) {
            setWakeupTool(wakeupCmdTool);
        }
        if (asrCmdTool != null) {
            setAsrCmdTool(asrCmdTool);
        }
    }

    /**
     * 命令处理类
     */
    interface CommandProcessor {
        /**
         * Receives the recognized result for an FM or AM range command.
         */
        void process(String result);
        /**
         * Text for the success prompt, read from the FM or AM callback at call time; an empty
         * string when no callback is set.
         */
        String getSuccessRes();
    }

    /**
     * FM/AM命令处理器集合
     */
    class FmTool {
        /**
         * Holds up to four processors, one for each regCommand* variant, and each call replaces
         * the processor of its own kind. getFmTool exposes this object to the rest of the package.
         */
        CommandProcessor amProcessor;
        CommandProcessor amJumpProcessor;
        CommandProcessor fmProcessor;
        CommandProcessor fmJumpProcessor;
    }



    /**
     * 注册FM范围回调方法，通过TXZ控制范围内的命令词自定义处理
     *
     * @param min
     * @param max
     * @param jumpPoints FM不连续点
     * @param data
     * @return
     */
    public boolean regCommandFmWithJumpPoint(final float min, final float max, float[] jumpPoints, final String data) {
        // This rejects only a reversed range or null data. setFmDistanceWithJump applies the
        // stricter min > 0 and max > min check before anything is sent, and its result is
        // returned. The processor and fmRegistered are set before that check runs.
        if (min > max || data == null) {
            return false;
        }
        fmRegistered = true;
        // The processor reports to both callbacks. Through typeCmdCallback with type asr, the
        // registered data string reaches asrCmdTool as its cmd argument and the result as its data
        // argument. Through cmdCallback, every listener receives the result first and the
        // registered data second.
        fmTool.fmJumpProcessor = new CommandProcessor() {
            public void process(String result) {
                if (typeCmdCallback != null) {
                    typeCmdCallback.notify("asr", result, data);
                }
                if (cmdCallback != null) {
                    cmdCallback.notify(result, data);
                }
            }

            @Override
            public String getSuccessRes() {
                // fmSuccessResCallback is read on each call, so setting it after registration
                // still takes effect for this processor.
                if (fmSuccessResCallback == null) {
                    return "";
                }
                return fmSuccessResCallback.onGetRes();
            }
        };
        return setFmDistanceWithJump(min, max, jumpPoints);
    }

    /**
     * 注册FM范围回调方法，通过TXZ控制范围内的命令词自定义处理
     *
     * @param min
     * @param max
     * @param data
     * @return
     */
    public boolean regCommandForFM(final float min, final float max, final String data) {
        // This rejects only a reversed range or null data. setFmDistance applies the stricter min
        // > 0 and max > min check before anything is sent, and its result is returned.
        if (min > max || data == null) {
            return false;
        }
        fmRegistered = true;
        // Same dispatch as the jump-point processor: asrCmdTool through the asr type, then every
        // listener through cmdCallback.
        fmTool.fmProcessor = new CommandProcessor() {
            public void process(String result) {
                if (typeCmdCallback != null) {
                    typeCmdCallback.notify("asr", result, data);
                }
                if (cmdCallback != null) {
                    cmdCallback.notify(result, data);
                }
            }

            @Override
            public String getSuccessRes() {
                if (fmSuccessResCallback == null) {
                    return "";
                }
                return fmSuccessResCallback.onGetRes();
            }
        };
        return setFmDistance(min, max);
    }

    /**
     * 注册AM范围回调方法，通过TXZ控制范围内的命令词自定义处理
     *
     * @param min
     * @param max
     * @param data
     * @return
     */
    public boolean regCommandForAM(int min, int max, final String data) {
        // Only a reversed range or null data is rejected here. For example, regCommandForAM(0,
        // 1000, "x") passes this check, sets amRegistered and the processor, and then
        // setAmDistance returns false because min is not above 0. amMin stays null, so
        // onReconnectTXZ skips the AM replay.
        if (min > max || data == null) {
            return false;
        }
        amRegistered = true;
        // Dispatches like the FM processors, but reads amSuccessResCallback for the prompt text.
        fmTool.amProcessor = new CommandProcessor() {
            public void process(String result) {
                if (typeCmdCallback != null) {
                    typeCmdCallback.notify("asr", result, data);
                }
                if (cmdCallback != null) {
                    cmdCallback.notify(result, data);
                }
            }

            @Override
            public String getSuccessRes() {
                if (amSuccessResCallback == null) {
                    return "";
                }
                return amSuccessResCallback.onGetRes();
            }

        };
        return setAmDistance(min, max);
    }

    /**
     * 注册Am范围回调方法，通过TXZ控制范围内的命令词自定义处理
     *
     * @param min
     * @param max
     * @param jumpPoints
     * @param data
     * @return
     */
    public boolean regCommandAmWithJumpPoint(int min, int max, int[] jumpPoints, final String data) {
        // Same acceptance rule as regCommandForAM; the stricter min > 0 and max > min check
        // happens in setAmDistanceWithJump, whose result is returned.
        if (min > max || data == null) {
            return false;
        }
        amRegistered = true;
        fmTool.amJumpProcessor = new CommandProcessor() {
            public void process(String result) {
                if (typeCmdCallback != null) {
                    typeCmdCallback.notify("asr", result, data);
                }
                if (cmdCallback != null) {
                    cmdCallback.notify(result, data);
                }
            }

            @Override
            public String getSuccessRes() {
                if (amSuccessResCallback == null) {
                    return "";
                }
                return amSuccessResCallback.onGetRes();
            }
        };
        return setAmDistanceWithJump(min, max, jumpPoints);
    }

    protected FmTool getFmTool() {
        return fmTool;
    }

    /**
     * 设置FM操作成功时的语音提示回调
     *
     * @param callback
     */
    public void setFmSuccessResCallback(ISuccessResCallback callback) {
        // Shared by both FM processors and read when getSuccessRes runs; null gives an empty
        // string.
        fmSuccessResCallback = callback;
    }

    /**
     * 设置AM操作成功时的语音提示回调
     *
     * @param callback
     */
    public void setAmSuccessResCallback(ISuccessResCallback callback) {
        // Shared by both AM processors and read when getSuccessRes runs; null gives an empty
        // string.
        amSuccessResCallback = callback;
    }

    /**
     * 设置Am电台范围
     */
    private boolean setAmDistance(int min, int max) {
        // Requires 0 < min < max; otherwise nothing is stored or sent. For example, (531, 1602)
        // sends {"minVal":531,"maxVal":1602} under txz.am.setdistance, while (0, 1602) returns
        // false.
        if (min > 0 && max > min) {
            amMin = min;
            amMax = max;

            JSONBuilder jsonBuilder = new JSONBuilder();
            jsonBuilder.put("minVal", amMin);
            jsonBuilder.put("maxVal", amMax);

            RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.am.setdistance", jsonBuilder.toString().getBytes());
            return true;
        }
        return false;
    }

    /**
     * 设置Am电台范围
     */
    private boolean setAmDistanceWithJump(int min, int max, int[] jumpPoints) {
        // A null jumpPoints falls back to the plain range, and its result is returned.
        if (jumpPoints == null) {
            return setAmDistance(min, max);
        }
        // Same range rule as setAmDistance. Jump points become numbered keys after hasJump: for
        // (531, 1602, {1000, 1200}) the payload gains "jump0":1000 and "jump1":1200. An empty
        // array sends hasJump true with no jump keys.
        if (min > 0 && max > min) {
            amMin = min;
            amMax = max;
            amJumpPoints = jumpPoints;

            JSONBuilder jsonBuilder = new JSONBuilder();
            jsonBuilder.put("minVal", amMin);
            jsonBuilder.put("maxVal", amMax);
            jsonBuilder.put("hasJump", true);
            for (int i = 0; i < jumpPoints.length; i++) {
                jsonBuilder.put("jump" + i, jumpPoints[i]);
            }
            RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.am.setdistance", jsonBuilder.toString().getBytes());
            return true;
        }
        return false;
    }

    /**
     * 设置Fm电台范围
     */
    private boolean setFmDistance(float min, float max) {
        // Requires 0 < min < max. For example, (87.5, 108) stores both and sends them under
        // txz.fm.setdistance, while (90, 90) returns false and leaves the stored values unchanged.
        if (min > 0 && max > min) {
            fmMin = min;
            fmMax = max;

            JSONBuilder jsonBuilder = new JSONBuilder();
            jsonBuilder.put("minVal", fmMin);
            jsonBuilder.put("maxVal", fmMax);

            RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.fm.setdistance", jsonBuilder.toString().getBytes());
            return true;
        }
        return false;
    }

    /**
     * 设置Fm电台范围
     */
    private boolean setFmDistanceWithJump(float min, float max, float[] jumpPoints) {
        // A null jumpPoints falls back to the plain range, and its result is returned.
        if (jumpPoints == null) {
            return setFmDistance(min, max);
        }
        // Works like the AM version: hasJump is set to true, and each jump point i is written as
        // key "jump" + i, in array order.
        if (min > 0 && max > min) {
            fmMin = min;
            fmMax = max;
            fmJumpPoints = jumpPoints;

            JSONBuilder jsonBuilder = new JSONBuilder();
            jsonBuilder.put("minVal", fmMin);
            jsonBuilder.put("maxVal", fmMax);
            jsonBuilder.put("hasJump", true);
            for (int i = 0; i < jumpPoints.length; i++) {
                jsonBuilder.put("jump" + i, jumpPoints[i]);
            }
            RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.fm.setdistance", jsonBuilder.toString().getBytes());
            return true;
        }
        return false;
    }

    /**
     * 设置asr的bos
     *
     * @param bos
     */
    public void setBOS(int bos) {
        // Stored before sending, so onReconnectTXZ can send it again; the value is sent as
        // GsonUtil's JSON form of the integer.
        this.bos = bos;
        RemoteInvoker.getInstance().send("com.lorrarix.txz", "comm.asr.set.bos", GsonUtil.toJson(bos).getBytes());
    }

    /**
     * 设置asr的eos
     *
     * @param eos
     */
    public void setEOS(int eos) {
        // Stored before sending, so onReconnectTXZ can send it again.
        this.eos = eos;
        RemoteInvoker.getInstance().send("com.lorrarix.txz", "comm.asr.set.eos", GsonUtil.toJson(eos).getBytes());
    }

    /**
     * 命令词回调
     */
    public interface CommandListener {
        /**
         * Receives data first and cmd second, the order used by cmdCallback and dispatchCommand.
         */
        void onCommand(String data, String cmd);
    }

    /**
     * The tool is stored before commandListener is queued for adding, so dispatchCommand sees it
     * once the listener runs. A null tool clears the stored one and sends nothing, although the
     * listener is still added and will then ignore RS_ASR commands.
     */
    public void setAsrCmdTool(CmdTool tool) {
        this.asrCmdTool = tool;
        addCommandListener(commandListener);
        if (this.asrCmdTool == null) {
            return;
        }
        RemoteInvoker.getInstance().send("com.lorrarix.txz", COMMAND_CMD + CMD_SET_ASR_TOOL, asrCmdTool.getBytes());
    }

    /**
     * A single field instance, so the repeated adds from both tool setters collapse to one entry
     * in the listener set.
     */
    private final CommandListener commandListener = this::dispatchCommand;

    private void dispatchCommand(String data, String cmd) {
        // Routing is by prefix only: RS_ASR goes to asrCmdTool and RS_WAKEUP to wakeupCmdTool.
        // Anything else is ignored, e.g. RS_WAKEUP_CMD_IGO_SELECT_NEXT, whose value
        // "RS_CMD_SELECT_NEXT" matches neither prefix.
        if (cmd.startsWith("RS_ASR")) {
            if (this.asrCmdTool == null) {
                return;
            }
            asrCmdTool.onCommand(cmd, data);
        } else if (cmd.startsWith("RS_WAKEUP")) {
            if (this.wakeupCmdTool == null) {
                return;
            }
            wakeupCmdTool.onCommand(cmd, data);
        }
    }

    /**
     * 设置wakeup命令排斥工具
     *
     * @param tool
     */
    public void setWakeupTool(CmdTool tool) {
        // Mirrors setAsrCmdTool: store, queue the shared listener, then send the tool's JSON
        // unless it is null.
        this.wakeupCmdTool = tool;
        addCommandListener(commandListener);
        if (this.wakeupCmdTool == null) {
            return;
        }
        RemoteInvoker.getInstance().send("com.lorrarix.txz", COMMAND_CMD + CMD_SET_WAKEUP_TOOL, wakeupCmdTool.getBytes());
    }

    /**
     * Stored before sending, so onReconnectTXZ replays it through this same method.
     */
    public void setCmdScoreMap(HashMap<String, Integer> cmdScoreMap) {
        // The caller's map is kept by reference, so later changes to it also appear in the
        // reconnect replay.
        this.cmdScoreMap = cmdScoreMap;
        RemoteInvoker.getInstance().send("com.lorrarix.txz", COMMAND_CMD + CMD_SET_CMD_SCORE_MAP, GsonUtil.toJson(cmdScoreMap).getBytes());
    }

    public void startWithRawText(String text) {
        // Sends the text bytes in the platform default charset. Nothing is recorded, so this
        // request is not replayed on reconnect.
        RemoteInvoker.getInstance().send("com.lorrarix.txz", "comm.asr.startWithRawText", text.getBytes());
    }

    public void setAsrPcmFile(String filepath) {
        // Uses invoke with a null last argument instead of send, carrying {"audioSourcePath":
        // filepath}. The path is not stored and is not part of the reconnect replay.
        final JSONBuilder jsonBuilder = new JSONBuilder();
        jsonBuilder.put("audioSourcePath", filepath);
        RemoteInvoker.getInstance().invoke("com.lorrarix.txz", "comm.asr.set.rawaudio", jsonBuilder.toBytes(), null);
    }

    /**
     * Delegates to AsrUtil; this class keeps no state for wakeup-as-ASR mode.
     */
    public void useWakeupAsAsr(AsrUtil.IWakeupAsrCallback cb) {
        AsrUtil.useWakeupAsAsr(cb);
    }

    public void recoverWakeupFromAsr(String result) {
        AsrUtil.recoverWakeupFromAsr(result);
    }

    /**
     * Supplies the text that the FM/AM processors return from getSuccessRes.
     */
    public interface ISuccessResCallback {
        String onGetRes();
    }
}
