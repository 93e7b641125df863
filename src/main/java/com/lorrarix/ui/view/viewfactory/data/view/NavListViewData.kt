/*
 * Turns a JSON array of navigation results into a list of NavBean objects for the
 * TYPE_FULL_LIST_NAV list view.
 */
package com.lorrarix.ui.view.viewfactory.data.view

import com.lorrarix.sdk.bean.NavBean
import com.lorrarix.ui.view.viewfactory.data.ViewData
import org.json.JSONArray
import org.json.JSONException

class NavListViewData : ListViewData(ViewData.TYPE_FULL_LIST_NAV) {
    private val navBeans: ArrayList<NavBean> = ArrayList()

    /**
     * A null array keeps the previous list. Otherwise the list is rebuilt, and an element that is
     * not a JSON object is logged and skipped.
     */
    override fun parseItemData(ja: JSONArray?) {
        if (ja == null) {
            return
        }
        navBeans.clear()
        val size = ja.length()
        for (i in 0 until size) {
            try {
                val jsonObj = ja.getJSONObject(i)
                val name = jsonObj.optString("name")
                val address = jsonObj.optString("address")
                // A missing name, address or unit becomes an empty string, and a missing or
                // non-numeric distance becomes 0.0.
                val distance = jsonObj.optDouble("distance", 0.0)
                val unit = jsonObj.optString("unit")
                navBeans.add(NavBean(name, address, distance, unit))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            
        }
    }

    /**
     * Returns the live internal list, which the next parse clears.
     */
    fun getData(): ArrayList<NavBean> {
        return navBeans
    }
}
