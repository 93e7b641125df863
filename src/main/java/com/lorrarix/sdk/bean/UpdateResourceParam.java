/*
 * Carries a language string together with a JSON object. The constructor sets both, and each
 * setter replaces one independently. Both are stored by reference, so changes to the JSONObject
 * after construction show through getJSONObject.
 */
package com.lorrarix.sdk.bean;

import org.json.JSONObject;

public class UpdateResourceParam {
    private String mLanguage;
    private JSONObject mJSONObject;

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String mLanguage) {
        this.mLanguage = mLanguage;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    public void setJSONObject(JSONObject mJSONObject) {
        this.mJSONObject = mJSONObject;
    }

    public UpdateResourceParam(String language, JSONObject jsonObject) {
        mJSONObject = jsonObject;
        mLanguage = language;
    }
}
