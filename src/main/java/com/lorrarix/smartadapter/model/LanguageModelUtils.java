/*
 * Keeps the shared list of downloadable language models and their download tasks, rebuilt from two
 * JSON strings that arrive by broadcast and are stored in preferences. The receiver stores the
 * strings and queues one shared update runnable on the background thread. That runnable parses the
 * language-to-version map, merges the support list into LanguageModel objects, scans local files
 * once, builds and sorts ModelTask objects with computed statuses, resumes downloads and notifies
 * the single listener. The volatile isUpdateFinished flag holds back download requests from
 * broadcasts until a rebuild completes, and downloaded checksums are recorded both in preferences
 * and in a JSON file.
 */
package com.lorrarix.smartadapter.model;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.TXZLanguage;
import com.lorrarix.smartadapter.util.FileUtil;
import com.lorrarix.smartadapter.util.MD5Utils;
import com.lorrarix.smartadapter.util.NetworkUtil;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageModelUtils {

    /**
     * Holds a JSON object mapping "<langKey>_local_model_md5" keys to checksums or the "delete"
     * marker; it mirrors the preference entries and is read only when the preference for a key is
     * empty.
     */
    @SuppressLint("SdCardPath")
    private final static String LOCAL_MD5_PATH = "/sdcard/txz/.localMD5.json";

    // 缓存所有列表
    private static List<ModelTask> mSupportModelTask = new ArrayList<ModelTask>();

    /**
     * Maps language key to config version and is refilled by each update. A 0 anywhere in it makes
     * every key report version 0, 1 selects the wake model and above 1 the asr model, while an
     * absent key reads as -1 and makes the model unavailable.
     */
    private static Map<String, Integer> mConfigLanguages = new ArrayMap<>();
    /**
     * Never cleared: each parse updates the entries matched by langCode and appends new ones, so a
     * language dropped from later JSON stays here.
     */
    private static List<LanguageModel> mSupportLanguages = new ArrayList<LanguageModel>();

    /**
     * Handles three cases: a download request by language code, a config push that always stores
     * and rebuilds, and any other registered action (the sync action), which rebuilds only when an
     * extra differs from what is stored.
     */
    private static BroadcastReceiver mSupportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Tips.print(intent);
            if ("com.lorrarix.txz.download".equals(intent.getAction())) { // 通知下载任务
                // The default 0 matches no task, because every langCode is a single set bit from
                // 1L << id, so a request without this extra waits for the update and then does
                // nothing.
                long lang = intent.getLongExtra("lang", 0L);
                startRemoteTask(lang);
                return;
            }
            if ("com.lorrarix.smartadapter.langConfig".equals(intent.getAction())) { // 接收语言配置

                String tempLang = intent.getStringExtra("languageConfig");
                String tempSupport = intent.getStringExtra("languageSupport");

                // Empty or missing extras keep the earlier stored value, so a push may update just
                // one of the two strings.
                if (!TextUtils.isEmpty(tempLang)) {
                    PBUtil.putString("SP_KEY_LAST_LANGUAGE_CONFIG", tempLang);
                }
                if (!TextUtils.isEmpty(tempSupport)) {
                    PBUtil.putString("SP_KEY_LAST_LANGUAGE_SUPPORT", tempSupport);
                }
                // 更新语言列表
                App.removeBackgroundCallback(mUpdateLanguageList);
                // Runs after the removal above, so only one copy of the shared runnable is pending
                // and a burst of pushes collapses into a single rebuild.
                App.runOnBackground(mUpdateLanguageList, 0);
                return;
            }

            String tempLang = PBUtil.getString("SP_KEY_LAST_LANGUAGE_CONFIG", "");
            String tempSupport = PBUtil.getString("SP_KEY_LAST_LANGUAGE_SUPPORT", "");

            String lang = intent.getStringExtra("languageConfig");
            String support = intent.getStringExtra("languageSupport");
            // A missing extra is null and never equals the stored string, so a sync broadcast
            // without extras still rebuilds from the stored values; the rebuild is skipped only
            // when both extras match.
            if (!tempLang.equals(lang) || !tempSupport.equals(support)) {

                if (!TextUtils.isEmpty(lang)) {
                    PBUtil.putString("SP_KEY_LAST_LANGUAGE_CONFIG", lang);
                }
                if (!TextUtils.isEmpty(support)) {
                    PBUtil.putString("SP_KEY_LAST_LANGUAGE_SUPPORT", support);
                }
                // 更新语言列表
                App.removeBackgroundCallback(mUpdateLanguageList);
                App.runOnBackground(mUpdateLanguageList, 0);
            }
        }
    };

    /**
     * 开始下载语言模型
     *
     * @notice 此操作必须在一次同步语言模型完成后
     */
    public static void startDownloadTask() {

        // Without a network no task is resumed and statuses stay as they are; the next rebuild
        // calls this method again.
        if (!NetworkUtil.isNetAvailable()) {
            Tips.logd("network error, start download failed!");
            return;
        }

        List<ModelTask> models = getAllModel();
        // Only tasks left in STATUS_DOWNLOADING resume, which after a rebuild means a partial
        // cache file with no stored pause flag; ModelTask.startTask returns early for a task
        // already starting.
        for (ModelTask task : models) {
            // 继续处于下载状态的任务
            if (task.model.status == LanguageModel.STATUS_DOWNLOADING) {
                task.startTask();
            }
        }
    }

    /**
     * Volatile because the update runnable writes it on one thread while StartRemoteTaskRunnable
     * polls it on another; it stays false from startup until the first rebuild completes.
     */
    private volatile static boolean isUpdateFinished = false;

    /**
     * Queues a rebuild only when both stored strings are present, and clears isUpdateFinished
     * first so download requests arriving meanwhile wait for the new list instead of using the old
     * one.
     */
    public static void syncLanguageModel() {
        String tempLang = PBUtil.getString("SP_KEY_LAST_LANGUAGE_CONFIG", "");
        String tempSupport = PBUtil.getString("SP_KEY_LAST_LANGUAGE_SUPPORT", "");
        if (!TextUtils.isEmpty(tempLang) && !TextUtils.isEmpty(tempSupport)) {
            isUpdateFinished = false;
            App.removeBackgroundCallback(mUpdateLanguageList);
            App.runOnBackground(mUpdateLanguageList, 0);
        }
    }

    public static void registerLanguageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorrarix.aipal.sync"); // 同步语言配置
        intentFilter.addAction("com.lorrarix.txz.download"); // 下载语言模型, 按钮动作
        intentFilter.addAction("com.lorrarix.smartadapter.langConfig"); // 接收语言配置
        // Only a sender holding the signature permission, the voice core, is heard: the config
        // names the model download addresses and checksums.
        App.get().registerReceiver(mSupportReceiver, intentFilter, "com.lorrarix.smartadapter.permission.LANGUAGE_CONFIG", null);
    }

    /**
     * Each request gets its own runnable, which waits for isUpdateFinished on the background
     * thread before looking up the task.
     */
    private static void startRemoteTask(long lang) {
        StartRemoteTaskRunnable runnable = new StartRemoteTaskRunnable(lang);
        App.removeBackgroundCallback(runnable);
        App.runOnBackground(runnable, 0);
    }

    /**
     * Order matters here. The config map must be parsed before initModelTask, since version
     * lookups filter the models and pick their status rules. The local scan precedes status
     * computation, statuses must exist before startDownloadTask picks DOWNLOADING tasks, and
     * isUpdateFinished turns true only after the listener ran, releasing waiting download
     * requests.
     */
    private static Runnable mUpdateLanguageList = new Runnable() {
        @Override
        public void run() {
            // Cleared again here because the receiver queues this runnable without resetting the
            // flag.
            isUpdateFinished = false;

            String languageConfig = PBUtil.getString("SP_KEY_LAST_LANGUAGE_CONFIG", "");
            String languageSupport = PBUtil.getString("SP_KEY_LAST_LANGUAGE_SUPPORT", "");

            Tips.logd("txz languageConfig=" + languageConfig);
            Tips.logd("txz languageSupport=" + languageSupport);

            // 解析语言全拼与版本对应关系
            parseFromJson(mConfigLanguages, languageConfig);

            // 解析语言支持列表
            parseFromJson(mSupportLanguages, languageSupport);

            // 扫描本地已经下载的语言文件夹
            scanLocalModel(mSupportLanguages);

            // 构造语言任务列表
            initModelTask(mSupportLanguages);

            // 开始语言下载任务
            startDownloadTask();

            if (listener != null) {
                listener.onChanged();
            }

            isUpdateFinished = true;
            Tips.logd("txz language: updated language list complete");
        }
    };

    /**
     * Only one listener is kept: setting a new one replaces the old, and null turns notification
     * off. It is called on whichever thread runs the update or the download request.
     */
    private static OnDataChangedListener listener;


    public static void setOnDataChangedListener(OnDataChangedListener listener) {
        LanguageModelUtils.listener = listener;
    }

    /**
     * Clears the map before parsing, so malformed JSON leaves it empty and the exception is
     * swallowed; non-numeric values become 0 through optInt. For {"en":1,"fr":2} the map ends with
     * en→1 and fr→2.
     */
    public static void parseFromJson(Map<String, Integer> map, String json) {
        try {
            map.clear();
            JSONObject obj = new JSONObject(json);
            Iterator<String> iter = obj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                int value = obj.optInt(key);
                map.put(key, value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析获取语言列表
     */
    @SuppressWarnings("unchecked")
    public static void parseFromJson(List<LanguageModel> models, String jsonStr) {

        // Uses the installed package's versionName as the local version; if that package is
        // missing, the exception ends the whole parse and the list is left untouched.
        try {
            PackageManager pm = App.get().getPackageManager();
            PackageInfo info = pm.getPackageInfo("com.lorrarix.txz", PackageManager.GET_CONFIGURATIONS);
            String version = info.versionName;

            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObj = jsonArray.getJSONObject(index);
                // The id is a bit position, so id 3 gives langCode 8; TXZLanguage turns the code
                // into the key and native name. localVer is set only when the model is first
                // created.
                long langCode = 1L << jsonObj.optInt("id");
                LanguageModel model = getLanguageModel(models, langCode);
                if (null == model) {
                    model = new LanguageModel();
                    models.add(model);
                    model.langCode = langCode;
                    model.langKey = TXZLanguage.getLanguageCode(model.langCode);
                    model.langName = TXZLanguage.getNativeName(model.langKey);
                    model.localVer = version;
                }

                // Ability 1 fills the wake fields and 5 the asr fields, so one language needs two
                // array entries to carry both models; other abilities only contribute the file map
                // below.
                int ability = jsonObj.optInt("ability");

                // 能力值为1， 表示语音模型
                if (ability == 1) {
                    if (jsonObj.has("model_info")) {
                        String modelInfo = jsonObj.optString("model_info");
                        if (!TextUtils.isEmpty(modelInfo) && !modelInfo.equals("null")) {
                            JSONObject jsonObjFile = new JSONObject(modelInfo);
                            model.wkUrl = jsonObjFile.optString("url");
                            model.wkMd5 = jsonObjFile.optString("md5");
                            // A size that is absent or not a number throws here, and the catch at
                            // the end then skips the remaining array entries, while entries
                            // already merged stay.
                            model.wkSize = Long.parseLong(jsonObjFile.optString("size"));
                        }
                    }
                }

                // 能力值为5， 表示asr语音模型
                if (ability == 5) {
                    if (jsonObj.has("model_info")) {
                        String modelInfo = jsonObj.optString("model_info");
                        if (!TextUtils.isEmpty(modelInfo) && !modelInfo.equals("null")) {
                            JSONObject jsonObjFile = new JSONObject(modelInfo);
                            model.asrUrl = jsonObjFile.optString("url");
                            model.asrMd5 = jsonObjFile.optString("md5");
                            model.asrSize = Long.parseLong(jsonObjFile.optString("size"));
                        }
                    }
                }

                // The version is kept only for abilities 1 and 5; isVersionAvailable later
                // compares it with localVer.
                String ver = jsonObj.optString("version");
                if (ability == 1) {
                    model.wkVer = ver;
                }
                if (ability == 5) {
                    model.asrVer = ver;
                }

                // For any ability, the files object inside model_info is decoded by Gson into a
                // name-to-string ArrayMap; a later entry for the same language replaces the
                // earlier map.
                if (jsonObj.has("model_info")) {
                    String modelInfo = jsonObj.optString("model_info");
                    if (!TextUtils.isEmpty(modelInfo) && !modelInfo.equals("null")) {
                        JSONObject jsonObjFile = new JSONObject(modelInfo);
                        String filesStr = jsonObjFile.optString("files", "");
                        if (!TextUtils.isEmpty(filesStr) && !filesStr.equals("null")) {
                            Gson gson = new Gson();
                            model.remoteModel = gson.fromJson(filesStr, new TypeToken<ArrayMap<String, String>>() {
                            }
                                    .getType());
                        }
                    }
                }

            }

            Tips.logd("txz languageSupport:: " + models.size());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set on the first scan and never reset, so assets are copied and local folders scanned once
     * per process even though every rebuild calls scanLocalModel.
     */
    private static boolean isHasScaned = false;


    /**
     * 扫描本地已经下载的语言文件夹
     */
    public static void scanLocalModel(List<LanguageModel> models) {

        if (isHasScaned) {
            return;
        }

        isHasScaned = true;

        // 拷贝本地asr模型到sd卡
        FileUtil.copyAssetModelToSdcard();
        LanguageHelper.scanLocalModelList(models);
    }

    /**
     * 构造语言模型任务
     */
    public static void initModelTask(List<LanguageModel> models) {
        // Builds a fresh list rather than editing the shared one, reusing the ModelTask already
        // held for a language key so its download task and listener carry over; models failing
        // isVersionAvailable are dropped.
        List<ModelTask> tempSupport = new ArrayList<ModelTask>();
        for (LanguageModel model : models) {
            Tips.logd(model.toString());
            Tips.logd("txz LanguageModel remoteModel=" + model.remoteModel);
            boolean isVersionAvailable = isVersionAvailable(model);
            Tips.logd("txz LanguageModel " + model.langKey + "::isVersionAvailable=" + isVersionAvailable);
            if (isVersionAvailable) {
                ModelTask existTask = getExistTask(model);
                if (null == existTask) {
                    existTask = new ModelTask();
                }
                existTask.model = model;
                tempSupport.add(existTask);
            }
        }

        // Replaced as a whole, so tasks for languages no longer available are no longer reachable
        // through getAllModel.
        mSupportModelTask = tempSupport;
        LanguageModelUtils.initModelStatus(mSupportModelTask);

        // Sorts ascending by the numeric status constant; Collections.sort is stable, so tasks
        // with equal status keep the order of the support list.
        Collections.sort(mSupportModelTask, (model1, model2) -> {
            if (model1.model.status == model2.model.status) {
                return 0;
            }
            if (model1.model.status <= model2.model.status) {
                return -1;
            }
            return 1;
        });
    }

    /**
     * 返回已存在缓存任务的指定语言模型
     */
    private static ModelTask getExistTask(LanguageModel model) {
        // Searches the previous task list, so initModelTask must call this before it replaces
        // mSupportModelTask.
        for (ModelTask item : mSupportModelTask) {
            if (item.model.langKey.equals(model.langKey)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取所有语言模型列表缓存
     */
    public static List<ModelTask> getAllModel() {
        // Returns the live shared list, not a copy; it stays empty until the first rebuild and is
        // swapped for a new list on each one.
        return mSupportModelTask;
    }

    /**
     * 获取已下载列表
     */
    public static List<ModelTask> getLocalModel() {
        // Under version 0 every task not waiting for a first download counts as local. Otherwise
        // only configured languages count: those in DOWNLOAD or UPDATE are listed when the asr
        // file exists under a version above 1, or else when the wake file exists, and all other
        // statuses are listed directly.
        List<ModelTask> list = new ArrayList<ModelTask>();
        List<ModelTask> models = getAllModel();
        for (ModelTask task : models) {
            int version = getConfigVersion(task.model.langKey);
            if (version == 0) {
                if (task.model.status != LanguageModel.STATUS_DOWNLOAD) {
                    list.add(task);
                }
            } else if (mConfigLanguages.containsKey(task.model.langKey)) {
                if (task.model.status == LanguageModel.STATUS_DOWNLOAD || task.model.status == LanguageModel.STATUS_UPDATE) {
                    if (getConfigVersion(task.model.langKey) > 1 && task.model.existAsrModelFile()) { // 如果是asr模型文件存在, 则也添加到已下载列表中
                        list.add(task);
                    } else if (task.model.existWkModelFile()) { // 如果是wk模型文件存在, 则也添加到已下载列表中
                        list.add(task);
                    }
                } else {
                    list.add(task);
                }
            }
        }
        return list;
    }

    /**
     * 判断模型版本是否支持在本地使用
     */
    public static boolean isVersionAvailable(LanguageModel model) {
        // Returns false for a model with no local version or a language absent from the config.
        if (TextUtils.isEmpty(model.localVer)) {
            return false;
        }

        int version = getConfigVersion(model.langKey);
        if (version == -1) {
            return false;
        }

        boolean isVersionAvailable = false;
        // String compareTo is lexicographic: localVer "2.1" accepts remote "2.0", but "10.0" sorts
        // below "9.0" and is rejected. A version above 1 compares against asrVer, 0 or 1 against
        // wkVer.
        if (version > 1) {
            isVersionAvailable = model.localVer.compareTo(model.asrVer) >= 0;
        } else {
            isVersionAvailable = model.localVer.compareTo(model.wkVer) >= 0;
        }

        return isVersionAvailable;
    }

    /**
     * 根据模型的基本信息, 检测模型的下载结果
     */
    public static boolean isLocalModelExist(LanguageModel model) {
        // Picks the file by the same version rule as isVersionAvailable: above 1 checks the asr
        // file, and any other value checks the wake file.
        if (getConfigVersion(model.langKey) > 1) {
            return model.existAsrModelFile();
        }
        return model.existWkModelFile();
    }


    public static int getConfigVersion(String langKey) {
        // A 0 anywhere in the config overrides every key: with {"en":0,"fr":2}, both "fr" and an
        // unknown key return 0. With {"fr":2}, "fr" gives 2 and "de" gives -1.
        if (mConfigLanguages.containsValue(0)) {
            return 0;
        }
        if (mConfigLanguages.containsKey(langKey)) {
            return mConfigLanguages.get(langKey);
        }
        return -1;
    }

    /**
     * 获取指定语言的下标
     */
    public static int getModelTaskIndex(List<ModelTask> tasks, long langCode) {
        // Returns 0 when no task matches, so callers cannot tell that case from a match at the
        // first position.
        for (int index = 0; index < tasks.size(); index++) {
            if (tasks.get(index).model.langCode == langCode) {
                return index;
            }
        }
        return 0;
    }


    /**
     * 获取指定语言的实例
     */
    public static ModelTask getModelTask(long langCode) {
        // Scans the shared list linearly; the first match wins, and null means no task, including
        // before the first rebuild.
        List<ModelTask> tasks = getAllModel();
        for (ModelTask task : tasks) {
            if (task.model.langCode == langCode) {
                return task;
            }
        }
        return null;
    }

    public static ModelTask getModelTask(String langKey) {
        List<ModelTask> tasks = getAllModel();
        for (ModelTask task : tasks) {
            if (task.model.langKey.equals(langKey)) {
                return task;
            }
        }
        return null;
    }

    /**
     * 获取指定语言模型
     */
    public static LanguageModel getLanguageModel(List<LanguageModel> model, long langCode) {
        for (LanguageModel obj : model) {
            if (obj.langCode == langCode) {
                return obj;
            }
        }
        return null;
    }

    /**
     * 更新本地模型MD5
     */
    public static void updateDownloadedMD5(LanguageModel model, String md5) {
        // Writes the same key to preferences and to the JSON file. The file is read, changed and
        // rewritten whole, so keys of other languages survive, and exceptions in the file step are
        // swallowed after the preference is written.
        String key = model.langKey + "_local_model_md5";

        PBUtil.putString(key, md5);

        JSONObject jsonObject = FileUtil.readJsonFromFile(LOCAL_MD5_PATH);
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }

            jsonObject.put(key, md5);
            FileUtil.writeJsonToFile(LOCAL_MD5_PATH, jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 更新本地模型MD5
     */
    public static void updateDownloadedMD5(LanguageModel model) {
        String key = model.langKey + "_local_model_md5";

        // Records the asr checksum when the model has one and otherwise the wake checksum, the
        // same preference order ModelTask.startTask uses to choose a download.
        PBUtil.putString(key, !TextUtils.isEmpty(model.asrMd5) ? model.asrMd5 : model.wkMd5);

        JSONObject jsonObject = FileUtil.readJsonFromFile(LOCAL_MD5_PATH);
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }

            jsonObject.put(key, !TextUtils.isEmpty(model.asrMd5) ? model.asrMd5 : model.wkMd5);
            FileUtil.writeJsonToFile(LOCAL_MD5_PATH, jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 删除本地模型MD5
     */
    public static void removeDownloadedMD5(LanguageModel model) {
        String key = model.langKey + "_local_model_md5";

        // Stores a "delete" marker instead of removing the key, so the preference stays non-empty;
        // hasDownloadedMD5 then compares the marker, finds no match and never falls back to the
        // file.
        PBUtil.putString(key, "delete");

        JSONObject jsonObject = FileUtil.readJsonFromFile(LOCAL_MD5_PATH);
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }

            jsonObject.put(key, "delete");
            FileUtil.writeJsonToFile(LOCAL_MD5_PATH, jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 判断本地模型是否被修改过
     */
    public static boolean hasDownloadedMD5(LanguageModel model) {
        String key = model.langKey + "_local_model_md5";

        // The preference wins when it is non-empty, and the file is consulted only otherwise;
        // either stored value matches if it equals the wake or the asr checksum.
        String md5 = PBUtil.getString(key, "");
        if (!TextUtils.isEmpty(md5)) {
            return md5.equals(model.wkMd5) || md5.equals(model.asrMd5);
        } else {
            JSONObject jsonObject = FileUtil.readJsonFromFile(LOCAL_MD5_PATH);
            if (jsonObject != null && jsonObject.has(key)) {
                try {
                    return jsonObject.getString(key).equals(model.wkMd5) || jsonObject.getString(key).equals(model.asrMd5);
                } catch (JSONException e) {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * 判断指定路径的本地文件MD5与服务器返回的MD5是否匹配
     */
    public static boolean matchFileMD5(String localModelPath, String md5) {
        File localFile = new File(localModelPath);
        if (!localFile.exists()) {
            return false;
        }
        // equals is case-sensitive, so the server checksum must use the same letter case as the
        // string MD5Utils.generateMD5 returns.
        String localMD5 = MD5Utils.generateMD5(localFile);
        Tips.logd("matchFileMD5 local=" + localMD5 + " remote=" + md5);
        return localMD5.equals(md5);
    }

    /**
     * 更新模型状态
     */
    public static void updateModelStatus(LanguageModel model, int status) {
        // Becoming USING first demotes every task that is USING or SWITCHING to TO_USE, so after
        // the assignment below this model is the only listed one holding USING; if it is in the
        // list, it is demoted and then set back.
        if (status == LanguageModel.STATUS_USING) {
            List<ModelTask> models = getAllModel();
            for (ModelTask task : models) {
                if (task.model.status == LanguageModel.STATUS_USING
                        || task.model.status == LanguageModel.STATUS_SWITCHING) {
                    task.model.status = LanguageModel.STATUS_TO_USE;
                }
            }
        } else if (status == LanguageModel.STATUS_PAUSE) {
            // The pause flag is stored per language so initModelStatus can restore PAUSE rather
            // than DOWNLOADING for a partial file after a restart; moving to DOWNLOADING clears
            // it.
            String key = model.langKey + "_task_pause";
            PBUtil.putBoolean(key, true);
        } else if (status == LanguageModel.STATUS_DOWNLOADING) {
            String key = model.langKey + "_task_pause";
            PBUtil.putBoolean(key, false);
        }

        model.status = status;
    }

    /**
     * 初始化模型状态
     */
    public static void initModelStatus(List<ModelTask> models) {

        for (ModelTask item : models) {

            // A partial cache file outranks everything else: the task becomes PAUSE or DOWNLOADING
            // from the stored flag, even for the language in use.
            if (item.model.getCacheFilePercent() > 0) {
                // 下载状态中
                // 是否已暂停
                String key = item.model.langKey + "_task_pause";
                if (PBUtil.getBoolean(key, false)) {
                    item.model.status = LanguageModel.STATUS_PAUSE;
                } else {
                    item.model.status = LanguageModel.STATUS_DOWNLOADING;
                }

            } else {
                // 获取当前语言版本
                int version = getConfigVersion(item.model.langKey);
                // Only under a positive version can the current language be USING; under version 0
                // it falls through to the wake-file check.
                if (version > 0 && item.model.langKey.equals(Params.LANGUAGE_CODE)) {
                    // 使用中
                    item.model.status = LanguageModel.STATUS_USING;


                } else {

                    // 未使用
                    if (version == 0) {
                        // 只检测wake模型文件
                        if (item.model.existWkModelFile()) {
                            item.model.status = LanguageModel.STATUS_TO_ACTIVE;
                        } else {
                            item.model.status = LanguageModel.STATUS_DOWNLOAD;
                        }
                    } else if (version == 1) {
                        // 检测wake MD5校验
                        if (item.model.equalsWkMD5()) {
                            item.model.status = LanguageModel.STATUS_TO_USE;
                        } else if (item.model.existWkModelFile()) {
                            item.model.status = LanguageModel.STATUS_UPDATE;
                        } else {
                            item.model.status = LanguageModel.STATUS_DOWNLOAD;
                        }
                    } else {
                        // Any version other than 0 or 1 checks the asr model: a matching checksum
                        // gives TO_USE, a file with another checksum UPDATE, and no file DOWNLOAD.
                        if (item.model.equalsAsrMD5()) {
                            item.model.status = LanguageModel.STATUS_TO_USE;
                        } else if (item.model.existAsrModelFile()) {
                            item.model.status = LanguageModel.STATUS_UPDATE;
                        } else {
                            item.model.status = LanguageModel.STATUS_DOWNLOAD;
                        }
                    }

                }
            }
        }
    }

    /**
     * Carries one request for a single language code taken from a download broadcast.
     */
    private static class StartRemoteTaskRunnable implements Runnable {

        long lang;

        public StartRemoteTaskRunnable(long lang) {
            this.lang = lang;
        }

        @Override
        public void run() {
            if (!NetworkUtil.isNetAvailable()) {
                Tips.logd("network error, start download failed!");
                return;
            }

            // 等待列表加载完后启动下载
            while (!isUpdateFinished) {
                // isUpdateFinished is cleared at the start of every rebuild, so a request made
                // during one waits for that rebuild to end before the lookup.
                SystemClock.sleep(1000);
            }

            ModelTask task = LanguageModelUtils.getModelTask(lang);
            if (task != null) {
                // Marks the model as started by a broadcast request before starting; startTask
                // returns early if the task is already starting.
                task.model.bRemoteTask = true;
                task.startTask();

                if (listener != null) {
                    listener.onChanged();
                }
            }
        }
    }

    public interface OnDataChangedListener {
        void onChanged();
    }
}
