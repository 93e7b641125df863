/*
 * Builds the lists of spoken wakeup words shown on help screens, grouped by category. parse fills
 * the shared mCommWakeup map from a JSON object of word-to-command-ID pairs. Each category getter
 * then starts from words returned by a reflectively called static method, adds every stored word
 * whose command ID is in that category's ID list plus the custom words from CustomCmdsManager,
 * swaps words for display text from the wakeup mapping file and drops duplicates. parse should run
 * before the getters; until then only reflected and custom words appear. Incoming-call words come
 * from a separate JSON string set through setIncomingCmds and join only the system-control list.
 */
package com.lorrarix.smartadapter.ui.help;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorrarix.smartadapter.comm.CustomCmdsManager;
import com.lorrarix.smartadapter.util.FileUtil;
import com.lorrarix.util.GsonUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HelpWakeupCmdParser {

    /**
     * Raw JSON of incoming-call words, kept unparsed until getIncomingCall runs; null or empty
     * means no call words are added.
     */
    private static String mIncomingCmds;

    /**
     * Word-to-command-ID pairs from the last parse call, replaced wholesale on each call. The
     * LinkedHashMap keeps insertion order, so words sharing an ID come out in the order they were
     * read. It is public and static, so any code can change it between parse and the getters.
     */
    public static HashMap<String, String> mCommWakeup = new LinkedHashMap<>();
    /**
     * Command IDs are compared against the values of mCommWakeup, not its keys; listing an ID in a
     * category getter pulls in every word mapped to it.
     */
    public static final String RS_WAKEUP_CMD_MUSIC_PLAY = "RS_WAKEUP_CMD_MUSIC_PLAY";
    public static final String RS_WAKEUP_CMD_MUSIC_CONTINUE = "RS_WAKEUP_CMD_MUSIC_CONTINUE";
    public static final String RS_WAKEUP_CMD_MUSIC_PAUSE = "RS_WAKEUP_CMD_MUSIC_PAUSE";
    public static final String RS_WAKEUP_CMD_MUSIC_PREVIOUS = "RS_WAKEUP_CMD_MUSIC_PREVIOUS";
    public static final String RS_WAKEUP_CMD_MUSIC_NEXT = "RS_WAKEUP_CMD_MUSIC_NEXT";
    public static final String RS_WAKEUP_CMD_MUSIC_CLOSE = "RS_WAKEUP_CMD_MUSIC_CLOSE";

    public static final String RS_WAKEUP_CMD_VOLUME_MUTE = "RS_WAKEUP_CMD_VOLUME_MUTE";
    public static final String RS_WAKEUP_CMD_VOLUME_UNMUTE = "RS_WAKEUP_CMD_VOLUME_UNMUTE";
    public static final String RS_WAKEUP_CMD_VOLUME_UP = "RS_WAKEUP_CMD_VOLUME_UP";
    public static final String RS_WAKEUP_CMD_VOLUME_DOWN = "RS_WAKEUP_CMD_VOLUME_DOWN";

    public static final String RS_WAKEUP_CMD_RADIO_OPEN = "RS_WAKEUP_CMD_RADIO_OPEN";
    public static final String RS_WAKEUP_CMD_RADIO_CLOSE = "RS_WAKEUP_CMD_RADIO_CLOSE";
    public static final String RS_WAKEUP_CMD_RADIO_SEARCH_FORWARD = "RS_WAKEUP_CMD_RADIO_SEARCH_FORWARD";
    public static final String RS_WAKEUP_CMD_RADIO_SEARCH_BACK = "RS_WAKEUP_CMD_RADIO_SEARCH_BACK";
    public static final String RS_WAKEUP_CMD_RADIO_PREVIOUS = "RS_WAKEUP_CMD_RADIO_PREVIOUS";
    public static final String RS_WAKEUP_CMD_RADIO_NEXT = "RS_WAKEUP_CMD_RADIO_NEXT";

    public static final String RS_WAKEUP_CMD_SCREEN_OPEN = "RS_WAKEUP_CMD_SCREEN_OPEN";
    public static final String RS_WAKEUP_CMD_SCREEN_CLOSE = "RS_WAKEUP_CMD_SCREEN_CLOSE";
    public static final String RS_WAKEUP_CMD_APP_OPEN_WIFI = "RS_WAKEUP_CMD_APP_OPEN_WIFI";
    public static final String RS_WAKEUP_CMD_APP_CLOSE_WIFI = "RS_WAKEUP_CMD_APP_CLOSE_WIFI";
    public static final String RS_WAKEUP_CMD_APP_OPEN_BLUETOOTH = "RS_WAKEUP_CMD_APP_OPEN_BLUETOOTH";
    public static final String RS_WAKEUP_CMD_APP_CLOSE_BLUETOOTH = "RS_WAKEUP_CMD_APP_CLOSE_BLUETOOTH";

    public static final String RS_WAKEUP_CMD_APP_OPEN_SETTINGS = "RS_WAKEUP_CMD_APP_OPEN_SETTINGS";
    public static final String RS_WAKEUP_CMD_APP_CLOSE_SETTINGS = "RS_WAKEUP_CMD_APP_CLOSE_SETTINGS";
    public static final String RS_WAKEUP_CMD_APP_OPEN_YOUTUBE = "RS_WAKEUP_CMD_APP_OPEN_YOUTUBE";
    public static final String RS_WAKEUP_CMD_APP_CLOSE_YOUTUBE = "RS_WAKEUP_CMD_APP_CLOSE_YOUTUBE";

    public static final String RS_WAKEUP_CMD_APP_OPEN_SPOTIFY = "RS_WAKEUP_CMD_APP_OPEN_SPOTIFY";
    public static final String RS_WAKEUP_CMD_APP_CLOSE_SPOTIFY = "RS_WAKEUP_CMD_APP_CLOSE_SPOTIFY";

    public static final String RS_WAKEUP_CMD_APP_OPEN_WAZE = "RS_WAKEUP_CMD_APP_OPEN_WAZE";
    public static final String RS_WAKEUP_CMD_APP_CLOSE_WAZE = "RS_WAKEUP_CMD_APP_CLOSE_WAZE";

    public static final String RS_WAKEUP_CMD_APP_OPEN_SYGIC = "RS_WAKEUP_CMD_APP_OPEN_SYGIC";
    public static final String RS_WAKEUP_CMD_APP_CLOSE_SYGIC = "RS_WAKEUP_CMD_APP_CLOSE_SYGIC";

    public static final String RS_WAKEUP_CMD_APP_OPEN_IGO = "RS_WAKEUP_CMD_APP_OPEN_IGO";
    public static final String RS_WAKEUP_CMD_APP_CLOSE_IGO = "RS_WAKEUP_CMD_APP_CLOSE_IGO";

    public static final String RS_WAKEUP_CMD_APP_OPEN_GOOGLE_MAP = "RS_WAKEUP_CMD_APP_OPEN_GOOGLE_MAP";
    public static final String RS_WAKEUP_CMD_APP_CLOSE_GOOGLE_MAP = "RS_WAKEUP_CMD_APP_CLOSE_GOOGLE_MAP";

    public static final String RS_WAKEUP_CMD_NAVIGATION_OPEN = "RS_WAKEUP_CMD_NAVIGATION_OPEN";
    public static final String RS_WAKEUP_CMD_NAVIGATION_CLOSE = "RS_WAKEUP_CMD_NAVIGATION_CLOSE";
    public static final String RS_WAKEUP_CMD_CMD_BACK_HOME = "RS_WAKEUP_CMD_CMD_BACK_HOME";
    public static final String RS_WAKEUP_CMD_VIDEO_PLAY = "RS_WAKEUP_CMD_VIDEO_PLAY";
    public static final String RS_WAKEUP_CMD_VIDEO_CLOSE = "RS_WAKEUP_CMD_VIDEO_CLOSE";

    public static final String RS_WAKEUP_CMD_HELP_OPEN = "RS_WAKEUP_CMD_HELP_OPEN";

    public static final String RS_WAKEUP_CMD_ONLINE_MUSIC_PLAY = "RS_WAKEUP_CMD_ONLINE_MUSIC_PLAY";
    public static final String RS_WAKEUP_CMD_ONLINE_MUSIC_CLOSE = "RS_WAKEUP_CMD_ONLINE_MUSIC_CLOSE";

    /**
     * Keys looked up in the incoming-call JSON; each holds an array of words for answering or
     * rejecting a call.
     */
    public static final String RS_CALL_INCOMING_ANSWER = "answer";
    public static final String RS_CALL_INCOMING_REJECT = "hangup";

    public static void parse(String wakeup) {
        // Clearing first means a malformed string leaves the map empty, or holding only the keys
        // read before the failure, never mixed with an earlier parse.
        mCommWakeup.clear();

        try {
            JSONObject json = new JSONObject(wakeup);
            for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                // optString turns non-string values into text, so a number 5 is stored as "5" and
                // the values compared in addList are never null.
                mCommWakeup.put(key, json.optString(key));
            }
        } catch (Exception e) {
            // Errors are only logged; callers get no signal that parsing failed and simply see
            // fewer words.
            e.printStackTrace();
        }
    }

    /**
     * Looks up a no-argument method by name on the wakeup command class and returns its list.
     * Passing the Class object as receiver works because invoke ignores the receiver for a static
     * method. Any failure, such as a missing class or method, yields a fresh empty list. Callers
     * append to the returned list, so it must be mutable.
     */
    public static List<String> getCustomCmds(String methodName) {
        List<String> cmds = new ArrayList<>();
        try {
            Class<?> cls = Class.forName("com.lorrarix.smartadapter.wakeup.WakeupCommand");
            Method method = cls.getDeclaredMethod(methodName);
            // The cast is unchecked; the elements are not verified to be strings here.
            return (List<String>) method.invoke(cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cmds;
    }

    /**
     * For each ID in list, scans the whole map and appends every word whose value equals that ID;
     * an ID with no words adds nothing.
     */
    private static void addList(List<String> list, List<String> cmds) {
        for (int i = 0; i < list.size(); i++) {
            for (Map.Entry<String, String> entry : mCommWakeup.entrySet()) {
                if (entry.getValue().equals(list.get(i))) {
                    cmds.add(entry.getKey());
                }
            }

            //添加自定义指令
            HashMap<String, String> customCmdsWord = CustomCmdsManager.getCommCmds();
            // The custom words are appended inside the per-ID loop, so they repeat once per ID
            // (fourteen times for the type-1 list) and are collapsed later by removeRepeat. An
            // empty ID list adds no custom words at all.
            for (String key : customCmdsWord.keySet()) {
                // A custom value may join several words with '+', escaped because split takes a
                // regex; "go home + home" gives "go home" and "home" after trim.
                String []str = customCmdsWord.get(key).split("\\+");
                for (String s : str) {
                    cmds.add(s.trim());
                }

            }
        }
    }

    /**
     * Replaces words in place; a word with no mapping entry stays unchanged. It runs before
     * removeRepeat so that two words mapped to the same display text collapse to one.
     */
    private static void replaceDisplayKws(List<String> kws) {
        for (int i = 0; i < kws.size(); i++) {
            if (FileUtil.getWakeupMappingFile().containsKey(kws.get(i))) {
                kws.set(i, FileUtil.getWakeupMappingFile().get(kws.get(i)));
            }
        }
    }

    /**
     * Keeps the first occurrence and the original order, so [a, b, a] gives [a, b]; each check
     * scans the result built so far.
     */
    private static List<String> removeRepeat(List<String> list) {
        List<String> cmds = new ArrayList<>();
        for (String s : list) {
            if (!cmds.contains(s)) {
                cmds.add(s);
            }
        }
        return cmds;
    }

    /**
     * System category: reflected words come first, then words for each ID in list order, which
     * sets the order shown on the help screen.
     */
    public static List<String> getCommandType1New() {
        List<String> cmds = getCustomCmds("getWakeupWordSys");

        final List<String> list = new ArrayList<>();
        list.add(RS_WAKEUP_CMD_HELP_OPEN);
        list.add(RS_WAKEUP_CMD_CMD_BACK_HOME);

        list.add(RS_WAKEUP_CMD_APP_OPEN_BLUETOOTH);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_BLUETOOTH);
        list.add(RS_WAKEUP_CMD_APP_OPEN_SETTINGS);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_SETTINGS);
        list.add(RS_WAKEUP_CMD_APP_OPEN_WIFI);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_WIFI);

        list.add(RS_WAKEUP_CMD_VOLUME_MUTE);
        list.add(RS_WAKEUP_CMD_VOLUME_UNMUTE);
        list.add(RS_WAKEUP_CMD_SCREEN_OPEN);
        list.add(RS_WAKEUP_CMD_SCREEN_CLOSE);
        list.add(RS_WAKEUP_CMD_VOLUME_UP);
        list.add(RS_WAKEUP_CMD_VOLUME_DOWN);

        // The order add, map, dedupe matters: deduplicating before mapping would leave repeats of
        // the same display text.
        addList(list, cmds);
        replaceDisplayKws(cmds);
        return removeRepeat(cmds);
    }

    /**
     * Media category; its IDs overlap those of getCommandMusic and getCommandRadio, so a word can
     * appear in several categories.
     */
    public static List<String> getCommandType2New() {
        List<String> cmds = getCustomCmds("getWakeupWordMedia");

        final List<String> list = new ArrayList<>();
        list.add(RS_WAKEUP_CMD_MUSIC_PLAY);
        list.add(RS_WAKEUP_CMD_MUSIC_CLOSE);

        list.add(RS_WAKEUP_CMD_ONLINE_MUSIC_PLAY);
        list.add(RS_WAKEUP_CMD_ONLINE_MUSIC_CLOSE);

        list.add(RS_WAKEUP_CMD_MUSIC_PREVIOUS);
        list.add(RS_WAKEUP_CMD_MUSIC_NEXT);
        list.add(RS_WAKEUP_CMD_MUSIC_CONTINUE);
        list.add(RS_WAKEUP_CMD_MUSIC_PAUSE);

        list.add(RS_WAKEUP_CMD_VIDEO_PLAY);
        list.add(RS_WAKEUP_CMD_VIDEO_CLOSE);

        list.add(RS_WAKEUP_CMD_RADIO_OPEN);
        list.add(RS_WAKEUP_CMD_RADIO_CLOSE);
        list.add(RS_WAKEUP_CMD_RADIO_SEARCH_FORWARD);
        list.add(RS_WAKEUP_CMD_RADIO_SEARCH_BACK);
        list.add(RS_WAKEUP_CMD_RADIO_PREVIOUS);
        list.add(RS_WAKEUP_CMD_RADIO_NEXT);

        list.add(RS_WAKEUP_CMD_APP_OPEN_YOUTUBE);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_YOUTUBE);
        list.add(RS_WAKEUP_CMD_APP_OPEN_SPOTIFY);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_SPOTIFY);

        addList(list, cmds);
        replaceDisplayKws(cmds);
        return removeRepeat(cmds);
    }

    /**
     * Navigation category, built the same way from the navigation and map-app IDs.
     */
    public static List<String> getCommandType3New() {
        List<String> cmds = getCustomCmds("getWakeupWordNav");

        final List<String> list = new ArrayList<>();
        list.add(RS_WAKEUP_CMD_NAVIGATION_OPEN);
        list.add(RS_WAKEUP_CMD_NAVIGATION_CLOSE);

        list.add(RS_WAKEUP_CMD_APP_OPEN_WAZE);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_WAZE);
        list.add(RS_WAKEUP_CMD_APP_OPEN_GOOGLE_MAP);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_GOOGLE_MAP);
        list.add(RS_WAKEUP_CMD_APP_OPEN_IGO);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_IGO);
        list.add(RS_WAKEUP_CMD_APP_OPEN_SYGIC);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_SYGIC);

        addList(list, cmds);
        replaceDisplayKws(cmds);
        return removeRepeat(cmds);
    }

    /**
     * Has no ID list, so neither stored words nor CustomCmdsManager words are added; only the
     * reflected words are mapped and deduplicated.
     */
    public static List<String> getCommandType4New() {
        List<String> cmds = getCustomCmds("getWakeupWordCar");

        replaceDisplayKws(cmds);
        return removeRepeat(cmds);
    }

    /**
     * Music-only subset of the media IDs from getCommandType2New, with its own reflected source
     * method.
     */
    public static List<String> getCommandMusic() {
        List<String> cmds = getCustomCmds("getWakeupWordMusic");

        final List<String> list = new ArrayList<>();
        list.add(RS_WAKEUP_CMD_MUSIC_PLAY);
        list.add(RS_WAKEUP_CMD_MUSIC_CLOSE);

        list.add(RS_WAKEUP_CMD_ONLINE_MUSIC_PLAY);
        list.add(RS_WAKEUP_CMD_ONLINE_MUSIC_CLOSE);

        list.add(RS_WAKEUP_CMD_MUSIC_PREVIOUS);
        list.add(RS_WAKEUP_CMD_MUSIC_NEXT);
        list.add(RS_WAKEUP_CMD_MUSIC_CONTINUE);
        list.add(RS_WAKEUP_CMD_MUSIC_PAUSE);

        addList(list, cmds);
        replaceDisplayKws(cmds);
        return removeRepeat(cmds);
    }

    /**
     * Radio IDs only; the list order puts search and station stepping before open and close.
     */
    public static List<String> getCommandRadio() {
        List<String> cmds = getCustomCmds("getWakeupWordRadio");

        final List<String> list = new ArrayList<>();
        list.add(RS_WAKEUP_CMD_RADIO_SEARCH_FORWARD);
        list.add(RS_WAKEUP_CMD_RADIO_SEARCH_BACK);
        list.add(RS_WAKEUP_CMD_RADIO_PREVIOUS);
        list.add(RS_WAKEUP_CMD_RADIO_NEXT);
        list.add(RS_WAKEUP_CMD_RADIO_OPEN);
        list.add(RS_WAKEUP_CMD_RADIO_CLOSE);

        addList(list, cmds);
        replaceDisplayKws(cmds);
        return removeRepeat(cmds);
    }

    /**
     * Only the two Bluetooth IDs, plus the custom words that addList appends.
     */
    public static List<String> getCommandBluetooth() {
        List<String> cmds = getCustomCmds("getWakeupWordBluetooth");

        final List<String> list = new ArrayList<>();
        list.add(RS_WAKEUP_CMD_APP_OPEN_BLUETOOTH);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_BLUETOOTH);

        addList(list, cmds);
        replaceDisplayKws(cmds);
        return removeRepeat(cmds);
    }

    /**
     * Differs from getCommandType1New by dropping Bluetooth, adding the video and YouTube IDs, and
     * appending incoming-call words.
     */
    public static List<String> getCommandSysControl() {
        List<String> cmds = getCustomCmds("getWakeupWordSystem");

        final List<String> list = new ArrayList<>();
        list.add(RS_WAKEUP_CMD_HELP_OPEN);
        list.add(RS_WAKEUP_CMD_CMD_BACK_HOME);
        list.add(RS_WAKEUP_CMD_APP_OPEN_SETTINGS);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_SETTINGS);
        list.add(RS_WAKEUP_CMD_APP_OPEN_WIFI);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_WIFI);

        list.add(RS_WAKEUP_CMD_VOLUME_MUTE);
        list.add(RS_WAKEUP_CMD_VOLUME_UNMUTE);
        list.add(RS_WAKEUP_CMD_SCREEN_OPEN);
        list.add(RS_WAKEUP_CMD_SCREEN_CLOSE);
        list.add(RS_WAKEUP_CMD_VOLUME_UP);
        list.add(RS_WAKEUP_CMD_VOLUME_DOWN);

        list.add(RS_WAKEUP_CMD_VIDEO_PLAY);
        list.add(RS_WAKEUP_CMD_VIDEO_CLOSE);
        list.add(RS_WAKEUP_CMD_APP_OPEN_YOUTUBE);
        list.add(RS_WAKEUP_CMD_APP_CLOSE_YOUTUBE);

        addList(list, cmds);
        // Call words are added before mapping, so they are mapped and deduplicated along with the
        // other words.
        cmds.addAll(getIncomingCall());

        replaceDisplayKws(cmds);
        return removeRepeat(cmds);
    }

    /**
     * Stores the string without parsing; a bad string surfaces only when getIncomingCall runs.
     */
    public static void setIncomingCmds(String incomingCmds) {
        mIncomingCmds = incomingCmds;
    }

    public static List<String> getIncomingCall() {
        List<String> cmds = new ArrayList<>();
        if (!TextUtils.isEmpty(mIncomingCmds)) {
            // The anonymous TypeToken subclass keeps the generic Map<String, String[]> type that
            // erasure would otherwise drop.
            Type type = new TypeToken<Map<String, String[]>>() {
            }.getType();
            Map<String, String[]> map = GsonUtil.fromJson(mIncomingCmds, type);
            // Answer words come before hangup words: {"answer":["yes","pick up"],"hangup":["no"]}
            // gives [yes, pick up, no]; a missing key is skipped.
            String[] answer = map.get(RS_CALL_INCOMING_ANSWER);
            String[] hangup = map.get(RS_CALL_INCOMING_REJECT);
            if (answer != null) {
                cmds.addAll(Arrays.asList(answer));
            }
            if (hangup != null) {
                cmds.addAll(Arrays.asList(hangup));
            }
        }
        return cmds;
    }

    /**
     * Returns a new empty list on every call, as do getMusicControl and getNavigationControl, so
     * these categories show no words.
     */
    public static List<String> getPhoneControl() {
        List<String> cmds = new ArrayList<>();

        return cmds;
    }

    public static List<String> getMusicControl() {
        List<String> cmds = new ArrayList<>();

        return cmds;
    }

    public static List<String> getNavigationControl() {
        List<String> cmds = new ArrayList<>();

        return cmds;
    }
}
