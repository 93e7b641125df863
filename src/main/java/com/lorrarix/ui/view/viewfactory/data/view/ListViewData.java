/*
 * Shared parsing for list screens: parseData reads the common fields from a JSON string, then
 * calls parseTitle to build the header and page info, and finally passes the "beans" array to the
 * subclass's parseItemData. Subclasses therefore only decode items; type, count, action and
 * TitleInfo are all filled here before item parsing begins. Each parseData call replaces the
 * TitleInfo with a new one.
 */
package com.lorrarix.ui.view.viewfactory.data.view;

import com.lorrarix.ui.view.viewfactory.data.ViewData;
import com.lorrarix.util.JSONBuilder;
import com.lorrarix.util.LogUtil;

import org.json.JSONArray;

public abstract class ListViewData extends ViewData {

	private TitleInfo titleInfo;
	/**
	 * Taken from the JSON "count" key, not from the number of parsed items, so it can differ from
	 * a subclass's list size.
	 */
	protected int count;
	private String action;
	private int msgType;

	public ListViewData(int type) {
		super(type);
	}

	public TitleInfo getTitleInfo() {
		return titleInfo;
	}

	public int getCount() {
		return count;
	}

	public String getAction() {
		return action;
	}

	public int getMsgType() {
		return msgType;
	}

	/**
	 * A missing "type" gives -1, a missing "count" gives 0, and a missing "action" or "beans"
	 * gives null.
	 */
	public void parseData(String dataJson) {
		JSONBuilder json = new JSONBuilder(dataJson);

		msgType = json.getVal("type",Integer.class,-1);
		count = json.getVal("count",Integer.class,0);
		LogUtil.logd("getListMsgFromJson type "+msgType);

		action = json.getVal("action",String.class,null);

		JSONArray beans = json.getVal("beans",JSONArray.class,null);
		// The title is built before the items, so getTitleInfo is already set when parseItemData
		// runs.
		parseTitle(json);
		parseItemData(beans);
	}

	/**
	 * Missing page numbers default to 0 and missing text parts to null; the JSON keys "city" and
	 * "tips" feed cityfix and tip.
	 */
	public void parseTitle(JSONBuilder json){
		int curPage = json.getVal("curPage",Integer.class,0);
		int maxPage = json.getVal("maxPage",Integer.class,0);
		String prefix = json.getVal("prefix",String.class,null);
		String titlefix = json.getVal("titlefix",String.class,null);
		String aftfix = json.getVal("aftfix",String.class,null);
		String cityfix = json.getVal("city",String.class,null);
		String midfix = json.getVal("midfix",String.class,null);
		String prevPage = json.getVal("prevPage",String.class,null);
		String nextPage = json.getVal("nextPage",String.class,null);


		titleInfo = new TitleInfo();
		titleInfo.prefix = prefix;
		titleInfo.aftfix = aftfix;
		titleInfo.cityfix = cityfix;
		titleInfo.curPage = curPage;
		titleInfo.titlefix = titlefix;
		titleInfo.midfix = midfix;
		titleInfo.maxPage = maxPage;
		titleInfo.nextPage = nextPage;
		titleInfo.prevPage = prevPage;
		titleInfo.tip = json.getVal("tips",String.class,null);
	}

	/**
	 * Receives null when the JSON has no "beans" key, so implementations must handle a null array.
	 */
	public abstract void parseItemData(JSONArray beans) ;

	public static class TitleInfo {
		public String prefix;
		public String titlefix;
		public String aftfix;
		public String cityfix;
		public int curPage;
		public String midfix;
		public int maxPage;
		public String nextPage;
		public String prevPage;
		public String tip;

		/**
		 * Not read from the JSON, so it stays false unless set after parsing.
		 */
		public boolean hideDrawable;
	}
}
