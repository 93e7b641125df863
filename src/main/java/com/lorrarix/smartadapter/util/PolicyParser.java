/*
 * Loads user-agreement and privacy-policy texts from a JSON document, reading the file at
 * storagePath first and the asset at assetsPath if that fails, and caches the result from the
 * constructor on. The document holds default_lang plus the arrays user_agreement and
 * privacy_policy, whose entries carry lang, title and content; one entry per array is chosen by
 * device language. Getters turn <b>…</b> markers in the content into size and color spans. If
 * neither source yields data, policyData is null and the getters cannot be used.
 */
package com.lorrarix.smartadapter.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.annotation.ColorInt;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 隐私政策解析工具
 */
public class PolicyParser {
    private static final String TAG = "PolicyParser";
    PolicyData policyData;
    private String storagePath;
    private String assetsPath;
    private Context context;
    private static final String BOLD_START = "<b>";
    private static final String BOLD_END = "</b>";

    /**
     * Start and end offsets of one bold run in the output text, end exclusive, measured after the
     * tags are removed.
     */
    class SpanIndex {
        int start, end;

        public SpanIndex(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    public PolicyParser(Context context, String assetsPath, String storagePath) {
        this.context = context;
        this.assetsPath = assetsPath;
        this.storagePath = storagePath;
        policyData = getPolicyData();
    }

    public String getPrivacyTitle() {
        return policyData.policyTitle;
    }

    public Spannable getPrivacyContent(int subTitleSize, @ColorInt int subTitleColor) {
        return getBoldText(subTitleSize, subTitleColor, policyData.policyContent);
    }

    public String getUserTitle() {
        return policyData.userTitle;
    }

    public Spannable getUserContent(int subTitleSize, @ColorInt int subTitleColor) {
        return getBoldText(subTitleSize, subTitleColor, policyData.userContent);
    }

    /**
     * Trace: "a<b>B</b>c" finds <b> at 1 and </b> at 5, appends "a", records span 1 to 2, appends
     * "B", continues with "c", and yields "aBc". A nested <b> before the first </b> stays as
     * literal text inside the bold run. Returns null when a </b> is missing or comes before the
     * next <b>.
     */
    private Spannable getBoldText(int subTitleSize, @ColorInt int subTitleColor, String taggedText) {
        String content = taggedText;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        List<SpanIndex> indexList = new ArrayList<>();
        while (true) {
            int startIndex = content.indexOf(BOLD_START);
            if (startIndex < 0) {
                break;
            }

            int endIndex = content.indexOf(BOLD_END);
            if (endIndex < 0 || endIndex < startIndex) {
                // 配置错误
                Log.e(TAG, "getBoldText: syntax error");
                return null;
            }

            ssb.append(content.substring(0, startIndex));
            String boldContent = content.substring(startIndex + BOLD_START.length(), endIndex);
            int start = ssb.length();
            indexList.add(new SpanIndex(start, start + boldContent.length()));
            ssb.append(boldContent);

            // Drops everything through the closing tag so the next indexOf calls search only the
            // remainder.
            content = content.substring(endIndex + BOLD_END.length());
        }
        ssb.append(content);

        for (SpanIndex spanIndex : indexList) {
            // Sizes are in pixels; zero or less leaves the run at its normal size, and a color of
            // 0 adds no color span.
            if (subTitleSize > 0) {
                ssb.setSpan(new AbsoluteSizeSpan(subTitleSize), spanIndex.start, spanIndex.end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (subTitleColor != 0) {
                ssb.setSpan(new ForegroundColorSpan(subTitleColor), spanIndex.start, spanIndex.end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        return ssb;
    }

    private PolicyData getPolicyData() {
        PolicyData policyData = getPolicyDataFromTXZ();
        if (policyData == null) {
            LogUtil.d("PolicyParser::getPolicyData: read from [" + storagePath + "] failed, read assets data");
            policyData = getPolicyDataFromAssets();
        }
        return policyData;
    }

    /**
     * Returns null when no file exists at storagePath or it cannot be opened, which makes
     * getPolicyData fall back to the asset.
     */
    private PolicyData getPolicyDataFromTXZ() {
        if (!FileUtil.isExist(storagePath)) {
            return null;
        }

        try {
            return getPolicyDataFromStream(new FileInputStream(storagePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private PolicyData getPolicyDataFromAssets() {
        try {
            return getPolicyDataFromStream(context.getAssets().open(assetsPath));
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("showTipDialog: ", e);
            return null;
        }
    }

    private PolicyData getPolicyDataFromStream(InputStream inputStream) {
        try {
            int length = inputStream.available();
            byte[] data = new byte[length];
            // available() is taken as the full size; the loop keeps reading until that many bytes
            // arrive or the stream ends.
            for (int offset = 0; offset < length; ) {
                int read = inputStream.read(data, offset, length - offset);
                if (read >= 0) {
                    offset += read;
                } else {
                    break;
                }
            }
            // Decoded with the platform default charset.
            JSONObject jsonObject = new JSONObject(new String(data));
            String defaultLang = jsonObject.getString("default_lang");
            Resources resources;
            Configuration configuration;
            Locale locale;
            resources = context.getResources();
            configuration = resources.getConfiguration();
            locale = configuration.locale;
            // Builds a tag such as "en-US"; a locale with no country gives "en-".
            String currentLang = locale.getLanguage() + "-" + locale.getCountry();

            JSONArray userContracts = jsonObject.getJSONArray("user_agreement");
            JSONObject userJson = getLanguageData(userContracts, currentLang, defaultLang);

            JSONArray privacyPolicy = jsonObject.getJSONArray("privacy_policy");
            JSONObject policyJson = getLanguageData(privacyPolicy, currentLang, defaultLang);
            // A missing language match in either array rejects the whole document, so a storage
            // file without one falls back to the asset.
            if (policyJson == null || userJson == null) {
                return null;
            }
            PolicyData localData = new PolicyData();
            localData.userTitle = userJson.getString("title");
            // Each content gets two trailing line breaks before it is styled.
            localData.userContent = userJson.getString("content") + "\n\n";
            localData.policyTitle = policyJson.getString("title");
            localData.policyContent = policyJson.getString("content") + "\n\n";
            return localData;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("showTipDialog: ", e);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("showTipDialog: parse data failed", e);
        }
        return null;
    }

    private JSONObject getLanguageData(JSONArray jsonArray, String currentLang, String defaultLang) throws JSONException {
        Log.d(TAG, "getLanguageData() called with: currentLang = [" + currentLang + "], defaultLang = [" + defaultLang + "]");
        if (TextUtils.isEmpty(currentLang) && TextUtils.isEmpty(defaultLang)) {
            return null;
        }

        JSONObject currentObject = null, defaultObject = null;
        for (int index = 0; index < jsonArray.length(); index++) {
            JSONObject jsonObject = jsonArray.getJSONObject(index);
            String lang = jsonObject.getString("lang");
            if (TextUtils.isEmpty(lang)) {
                continue;
            }
            // Matches by substring, so an entry lang of "zh-CN,zh-TW" matches "zh-CN", and later
            // matches replace earlier ones. The default needs an exact match and is used only when
            // no entry matches the current language.
            if (lang.contains(currentLang)) {
                currentObject = jsonObject;
            } else if (lang.equals(defaultLang)) {
                defaultObject = jsonObject;
            }
        }
        if (currentObject == null) {
            currentObject = defaultObject;
        }
        return currentObject;
    }

    /**
     * getPolicyDataFromStream sets all four fields together, replacing these empty defaults.
     */
    class PolicyData {
        String userTitle = "";
        String userContent = "";
        String policyTitle = "";
        String policyContent = "";
    }
}
