/*
 * Collects startup settings in a builder style: almost every setter stores its value and returns
 * this, so calls can be chained. Wrapper-typed fields (Boolean, Integer) stay null until set,
 * while primitive fields always hold a value, so a reader can tell "not set" apart only for the
 * wrapper fields. Only setViVnLanguageId checks its input, and setTxzTtsSpeakerName also logs.
 * Arrays and maps are stored by reference, not copied.
 */
package com.lorrarix.sdk.bean;

import com.lorrarix.sdk.TxzTtsManager;
import com.lorrarix.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class InitParam {

	private static final String TAG = "InitParam";

	/**
	 * Distinct bits with values 1 and 2, so OR-ing both gives 3 and each can be tested on its own
	 * with a bitwise AND.
	 */
	public static final int OPTION_INCOMING_TTS = 1;
	public static final int OPTION_INCOMING_ASR = 1 << 1;

	private String appid = null;
	private String appToken = null;
	private String uuid = null;

	private String[] mWakeupKeywords = null;
	private String[] mMainWakeupKeywords = null;
	private HashMap<String, Integer> thresholdKeyWords = null;
	private String wakeupKeywordsGrammaerPath = null;
	private boolean needAEC = false;
	private boolean compareWithRightChannel = true;
	/**
	 * Starts as true, and its setter takes a primitive, so the getter can never return null.
	 */
	private Boolean enableWakeupBackground = true;
	private Boolean enableChangeLanguageWithSystem = null;
	private String language = null;
	/**
	 * The four URL fields default to an empty string rather than null.
	 */
	private String ftUrl_N = "";
	private String ftUrl_P = "";
	private String ftUrl_N_free = "";
	private String ftUrl_P_free = "";
	private Integer mVoiceAssistantWidth;
	private Integer mVoiceAssistantHeight;
	private Boolean bFloatViewShow = null;

	/**
	 * Defaults to the same constant that setViVnLanguageId falls back to for rejected input.
	 */
	private Integer mViVnLanguageId = TxzTtsManager.VSR_LANG_VIETNAMESE_VIE;

	private String mTxzTtsSpeakerName = "";
	private Map<String, String> mTtsSpeakerMap = null;

	private Map<String, Integer> mIncomingOption = null;

	@Deprecated
	private int defaultMusicToolType = 0;


	private boolean enablePlayVoiceHit = true;
	/**
	 * Defaults to 10000 (1000*10); the setter accepts any long without a range check.
	 */
	private long recordReleaseDelay = 1000*10;

	private Map<String, Integer> cmdScoreMap = null;
	private String mLogoPath = null;

	private Integer mAudioSource = null;

	private Boolean mEnableShowRecord = null;

	public Boolean getEnableWakeupBackground() {
		return enableWakeupBackground;
	}

	/**
	 * Takes a primitive, which is boxed into the Boolean field.
	 */
	public InitParam setEnableWakeupBackground(boolean enableWakeupBackground) {
		this.enableWakeupBackground = enableWakeupBackground;
		return this;
	}

	public String getAppid() {
		return appid;
	}

	public InitParam setAppid(String appid) {
		this.appid = appid;
		return this;
	}

	public String getAppToken() {
		return appToken;
	}

	public InitParam setAppToken(String appToken) {
		this.appToken = appToken;
		return this;
	}

	public String getUuid() {
		return uuid;
	}

	public InitParam setUuid(String uuid) {
		this.uuid = uuid;
		return this;
	}

	public String[] getWakeupKeywords() {
		return mWakeupKeywords;
	}

	/**
	 * Keeps the caller's array itself, so edits to it afterwards are seen through
	 * getWakeupKeywords.
	 */
	public InitParam setWakeupKeywords(String[] wakeupKeywords) {
		this.mWakeupKeywords = wakeupKeywords;
		return this;
	}

	public String[] getMainWakeupKeywords() {
		return mMainWakeupKeywords;
	}

	public InitParam setMainWakeupKeywords(String[] mainWakeupKeywords) {
		this.mMainWakeupKeywords = mainWakeupKeywords;
		return this;
	}

	public HashMap<String, Integer> getThresholdKeyWords() {
		return thresholdKeyWords;
	}

	/**
	 * Keeps the caller's map itself, not a copy, like the other map setters in this class.
	 */
	public InitParam setThresholdKeyWords(HashMap<String, Integer> thresholdKeyWords) {
		this.thresholdKeyWords = thresholdKeyWords;
		return this;
	}

    public Map<String, Integer> getCmdScoreMap() {
        return cmdScoreMap;
    }

    public InitParam setCmdScoreMap(Map<String, Integer> cmdScoreMap) {
        this.cmdScoreMap = cmdScoreMap;
        return this;
    }

    public String getWakeupKeywordsGrammaerPath() {
		return wakeupKeywordsGrammaerPath;
	}

	public InitParam setWakeupKeywordsGrammaerPath(String wakeupKeywordsGrammaerPath) {
		this.wakeupKeywordsGrammaerPath = wakeupKeywordsGrammaerPath;
		return this;
	}

	public boolean isNeedAEC() {
		return needAEC;
	}

	public InitParam setNeedAEC(boolean needAEC) { this.needAEC = needAEC; return this;
	}

	public boolean isCompareWithRightChannel() {
		return compareWithRightChannel;
	}

	public InitParam setCompareWithRightChannel(boolean compareWithRightChannel) {
		this.compareWithRightChannel = compareWithRightChannel;
		return this;
	}

	public Boolean getEnableChangeLanguageWithSystem() {
		return enableChangeLanguageWithSystem;
	}

	public InitParam setEnableChangeLanguageWithSystem(Boolean enableChangeLanguageWithSystem) {
		this.enableChangeLanguageWithSystem = enableChangeLanguageWithSystem;
		return this;
	}

	public String getLanguage() {
		return language;
	}

	public InitParam setLanguage(String language) {
		this.language = language;
		return this;
	}

	public String getFtUrl_N() {
		return ftUrl_N;
	}

	public InitParam setFtUrl_N(String ftUrl_N) {
		this.ftUrl_N = ftUrl_N;
		return this;
	}

	public InitParam setFtUrl_N_free(String ftUrl_N_free){
		this.ftUrl_N_free = ftUrl_N_free;
		return this;
	}

	public String getFtUrl_P() {
		return ftUrl_P;
	}

	public InitParam setFtUrl_P(String ftUrl_P) {
		this.ftUrl_P = ftUrl_P;
		return this;
	}

	public InitParam setFtUrl_P_free(String ftUrl_P_free){
		this.ftUrl_P_free = ftUrl_P_free;
		return this;
	}

	public Integer getVoiceAssistantWidth() {
		return mVoiceAssistantWidth;
	}

	public InitParam setVoiceAssistantWidth(Integer voiceAssistantWidth) {
		this.mVoiceAssistantWidth = voiceAssistantWidth;
		return this;
	}

	public Integer getVoiceAssistantHeight() {
		return mVoiceAssistantHeight;
	}

	public InitParam setVoiceAssistantHeight(Integer voiceAssistantHeight) {
		this.mVoiceAssistantHeight = voiceAssistantHeight;
		return this;
	}

	public Boolean getbFloatViewShow() {
		return bFloatViewShow;
	}

	public InitParam setbFloatViewShow(Boolean bFloatViewShow) {
		this.bFloatViewShow = bFloatViewShow;
		return this;
	}

	public Integer getViVnLanguageId() {
		return mViVnLanguageId;
	}

	/**
	 * 设置越南语发音人ID，仅接受35或42，其他值按35处理
	 */
	public InitParam setViVnLanguageId(int vnLanguageId) {
		// Any value other than the two accepted constants is logged and replaced. For example,
		// passing 7 logs "invalid speaker: 7" and stores VSR_LANG_VIETNAMESE_VIE, so the field
		// always holds one of the two constants after this call.
		if(vnLanguageId != TxzTtsManager.VSR_LANG_VIETNAMESE_VIE && vnLanguageId != TxzTtsManager.LANG_VIETNAMESE_VIE_SOUTH) {
			LogUtil.d(TAG, "invalid speaker: " + vnLanguageId);
			vnLanguageId = TxzTtsManager.VSR_LANG_VIETNAMESE_VIE;
		}
		mViVnLanguageId = vnLanguageId;
		return this;
	}

	public String getTxzTtsSpeakerName() {
		return mTxzTtsSpeakerName;
	}

	public InitParam setTxzTtsSpeakerName(String txzTtsSpeakerName) {
		// Logs on every call, including when the name is null or empty; the value is stored
		// unchanged.
		LogUtil.d(TAG, "setTxzTtsSpeakerName: speakerName = " + txzTtsSpeakerName);
		mTxzTtsSpeakerName = txzTtsSpeakerName;
		return this;
	}

	public Map<String, String> getTtsSpeakerMap() {
		return mTtsSpeakerMap;
	}

	public InitParam setTtsSpeakerMap(Map<String, String> txzTtsSpeakerMap) {
		mTtsSpeakerMap = txzTtsSpeakerMap;
		return this;
	}

	@Deprecated
	public int getDefaultMusicToolType() {
		return defaultMusicToolType;
	}

	@Deprecated
	public InitParam setDefaultMusicToolType(int defaultMusicToolType) {
		this.defaultMusicToolType = defaultMusicToolType;
		return this;
	}

	public long getRecordReleaseDelay() {
		return recordReleaseDelay;
	}

	public InitParam setRecordReleaseDelay(long recordReleaseDelay) {
		this.recordReleaseDelay = recordReleaseDelay;
		return this;
	}

	public boolean isEnablePlayVoiceHit() {
		return enablePlayVoiceHit;
	}

	public InitParam setEnablePlayVoiceHit(boolean enablePlayVoiceHit) {
		this.enablePlayVoiceHit = enablePlayVoiceHit;
		return this;
	}

	public Map<String, Integer> getIncomingOption() {
		return mIncomingOption;
	}

	public InitParam setIncomingOption(Map<String, Integer> incomingOption) {
		mIncomingOption = incomingOption;
		return this;
	}

	public String getLogoPath() {
		return mLogoPath;
	}

	public InitParam setLogoPath(String mLogoPath) {
		this.mLogoPath = mLogoPath;
		return this;
	}

	/**
	 * Primitive int, so getVersion returns 0 until setVersion is called.
	 */
	private int mVersion;

	/**
	 * Returns void, unlike the other setters, so it cannot sit in the middle of a call chain.
	 */
	public void setVersion(int mVersion) {
		this.mVersion = mVersion;
	}

	public int getVersion() {
		return mVersion;
	}
	private String mPackageName;
	public InitParam setPackageName(String packageName){
		mPackageName = packageName;
		return this;
	}
	public String getPackageName(){
		return mPackageName;
	}

	/**
	 * Null until set; callers of getForceUseUI1 must handle null before unboxing.
	 */
	private Boolean mForceUseUI1;
	public InitParam setForceUseUI1(Boolean forceUseUI1){
		mForceUseUI1 = forceUseUI1;
		return this;
	}
	public Boolean getForceUseUI1(){
		return mForceUseUI1;
	}
	/**
	 * Accepts null, which returns the field to its unset state.
	 */
	public InitParam setAudioSource(Integer audioSource){
		mAudioSource = audioSource;
		return this;
	}
	public Integer getAudioSource(){
		return mAudioSource;
	}
	/**
	 * Takes a primitive, so once called the field is non-null; before the first call,
	 * getEnableShowRecord returns null.
	 */
	public InitParam setEnableShowRecord(boolean enableShowRecord){
		mEnableShowRecord = enableShowRecord;
		return this;
	}
	public Boolean getEnableShowRecord() {
		return mEnableShowRecord;
	}
}
