/*
 * Map POI list data (type 6): ListViewData fills the header, count and action, while this item
 * hook keeps nothing from the beans array.
 */
package com.lorrarix.ui.view.viewfactory.data.view;

import com.lorrarix.ui.view.viewfactory.data.ViewData;

import org.json.JSONArray;

//type = 6
public class MapPoiListViewData extends ListViewData {
	
	public MapPoiListViewData() {
		super(ViewData.TYPE_FULL_LIST_MAPPOI);
	}

	@Override
	public void parseItemData(JSONArray beans) {
		
	}
	
}
