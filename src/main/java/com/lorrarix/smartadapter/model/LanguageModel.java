/*
 * Holds one language's local model files, remote file list, download metadata and UI status, and
 * answers whether its files are present, deletable or out of date. modelPath maps each local
 * location to its MD5; it is set by LanguageHelper.scanLocalModelList and extended by addModel.
 * remoteModel maps each remote file name to its MD5, and the equals*MD5 and isNeedUpdated checks
 * compare it against modelPath. Deletion removes only paths containing sdcard or storage. The asr
 * checks require a .fcf file on top of the wk set.
 */
package com.lorrarix.smartadapter.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.comm.TXZLanguage;
import com.lorrarix.smartadapter.ui.model.LanguageAdapter;
import com.lorrarix.smartadapter.util.FileUtil;
import com.lorrarix.smartadapter.util.MD5Utils;
import com.lorrarix.smartadapter.util.Tips;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LanguageModel {
    /**
     * These are the values for status. The field's default of 0 matches none of them.
     */
    public static final int STATUS_USING = 1;
    public static final int STATUS_TO_USE = 2;
    public static final int STATUS_TO_ACTIVE = 3;
    public static final int STATUS_UPDATE = 4;
    public static final int STATUS_PAUSE = 5;
    public static final int STATUS_DOWNLOADING = 6;
    public static final int STATUS_DOWNLOAD = 7;
    public static final int STATUS_SWITCHING = 8;

    public LanguageAdapter.HolderDownloadListener downloadListener;
    public ArrayMap<String, String> modelPath;
    public ArrayMap<String, String> remoteModel;
    public String langKey;
    public String langName;
    public long langCode;
    public String localVer;
    public String wkVer;
    public String wkUrl;
    public String wkMd5;
    public long wkSize;
    public String asrVer;
    public String asrUrl;
    public String asrMd5;
    public long asrSize;
    public boolean bRemoteTask = false;
    public boolean bTaskStarting = false;
    public int status = 0;

    /**
     * These are the suffixes each file set needs. The asr set adds .fcf, so a model whose wk files
     * are complete may still lack its asr files.
     */
    private String[] mWkSuffix = {".model", ".dat", ".jet", ".xmf"};
    private String[] mAsrSuffix = {".model", ".dat", ".jet", ".xmf", ".fcf"};

    @Override
    public String toString() {
        return "txz LanguageModel={" +
                "langKey='" + langKey + '\'' +
                ", langName='" + langName + '\'' +
                ", localVer='" + localVer + '\'' +
                ", wkVer='" + wkVer + '\'' +
                ", wkUrl='" + wkUrl + '\'' +
                ", wkMd5='" + wkMd5 + '\'' +
                ", wkSize=" + wkSize +
                ", asrVer='" + asrVer + '\'' +
                ", asrUrl='" + asrUrl + '\'' +
                ", asrMd5='" + asrMd5 + '\'' +
                ", asrSize=" + asrSize +
                '}';
    }

    /**
     * Compares langCode against each code in turn. Codes without a branch, such as zhhk_oversea
     * and vivn_oversea, fall through to 0, which means no flag.
     */
    public int getFlagRes() {
        if (langCode == TXZLanguage.enu_oversea) {
            return R.drawable.flag_us;
        } else if (langCode == TXZLanguage.ptbr_oversea) {
            return R.drawable.flag_br;
        } else if (langCode == TXZLanguage.trtr_oversea) {
            return R.drawable.flag_tr;
        } else if (langCode == TXZLanguage.engb_oversea) {
            return R.drawable.flag_gb;
        } else if (langCode == TXZLanguage.eses_oversea) {
            return R.drawable.flag_es;
        } else if (langCode == TXZLanguage.itit_oversea) {
            return R.drawable.flag_it;
        } else if (langCode == TXZLanguage.rur_oversea) {
            return R.drawable.flag_ru;
        } else if (langCode == TXZLanguage.frfr_oversea) {
            return R.drawable.flag_fr;
        } else if (langCode == TXZLanguage.dede_oversea) {
            return R.drawable.flag_de;
        } else if (langCode == TXZLanguage.plpl_oversea) {
            return R.drawable.flag_pl;
        } else if (langCode == TXZLanguage.jajp_oversea) {
            return R.drawable.flag_jp;
        } else if (langCode == TXZLanguage.arw_oversea) {
            return R.drawable.flag_arw;
        } else if (langCode == TXZLanguage.idid_oversea) {
            return R.drawable.flag_id;
        } else if (langCode == TXZLanguage.kokr_oversea) {
            return R.drawable.flag_kr;
        } else if (langCode == TXZLanguage.thth_oversea) {
            return R.drawable.flag_th;
        } else if (langCode == TXZLanguage.arg_oversea) {
            return R.drawable.flag_ar;
        } else if (langCode == TXZLanguage.enau_oversea) {
            return R.drawable.flag_au;
        } else if (langCode == TXZLanguage.czcz_oversea) {
            return R.drawable.flag_cz;
        } else if (langCode == TXZLanguage.esmx_oversea) {
            return R.drawable.flag_mx;
        } else if (langCode == TXZLanguage.heis_oversea) {
            return R.drawable.flag_is;
        } else if (langCode == TXZLanguage.ptpt_oversea) {
            return R.drawable.flag_pt;
        } else if (langCode == TXZLanguage.enin_oversea) {
            return R.drawable.flag_in;
        } else if (langCode == TXZLanguage.frca_oversea) {
            return R.drawable.flag_ca;
        } else if (langCode == TXZLanguage.fair_oversea) {
            return R.drawable.flag_ir;
        }
        return 0;
    }

    /**
     * Adds or overwrites entries keyed by absolute path and hashes each file at once. It does
     * nothing while modelPath is null, so it has effect only after a scan has set modelPath.
     */
    public void addModel(List<File> list) {
        if (modelPath != null && list != null) {
            for (File file : list) {
                modelPath.put(file.getAbsolutePath(), MD5Utils.generateMD5(file));
            }

            Tips.logd("addModel "+modelPath);
        }
    }

    /**
     * isCanDelete rejects both the active language and a null modelPath, so the iterator below
     * never sees null. Entries are removed through iterator.remove, which keeps the iteration
     * valid while the map shrinks.
     */
    public boolean deleteModel() {
        if (!isCanDelete()) return false;
        Iterator<Map.Entry<String, String>> iterator = modelPath.entrySet().iterator();
        while (iterator.hasNext()) {
            String path = iterator.next().getKey();
            // Only copies under external storage are deleted. Paths without sdcard or storage,
            // such as asset keys or /system entries, stay in the map, and the method still returns
            // true.
            if (path.contains("sdcard") || path.contains("storage")) {
                FileUtil.deleteFile(path);
                Tips.logd("deleteModel "+path);
                iterator.remove();
            }
        }

        Tips.logd("deleteModel "+modelPath);
        return true;
    }

    /**
     * Does the same removal as deleteModel but without calling isCanDelete, so it also deletes the
     * active language's files. It returns true for any non-empty modelPath, even when no path
     * matched.
     */
    public boolean forceDeleteModel() {
        if (modelPath == null || modelPath.isEmpty()) return false;
        Iterator<Map.Entry<String, String>> iterator = modelPath.entrySet().iterator();
        while (iterator.hasNext()) {
            String path = iterator.next().getKey();
            if (path.contains("sdcard") || path.contains("storage")) {
                FileUtil.deleteFile(path);
                Tips.logd("deleteModel "+path);
                iterator.remove();
            }
        }

        Tips.logd("deleteModel "+modelPath);
        return true;
    }

    /**
     * langKey must be non-null here. The result is true only when this is not the active language
     * and at least one path contains sdcard or storage; a model found only in assets gives false.
     */
    public boolean isCanDelete() {
        if (langKey.equals(Params.LANGUAGE_CODE) && Params.isActive) {
            return false;
        }
        if (modelPath != null && !modelPath.isEmpty()) {
            for (String path : modelPath.keySet()) {
                if (!path.contains("sdcard") && !path.contains("storage")) {
                    continue;
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Each suffix needs just one path ending in it, so a single .model, .dat, .jet and .xmf
     * anywhere in modelPath is enough.
     */
    public boolean existWkModelFile() {
        for (String suffix : mWkSuffix) {
            if (!fileExist(suffix)) {
                return false;
            }
        }
        return true;
    }

    public boolean existAsrModelFile() {
        for (String suffix : mAsrSuffix) {
            if (!fileExist(suffix)) {
                return false;
            }
        }
        return true;
    }

    private boolean fileExist(String suffix) {
        if (modelPath == null) return false;
        for (String path : modelPath.keySet()) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first remote name ending in suffix, in ArrayMap order, or null; equalsMD5 treats
     * null as a mismatch.
     */
    private String getRemoteFileName(String suffix) {
        if (remoteModel == null || remoteModel.isEmpty()) {
            return null;
        }

        for (String s : remoteModel.keySet()) {
            if (s.endsWith(suffix)) {
                return s;
            }
        }

        return null;
    }

    /**
     * A whitelisted suffix counts as matching without any MD5 check. A language's own list
     * replaces the all list instead of adding to it.
     */
    private boolean equalsMD5(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (modelPath == null || modelPath.isEmpty()) return false;

        if (Params.MODEL_FILTER_WHITELIST.containsKey(langKey)) {
            String[] whiteList = Params.MODEL_FILTER_WHITELIST.get(langKey);
            // fileName needs a dot here: without one, lastIndexOf returns -1 and substring(-1)
            // throws.
            String suffix = fileName.substring(fileName.lastIndexOf("."));
            if (Arrays.asList(whiteList).contains(suffix)) {
                return true;
            }
        } else if (Params.MODEL_FILTER_WHITELIST.containsKey("all")) {
            String[] whiteList = Params.MODEL_FILTER_WHITELIST.get("all");
            String suffix = fileName.substring(fileName.lastIndexOf("."));
            if (Arrays.asList(whiteList).contains(suffix)) {
                return true;
            }
        }

        // Matching is by substring, so the remote name x.model matches txz/assets/model/x.model.
        // The first matching path decides the result, and a missing remote MD5 gives false.
        for (String path : modelPath.keySet()) {
            if (path.contains(fileName)) {
                return modelPath.get(path).equals(remoteModel.get(fileName));
            }
        }

        return false;
    }

    /**
     * If the remote set lacks any of the four suffixes, the result is false, because
     * getRemoteFileName returns null for it.
     */
    public boolean equalsWkMD5() {
        for (String suffix : mWkSuffix) {
            if (!equalsMD5(getRemoteFileName(suffix))) {
                return false;
            }
        }
        return true;
    }

    public boolean equalsAsrMD5() {
        for (String suffix : mAsrSuffix) {
            if (!equalsMD5(getRemoteFileName(suffix))) {
                return false;
            }
        }
        return true;
    }

    /**
     * remoteModel must be non-null here. One remote file with no local path or a different MD5
     * makes the result true; an empty remoteModel gives false.
     */
    public boolean isNeedUpdated() {
        for (String key : remoteModel.keySet()) {
            if (!equalsMD5(key)) return true;
        }
        return false;
    }

    @SuppressLint("SdCardPath")
    public int getCacheFilePercent() {
        if (!TextUtils.isEmpty(asrMd5)) {
            File file = new File("/sdcard/txz/downloadCache/" + asrMd5);
            if (file.exists()) {
                return (int) (file.length() * 100.0f / asrSize);
            }
        } else if (!TextUtils.isEmpty(wkMd5)) {
            File file = new File("/sdcard/txz/downloadCache/" + wkMd5);
            if (file.exists()) {
                return (int) (file.length() * 100.0f / wkSize);
            }
        }
        return 0;
    }
}
