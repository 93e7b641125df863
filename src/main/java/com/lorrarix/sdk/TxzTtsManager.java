/*
 * Offers two ways to speak text. The first goes through TtsUtil and returns an id that cancelSpeak
 * accepts. The second sends a "txz.tts.speakText2021" request keyed by a task id, and its Runnable
 * runs when the matching "speak2021.end" notice arrives on the processor registered under
 * "txz.speakText.". Each setter stores its value before sending it, so onReconnectTXZ can resend
 * every value that was set. Voice packages are found in this app's assets, in the assets of
 * com.lorrarix.txz and in a fixed list of directories. Each is parsed from XML into a TtsInfo and
 * cached in ttsModelList the first time a list is asked for.
 */
package com.lorrarix.sdk;

import app.assets.AssetsUtil;
import app.assets.RemoteInvoker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.lorrarix.sdk.service.TXZService;
import com.lorrarix.util.AppLogicUtil;
import com.lorrarix.util.ArrayUtils;
import com.lorrarix.util.GsonUtil;
import com.lorrarix.util.LogUtil;
import com.lorrarix.util.TtsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * TTS 播报工具类
 */
public class TxzTtsManager {
    public static final int LANG_VIETNAMESE_VIE_SOUTH = 42;//越南南部越南语
    public static final int VSR_LANG_VIETNAMESE_VIE = 35;//越南语

    private static final TxzTtsManager instance = new TxzTtsManager();
    /**
     * -1 marks a stream that was never set, and onReconnectTXZ skips it.
     */
    private int ttsStream = -1;
    private String ttsSpeaker = null;
    private String ttsVoicePath = null;
    /**
     * Boxed so that null can mean never set, which is not the same as an explicit false.
     */
    private Boolean playStartHint = null;
    /**
     * Static and filled once by initResourcePaths, so every scan uses the same directory list in
     * the same order.
     */
    private static List<String> resourcePaths = null;
    /**
     * Entries are added by the speakText overload that takes a Runnable and removed when the
     * matching end notice is handled. An id that never gets its end notice stays here.
     */
    HashMap<Integer, Runnable> pendingCallbacks = new HashMap<>();
    /**
     * Stays null until that speakText overload is first called; initCommandProcessor then builds
     * and registers it.
     */
    TXZService.CommandProcessor commandProcessor;

    private TxzTtsManager() {
    }

    public static TxzTtsManager getInstance() {
        return instance;
    }

    /**
     * 播放合成TTS文本
     *
     * @param text 需要合成TTS的内容
     */
    public int speakText(String text) {
        // Passes a null callback. The returned id can be given to cancelSpeak.
        return TtsUtil.speakText(text, null);
    }

    /**
     * 播放合成TTS文本，并且执行回调功能
     *
     * @param text 需要合成TTS的内容
     * @param run  回调
     */
    public void speakText(String text, boolean bShow, boolean bClose, boolean bNeedAsr, Runnable run) {
        // Registers before the first request is sent, so a handler is already present when its end
        // notice comes back.
        if (commandProcessor == null) {
            initCommandProcessor();
        }

        // The cast keeps only the low 32 bits of the time, so the id can be negative. For example,
        // 4294967297 ms becomes 1. The same int comes back in speak2021.end. An id still waiting
        // for its end (a second call in the same millisecond) is not reused.
        int taskId = (int) System.currentTimeMillis();
        while (pendingCallbacks.containsKey(taskId)) {
            taskId++;
        }
        pendingCallbacks.put(taskId, run);

        // If a put fails, the error is only printed and the partly filled object is still sent
        // below.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", taskId);
            jsonObject.put("text", text);
            jsonObject.put("bShow", bShow);
            jsonObject.put("bClose", bClose);
            jsonObject.put("bNeedAsr", bNeedAsr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is produced by GsonUtil.toJson on the JSONObject, not by
        // JSONObject.toString.
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.tts.speakText2021", GsonUtil.toJson(jsonObject).getBytes());
    }

    private void initCommandProcessor() {
        commandProcessor = (appKey, command, data) -> handleSpeakCommand(appKey, command, data);
        // Only commands under this prefix reach handleSpeakCommand, and only "speak2021.end" is
        // acted on there.
        TXZService.setCommandProcessor("txz.speakText.", commandProcessor);
    }

    private byte[] handleSpeakCommand(String appKey, String command, byte[] data) {
        if (command.equals("speak2021.end")) {
            // The payload is decoded by GsonUtil as one integer and must equal the taskId sent in
            // speakText.
            int taskId = GsonUtil.fromJson(data, Integer.class);
            // Unknown or already finished ids are ignored, so a repeated end notice runs a
            // callback at most once.
            // A null runnable is stored as given, so there is nothing to run for it.
            if (pendingCallbacks.containsKey(taskId)) {
                Runnable run = pendingCallbacks.remove(taskId);
                if (run != null) {
                    run.run();
                }
            }
        }
        // Returns no reply bytes for any command.
        return null;
    }

    /**
     * 播放合成TTS文本，并且执行回调功能
     *
     * @param text     需要合成TTS的内容
     * @param callback 回调
     */
    public int speakText(String text, TtsUtil.ITtsCallback callback) {
        return TtsUtil.speakText(text, callback);
    }

    /**
     * 取消播放合成TTS文本
     *
     * @param ttsId 从 {@link TxzTtsManager#speakText(String, TtsUtil.ITtsCallback)} 的返回值中获取
     */
    public void cancelSpeak(int ttsId) {
        // Takes the id returned by the TtsUtil-based speakText overloads.
        TtsUtil.cancelSpeak(ttsId);
    }

    /**
     * 设置TTS的播放的音频类型
     * <li>对应 AudioManager 中定义的媒体类型
     *
     * @param i AudioManager里面定义的播放类型
     */
    public void setTtsStream(int i) {
        // Stored first so that onReconnectTXZ can send it again. Any int other than -1 counts as
        // set.
        this.ttsStream = i;
        RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.tts.stream", GsonUtil.toJson(i).getBytes());
    }

    /**
     * 设置TTS播放的发音人
     *
     * @param s 发音人名称，不能为空
     */
    public void setTtsSpeaker(String s) {
        // A null speaker throws NullPointerException before anything is stored or sent.
        this.ttsSpeaker = Objects.requireNonNull(s);
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.tts.speaker", GsonUtil.toJson(s).getBytes());
    }

    /**
     * 设置TTS的音频文件路径
     *
     * @param s 音频文件路径
     */
    public void setTtsVoicePath(String s) {
        // A null path is accepted and clears the stored value, so onReconnectTXZ will no longer
        // resend it.
        ttsVoicePath = s;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.tts.setTtsVoicePath", GsonUtil.toJson(ttsVoicePath).getBytes());
    }

    /**
     * 设置TTS播放前是否添加开始提示音
     *
     * @param b 是否播放开始提示音
     */
    public void setPlayStartHint(boolean b) {
        playStartHint = b;
        RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.tts.playStartHint", GsonUtil.toJson(b).getBytes());
    }

    /**
     * 扫描ASSETS目录下的发音包
     *
     * @param context 上下文
     */
    private void scanTtsModels(Context context) {
        // Rebuilds ttsModelList from scratch in a fixed order: this app's assets, then the assets
        // of com.lorrarix.txz, then the files on disk. Duplicates are kept here and filtered later
        // by the getters. Only entries with a non-empty langCode are added.
        LogUtil.d(TAG, "scanTtsModel start");
        if (ttsModelList == null) {
            ttsModelList = new ArrayList<>();
        } else {
            ttsModelList.clear();
        }
        //扫描应用本地
        ArrayList<AssetsUtil.AssetsSource> remoteModelMappings = listAssetModels(context, "vocalizer", "ve_pipeline", ".jet");
        // 添加 com.lorrarix.txz 内的model文件
        try {
            // If that package is not installed, only the local assets and disk files are scanned.
            Context txzContext = context.createPackageContext("com.lorrarix.txz", 0);
            remoteModelMappings.addAll(listAssetModels(txzContext, "vocalizer", "ve_pipeline", ".jet"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.w(TAG, "scanTtsModel: get core tts info failed");
        }
        // 扫描TXZ自带的model文件信息
        for (AssetsUtil.AssetsSource ttsModelMapping : remoteModelMappings) {
            if (ttsModelMapping == null) {
                continue;
            }
            // The stream was opened in listAssetModels. It is closed here after parsing, whether
            // or not the parse produced a result.
            InputStream inputStream = ttsModelMapping.getData();
            LogUtil.d(TAG, "scanTtsModel: remote fileName = " + ttsModelMapping.getFileName());
            TtsInfo ttsInfo = TxzTtsManager.getInstance().parseTtsInfo(inputStream);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ttsInfo == null) {
                LogUtil.w(TAG, "scanTtsModel: tts Info is null");
                continue;
            }
            if (TextUtils.isEmpty(ttsInfo.langCode)) {
                LogUtil.w(TAG, "scanTtsModel: langCode is empty, ttsInfo = " + ttsInfo);
                continue;
            }
            ttsModelList.add(ttsInfo);
        }
        // 扫描本地目录下model文件信息
        List<String> paths = findModelFiles("ve_pipeline", ".jet");
        for (String path : paths) {
            // A file that cannot be opened skips only that path; each file is closed after its parse.
            try (InputStream in = new FileInputStream(path)) {
                TtsInfo ttsInfo = TxzTtsManager.getInstance().parseTtsInfo(in);
                if (ttsInfo == null) {
                    LogUtil.w(TAG, "scanTtsModel: tts Info is null");
                    continue;
                }
                if (TextUtils.isEmpty(ttsInfo.langCode)) {
                    LogUtil.w(TAG, "scanTtsModel: locale file, langCode is empty, ttsInfo = " + ttsInfo);
                    continue;
                }
                ttsModelList.add(ttsInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //按照文件名过滤
    private List<String> findModelFiles(String prefix, String suffix) {
        // Collects files from every existing directory in resourcePaths order. A path that is
        // already listed is not added again.
        List<String> list = new ArrayList<>();
        initResourcePaths();
        for (String p : resourcePaths) {
            File dir = new File(p);
            if (dir.exists() && dir.isDirectory()) {
                // Filters by name only.
                File[] files = dir.listFiles((dir1, name) -> {
                    return name.startsWith(prefix) && name.endsWith(suffix);
                });

                if (files != null && files.length > 0) {
                    for (File file : files) {
                        String absolutePath = file.getAbsolutePath();
                        if (!list.contains(absolutePath)) {
                            list.add(absolutePath);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Fills the list once. Later calls return at once, so changing the list means editing this
     * method.
     */
    private static void initResourcePaths() {
        if (resourcePaths != null) {
            return;
        }
        resourcePaths = new ArrayList<>();
        resourcePaths.add("/sdcard/txz/");
        resourcePaths.add("/sdcard/txz/oversea/");
        resourcePaths.add("/oem/txz/");
        resourcePaths.add("/oem/app/");
        resourcePaths.add("/etc/");
        resourcePaths.add("/vendor/txz/");
        resourcePaths.add("/custom/etc/");
        resourcePaths.add("/system/app/");
        resourcePaths.add("/system/txz/");
        resourcePaths.add("/etc/txz/");
        Log.d(TAG, "tts res path list :" + Arrays.toString(resourcePaths.toArray()));
    }

    /**
     * 扫描assets下所有的发音文件
     *
     * @param context 上下文对象
     * @return 扫描结果，发音文件列表
     */
    private ArrayList<AssetsUtil.AssetsSource> listAssetModels(Context context, String location, String prefix, String suffix) {
        // A null context or an empty or missing asset folder gives an empty list. An IOException
        // keeps the entries found before it.
        ArrayList<AssetsUtil.AssetsSource> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        try {
            AssetManager assetManager = context.getAssets();
            String[] list = assetManager.list(location);
            LogUtil.d(TAG, "dir = " + location + ", remote file list::" + Arrays.toString(list));
            if (ArrayUtils.isEmpty(list)) {
                return result;
            }
            for (String relativePath : list) {
                // Names from list() are relative to the folder, so the folder is put in front. For
                // example, "ve_pipeline_a.jet" becomes "vocalizer/ve_pipeline_a.jet", the form
                // that openAsset needs.
                if (relativePath.startsWith(prefix) && relativePath.endsWith(suffix)) {
                    if (!TextUtils.isEmpty(location)) {
                        relativePath = location + File.separator + relativePath;
                    }
                    AssetsUtil.AssetsSource assetsSource = new AssetsUtil.AssetsSource(relativePath);
                    // Opens every matching asset right away. The caller must close these streams;
                    // scanTtsModels does so after parsing each one.
                    assetsSource.setData(openAsset(context, relativePath));
                    result.add(assetsSource);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 打开assets下面的指定文件
     *
     * @param context  上下文对象
     * @param filePath 需要打开的文件路径
     * @return 文件的输入流，当文件不存在的时候，返回 null
     */
    private InputStream openAsset(Context context, String filePath) {
        // Returns null for a missing file or any other failure, after logging it.
        try {
            AssetManager assetManager = context.getAssets();
            return assetManager.open(filePath);
        } catch (FileNotFoundException e) {
            LogUtil.w(TAG, filePath + " not exists");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解析发音文件，得到发音文件的语言和发音人
     *
     * @param input 解析的文件输入流，xml 格式
     * @return 解析的文件在输入流中的发音人和locale列表
     */
    private TtsInfo parseTtsInfo(InputStream input) {
        // Records the text of the langietf, datapackagename, voice and gender tags. It returns at
        // the first start tag with any other name, if langCode, dataPackageName and speakerName
        // are all non-empty by then. Example: langietf, datapackagename, voice and then a fifth
        // tag gives a result at that fifth tag. If voice is the last tag, the document ends first
        // and the result is null. A gender tag that comes after the returning tag is never read.
        // Any exception also gives null.
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        try {
            TtsInfo ttsInfo = new TtsInfo();
            parser.setInput(input, "utf-8"); // 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equals("langietf")) {
                            // nextText moves the parser to the matching end tag, so the next()
                            // call below continues after that element.
                            ttsInfo.langCode = parser.nextText();
                        } else if (name.equals("datapackagename")) {
                            ttsInfo.dataPackageName = parser.nextText();
                        } else if (name.equals("voice")) {
                            ttsInfo.speakerName = parser.nextText();
                        } else if (name.equals("gender")) {
                            ttsInfo.gender = parser.nextText();
                        } else if (ttsInfo.isComplete()) {
                            return ttsInfo;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans only while ttsModelList is null, so packages added later are not seen by this
     * instance. Returns each speaker name for the language once, in scan order.
     */
    public ArrayList<String> getSpeakNames(Context context, String languageCode) {
        ArrayList<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(languageCode)) {
            Log.e(TAG, "getSpeakNames: languageCode is empty:" + languageCode);
            return result;
        }
        if (ttsModelList == null) {
            Log.w(TAG, "getSpeakNames: ttsModelList is null");
            scanTtsModels(context);
        }
        if (ttsModelList == null) {
            return result;
        }
        for (TtsInfo info : ttsModelList) {
            if (languageCode.equals(info.langCode) && !result.contains(info.speakerName)) {
                result.add(info.speakerName);
            }
        }
        return result;
    }

    /**
     * Removes duplicates with TtsInfo.equals, so two entries count as one only when all four
     * fields are equal.
     */
    public ArrayList<TtsInfo> getTxzTtsList(Context context, String languageCode) {
        ArrayList<TtsInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(languageCode)) {
            Log.e(TAG, "getSpeakNames: languageCode is empty:" + languageCode);
            return result;
        }
        if (ttsModelList == null) {
            Log.w(TAG, "getSpeakNames: ttsModelList is null");
            scanTtsModels(context);
        }
        if (ttsModelList == null) {
            return result;
        }
        for (TtsInfo info : ttsModelList) {
            if (languageCode.equals(info.langCode) && !result.contains(info)) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 通过TXZ获取当前语音内置TTS名称
     */
    public String getTxzSpeakName() {
        // When AppLogicUtil.get() is null, returns "" without a remote request.
        if (AppLogicUtil.get() == null) {
            return "";
        }
        byte[] data = RemoteInvoker.getInstance().requestCommand("txz.tts.getTxzSpeakName", null);
        try {
            // A null reply makes new String throw NullPointerException, which is caught and turned
            // into "". Bytes are decoded with the platform default charset.
            return new String(data);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Holds what parseTtsInfo read from one voice package.
     */
    public static class TtsInfo {
        public String langCode;
        private String dataPackageName; // xmf
        public String speakerName;
        public String gender;

        /**
         * gender is not required.
         */
        private boolean isComplete() {
            String[] needs = new String[]{langCode, dataPackageName, speakerName};
            for (String s : needs) {
                if (TextUtils.isEmpty(s)) {
                    return false;
                }
            }
            return true;
        }

        public String getXmfFileName() {
            // Replaces every "/" with "_" and then adds ".xmf". For example, "a/b" becomes
            // "a_b.xmf".
            return dataPackageName.replaceAll("/", "_") + ".xmf";
        }

        @Override
        public boolean equals(Object obj) {
            // Compares all four fields, the same ones hashCode uses, so equal objects always hash
            // alike.
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            TtsInfo ttsInfo = (TtsInfo) obj;
            return Objects.equals(langCode, ttsInfo.langCode)
                    && Objects.equals(dataPackageName, ttsInfo.dataPackageName)
                    && Objects.equals(speakerName, ttsInfo.speakerName)
                    && Objects.equals(gender, ttsInfo.gender);
        }

        @Override
        public int hashCode() {
            return Objects.hash(langCode, dataPackageName, speakerName, gender);
        }

        @Override
        public String toString() {
            // Prints dataPackageName under the label xmfFileName and leaves out gender.
            return "TtsInfo{" +
                    "langCode='" + langCode + '\'' +
                    ", xmfFileName='" + dataPackageName + '\'' +
                    ", speakerName='" + speakerName + '\'' +
                    '}';
        }
    }

    /**
     * null means not scanned yet; scanTtsModels sets it to a list.
     */
    private ArrayList<TtsInfo> ttsModelList;
    static final String TAG = "TxzTtsManager";

    /**
     * Resends each setting that was set, in the order speaker, stream, start hint, voice path.
     * Each setter stores the same value again.
     */
    protected void onReconnectTXZ() {
        if (ttsSpeaker != null) {
            setTtsSpeaker(ttsSpeaker);
        }
        if (ttsStream != -1) {
            setTtsStream(ttsStream);
        }
        if (playStartHint != null) {
            setPlayStartHint(playStartHint);
        }
        if (ttsVoicePath != null) {
            setTtsVoicePath(ttsVoicePath);
        }
    }
}
