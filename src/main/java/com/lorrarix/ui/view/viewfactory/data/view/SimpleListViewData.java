/*
 * Simple list data (type 10): each parse clears the list and fills it with SimpleBean title and
 * right-title pairs from the beans array.
 */
package com.lorrarix.ui.view.viewfactory.data.view;

import com.lorrarix.ui.view.bean.SimpleBean;
import com.lorrarix.ui.view.viewfactory.data.ViewData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleListViewData extends ListViewData {

	private final ArrayList<SimpleBean> data = new ArrayList<SimpleBean>();

	public SimpleListViewData() {
		super(ViewData.TYPE_FULL_LIST_SIMPLE);
	}

	public ArrayList<SimpleBean> getData() {
		return data;
	}

	@Override
	public void parseItemData(JSONArray beans) {
		// Clearing first means a null array leaves an empty list, not the previous items.
		data.clear();
		if (beans == null) {
			return;
		}
		for (int i = 0; i < beans.length(); i++) {
			SimpleBean bean = new SimpleBean();
			try {
				JSONObject obj = beans.getJSONObject(i);
				bean.title = (obj.optString("title")); // 文字
				bean.rightTitle = (obj.optString("rightTitle")); // 文字
				// Added inside the try, so an element that is not an object is dropped: 3 elements
				// with a bad second one give a list of 2.
				data.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
