/*
 * List data for call contacts (type 7): ListViewData.parseData hands the "beans" array to
 * parseItemData, which turns each element into a CallBean with a name and a number.
 */
package com.lorrarix.ui.view.viewfactory.data.view;

import com.lorrarix.ui.view.bean.CallBean;
import com.lorrarix.ui.view.viewfactory.data.ViewData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//type = 7
public class CallListViewData extends ListViewData {
	
	private final ArrayList<CallBean> data = new ArrayList<CallBean>();

	public CallListViewData() {
		super(ViewData.TYPE_FULL_LIST_CALL);
	}

	public ArrayList<CallBean> getData() {
		return data;
	}
	
	@Override
	public void parseItemData(JSONArray beans) {
		// A missing array leaves the list as it was; it is not cleared first, so a second parse
		// adds to the entries of the first.
		if (beans == null) {
			return;
		}
		for (int i = 0; i < beans.length(); i++) {
			CallBean bean = new CallBean();
			try {
				JSONObject obj = beans.getJSONObject(i);
				// optString yields an empty string for a missing key, so a bean without "name"
				// still gets a non-null name.
				bean.name = (obj.optString("name"));
				bean.number = (obj.optString("number"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Added even when getJSONObject failed, so a bad element becomes a CallBean with
			// default fields and the list keeps one bean per array position.
			data.add(bean);
		}
	}
}
