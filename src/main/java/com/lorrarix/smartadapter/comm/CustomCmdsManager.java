/*
 * Loads the voice command words for Params.LANGUAGE_CODE from assets or local files and registers
 * them with TxzAsrManager. updateLanguage drives the whole flow: it reloads mWakeup from a .wakeup
 * file, merges in the JSON command files, rebuilds mReverseWakeup, and then registers the wakeup
 * words and the words from the plain-text command file. The static maps are shared state that
 * compare, getWakeupText and getWakeupKey read later to match recognized text back to an id.
 */
package com.lorrarix.smartadapter.comm;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.lorrarix.sdk.TxzAsrManager;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.util.FileUtil;
import com.lorrarix.smartadapter.util.Tips;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomCmdsManager {
    /**
     * Maps a command id to its words joined by "+", such as "a+b". The LinkedHashMap keeps load
     * order, which decides which entry wins in getWakeupKey.
     */
    public static HashMap<String, String> mWakeup = new LinkedHashMap();
    /**
     * The inverse of mWakeup, from the joined words to the id. It is rebuilt by updateLanguage;
     * two ids with the same word string collapse into one entry, and the later one is kept.
     */
    public static HashMap<String, String> mReverseWakeup = new LinkedHashMap();
    /**
     * Command id to word array, filled by saveCmd from JSON assets and registered by regCmd.
     */
    private static HashMap<String, String[]> jsonCmdWord = new HashMap();

    /**
     * Expects a JSON object and registers each key as a single word under its string value, so
     * {"hi":"X"} becomes regCmd(["hi"], "X"). Input that doesn't parse registers nothing.
     */
    public static void regCommWakeupAsCmds(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            Iterator<String> keyIter = jsonObject.keys();

            while (keyIter.hasNext()) {
                String key = keyIter.next();
                TxzAsrManager.getInstance()
                        .regCmd(new String[]{key}, jsonObject.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the pieces from getWakeupText exactly as split, without trimming, with the map key as
     * the command id.
     */
    public static void regWakeupAsCmd() {
        if (mWakeup != null && !mWakeup.isEmpty()) {
            Tips.logd("regWakeupAsCmd: " + mWakeup.values());
            for(String key : mWakeup.keySet()) {
                String[] cmd = getWakeupText(key);
                if (cmd != null) {
                    TxzAsrManager.getInstance().regCmd(cmd, key);
                }
            }
        }
    }

    public static void regCommCmds() {
        try {
            HashMap<String, String> commCmds = getCommCmds();
            Iterator<String> cmdIdIter = commCmds.keySet().iterator();

            while (cmdIdIter.hasNext()) {
                String cmdId = cmdIdIter.next();
                // Splits the value on "+" and trims each piece, so "open + go" is registered as
                // ["open", "go"]. Empty pieces are kept here, unlike in addList.
                String[] cmdWordsArr = commCmds.get(cmdId).split("\\+");
                String[] newCmdWordsArr = new String[cmdWordsArr.length];

                for (int i = 0; i < cmdWordsArr.length; ++i) {
                    newCmdWordsArr[i] = cmdWordsArr[i].trim();
                }

                TxzAsrManager.getInstance().regCmd(newCmdWordsArr, cmdId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns an empty map when cmd/<LANGUAGE_CODE>.txt is missing or the asset listing fails.
     */
    public static HashMap<String, String> getCommCmds() {
        LinkedHashMap cmdFromAssets = new LinkedHashMap();

        try {
            // A null listing throws here, the catch below handles it, and the map stays empty.
            String[] cmdFiles = Objects.requireNonNull(App.get().getResources().getAssets().list("cmd"));
            if (Arrays.asList(cmdFiles).contains(Params.LANGUAGE_CODE + ".txt")) {
                FileUtil.loadFromAssets(cmdFromAssets, "cmd/" + Params.LANGUAGE_CODE + ".txt");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cmdFromAssets;
    }

    /**
     * The order matters. mWakeup is refilled first, with the assets taking priority over local
     * files. loadJsonCmdWord can then add wakeup-folder entries to it. The reverse map and the
     * registrations come last, so they include those entries.
     */
    public static void updateLanguage() {
        mWakeup.clear();
        String fileName = getWakeupFileNameFromAsset();
        if (fileName != null) {
            FileUtil.loadFromAssets(mWakeup, "wakeup/" + fileName);
        } else {
            File wakeupFile = getWakeupFileFromLocal();
            if (wakeupFile != null) {
                FileUtil.loadFromFile(mWakeup, wakeupFile);
            }
        }

        loadJsonCmdWord();

        mReverseWakeup.clear();
        Iterator<Map.Entry<String, String>> entryIter = mWakeup.entrySet().iterator();

        while (entryIter.hasNext()) {
            Map.Entry<String, String> entry = entryIter.next();
            mReverseWakeup.put(entry.getValue(), entry.getKey());
        }
        regWakeupAsCmd();
        regCommCmds();
    }

    /**
     * Searches the configured directories in list order and returns the first file whose name
     * starts with LANGUAGE_CODE and ends with ".wakeup". The order of files inside one directory
     * follows File.listFiles, which guarantees none.
     */
    public static File getWakeupFileFromLocal() {
        for (int i = 0; i < Params.LIST_PATH_CONFIG_FILE.size(); ++i) {
            File tempDir = new File(Params.LIST_PATH_CONFIG_FILE.get(i));
            if (tempDir.exists()) {
                File[] tempFileList = tempDir.listFiles((dir, name) -> {
                    return name.endsWith(".wakeup") && name.startsWith(Params.LANGUAGE_CODE);
                });
                if (tempFileList != null && tempFileList.length > 0) {
                    Tips.logd("wakeup file read from: " + tempFileList[0]);
                    return tempFileList[0];
                }
            }
        }

        Tips.logd("wakeup file not found from local");
        return null;
    }

    /**
     * Returns only the file name, the first matching one in listing order; callers add the
     * "wakeup/" prefix.
     */
    public static String getWakeupFileNameFromAsset() {
        AssetManager am = App.get().getResources().getAssets();

        try {
            String[] tempFileArr = am.list("wakeup");

            for (int i = 0; tempFileArr != null && i < tempFileArr.length; ++i) {
                if (tempFileArr[i].endsWith(".wakeup") && tempFileArr[i].startsWith(Params.LANGUAGE_CODE)) {
                    Tips.logd("wakeup file read from: assets/wakeup/" + tempFileArr[i]);
                    return tempFileArr[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Tips.logd("wakeup file not found from assets");
        return null;
    }

    /**
     * Flattens all wakeup values into single words, trimmed, with blanks dropped and duplicates
     * kept, so "a + b" and "c" give [a, b, c].
     */
    public static List<String> getWakeupWordAll() {
        ArrayList<String> cmdWords = new ArrayList<>();
        Iterator<String> valueIter = mWakeup.values().iterator();
        while (valueIter.hasNext()) {
            String value = valueIter.next();
            String[] arr = value.split("\\+");
            addList(cmdWords, arr);
        }

        Tips.logd("wakeup file cmd count: " + cmdWords.size());
        return cmdWords;
    }

    /**
     * Returns the raw, untrimmed pieces for an id, or null when the id is unknown.
     */
    public static String[] getWakeupText(String value) {
        return mWakeup.containsKey(value) ? Objects.requireNonNull(mWakeup.get(value)).split("\\+") : null;
    }

    public static void addList(List<String> tempList, String[] arr) {
        if(arr != null) {
            for (int i = 0; i < arr.length; ++i) {
                String a = arr[i];
                if (!TextUtils.isEmpty(a.trim())) {
                    tempList.add(a.trim());
                }
            }
        }
    }

    /**
     * Case-insensitive exact match of text against any trimmed word of the id. For id "x" stored
     * as "Hi+ hey", the text "HEY" matches. text must not be null.
     */
    public static boolean compare(String text, String value) {
        boolean matched = false;
        String[] valStringArr = getWakeupText(value);
        if(valStringArr != null) {
            for (int i = 0; i < valStringArr.length; ++i) {
                String cmdWord = valStringArr[i];
                if (text.equalsIgnoreCase(cmdWord.trim())) {
                    matched = true;
                    break;
                }
            }
        }

        return matched;
    }

    /**
     * The break leaves only the inner loop, so when several entries contain the word, the last one
     * in insertion order wins. It returns "" when nothing matches.
     */
    public static String getWakeupKey(String text) {
        String id = "";
        for(String key : mReverseWakeup.keySet()) {
            String[] arr = key.split("\\+");
            for(String cmdWord : arr) {
                if (text.equalsIgnoreCase(cmdWord.trim())) {
                    id = mReverseWakeup.get(key);
                    break;
                }
            }
        }
        Tips.logd("getWakeupKey: " + id);
        return id;
    }

    public static void loadJsonCmdWord() {
        AssetManager am = App.get().getResources().getAssets();
        // Looks for one language-prefixed .json file in the "cmd" folder and one in the "wakeup"
        // folder; both are optional.
        HashMap<String, String> fileNames = findFileNname(am, "cmd", ".json", "wakeup", ".json");
        if(fileNames != null) {
            readAssetFile(fileNames, am);
            regCmd();
        }

    }

    // paths holds pairs of (asset folder, file suffix)
    private static HashMap<String, String> findFileNname(AssetManager am, String... paths) {
        // An odd number of arguments gives null. Within a folder, a later match overwrites an
        // earlier one, so only one file per folder is kept. If no folder yields a file, it returns
        // null and loadJsonCmdWord skips reading and registering.
        if(paths.length % 2 != 0) {
            return null;
        } else {
            HashMap<String, String> tempMap = new HashMap<>();

            for (int s = 0; s < paths.length; s += 2) {
                try {
                    String[] tempFiles = am.list(paths[s]);

                    for (int i = 0; i < tempFiles.length; ++i) {
                        String name = tempFiles[i];
                        if (name.startsWith(Params.LANGUAGE_CODE) && name.endsWith(paths[s + 1])) {
                            tempMap.put(paths[s], name);
                            Tips.logd("folderName=" + name + ", fileName=" + paths[s]);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (tempMap.size() == 0) {
                return null;
            } else {
                return tempMap;
            }
        }
    }

    private static void readAssetFile(HashMap<String, String> fileName, AssetManager am) {
        Iterator<String> keyIter = fileName.keySet().iterator();
        while (keyIter.hasNext()) {
            String key = keyIter.next();

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(key + "/" + fileName.get(key))));
                String line;
                StringBuilder builder;
                // Lines are joined without separators, which is harmless for JSON because newlines
                // there are only whitespace between tokens.
                for (builder = new StringBuilder(); (line = reader.readLine()) != null; builder.append(line)) {
                    ;
                }

                reader.close();
                Tips.logd("regcmd=" + builder.toString());
                // The folder name is passed as fileName, which is how addWakeupCmd tells wakeup
                // files from cmd files.
                saveCmd(builder.toString(), key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void saveCmd(String json, String fileName) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                JSONArray value = jsonObject.getJSONArray(key);
                // mWakeup receives the array as written, before parsingKey appends its range
                // entries; jsonCmdWord gets the expanded array.
                addWakeupCmd(fileName, key, value);
                parsingKey(key, value);
                String[] cmdWordArray = new String[value.length()];

                for (int i = 0; i < value.length(); ++i) {
                    cmdWordArray[i] = (String) value.get(i);
                }

                // A key that appears in both the cmd and the wakeup file keeps only the array from
                // the file read last.
                jsonCmdWord.put(key, cmdWordArray);
            }

            Tips.logd("cmdLength=" + jsonCmdWord.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers every stored array under its key as the command id.
     */
    private static void regCmd() {
        if(jsonCmdWord.size() != 0) {
            Iterator<String> keyIter = jsonCmdWord.keySet().iterator();

            while (keyIter.hasNext()) {
                String key = keyIter.next();
                String[] value = jsonCmdWord.get(key);
                TxzAsrManager.getInstance().regCmd(value, key);

            }
        }
    }

    /**
     * Only for the "wakeup" folder. ["a", "b"] is stored as "a+b". The array must not be empty, or
     * substring(0, -1) throws.
     */
    private static void addWakeupCmd(String fileName, String key, JSONArray value) {
        if (fileName.equals("wakeup")) {
            try {
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < value.length(); ++i) {
                    builder.append(value.get(i) + "+");
                }

                String string = builder.toString();
                // This put replaces any entry with the same id that was loaded from the .wakeup
                // file.
                mWakeup.put(key, string.substring(0, string.lastIndexOf("+")));
                Tips.logd("mWakeupvalue=" + string.substring(0, string.lastIndexOf("+")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    // Keys of the form "start_step_end" (containing "to") expand the array over the numeric range
    private static void parsingKey(String key, JSONArray value) {
        // Trace for key "1_1_4_to" and value ["set 1"]. i=2 turns the text ["set 1"] into ["set
        // 2"] and appends "set 2"; i=3 appends "set 3". The array ends as [set 1, set 2, set 3].
        if (key.toLowerCase().contains("to")) {
            String string = value.toString();
            String[] keyArray = key.split("_");
            int start = Integer.parseInt(keyArray[0]);
            int increment = Integer.parseInt(keyArray[1]);
            int lastIndexInt = Integer.parseInt(keyArray[2]);

            // The end value is exclusive, and the start is skipped because the original words
            // already cover it.
            for (int i = start; i < lastIndexInt; i += increment) {
                if (i != start) {
                    // Every occurrence of the start's digits in the whole JSON text is replaced,
                    // including inside other numbers.
                    String replace = string.replace(keyArray[0], String.valueOf(i));
                    String[] replaceArray = replace.substring(1, replace.length() - 1).split(",");

                    for (int j = 0; j < replaceArray.length; ++j) {
                        String words = replaceArray[j];
                        // Strips the surrounding quotes that JSONArray.toString put around each
                        // word.
                        value.put(words.substring(1, words.length() - 1));
                    }
                }
            }

            Tips.logd("rangeAdd=" + value.toString());
        }

    }

}
