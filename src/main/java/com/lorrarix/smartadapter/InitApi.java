/*
 * Empty package-private hooks that App calls at startup and on engine events; subclasses override
 * what they need.
 */
package com.lorrarix.smartadapter;

public class InitApi {
    void initVoice(){}
    void initParams(){}
    void onInitSuccess(){}
    void onFloatViewCfgChanged(int cfg){}
    void onLanguageChanged(String language){}
    void onActivityChanged(){}
    void onVoiceStatus(boolean disable){}
    void onWakeup(String key){}
}
