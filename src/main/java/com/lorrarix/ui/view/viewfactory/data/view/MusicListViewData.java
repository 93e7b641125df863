/*
 * Music list data (type 8) that rebuilds its MusicBean list from the beans array on every parse.
 */
package com.lorrarix.ui.view.viewfactory.data.view;

import com.lorrarix.ui.view.bean.MusicBean;
import com.lorrarix.ui.view.viewfactory.data.ViewData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//type = 8
public class MusicListViewData extends ListViewData {

	private final ArrayList<MusicBean> data = new ArrayList<>();

	public MusicListViewData() {
		super(ViewData.TYPE_FULL_LIST_MUSIC);
	}
	
	public ArrayList<MusicBean> getData() {
		return this.data;
	}
	
	@Override
	public void parseItemData(JSONArray beans) {
		// Cleared first, so after each parse the list holds only the latest items, and it is empty
		// when beans is null.
		data.clear();
		if (beans == null) {
			return;
		}
		for (int i = 0; i < beans.length(); i++) {
			MusicBean bean = null;
			try {
				JSONObject obj = beans.getJSONObject(i);
				bean = new MusicBean(obj);
			} catch (JSONException e) {
				e.printStackTrace();
				// A bad element still yields a default MusicBean, keeping positions aligned: with
				// 3 elements where the second is not an object, the list has 3 beans and index 1
				// is the default one.
				bean = new MusicBean();
			}
			data.add(bean);
		}
	}

}
