/*
 * Maps supported language codes such as "en-US" to single-bit long flags and engine names, using
 * one list of LanguageBean entries filled in the static block. Lookups scan that list in order and
 * take the first match. Codes that share a bit (ar-MA and ar-WW, id-ID and in-ID, he-IS and iw-IL,
 * cz-CZ and cs-CZ) all convert to that bit, but the bit converts back only to the first of them.
 * Other helpers split bit masks into single bits and back into codes, map system locale strings
 * onto a supported code with en-US as the last fallback, and give a native display name and
 * whether words are split by spaces.
 */
package com.lorrarix.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lorrarix.util.bean.LanguageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语言支持类，语言的二进制位
 *
 */
public class LanguageUtil {

    /**
     * Each language gets its own bit, so several can be combined into one mask with |; for example
     * enu_oversea | dede_oversea is 0x11 (17). The shifts are done in int and widened to long, so
     * a flag at bit 31 or above would need 0x01L to stay a single long bit. czcz_oversea uses bit
     * 29, and no flag here uses bit 28.
     */
    public static final long enu_oversea = 0x01<<0;
    public static final long rur_oversea = 0x01<<1;
    public static final long arw_oversea = 0x01<<2;//ar-WW
    public static final long arg_oversea = 0x01<<3;
    public static final long dede_oversea = 0x01<<4;
    public static final long eses_oversea = 0x01<<5;
    public static final long esmx_oversea = 0x01<<6;
    public static final long frca_oversea = 0x01<<7;
    public static final long frfr_oversea = 0x01<<8;
    public static final long itit_oversea = 0x01<<9;
    public static final long ptbr_oversea = 0x01<<10;
    public static final long ptpt_oversea = 0x01 << 11;
    public static final long enau_oversea = 0x01 << 12;
    public static final long engb_oversea = 0x01 << 13;
    public static final long enin_oversea = 0x01 << 14;
    public static final long trtr_oversea = 0x01 << 15;
    public static final long idid_oversea = 0x01 << 16;
    public static final long thth_oversea = 0x01 << 17;
    public static final long enie_oversea = 0x01 << 18;
    public static final long enza_oversea = 0x01 << 19;
    public static final long ensc_oversea = 0x01 << 20;
    public static final long vivn_oversea = 0x01 << 21;
    public static final long fair_oversea = 0x01 << 22;
    public static final long kokr_oversea = 0x01 << 23;
    public static final long plpl_oversea = 0x01 << 24;
    public static final long zhhk_oversea = 0x01 << 25;
    public static final long heis_oversea = 0x01 << 26;
    public static final long jajp_oversea = 0x01 << 27;
    public static final long czcz_oversea = 0x01 << 29;
    /** EngineName */
    public static final String ENGINE_NAME_ENUS_EARLY = "enus_early";
    /**
     * getEngineName returns one of these names only where the static block pairs it with a
     * language code in a LanguageBean.
     */
    public static final String ENGINE_NAME_ENU_OVERSEA = "enu_oversea";
    public static final String ENGINE_NAME_RUR_OVERSEA = "rur_oversea";
    public static final String ENGINE_NAME_ARMA_ONLINE_GOOGLE_SPEECH = "arma_osr";
    public static final String ENGINE_NAME_ARW_OVERSEA = "arw_oversea";
    public static final String ENGINE_NAME_ARG_OVERSEA = "arg_oversea";
    public static final String ENGINE_NAME_DEDE_OVERSEA = "dede_oversea";
    public static final String ENGINE_NAME_ESES_OVERSEA = "eses_oversea";
    public static final String ENGINE_NAME_ESMX_OVERSEA = "esmx_oversea";
    public static final String ENGINE_NAME_FRCA_OVERSEA = "frca_oversea";
    public static final String ENGINE_NAME_FRFR_OVERSEA = "frfr_oversea";
    public static final String ENGINE_NAME_ITIT_OVERSEA = "itit_oversea";
    public static final String ENGINE_NAME_PTBR_OVERSEA = "ptbr_oversea";
    public static final String ENGINE_NAME_PTPT_OVERSEA = "ptpt_oversea";
    public static final String ENGINE_NAME_ENAU_OVERSEA = "enau_oversea";
    public static final String ENGINE_NAME_ENGB_OVERSEA = "engb_oversea";
    public static final String ENGINE_NAME_ENIN_OVERSEA = "enin_oversea";
    public static final String ENGINE_NAME_TRTR_OVERSEA = "trtr_oversea";
    public static final String ENGINE_NAME_IDID_OVERSEA = "idid_oversea";
    public static final String ENGINE_NAME_THTH_OVERSEA = "thth_oversea";
    public static final String ENGINE_NAME_ENIE_OVERSEA = "enie_oversea";
    public static final String ENGINE_NAME_ENZA_OVERSEA = "enza_oversea";
    public static final String ENGINE_NAME_ENSC_OVERSEA = "ensc_oversea";
    /**
     * Same string as ENGINE_NAME_VIVN_ONLINE_GOOGLE_SPEECH, so the two compare equal.
     */
    public static final String ENGINE_NAME_VIVN_SPEECH = "vivn_osr";
    public static final String ENGINE_NAME_VIVN_OVERSEA = "vivn_oversea";
    public static final String ENGINE_NAME_FAIR_OVERSEA = "fair_oversea";
    public static final String ENGINE_NAME_KOKR_OVERSEA = "kokr_oversea";
    public static final String ENGINE_NAME_PLPL_OVERSEA = "plpl_oversea";
    public static final String ENGINE_NAME_ZHHK_OVERSEA = "zhhk_oversea";
    public static final String ENGINE_NAME_ZHCN_OVERSEA = "zhcn_oversea";
    public static final String ENGINE_NAME_HEIS_OVERSEA = "heis_oversea";
    public static final String ENGINE_NAME_JAJP_OVERSEA = "jajp_oversea";
    public static final String ENGINE_NAME_CZCZ_OVERSEA = "czcz_oversea";

    public static final String ENGINE_NAME_ENUS_ONLINE_GOOGLE_SDK = "enus_ogs";
    public static final String ENGINE_NAME_ENUS_ONLINE_GOOGLE_API = "enus_oga";
    public static final String ENGINE_NAME_DEDE_ONLINE_GOOGLE_SPEECH = "dede_osr";//德国
    public static final String ENGINE_NAME_ENUS_ONLINE_GOOGLE_SPEECH = "enus_osr";//美国
    public static final String ENGINE_NAME_FRFR_ONLINE_GOOGLE_SPEECH = "frfr_osr";//法国
    public static final String ENGINE_NAME_ESES_ONLINE_GOOGLE_SPEECH = "eses_osr";//西班牙
    public static final String ENGINE_NAME_CZCZ_ONLINE_GOOGLE_SPEECH = "czcz_osr";//捷克
    public static final String ENGINE_NAME_ESMX_ONLINE_GOOGLE_SPEECH = "esmx_osr";//墨西哥
    public static final String ENGINE_NAME_ENIN_ONLINE_GOOGLE_SPEECH = "enin_osr";//印度
    public static final String ENGINE_NAME_PTPT_ONLINE_GOOGLE_SPEECH = "ptpt_osr";//葡萄牙
    public static final String ENGINE_NAME_PTBR_ONLINE_GOOGLE_SPEECH = "ptbr_osr";//巴西
    public static final String ENGINE_NAME_ITIT_ONLINE_GOOGLE_SPEECH = "itit_osr";//意大利
    public static final String ENGINE_NAME_RUR_ONLINE_GOOGLE_SPEECH = "ruru_osr";//俄罗斯
    public static final String ENGINE_NAME_THTH_ONLINE_GOOGLE_SPEECH = "thth_osr";//泰国
    public static final String ENGINE_NAME_TRTR_ONLINE_GOOGLE_SPEECH = "trtr_osr";//土耳其
    public static final String ENGINE_NAME_IDID_ONLINE_GOOGLE_SPEECH = "idid_osr";//印度尼西亚
    public static final String ENGINE_NAME_FAIR_ONLINE_GOOGLE_SPEECH = "fair_osr";//伊朗
    public static final String ENGINE_NAME_KOKR_ONLINE_GOOGLE_SPEECH = "kokr_osr";//韩国
    public static final String ENGINE_NAME_VIVN_ONLINE_GOOGLE_SPEECH = "vivn_osr";//越南
    // houndify 引擎命名 语言-国家-houndify
    public static final String ENGINE_NAME_ENUS_HOUNDIFY = "enus_houndify";
    public static final String ENGINE_NAME_ESES_HOUNDIFY = "eses_houndify";
    public static final String ENGINE_NAME_DEDE_HOUNDIFY = "dede_houndify";
    /**
     * Order matters, because every lookup returns the first entry whose code or bit matches. This
     * initializer runs before the static block below, so the list already exists when entries are
     * added.
     */
    private static ArrayList<LanguageBean> supportedLangs = new ArrayList<>();
    static {
        supportedLangs.add( new LanguageBean("en-US", enu_oversea, ENGINE_NAME_ENU_OVERSEA) );
        supportedLangs.add( new LanguageBean("ru-RU", rur_oversea, ENGINE_NAME_RUR_OVERSEA) );
        supportedLangs.add( new LanguageBean("ar-EG", arg_oversea, ENGINE_NAME_ARG_OVERSEA) );
        // ar-MA comes before ar-WW, so getEngineConfig(arw_oversea) returns "ar-MA". Likewise
        // id-ID precedes in-ID, he-IS precedes iw-IL and cz-CZ precedes cs-CZ.
        supportedLangs.add( new LanguageBean("ar-MA", arw_oversea, ENGINE_NAME_ARW_OVERSEA) );
        supportedLangs.add( new LanguageBean("ar-WW", arw_oversea, ENGINE_NAME_ARW_OVERSEA) );
        supportedLangs.add( new LanguageBean("de-DE", dede_oversea, ENGINE_NAME_DEDE_OVERSEA) );
        supportedLangs.add( new LanguageBean("es-ES", eses_oversea, ENGINE_NAME_ESES_OVERSEA) );
        supportedLangs.add( new LanguageBean("es-MX", esmx_oversea, ENGINE_NAME_ESMX_OVERSEA) );
        supportedLangs.add( new LanguageBean("fr-CA", frca_oversea, ENGINE_NAME_FRCA_OVERSEA) );
        supportedLangs.add( new LanguageBean("fr-FR", frfr_oversea, ENGINE_NAME_FRFR_OVERSEA) );
        supportedLangs.add( new LanguageBean("it-IT", itit_oversea, ENGINE_NAME_ITIT_OVERSEA) );
        supportedLangs.add( new LanguageBean("pt-BR", ptbr_oversea, ENGINE_NAME_PTBR_OVERSEA) );
        supportedLangs.add( new LanguageBean("pt-PT", ptpt_oversea, ENGINE_NAME_PTPT_OVERSEA) );

        supportedLangs.add( new LanguageBean("en-AU", enau_oversea, ENGINE_NAME_ENAU_OVERSEA) );
        supportedLangs.add( new LanguageBean("en-GB", engb_oversea, ENGINE_NAME_ENGB_OVERSEA) );
        supportedLangs.add( new LanguageBean("en-IN", enin_oversea, ENGINE_NAME_ENIN_OVERSEA) );
        supportedLangs.add( new LanguageBean("tr-TR", trtr_oversea, ENGINE_NAME_TRTR_OVERSEA) );
        supportedLangs.add( new LanguageBean("id-ID", idid_oversea, ENGINE_NAME_IDID_OVERSEA) );
        supportedLangs.add( new LanguageBean("in-ID", idid_oversea, ENGINE_NAME_IDID_OVERSEA) );
        supportedLangs.add( new LanguageBean("th-TH", thth_oversea, ENGINE_NAME_THTH_OVERSEA) );
        supportedLangs.add( new LanguageBean("en-IE", enie_oversea, ENGINE_NAME_ENIE_OVERSEA) );
        supportedLangs.add( new LanguageBean("en-ZA", enza_oversea, ENGINE_NAME_ENZA_OVERSEA) );
        supportedLangs.add( new LanguageBean("en-SC", ensc_oversea, ENGINE_NAME_ENSC_OVERSEA) );

        supportedLangs.add( new LanguageBean("fa-IR", fair_oversea, ENGINE_NAME_FAIR_OVERSEA) );
        supportedLangs.add( new LanguageBean("vi-VN", vivn_oversea, ENGINE_NAME_VIVN_OVERSEA) );
        supportedLangs.add( new LanguageBean("ko-KR", kokr_oversea, ENGINE_NAME_KOKR_OVERSEA) );
        supportedLangs.add( new LanguageBean("pl-PL", plpl_oversea, ENGINE_NAME_PLPL_OVERSEA) );
        supportedLangs.add( new LanguageBean("zh-HK", zhhk_oversea, ENGINE_NAME_ZHHK_OVERSEA) );
        supportedLangs.add( new LanguageBean("he-IS", heis_oversea, ENGINE_NAME_HEIS_OVERSEA) );
        supportedLangs.add( new LanguageBean("iw-IL", heis_oversea, ENGINE_NAME_HEIS_OVERSEA) );
        supportedLangs.add( new LanguageBean("ja-JP", jajp_oversea, ENGINE_NAME_JAJP_OVERSEA) );
        supportedLangs.add( new LanguageBean("cz-CZ", czcz_oversea, ENGINE_NAME_CZCZ_OVERSEA) );
        supportedLangs.add( new LanguageBean("cs-CZ", czcz_oversea, ENGINE_NAME_CZCZ_OVERSEA) );

        // langBits is declared further down without an initializer, so the list set here is kept.
        // An initializer on that declaration would run after this block and replace it.
        initLangBits();

        // noSplitLangs is a static final declared below and can only be assigned here.
        // isSplitBySpace reads it.
        noSplitLangs = new String[]{"ja-JP", "th-TH", "zh-HK"};
    }

    public static ArrayList<LanguageBean> getSupportedLang() {
        // Returns the shared list itself, so adding or removing entries changes every lookup in
        // this class.
        return supportedLangs;
    }

    /**
     * 获取指定语种的引擎名称
     * */
    public static String getEngineName(String language) {
        // The match is exact and case-sensitive, so "en-us" or any unknown code gives an empty
        // string.
        for(LanguageBean lb : supportedLangs) {
            if(lb.getLangCode().equals(language)) {
                return lb.getLocalEngine();
            }
        }
        return "";
    }

    /**
     * 判断语种是否支持
     * */
    public static boolean isSupportLanguage(String language) {
        for(LanguageBean lb : supportedLangs) {
            if(lb.getLangCode().equals(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the flags in declaration order, one per constant above. getLangList returns this list
     * itself.
     */
    private static ArrayList<Long> langBits;
    private static void initLangBits() {
        langBits = new ArrayList<>();
        langBits.add(enu_oversea);
        langBits.add(rur_oversea);
        langBits.add(arw_oversea);
        langBits.add(arg_oversea);
        langBits.add(dede_oversea);
        langBits.add(eses_oversea);
        langBits.add(esmx_oversea);
        langBits.add(frca_oversea);
        langBits.add(frfr_oversea);
        langBits.add(itit_oversea);
        langBits.add(ptbr_oversea);
        langBits.add(ptpt_oversea);
        langBits.add(enau_oversea);
        langBits.add(engb_oversea);
        langBits.add(enin_oversea);
        langBits.add(trtr_oversea);
        langBits.add(idid_oversea);
        langBits.add(thth_oversea);
        langBits.add(enie_oversea);
        langBits.add(enza_oversea);
        langBits.add(ensc_oversea);
        langBits.add(vivn_oversea);
        langBits.add(fair_oversea);
        langBits.add(kokr_oversea);
        langBits.add(plpl_oversea);
        langBits.add(zhhk_oversea);
        langBits.add(heis_oversea);
        langBits.add(jajp_oversea);
        langBits.add(czcz_oversea);

    }

    /**
     * 获取支持语种的二进制位语种列表
     * */
    public static ArrayList<Long> getLangList() {
        return langBits;
    }

    public static List<Long> getLangListFromLong(long langs) {
        List<Long> list = new ArrayList<>();
        // size is the index of the highest set bit plus one, found with a base-2 logarithm. For 19
        // (0b10011), log2 is about 4.25 and size is 5, so bits 0, 1 and 4 give [1, 2, 16]. For 0
        // the logarithm is negative infinity, the cast yields a very negative int, and the list
        // stays empty.
        int size = (int)(Math.log(langs) / Math.log(2)) + 1;
        for (int i = 0; i < size; i++) {
            long v = 0x01L << i;
            // This is true exactly when bit i is set in langs.
            if ((v & langs) == v) {
                list.add(v);
            }
        }
        return list;
    }

    public static List<String> getLangStrListFromLong(long langs) {
        List<String> list = new ArrayList<>();
        int size = (int)(Math.log(langs) / Math.log(2)) + 1;
        for (int i = 0; i < size; i++) {
            long v = 0x01L << i;
            if ((v & langs) == v) {
                // A bit with no LanguageBean entry, such as bit 28, adds an empty string. A bit
                // shared by several codes adds the first one, so idid_oversea gives "id-ID".
                list.add(getEngineConfig(v));
            }
        }
        return list;
    }

    public static List<String> getLangStrListFromLongArr(long[] languages) {
        List<String> langList = new ArrayList<>();
        for(long lan: languages){
            // Each element is looked up as one flag, so a combined mask such as 3 matches no entry
            // and adds an empty string.
            langList.add(getEngineConfig(lan));
        }
        return langList;
    }

    /**
     * 获取语言信息
     */
    @NonNull
    public static String getEngineConfig(long lang) {
        for(LanguageBean lb : supportedLangs) {
            // Compares with ==, so lang must be exactly one flag. The @NonNull contract holds
            // because the fallback is an empty string, not null.
            if(lb.getLang() == lang) {
                return lb.getLangCode();
            }
        }
        return "";
    }

    /**
     * 语言String转long形式lang
     * */
    public static long convertLang2Long(String plgLang) {
        // Returns -1 when the code is not in the list, and -1 is never a single positive bit. Both
        // "iw-IL" and "he-IS" give heis_oversea.
        for(LanguageBean lb : supportedLangs) {
            if(lb.getLangCode().equals(plgLang)) {
                return lb.getLang();
            }
        }
        return -1;
    }

    /**
     * 将系统语言转为支持的语言
     * 1、按照完全匹配查找
     * 2、如果找不到按照语种模糊查找
     * 3、如果实在找不到按美式英语处理返回
     * */
    public static String convertLanguage2SupportLanguage(String language) {
        //优先匹配
        String[][] strs = new String[][]{
                {"cs-CZ", "cz-CZ"},
                {"iw-IL", "he-IS"},
                {"in-ID", "id-ID"},
        };
        // These aliases are checked first with startsWith, so "cs-CZ", "iw-IL", "in-ID" and longer
        // strings beginning with them become the code that getEngineConfig returns for the shared
        // bit. language must not be null, since startsWith is called on it.
        for(String[] ss : strs) {
            if(language.startsWith(ss[0])) {
                return ss[1];
            }
        }
        // An exact supported code is kept as is, such as "ar-EG" or "en-GB".
        if(isSupportLanguage(language)) {
            return language;
        }

        strs = new String[][]{
                {"en-", "en-US"},
                {"ru-", "ru-RU"},
                {"ar-", "ar-MA"},
                {"de-", "de-DE"},
                {"es-", "es-ES"},
                {"fr-", "fr-FR"},
                {"it-", "it-IT"},
                {"pt-", "pt-PT"},
                {"tr-", "tr-TR"},
                {"id-", "id-ID"},
                {"th-", "th-TH"},
                {"fa-", "fa-IR"},
                {"vi-", "vi-VN"},
                {"ko-", "ko-KR"},
                {"pl-", "pl-PL"},
                {"he-", "he-IS"},
                {"ja-", "ja-JP"},
                {"cz-", "cz-CZ"},

        };
        // The fallback works by language prefix: "en-NZ" becomes "en-US", "es-AR" becomes "es-ES"
        // and "ar-SA" becomes "ar-MA". A language with no prefix here, such as "zh-CN", falls
        // through to "en-US".
        for(String[] ss : strs) {
            if(language.startsWith(ss[0])) {
                return ss[1];
            }
        }
        return "en-US";
    }

    /**
     * 获取语言的原生名称
     */
    public static String getNativeName(long lang){
        // An unknown bit gives an empty code, which the string overload turns into an empty name.
        String specLan = getEngineConfig(lang);
        return getNativeName(specLan);
    }

    /**
     * 获取语言的原生名称
     */
    @NonNull
    public static String getNativeName(String specLan){
        if(TextUtils.isEmpty(specLan))
            return "";
        // The code must have exactly two parts. "en-US" yields Locale("en", "US"), while "en" or
        // "sr-Latn-RS" return an empty string.
        String[] locales = specLan.split("-");
        if(locales.length != 2)
            return "";
        Locale locale = new Locale(locales[0], locales[1]);
        // Both names come in the target locale's own language, giving "English (United States)"
        // for en-US. Locale.ENGLISH only fixes how the format string is applied.
        String countryName = locale.getDisplayCountry(locale);
        String lanName = locale.getDisplayLanguage(locale);
        return String.format(Locale.ENGLISH,"%s (%s)", lanName, countryName);
    }

    // 不按空格切分（按字切分）的语种
    private static final String[] noSplitLangs;

    /**
     * 判断语种是否需要按空格切割
     *  @param language */
    public static boolean isSplitBySpace(String language) {
        // The match is exact and case-sensitive: "ja-JP", "th-TH" and "zh-HK" return false, and
        // every other string, including unknown codes, returns true.
        for(String s : noSplitLangs){
            if(s.equals(language)) return false;
        }
        return true;
    }

}
