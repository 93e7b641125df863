/*
 * Turns a JSON array of points of interest into a list of PoiBean objects for the
 * TYPE_FULL_LIST_POI list view.
 */
package com.lorrarix.ui.view.viewfactory.data.view

import com.lorrarix.sdk.bean.PoiBean
import com.lorrarix.ui.view.viewfactory.data.ViewData
import org.json.JSONArray
import org.json.JSONException

class PoiListViewData : ListViewData(ViewData.TYPE_FULL_LIST_POI) {
    private val poiBeans: ArrayList<PoiBean> = ArrayList()

    /**
     * A null array keeps the previous list. Otherwise the list is rebuilt, and an element that is
     * not a JSON object is logged and skipped while the rest are still added.
     */
    override fun parseItemData(ja: JSONArray?) {
        if (ja == null) {
            return
        }
        poiBeans.clear()
        val size = ja.length()
        for (i in 0 until size) {
            try {
                val jsonObj = ja.getJSONObject(i)
                // Missing text fields become empty strings, and a missing or non-numeric distance
                // or rating becomes 0.0.
                val name = jsonObj.optString("name", "")
                val distance = jsonObj.optDouble("distance", 0.0)
                val unit = jsonObj.optString("unit", "")
                val address = jsonObj.optString("address", "")
                val rating = jsonObj.optDouble("rating", 0.0)
                val description = jsonObj.optString("description", "")
                poiBeans.add(PoiBean(name, distance, unit, address, rating, description))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Never returns null despite the nullable type; it hands back the live list.
     */
    fun getData(): ArrayList<PoiBean>? {
        return poiBeans
    }
}
