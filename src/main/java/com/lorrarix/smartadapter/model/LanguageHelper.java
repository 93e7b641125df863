/*
 * Builds a table of model file-name patterns for each language and turns it into a map from each
 * found file's location to its MD5. scanLocalModelList walks languageMap, picks the matching
 * LanguageModel from the caller's list and replaces its modelPath with what getFilePathList
 * returns. getFilePathList merges one getFilePath result per {prefix, suffix} row. getFilePath
 * searches three sources in turn and hashes every match, so a scan reads each matched file in
 * full. All state is static and is filled by the two static blocks when the class loads.
 */
package com.lorrarix.smartadapter.model;

import android.content.Context;
import android.util.ArrayMap;

import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.comm.TXZLanguage;
import com.lorrarix.smartadapter.util.MD5Utils;
import com.lorrarix.smartadapter.util.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each language code to the file-name patterns of its speech models and finds matching files.
 * It searches the assets of the com.lorrarix.txz package, this app's own assets and a fixed list of
 * directories. Each table row is {prefix, suffix}. Rows come in a fixed order: acoustic model, clc
 * data, wuw config, asr config, jet pipeline, xmf voice. scanLocalModelList reads them by that
 * index.
 */
public class LanguageHelper {
    /**
     * These suffixes are shared by all the tables below. The wuw and asr rows both use
     * CONFIG_FILE_NAME_SUFFIX, so those two rows differ only by prefix.
     */
    private static final String ACMODEL_FILE_NAME_SUFFIX = ".model";
    private static final String CLC_FILE_NAME_SUFFIX = ".dat";
    private static final String CONFIG_FILE_NAME_SUFFIX = ".fcf";
    private static final String JET_FILE_NAME_SUFFIX = ".jet";
    private static final String XMF_FILE_NAME_SUFFIX = ".xmf";

    /**
     * Each table holds six rows, and their positions must keep the order in the class comment,
     * because scanLocalModelList reads rows by literal index, not by suffix. Prefixes are matched
     * with startsWith, so {"rur", ".xmf"} accepts rur.xmf and also any longer name such as
     * rur_voice.xmf.
     */
    private static final String[][] RUR = {
            {"acmod6_6000_rur_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_rur_cfg3_v6_5_000001", CLC_FILE_NAME_SUFFIX},
            {"wuw_rur", CONFIG_FILE_NAME_SUFFIX},
            {"asr_rur", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_rur", JET_FILE_NAME_SUFFIX},
            {"rur", XMF_FILE_NAME_SUFFIX}
    };
    private static final String[][] FRCA = {
            {"acmod6_6000_frc_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_frc_cfg3_v6_5_000000", CLC_FILE_NAME_SUFFIX},
            {"wuw_frca", CONFIG_FILE_NAME_SUFFIX},
            {"asr_frca", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_frc", JET_FILE_NAME_SUFFIX},
            {"frc", XMF_FILE_NAME_SUFFIX}
    };
    private static final String[][] IDID = {
            {"acmod6_6000_idi_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_idi_cfg3_v6_5_000000", CLC_FILE_NAME_SUFFIX},
            {"wuw_idid", CONFIG_FILE_NAME_SUFFIX},
            {"asr_idid", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_idi", JET_FILE_NAME_SUFFIX},
            {"idi", XMF_FILE_NAME_SUFFIX}
    };
    private static final String[][] TRTR = {
            {"acmod6_6000_trt_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_trt_cfg3_v6_5_000000", CLC_FILE_NAME_SUFFIX},
            {"wuw_trtr", CONFIG_FILE_NAME_SUFFIX},
            {"asr_trtr", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_trt", JET_FILE_NAME_SUFFIX},
            {"trt", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] ESMX = {
            {"acmod6_6000_spm_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_spm_cfg3_v6_5_000001", CLC_FILE_NAME_SUFFIX},
            {"wuw_esmx", CONFIG_FILE_NAME_SUFFIX},
            {"asr_esmx", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_spm", JET_FILE_NAME_SUFFIX},
            {"spm", XMF_FILE_NAME_SUFFIX}
    };
    private static final String[][] PTBR = {
            {"acmod6_6000_ptb_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_ptb_cfg3_v6_5_000001", CLC_FILE_NAME_SUFFIX},
            {"wuw_ptbr", CONFIG_FILE_NAME_SUFFIX},
            {"asr_ptbr", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_ptb", JET_FILE_NAME_SUFFIX},
            {"ptb", XMF_FILE_NAME_SUFFIX}
    };
    private static final String[][] DEDE = {
            {"acmod6_9000_ged_gen_car_f16_v2_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_ged_cfg3_v6_5_000000", CLC_FILE_NAME_SUFFIX},
            {"wuw_dede", CONFIG_FILE_NAME_SUFFIX},
            {"asr_dede", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_ged", JET_FILE_NAME_SUFFIX},
            {"ged", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] ITIT = {
            {"acmod6_6000_iti_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_iti_cfg3_v6_5_001000", CLC_FILE_NAME_SUFFIX},
            {"wuw_itit", CONFIG_FILE_NAME_SUFFIX},
            {"asr_itit", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_iti", JET_FILE_NAME_SUFFIX},
            {"iti", XMF_FILE_NAME_SUFFIX},
    };

    private static final String[][] FRFR = {
            {"acmod6_6000_frf_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_frf_cfg3_v6_5_000000", CLC_FILE_NAME_SUFFIX},
            {"wuw_frfr", CONFIG_FILE_NAME_SUFFIX},
            {"asr_frfr", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_frf", JET_FILE_NAME_SUFFIX},
            {"frf", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] THTH = {
            {"acmod6_6000_tht_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_tht_cfg3_v6_0_3", CLC_FILE_NAME_SUFFIX},
            {"wuw_thth", CONFIG_FILE_NAME_SUFFIX},
            {"asr_thth", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_tht", JET_FILE_NAME_SUFFIX},
            {"tht", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] ENIN = {
            {"acmod6_6000_eni_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_eni_cfg3_v6_5_000000", CLC_FILE_NAME_SUFFIX},
            {"wuw_enin", CONFIG_FILE_NAME_SUFFIX},
            {"asr_enin", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_eni", JET_FILE_NAME_SUFFIX},
            {"eni", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] ENAU = {
            {"acmod6_6000_ena_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_ena_cfg3_v6_5_000000", CLC_FILE_NAME_SUFFIX},
            {"wuw_enau", CONFIG_FILE_NAME_SUFFIX},
            {"asr_enau", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_ena", JET_FILE_NAME_SUFFIX},
            {"ena", XMF_FILE_NAME_SUFFIX}
    };
    private static final String[][] ENU = {
            {"acmod6_6000_enu_gen_car_f16_v1_0_1", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_enu_cfg3_v6_1_0", CLC_FILE_NAME_SUFFIX},
            {"wuw_enu", CONFIG_FILE_NAME_SUFFIX},
            {"asr_enu", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_enu", JET_FILE_NAME_SUFFIX},
            {"enu", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] ENGB = {
            {"acmod6_9000_eng_gen_car_f16_v2_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_eng_cfg3_v6_5_000003", CLC_FILE_NAME_SUFFIX},
            {"wuw_engb", CONFIG_FILE_NAME_SUFFIX},
            {"asr_engb", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_eng", JET_FILE_NAME_SUFFIX},
            {"eng", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] PTPT = {
            {"acmod6_6000_ptp_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_ptp_cfg3_v6_0_5", CLC_FILE_NAME_SUFFIX},
            {"wuw_ptpt", CONFIG_FILE_NAME_SUFFIX},
            {"asr_ptpt", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_ptp", JET_FILE_NAME_SUFFIX},
            {"ptp", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] ESES = {
            {"acmod6_6000_spe_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_spe_cfg3_v6_0_2", CLC_FILE_NAME_SUFFIX},
            {"wuw_eses", CONFIG_FILE_NAME_SUFFIX},
            {"asr_eses", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_spe", JET_FILE_NAME_SUFFIX},
            {"spe", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] ARW = {
            {"acmod6_6000_arg_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_arw_cfg3_v9_5_002000", CLC_FILE_NAME_SUFFIX},
            {"wuw_arw", CONFIG_FILE_NAME_SUFFIX},
            {"asr_arw", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_arw", JET_FILE_NAME_SUFFIX},
            {"arw", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] ARG = {
            {"acmod6_6000_arg_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_arg_cfg3_v9_5_000001", CLC_FILE_NAME_SUFFIX},
            {"wuw_arg", CONFIG_FILE_NAME_SUFFIX},
            {"asr_arg", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_arg", JET_FILE_NAME_SUFFIX},
            {"arg", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] FAIR = {
            {"acmod6_6000_fai_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_fai_cfg3_v6_5_002001", CLC_FILE_NAME_SUFFIX},
            {"wuw_fiar", CONFIG_FILE_NAME_SUFFIX},
            {"asr_fair", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_fai", JET_FILE_NAME_SUFFIX},
            {"fai", XMF_FILE_NAME_SUFFIX}
    };

    /**
     * From here on the clc rows give only a short prefix, so clc_kok matches any .dat name
     * starting with clc_kok, whatever follows it.
     */
    private static final String[][] KOKR = {
            {"acmod6_6000_kok_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_kok", CLC_FILE_NAME_SUFFIX},
            {"wuw_kokr", CONFIG_FILE_NAME_SUFFIX},
            {"asr_kokr", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_kok", JET_FILE_NAME_SUFFIX},
            {"kok", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] PLPL = {
            {"acmod6_6000_plp_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_plp", CLC_FILE_NAME_SUFFIX},
            {"wuw_plpl", CONFIG_FILE_NAME_SUFFIX},
            {"asr_plpl", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_plp", JET_FILE_NAME_SUFFIX},
            {"plp", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] ZHHK = {
            {"acmod6_6000_cah_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_cah", CLC_FILE_NAME_SUFFIX},
            {"wuw_zhhk", CONFIG_FILE_NAME_SUFFIX},
            {"asr_zhhk", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_cah", JET_FILE_NAME_SUFFIX},
            {"cah", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] HEIS = {
            {"acmod6_6000_hei_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_hei", CLC_FILE_NAME_SUFFIX},
            {"wuw_heis", CONFIG_FILE_NAME_SUFFIX},
            {"asr_heis", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_hei", JET_FILE_NAME_SUFFIX},
            {"hei", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] JAJP = {
            {"acmod6_6000_jpj_gen_car_f16_v1_0_1", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_jpj", CLC_FILE_NAME_SUFFIX},
            {"wuw_jajp", CONFIG_FILE_NAME_SUFFIX},
            {"asr_jajp", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_jpj", JET_FILE_NAME_SUFFIX},
            {"jpj", XMF_FILE_NAME_SUFFIX}
    };

    private static final String[][] CZCZ = {
            {"acmod6_6000_czc_gen_car_f16_v1_0_0", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_czc", CLC_FILE_NAME_SUFFIX},
            {"wuw_czcz", CONFIG_FILE_NAME_SUFFIX},
            {"asr_czcz", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_czc", JET_FILE_NAME_SUFFIX},
            {"czc", XMF_FILE_NAME_SUFFIX}
    };

    /**
     * Rows 0 to 3 repeat the ENU prefixes, so a VIV scan collects the same acoustic model, clc and
     * asr config files that an ENU scan finds; only rows 4 and 5 are its own.
     */
    private static final String[][] VIV = {
            {"acmod6_6000_enu_gen_car_f16_v1_0_1", ACMODEL_FILE_NAME_SUFFIX},
            {"clc_enu_cfg3_v6_1_0", CLC_FILE_NAME_SUFFIX},
            {"wuw_enu", CONFIG_FILE_NAME_SUFFIX},
            {"asr_enu", CONFIG_FILE_NAME_SUFFIX},
            {"ve_pipeline_viv", JET_FILE_NAME_SUFFIX},
            {"viv", XMF_FILE_NAME_SUFFIX}
    };

    /**
     * These are the directories getFilePath lists, one level deep each. Because /etc/ and
     * /etc/txz/ are listed separately and keys are absolute paths, no file is reported twice and
     * the list order does not change the result.
     */
    private static List<String> filePathList = new ArrayList<>();

    static {
        filePathList.add("/sdcard/txz/");
        filePathList.add("/sdcard/txz/oversea/");
        filePathList.add("/oem/txz/");
        filePathList.add("/oem/app/");
        filePathList.add("/etc/");
        filePathList.add("/vendor/txz/");
        filePathList.add("/custom/etc/");
        filePathList.add("/system/app/");
        filePathList.add("/system/txz/");
        filePathList.add("/etc/txz/");
    }

    /**
     * Only codes present both in languageMap and in the list are touched. For each one, the
     * previous modelPath is replaced, not merged, so entries added earlier by addModel remain only
     * if their files are found again. The wuw row (index 2) is not passed, so wuw .fcf files never
     * appear in modelPath. HashMap iteration leaves the order of languages unspecified.
     */
    public static void scanLocalModelList(List<LanguageModel> list) {
        for (Map.Entry<Long, String[][]> entry : languageMap.entrySet()) {
            LanguageModel languageModel = LanguageModelUtils.getLanguageModel(list, entry.getKey());
            // A language that has a table but no LanguageModel in the list is skipped without any
            // file access.
            if (languageModel == null) continue;
            languageModel.modelPath = getFilePathList(entry.getValue()[0], entry.getValue()[1], entry.getValue()[3],
                    entry.getValue()[4], entry.getValue()[5]);

            Tips.logd("scanLocalModelList:: "+languageModel.langKey+" modelPath="+languageModel.modelPath);
        }
    }

    /**
     * Merges the per-row maps into one. A path matched by two rows keeps the entry from the later
     * row, and both entries hold the same MD5. With no matches the result is an empty map, not
     * null.
     */
    private static ArrayMap<String, String> getFilePathList(String[]... targets) {
        ArrayMap<String, String> list = new ArrayMap<>();
        for (String[] target : targets) {
            list.putAll(getFilePath(target[0], target[1]));
        }
        return list;
    }

    /**
     * Returns path to MD5 for every file matching target and extension. Asset keys are relative:
     * txz/assets/... for the com.lorrarix.txz package, assets/... for this app. File-system keys are
     * absolute. The core's assets, this app's assets and the directories each have their own try,
     * so a failure (createPackageContext throws when com.lorrarix.txz is not installed, or one
     * asset fails) skips only the rest of that source.
     */
    private static ArrayMap<String, String> getFilePath(String target, String extension) {
        ArrayMap<String, String> list = new ArrayMap<>();
        try {
            Context packageContext = App.get().createPackageContext("com.lorrarix.txz", 0);

            // list returns bare names inside the asset folder, so the test sees the name alone.
            // The key is rebuilt with a txz/assets/ prefix to keep it apart from this app's
            // assets/ keys.
            for (String name : packageContext.getAssets().list("model")) {
                if (name.startsWith(target) && name.endsWith(extension)) {
                    list.put("txz/assets/model/" + name, MD5Utils.generateMD5(packageContext.getAssets().open("model/" + name)));
                }
            }

            // Both asset folders are searched for every row, so only a file's name decides whether
            // it matches, not the folder it sits in.
            for (String name : packageContext.getAssets().list("vocalizer")) {
                if (name.startsWith(target) && name.endsWith(extension)) {
                    list.put("txz/assets/vocalizer/" + name, MD5Utils.generateMD5(packageContext.getAssets().open("vocalizer/" + name)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This block runs even when the package lookup above failed, because the earlier catch
            // ends only that first source.
            for (String name : App.get().getAssets().list("model")) {
                if (name.startsWith(target) && name.endsWith(extension)) {
                    list.put("assets/model/" + name, MD5Utils.generateMD5(App.get().getAssets().open("model/" + name)));
                }
            }

            for (String name : App.get().getAssets().list("vocalizer")) {
                if (name.startsWith(target) && name.endsWith(extension)) {
                    list.put("assets/vocalizer/" + name, MD5Utils.generateMD5(App.get().getAssets().open("vocalizer/" + name)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (String path : filePathList) {
                File file = new File(path);
                // Missing paths and plain files are skipped quietly, so a device with none of
                // these directories adds nothing here.
                if (!file.exists() || !file.isDirectory()) continue;
                // The filter receives only the file name, not its directory, and listFiles does
                // not descend into subdirectories.
                File[] files = file.listFiles((dir, name) -> name.startsWith(target) && name.endsWith(extension));
                // listFiles returns null when a directory cannot be read. The files != null test
                // in the loop condition turns that case into zero iterations.
                for (int i = 0; files != null && i < files.length; i++) {
                    // Absolute path keys cannot collide with the relative asset keys, so the three
                    // sources never overwrite one another.
                    list.put(files[i].getAbsolutePath(), MD5Utils.generateMD5(files[i]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * These are the row positions inside every table. They restate the order that
     * scanLocalModelList relies on when it reads rows with the literals 0, 1, 3, 4 and 5.
     */
    private static final int acmodIndex = 0;
    private static final int clcIndex = 1;
    private static final int wuwIndex = 2;
    private static final int asrIndex = 3;
    private static final int ttsJetIndex = 4;
    private static final int ttsXmfIndex = 5;

    /**
     * This map is keyed by language code. Static initializers run top to bottom, and the tables
     * are declared above the block below, so they are already built when it puts them; placing
     * that block before the table declarations would store nulls.
     */
    private static Map<Long, String[][]> languageMap = new HashMap<>();

    static {
        languageMap.put(TXZLanguage.rur_oversea, RUR);
        languageMap.put(TXZLanguage.frca_oversea, FRCA);
        languageMap.put(TXZLanguage.idid_oversea, IDID);
        languageMap.put(TXZLanguage.trtr_oversea, TRTR);
        languageMap.put(TXZLanguage.esmx_oversea, ESMX);
        languageMap.put(TXZLanguage.ptbr_oversea, PTBR);
        languageMap.put(TXZLanguage.dede_oversea, DEDE);
        languageMap.put(TXZLanguage.itit_oversea, ITIT);
        languageMap.put(TXZLanguage.frfr_oversea, FRFR);
        languageMap.put(TXZLanguage.thth_oversea, THTH);
        languageMap.put(TXZLanguage.enin_oversea, ENIN);
        languageMap.put(TXZLanguage.enau_oversea, ENAU);
        languageMap.put(TXZLanguage.enu_oversea, ENU);
        languageMap.put(TXZLanguage.engb_oversea, ENGB);
        languageMap.put(TXZLanguage.ptpt_oversea, PTPT);
        languageMap.put(TXZLanguage.eses_oversea, ESES);
        languageMap.put(TXZLanguage.arw_oversea, ARW);
        languageMap.put(TXZLanguage.arg_oversea, ARG);
        languageMap.put(TXZLanguage.fair_oversea, FAIR);
        languageMap.put(TXZLanguage.kokr_oversea, KOKR);
        languageMap.put(TXZLanguage.plpl_oversea, PLPL);
        languageMap.put(TXZLanguage.zhhk_oversea, ZHHK);
        languageMap.put(TXZLanguage.heis_oversea, HEIS);
        languageMap.put(TXZLanguage.jajp_oversea, JAJP);
        languageMap.put(TXZLanguage.czcz_oversea, CZCZ);
        languageMap.put(TXZLanguage.vivn_oversea, VIV);
    }
}
