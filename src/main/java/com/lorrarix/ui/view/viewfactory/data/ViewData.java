/*
 * Root data holder for the view factory: each subclass passes one of these TYPE constants to the
 * constructor, and the code then identifies what the data describes. The codes fall into groups:
 * chat codes 1–4 and 17, full-screen lists 5–11, record and title helpers 14–16, the float view
 * 34, and dialogs 1000–1008. No two constants share a value, so a type code maps to exactly one
 * kind.
 */
package com.lorrarix.ui.view.viewfactory.data;

public class ViewData {
	// 对话框
	public static final int TYPE_DIALOG_HELP_EXIT_TIP = 1000; // 帮助对话框
	public static final int TYPE_DIALOG_OUT_OF_DATE = 1001;
	public static final int TYPE_DIALOG_ACTIVATE_EXCEED = 1002;
	public static final int TYPE_DIALOG_ACTIVATE_ABROAD = 1003;
	public static final int TYPE_DIALOG_ACTIVATE_RENEW = 1004;
	public static final int TYPE_DIALOG_ACTIVATE_APPEAL = 1005;
	public static final int TYPE_DIALOG_GUIDE_LANG_SELECT = 1006; // 语言选择
	public static final int TYPE_DIALOG_GUIDE = 1007; // 语音指引
	public static final int TYPE_DIALOG_ACTIVATE_DIA = 1008; // 激活对话框

	// 列表
	public static final int TYPE_FULL_LIST_POI = 5; // POI列表
	public static final int TYPE_FULL_LIST_MAPPOI = 6; // MapPOI列表
	public static final int TYPE_FULL_LIST_CALL = 7; // 通话联系人列表
	public static final int TYPE_FULL_LIST_MUSIC = 8; // 音乐列表
	public static final int TYPE_FULL_LIST_HELP_TIP = 9; // 帮助列表
	public static final int TYPE_FULL_LIST_SIMPLE = 10; // 简单列表项
	public static final int TYPE_FULL_LIST_NAV = 11; // 导航页

	// 聊天
	public static final int TYPE_CHAT_FROM_SYS = 1;
	public static final int TYPE_CHAT_TO_SYS = 2;
	public static final int TYPE_CHAT_TO_SYS_PART = 3;
	public static final int TYPE_CHAT_WEATHER = 4;
	public static final int TYPE_CHAT_STOCK = 17;

	// 辅助
	public static final int TYPE_LEFT_RECORD_VIEW = 14; // 左下角录音界面
	public static final int TYPE_BOTTOM_RECORD_VIEW = 15; // 底部录音界面
	public static final int TYPE_LIST_TITLE_VIEW = 16; // 标题

	public static final int TYPE_FLOAT_VIEW = 34;

	/**
	 * Starts as an empty string rather than null, so getLangCode returns a non-null value unless
	 * setLangCode was given null.
	 */
	private String langCode = ""; // 语言代码


	private int type = 0;

	/**
	 * The type is fixed here; there is no setter, so a ViewData never changes kind after
	 * construction.
	 */
	public ViewData(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public String getLangCode() {
		return langCode;
	}
}
