/*
 * Builds and keeps the per-command wake-up threshold map for the current language, and also serves
 * the threshold settings screen. setInitThreshold calls loadData, which reads five stored command
 * lists and a stored JSON string of level strings. loadThresholdMap then pairs each level string
 * with its list through setThreshold and addData, and merges the results into realValue, which is
 * passed to TxzWakeUpAidlManager. All state sits in static fields, so the instance returned by
 * getInstance carries none. For the screen, bathSettings, plusListCmd and mergeList work on the
 * shared adapterData and totalCmd maps, which must be filled before those methods run.
 */
package com.lorrarix.smartadapter.comm;

import android.widget.CheckBox;

import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.domain.ThresholdDataEntity;
import com.lorrarix.smartadapter.ui.fragment.BodyControlCmdFragment;
import com.lorrarix.smartadapter.ui.fragment.BuleToothCmdFragment;
import com.lorrarix.smartadapter.ui.fragment.MusicCmdFragment;
import com.lorrarix.smartadapter.ui.fragment.NavigationCmdFragment;
import com.lorrarix.smartadapter.ui.fragment.RadioCmdFragment;
import com.lorrarix.smartadapter.ui.listview.ThresholdListAdapter;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒灵敏度阈值管理类
 */

public class ThresholdManager {

    /**
     * Level digits "0" to "4" in addData map to these five values in order, from 4000 up to 6000
     * in steps of 500.
     */
    public static final Integer THRESHOLD_SENSITIVE = 4000;
    public static final Integer THRESHOLD_ORDINARY = 4500;
    public static final Integer THRESHOLD_NORMAL = 5000;
    public static final Integer THRESHOLD_LOW = 5500;
    public static final Integer THRESHOLD_NOTSENSITIVE = 6000;

    /**
     * Keyed by "music", "radio", "bluetooth", "navigation" and "systemControl", and bathSettings
     * reads all five keys.
     */
    public static Map<String, List<ThresholdDataEntity>> adapterData;

    public static List<String> total;
    public static String language;
    /**
     * Maps each command to a level. It is written by plusListCmd, which overwrites the level of a
     * command already present.
     */
    public static HashMap<String, Integer> totalCmd;
    private static volatile ThresholdManager thresholdManager;
    /**
     * Merged map built by loadThresholdMap. It is null until setInitThreshold runs, and also when
     * the stored threshold is empty or cannot be parsed.
     */
    private static HashMap<String, Integer> realValue;
    private static List<String> commandMusic;
    private static List<String> commandRadio;
    private static List<String> commandBluetooth;
    private static List<String> commandSystemControl;
    private static List<String> commandNavigation;
    /**
     * Raw JSON text stored under the language's native name, or empty when nothing is stored.
     */
    private static String threshold;
    private static HashMap<String, Integer> initValue;

    /**
     * Uses double-checked locking, and the volatile field keeps another thread from seeing a
     * partly built instance.
     */
    public static ThresholdManager getInstance() {
        if (thresholdManager == null) {
            synchronized (ThresholdManager.class) {
                if (thresholdManager == null) {
                    thresholdManager = new ThresholdManager();
                }
            }
        }
        return thresholdManager;
    }

    /**
     * Order matters here because loadThresholdMap reads threshold and the five command lists, so
     * they must be assigned before it runs. Each list key is the native name plus a category
     * suffix, and a missing key leaves that list null.
     */
    private static void loadData() {
        commandMusic = getCommand(TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "commandMusic");
        commandRadio = getCommand(TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "commandRadio");
        commandBluetooth = getCommand(TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "commandBluetooth");
        commandNavigation = getCommand(TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "commandNavigation");
        commandSystemControl = getCommand(TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + "commandSystemControl");
        threshold = PBUtil.getString(TXZLanguage.getNativeName(Params.LANGUAGE_CODE), "");
        realValue = loadThresholdMap();
    }

    /**
     * 设置初始语言阈值
     */
    public static void setInitThreshold() {
        loadData();
        // When no map was loaded, setWakeupKeywordsThreshold is not called at all.
        if (realValue == null) {
            return;
        }
        TxzWakeUpAidlManager.getInstance().setWakeupKeywordsThreshold(realValue);
        Tips.logd("setThreshold language: " + TXZLanguage.getNativeName(Params.LANGUAGE_CODE) + ": " + realValue.toString());
    }

    /**
     * 构造{@link HashMap}
     *
     * @param levels    {@link String}
     * @param threshold {@link #threshold}
     * @param command   {@link List}
     * @return {@link HashMap}
     */
    public static HashMap<String, Integer> setThreshold(String levels, String threshold, List<String> command) {

        HashMap<String, Integer> hashMap = new HashMap<>();

        // A null or empty list yields an empty map, so a category with no stored commands adds
        // nothing to the merged result.
        if (command == null || command.size() == 0) {
            return hashMap;
        }

        addData(levels, command, hashMap, threshold);

        return hashMap;
    }

    /**
     * Parses a stored bracketed list by dropping the first and last characters, splitting the rest
     * on commas and trimming each piece, so "[play, next]" gives [play, next]. An empty stored
     * string gives null, and "[]" gives one empty entry.
     */
    private static List<String> getCommand(String name) {

        String stored = PBUtil.getString(name, "");

        if (stored.length() != 0) {

            List<String> list = new ArrayList<>();

            String substring = stored.substring(1, stored.length() - 1);

            String[] split = substring.split(",");

            for (String string : split) {
                list.add(string.trim());
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * levels holds "-"-separated level digits matched to commands by position. For example,
     * "0-2-4" with [a, b, c, d] gives a=4000, b=5000, c=6000 and d=5000, since d has no digit. A
     * token outside 0 to 4 leaves its command out of the map. An empty threshold sets every
     * command to 5000.
     */
    private static void addData(String levels, List<String> command, HashMap<String, Integer> hashMap, String threshold) {
        // threshold is only tested for emptiness here, and the level digits come from levels.
        if ("".equals(threshold)) {
            for (int i = 0; i < command.size(); i++) {
                hashMap.put(command.get(i), THRESHOLD_NORMAL);
            }
        } else {
            String[] number = levels.split("-");
            // A duplicate command in the list is put again, so the level at the later position
            // wins.
            for (int i = 0; i < command.size(); i++) {

                if (number.length > i) {
                    switch (number[i]) {
                        case "0":
                            hashMap.put(command.get(i), THRESHOLD_SENSITIVE);
                            break;
                        case "1":
                            hashMap.put(command.get(i), THRESHOLD_ORDINARY);
                            break;
                        case "2":
                            hashMap.put(command.get(i), THRESHOLD_NORMAL);
                            break;
                        case "3":
                            hashMap.put(command.get(i), THRESHOLD_LOW);
                            break;
                        case "4":
                            hashMap.put(command.get(i), THRESHOLD_NOTSENSITIVE);
                            break;
                    }
                } else {
                    hashMap.put(command.get(i), THRESHOLD_NORMAL);
                }
            }
        }
    }

    private static HashMap<String, Integer> loadThresholdMap() {
        // An empty stored threshold means no map at all, not a map of defaults.
        if ("".equals(threshold)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(threshold);
            // getString throws JSONException when any of the five keys is missing, so the whole
            // result falls back to null, not just that category.
            String music = jsonObject.getString("music");
            String radio = jsonObject.getString("radio");
            String bluetooth = jsonObject.getString("bluetooth");
            String navigation = jsonObject.getString("navigation");
            String systemControl = jsonObject.getString("systemControl");

            HashMap<String, Integer> all = new HashMap<>();

            HashMap<String, Integer> musicMap;
            HashMap<String, Integer> radioMap;
            HashMap<String, Integer> bluetoothMap;
            HashMap<String, Integer> navigationMap;
            HashMap<String, Integer> systemControlMap;

            musicMap = setThreshold(music, ThresholdManager.threshold, commandMusic);
            radioMap = setThreshold(radio, ThresholdManager.threshold, commandRadio);
            bluetoothMap = setThreshold(bluetooth, ThresholdManager.threshold, commandBluetooth);
            navigationMap = setThreshold(navigation, ThresholdManager.threshold, commandNavigation);
            systemControlMap = setThreshold(systemControl, ThresholdManager.threshold, commandSystemControl);

            // The maps are merged in this order, so a command listed under several categories
            // takes the level from the last of them; for example, systemControl overrides
            // navigation.
            all.putAll(musicMap);
            all.putAll(radioMap);
            all.putAll(bluetoothMap);
            all.putAll(navigationMap);
            all.putAll(systemControlMap);

            return all;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取最新的阈值
     *
     * @return {@link HashMap}
     */
    public static HashMap<String, Integer> getValue() {
        // Both branches return realValue, and the result is null when no map has been loaded.
        if (ThresholdManager.realValue == null) {
            return null;
        }
        return ThresholdManager.realValue;
    }

    /**
     * 所有复选框重置
     *
     * @param thresholdCheckBoxList
     */
    public static void unCheck(List<CheckBox> thresholdCheckBoxList) {
        for (CheckBox checkBox : thresholdCheckBoxList) {
            checkBox.setChecked(false);
        }
    }

    /**
     * 获取被选中的那个复选框的值
     *
     * @param thresholdCheckBoxList
     */
    public static String getOne(List<CheckBox> thresholdCheckBoxList) {
        // Returns the tag of the first checked box that has a tag, or "" when none is checked.
        // Checked boxes without a tag are skipped.
        String result = "";
        for (CheckBox checkBox : thresholdCheckBoxList) {
            if (checkBox.getTag() == null) {
                continue;
            }
            if (checkBox.isChecked()) {
                result = checkBox.getTag().toString();
                break;
            }
        }
        return result;
    }

//==============批量设置==============

    /**
     * 批量设置阈值
     *
     * @param status 状态
     */
    public static void bathSettings(Integer status) {

        // adapterData must hold all five keys, because a missing key gives a null list and
        // bathStatus fails while iterating it.
        List<ThresholdDataEntity> musicList = adapterData.get("music");
        List<ThresholdDataEntity> radioList = adapterData.get("radio");
        List<ThresholdDataEntity> bluetoothList = adapterData.get("bluetooth");
        List<ThresholdDataEntity> navigationList = adapterData.get("navigation");
        List<ThresholdDataEntity> systemControlList = adapterData.get("systemControl");

        bathStatus(musicList, status);
        bathStatus(radioList, status);
        bathStatus(bluetoothList, status);
        bathStatus(navigationList, status);
        bathStatus(systemControlList, status);

        // The music adapter is refreshed unconditionally, so it must already exist. The other four
        // are refreshed only when all four exist.
        MusicCmdFragment.stringAdapter.notifyDataSetChanged();

        ThresholdListAdapter radioStringAdapter = RadioCmdFragment.stringAdapter;
        ThresholdListAdapter bluetoothStringAdapter = BuleToothCmdFragment.stringAdapter;
        ThresholdListAdapter navigationStringAdapter = NavigationCmdFragment.stringAdapter;
        ThresholdListAdapter systemControlStringAdapter = BodyControlCmdFragment.stringAdapter;

        if (radioStringAdapter != null && bluetoothStringAdapter != null && navigationStringAdapter != null && systemControlStringAdapter != null) {
            radioStringAdapter.notifyDataSetChanged();
            bluetoothStringAdapter.notifyDataSetChanged();
            navigationStringAdapter.notifyDataSetChanged();
            systemControlStringAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Overwrites the status of every entity, replacing any per-command choice.
     */
    private static void bathStatus(List<ThresholdDataEntity> thresholdList, Integer status) {
        for (ThresholdDataEntity entity : thresholdList) {
            entity.setCheckStatus(status);
        }
    }

    /**
     * 根据不同的灵敏度设置阈值
     *
     * @param status
     * @param dataList
     */
    public static void plusListCmd(Integer status, List<String> dataList) {
        // totalCmd must be created before this call.
        for (String cmd : dataList) {
            totalCmd.put(cmd, status);
        }
    }

    /**
     * 集合合并
     *
     * @param res
     * @param fatherCmd
     */
    public static void mergeList(List<String> res, List<String> fatherCmd, HashMap<String, Integer> map) {
        // Every command in fatherCmd is appended to res, duplicates included, and set to 5000 in
        // map, replacing any level it had. For example, map {a=4000} with fatherCmd [a] ends as
        // {a=5000}.
        HashMap<String, Integer> temMap = new HashMap<>();
        for (String cmdString : fatherCmd) {
            res.add(cmdString);
            temMap.put(cmdString, THRESHOLD_NORMAL);
        }

        map.putAll(temMap);

    }

    /**
     * initValue is only stored and returned here, and nothing in this class reads it.
     */
    public static HashMap<String, Integer> getInitValue() {
        return initValue;
    }

    public static void setInitValue(HashMap<String, Integer> initValue) {
        ThresholdManager.initValue = initValue;
    }
}
