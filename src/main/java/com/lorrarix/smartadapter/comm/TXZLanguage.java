/*
 * Maps a set of supported languages, packed into a long with one bit per language, to language
 * tags and their native display names, and reads the current language setting. The 30 flag
 * constants occupy bits 0 through 29. getSupportListFromTXZ tests each bit in turn and passes
 * every set one to getLanguageCode, which turns a single flag into a tag such as "de-DE".
 * getNativeName then turns such a tag into a display label. getCurrentLanguage stands apart,
 * reading a stored setting through PBUtil.
 */
package com.lorrarix.smartadapter.comm;

import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言位值：1 2 4 8 ...
 */
public class TXZLanguage {
    /**
     * Each constant is a single bit, from 1 << 0 here to 1 << 29 for czcz_oversea, so flags can be
     * ORed into one mask and tested independently. A flag with no branch in getLanguageCode comes
     * out as an empty tag.
     */
    public static final long enu_oversea = 1;
    public static final long rur_oversea = 2;
    public static final long arw_oversea = 4;
    public static final long arg_oversea = 8;
    public static final long dede_oversea = 16;
    public static final long eses_oversea = 32;
    public static final long esmx_oversea = 64;
    public static final long frca_oversea = 128;
    public static final long frfr_oversea = 256;
    public static final long itit_oversea = 512;
    public static final long ptbr_oversea = 1024;
    public static final long ptpt_oversea = 2048;
    public static final long enau_oversea = 4096;
    public static final long engb_oversea = 8192;
    public static final long enin_oversea = 16384;
    public static final long trtr_oversea = 32768;
    public static final long idid_oversea = 65536;
    public static final long thth_oversea = 131072;
    public static final long enie_oversea = 262144;
    public static final long enza_oversea = 524288;
    public static final long ensc_oversea = 1048576;
    public static final long vivn_oversea = 2097152;
    public static final long fair_oversea = 4194304;
    public static final long kokr_oversea = 8388608;
    public static final long plpl_oversea = 16777216;
    public static final long zhhk_oversea = 33554432;
    public static final long heis_oversea = 67108864;
    public static final long jajp_oversea = 134217728;
    public static final long zhtw_oversea = 268435456;
    public static final long czcz_oversea = 536870912;

    /**
     * Used as the highest bit index rather than as a count: the loop below runs i from 0 to
     * languageCount inclusive, so 29 covers the 30 flags at bits 0 through 29.
     */
    public static final int languageCount = 29;

    /*
     * 将语言支持位值转换为对应的语言代码列表
     * */
    public static List<String> getSupportListFromTXZ(long langSupports) {
        List<String> langSets = new ArrayList<>();
        // Walks bits upward, so the list follows flag order rather than any order in the input.
        // For example, langSupports 1041 (1 + 16 + 1024) gives ["en-US", "de-DE", "pt-BR"], and 0
        // gives an empty list. Bits above languageCount are never examined.
        for (int i = 0; i <= languageCount; i++) {
            // The shift is done in int and then widened to long. That yields the intended flag
            // only while i stays at 30 or below, since 1 << 31 is a negative int and would
            // sign-extend into all the high bits.
            long countryLang = 1 << i;
            // True only when this one bit is set in the mask; the other bits of langSupports do
            // not affect the test.
            if ((countryLang & langSupports) == countryLang) {
                // Each tested value is a single bit equal to one of the constants, so
                // getLanguageCode finds a tag for every bit from 0 to 29.
                langSets.add(getLanguageCode(countryLang));
            }
        }
        return langSets;
    }

    /**
     * Returns whatever PBUtil.getString yields for the SP_KEY_CURRENT_LANGUAGE key, passing "" as
     * the default, and logs it. The value is not checked against the tags produced in this class.
     */
    public static String getCurrentLanguage() {
        String currentLanguage = PBUtil.getString("SP_KEY_CURRENT_LANGUAGE", "");
        Tips.logd("getCurrentLanguage sp: " + currentLanguage);
        return currentLanguage;
    }

    /**
     * 获取语言代码对应的本地语言名称，未知代码返回空串
     */
    public static String getNativeName(String code) {
        // Matching is exact and case-sensitive, and every one of the 30 tags getLanguageCode can
        // return has a case here. A String switch throws NullPointerException on null, so code
        // must be non-null.
        switch (code) {
            case "en-US":
                return "English (United States)";
            case "ru-RU":
                return "Русский (Россия)";
            case "ar-MA":
                return "العربية (المغرب)";
            case "ar-EG":
                return "العربية (مصر)";
            case "de-DE":
                return "Deutsch (Deutschland)";
            case "es-ES":
                return "Español (España)";
            case "es-MX":
                return "Español (México)";
            case "fr-CA":
                return "Français (Canada)";
            case "fr-FR":
                return "Français (France)";
            case "it-IT":
                return "Italiano (Italia)";
            case "pt-BR":
                return "Português (Brasil)";
            case "pt-PT":
                return "Português (Portugal)";
            case "en-AU":
                return "English (Australia)";
            case "en-GB":
                return "English (United Kingdom)";
            case "en-IN":
                return "English (India)";
            case "tr-TR":
                return "Türkçe (Türkiye)";
            case "id-ID":
                return "Indonesia (Indonesia)";
            case "th-TH":
                return "ไทย (ไทย)";
            case "en-IE":
                return "English (Ireland)";
            case "en-ZA":
                return "English (South Africa)";
            case "en-SC":
                return "English (Seychelles)";
            case "vi-VN":
                return "Tiếng Việt (Việt Nam)";
            case "fa-IR":
                return "\u0641\u0627\u0631\u0633\u06cc(\u0627\u06cc\u0631\u0627\u0646)";
            case "ko-KR":
                return "한국어(대한민국)";
            case "pl-PL":
                return "polski (Polska)";
            case "zh-HK":
                return "中文（中国香港特别行政区）";
            case "he-IS":
                return "עברית (ישראל)";
            case "ja-JP":
                return "日本語 (日本)";
            case "zh-TW":
                return "中文（中国台湾）";
            case "cz-CZ":
                return "čeština (Česko)";
        }
        // Reached for any tag without a case, such as "en-us" or "", so callers get an empty label
        // rather than null.
        return "";
    }

    /**
     * Expects exactly one flag. Comparison is by equality, so a combined mask such as 3 (en-US
     * plus ru-RU), or 0, matches no branch and yields "".
     */
    public static String getLanguageCode(long countryLang) {
        String strCode = "";
        if (countryLang == TXZLanguage.enu_oversea) {
            strCode = "en-US";
        } else if (countryLang == TXZLanguage.rur_oversea) {
            strCode = "ru-RU";
        } else if (countryLang == TXZLanguage.arw_oversea) {
            strCode = "ar-MA";
        } else if (countryLang == TXZLanguage.arg_oversea) {
            strCode = "ar-EG";
        } else if (countryLang == TXZLanguage.dede_oversea) {
            strCode = "de-DE";
        } else if (countryLang == TXZLanguage.eses_oversea) {
            strCode = "es-ES";
        } else if (countryLang == TXZLanguage.esmx_oversea) {
            strCode = "es-MX";
        } else if (countryLang == TXZLanguage.frca_oversea) {
            strCode = "fr-CA";
        } else if (countryLang == TXZLanguage.frfr_oversea) {
            strCode = "fr-FR";
        } else if (countryLang == TXZLanguage.itit_oversea) {
            strCode = "it-IT";
        } else if (countryLang == TXZLanguage.ptbr_oversea) {
            strCode = "pt-BR";
        } else if (countryLang == TXZLanguage.ptpt_oversea) {
            strCode = "pt-PT";
        } else if (countryLang == TXZLanguage.enau_oversea) {
            strCode = "en-AU";
        } else if (countryLang == TXZLanguage.engb_oversea) {
            strCode = "en-GB";
        } else if (countryLang == TXZLanguage.enin_oversea) {
            strCode = "en-IN";
        } else if (countryLang == TXZLanguage.trtr_oversea) {
            strCode = "tr-TR";
        } else if (countryLang == TXZLanguage.idid_oversea) {
            strCode = "id-ID";
        } else if (countryLang == TXZLanguage.thth_oversea) {
            strCode = "th-TH";
        } else if (countryLang == TXZLanguage.enie_oversea) {
            strCode = "en-IE";
        } else if (countryLang == TXZLanguage.enza_oversea) {
            strCode = "en-ZA";
        } else if (countryLang == TXZLanguage.ensc_oversea) {
            strCode = "en-SC";
        } else if (countryLang == TXZLanguage.vivn_oversea) {
            strCode = "vi-VN";
        } else if (countryLang == TXZLanguage.fair_oversea) {
            strCode = "fa-IR";
        } else if (countryLang == TXZLanguage.kokr_oversea) {
            strCode = "ko-KR";
        } else if (countryLang == TXZLanguage.plpl_oversea) {
            strCode = "pl-PL";
        } else if (countryLang == TXZLanguage.zhhk_oversea) {
            strCode = "zh-HK";
        } else if (countryLang == TXZLanguage.heis_oversea) {
            strCode = "he-IS";
        } else if (countryLang == TXZLanguage.jajp_oversea) {
            strCode = "ja-JP";
        } else if (countryLang == TXZLanguage.zhtw_oversea) {
            strCode = "zh-TW";
        } else if (countryLang == TXZLanguage.czcz_oversea) {
            strCode = "cz-CZ";
        }
        return strCode;
    }

}
