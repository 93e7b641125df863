/*
 * Help list data (type 9), filled from a JSONBuilder that supplies a title, an activation text, a
 * selected index and a "data" array of help tips, each parsed by HelpTipBean.
 */
package com.lorrarix.ui.view.viewfactory.data.view;

import com.lorrarix.ui.view.bean.HelpTipBean;
import com.lorrarix.ui.view.viewfactory.data.ViewData;
import com.lorrarix.util.JSONBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpListViewData extends ViewData {

	public String mTitle;
	public int mCount;
	public String mActivateText;
	public ArrayList<HelpTipBean> mHelpTipBeen;
	public int mSelect;

	public HelpListViewData() {
		super(ViewData.TYPE_FULL_LIST_HELP_TIP);
	}

	public ArrayList<HelpTipBean> getData() {
		return mHelpTipBeen;
	}


	/**
	 * Unlike the ListViewData subclasses, this reads its own keys directly and does not build
	 * title or paging info.
	 */
	public void parseData(final JSONBuilder json) {
		mTitle = json.getVal("title",String.class);
		mActivateText = json.getVal("activate",String.class);
		mSelect = json.getVal("select",Integer.class);
		JSONArray arrays = json.getVal("data",JSONArray.class);
		// Without a "data" array, mCount and mHelpTipBeen keep their previous values, which are 0
		// and null on a fresh object.
		if (arrays != null){
			// mCount holds the array length, not the number of beans kept: with 3 entries where
			// the second throws, mCount is 3 but the list holds 2.
			mCount = arrays.length();
			mHelpTipBeen = new ArrayList<HelpTipBean>(mCount);
			for (int i=0;i<mCount;i++) {
				try {
					JSONObject object = arrays.getJSONObject(i);
					HelpTipBean bean = new HelpTipBean();
					bean.parseData(object);
					mHelpTipBeen.add(bean);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
