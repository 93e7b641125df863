/*
 * Turns a JSON message string into a rendered view in two stages: parseData reads the top-level
 * "type" field, and for lists a nested numeric type, to build a matching ViewData subclass.
 * generateView then hands that data to whichever view WinLayoutManager currently supplies for its
 * type, and returns the ViewAdapter that the view's getView produces. createView chains the two
 * stages and returns null whenever either stage yields nothing. isSameView compares incoming data
 * with the view already shown, by type code or by interface, so a caller can tell whether they
 * match.
 */
package com.lorrarix.ui.view.viewfactory

import android.view.View

import com.lorrarix.ui.ViewConstants
import com.lorrarix.ui.layout.WinLayoutManager
import com.lorrarix.ui.view.viewfactory.data.ViewData
import com.lorrarix.ui.view.viewfactory.data.view.CallListViewData
import com.lorrarix.ui.view.viewfactory.data.view.ChatFromSysViewData
import com.lorrarix.ui.view.viewfactory.data.view.ChatStockViewData
import com.lorrarix.ui.view.viewfactory.data.view.ChatToSysPartViewData
import com.lorrarix.ui.view.viewfactory.data.view.ChatToSysViewData
import com.lorrarix.ui.view.viewfactory.data.view.ChatWeatherViewData
import com.lorrarix.ui.view.viewfactory.data.view.HelpListViewData
import com.lorrarix.ui.view.viewfactory.data.view.ListViewData
import com.lorrarix.ui.view.viewfactory.data.view.MapPoiListViewData
import com.lorrarix.ui.view.viewfactory.data.view.MusicListViewData
import com.lorrarix.ui.view.viewfactory.data.view.NavListViewData
import com.lorrarix.ui.view.viewfactory.data.view.PoiListViewData
import com.lorrarix.ui.view.viewfactory.data.view.SimpleListViewData
import com.lorrarix.ui.view.viewfactory.view.ICallListView
import com.lorrarix.ui.view.viewfactory.view.IChatFromSysView
import com.lorrarix.ui.view.viewfactory.view.IChatStockView
import com.lorrarix.ui.view.viewfactory.view.IChatToSysPartView
import com.lorrarix.ui.view.viewfactory.view.IChatToSysView
import com.lorrarix.ui.view.viewfactory.view.IChatWeatherView
import com.lorrarix.ui.view.viewfactory.view.IHelpListView
import com.lorrarix.ui.view.viewfactory.view.IMapPoiListView
import com.lorrarix.ui.view.viewfactory.view.IMusicListView
import com.lorrarix.ui.view.viewfactory.view.INavListView
import com.lorrarix.ui.view.viewfactory.view.IPoiListView
import com.lorrarix.ui.view.viewfactory.view.ISimpleListView
import com.lorrarix.util.JSONBuilder
import com.lorrarix.util.LogUtil

import kotlin.jvm.JvmStatic

object ViewFactory {

    /**
     * Every field has a default (false, 0 or null), so an adapter is usable before any field is
     * set; flags and isFullContent start as null rather than a value.
     */
    class ViewAdapter {
        var isListView: Boolean = false
        var flags: Int? = null
        var view: View? = null
        var isFullContent: Boolean? = null
        var type = 0
        var obj: Any? = null
    }

    /**
     * 创建View
     *
     * @param data 消息数据
     * @return ViewAdapter [ViewAdapter]
     */
    @JvmStatic
    fun createView(data: String): ViewAdapter? {
        // A null from parseData stops the chain here, so generateView is only called with real
        // data.
        val viewData = parseData(data)
        return viewData?.let { generateView(it) }
    }

    /**
     * 解析数据
     *
     * @param data 消息数据
     * @return ViewData [ViewData]
     */
    @JvmStatic
    fun parseData(data: String): ViewData? {
        // Logs the full raw message before parsing.
        LogUtil.d("ViewFactory", "parseData, data=$data")
        var viewData: ViewData? = null
        val builder = JSONBuilder(data)
        // A message without a string "type" leaves viewData null, and the method returns null.
        val type = builder.getVal("type", String::class.java)
        if (type != null) {
            when (type) {
                "fromSys" -> {
                    // The three chat text types differ only in their data class, and each copies
                    // the "msg" field into textContent.
                    val chatFromSysViewData = ChatFromSysViewData()
                    chatFromSysViewData.textContent = builder.getVal("msg", String::class.java)
                    viewData = chatFromSysViewData
                }
                "toSys" -> {
                    val chatToSysViewData = ChatToSysViewData()
                    chatToSysViewData.textContent = builder.getVal("msg", String::class.java)
                    viewData = chatToSysViewData
                }
                "toSysPart" -> {
                    val chatToSysPartViewData = ChatToSysPartViewData()
                    chatToSysPartViewData.textContent = builder.getVal("msg", String::class.java)
                    viewData = chatToSysPartViewData
                }
                "weather" -> {
                    val chatWeatherViewData = ChatWeatherViewData()
                    // Weather and stock pass the "data" field as a string, leaving its
                    // interpretation to setWeather or setStockData.
                    chatWeatherViewData.setWeather(builder.getVal("data", String::class.java))
                    viewData = chatWeatherViewData
                }
                "stock" -> {
                    val chatStockViewData = ChatStockViewData()
                    chatStockViewData.setStockData(builder.getVal("data", String::class.java))
                    viewData = chatStockViewData
                }
                "data" -> {
                    // Only the help data type produces data; any other dataType leaves viewData
                    // null.
                    val dataType = builder.getVal("dataType", Int::class.java, 0)
                    // 6: 帮助列表
                    if (dataType != null && dataType == ViewConstants.MSG_DATA_TYPE_HELP) {
                        viewData = HelpListViewData()
                        // Unlike the list types, help data parses from the outer builder and not
                        // from a nested string.
                        viewData.parseData(builder)
                    }
                }
                "list" -> {
                    // Here data is the nested "data" string and shadows the method's parameter; a
                    // list message carries a second JSON object with its own numeric type.
                    val data = builder.getVal("data", String::class.java)
                    val listBuilder = JSONBuilder(data)
                    var listViewData: ListViewData? = null
                    val listType = listBuilder.getVal("type", Int::class.java)
                    // Trace: listType 4 gives SimpleListViewData, 7 gives NavListViewData, 6 gives
                    // CallListViewData, 5 gives MusicListViewData and 8 gives a POI list; any
                    // other value or a missing type leaves both variables null.
                    if (listType != null && listType == 4) {
                        listViewData = SimpleListViewData()
                        viewData = listViewData
                    } else if (listType != null && listType == 7) {
                        listViewData = NavListViewData()
                        viewData = listViewData
                    } else if (listType != null && listType == 6) {
                        listViewData = CallListViewData()
                        viewData = listViewData
                    } else if (listType != null && listType == 5) {
                        listViewData = MusicListViewData()
                        viewData = listViewData
                    } else if (listType != null && listType == 8) {
                        // "listmodel" defaults to true, so a type-8 list without it gets
                        // PoiListViewData, and only an explicit false selects MapPoiListViewData.
                        val listModel = listBuilder.getVal("listmodel", Boolean::class.java, true)
                        if (listModel) {
                            listViewData = PoiListViewData()
                            viewData = listViewData
                        } else {
                            listViewData = MapPoiListViewData()
                            viewData = listViewData
                        }
                    }
                    // viewData already points to this same object, so parsing here fills the
                    // returned data; the ?. call skips parsing for unmatched list types.
                    listViewData?.parseData(data)
                }
                else -> {}
            }
        }
        // Null for a missing or unknown type, a non-help data message or an unmatched list type.
        return viewData
    }

    /**
     * 是否是相同类型的View
     *
     * @param data     要渲染的消息数据 [ViewData]
     * @param viewBase 当前显示的View [ViewBase]
     * @return 是否相同类型的View
     */
    @JvmStatic
    fun isSameView(data: ViewData, viewBase: MsgViewBase): Boolean {
        // A matching type code is enough: for example, stock data against a view whose viewType is
        // TYPE_CHAT_STOCK returns true with no interface check.
        if (data.type == viewBase.viewType) {  //更新操作
            return true
        }
        // Interface checks run only when the current view reports type 0. Any other mismatched
        // type returns false.
        when (viewBase.viewType) {
            // Example: with viewType 0, TYPE_FULL_LIST_NAV data returns true only when the view
            // implements INavListView, and a data type not listed here returns false.
            0 -> return when (data.type) {
                ViewData.TYPE_CHAT_FROM_SYS -> viewBase is IChatFromSysView
                ViewData.TYPE_CHAT_TO_SYS -> viewBase is IChatToSysView
                ViewData.TYPE_CHAT_TO_SYS_PART -> viewBase is IChatToSysPartView
                ViewData.TYPE_CHAT_WEATHER -> viewBase is IChatWeatherView
                ViewData.TYPE_CHAT_STOCK -> viewBase is IChatStockView
                ViewData.TYPE_FULL_LIST_POI -> viewBase is IPoiListView
                ViewData.TYPE_FULL_LIST_MUSIC -> viewBase is IMusicListView
                ViewData.TYPE_FULL_LIST_SIMPLE -> viewBase is ISimpleListView
                ViewData.TYPE_FULL_LIST_CALL -> viewBase is ICallListView
                ViewData.TYPE_FULL_LIST_MAPPOI -> viewBase is IMapPoiListView
                ViewData.TYPE_FULL_LIST_NAV -> viewBase is INavListView
                ViewData.TYPE_FULL_LIST_HELP_TIP -> viewBase is IHelpListView
                else -> false
            }
            else -> {
            }
        }
        // Reached only when the view's own type is non-zero and differs from the data's type.
        return false
    }

    /**
     * 生成视图
     *
     * @param viewData 消息数据 [ViewData]
     * @return 视图Adapter [ViewAdapter]
     */
    @JvmStatic
    fun generateView(viewData: ViewData): ViewAdapter? {
        // Each branch asks WinLayoutManager for the current view of that type and delegates
        // rendering to its getView; when the manager returns null, the branch falls through to the
        // final return.
        when (viewData.type) {
            ViewData.TYPE_CHAT_FROM_SYS -> {
                val chatFromSysView = WinLayoutManager.getChatFromSysView()
                if (chatFromSysView != null){
                    return chatFromSysView.getView(viewData)
                }
            }
            ViewData.TYPE_CHAT_TO_SYS -> {
                val chatToSysView = WinLayoutManager.getChatToSysView()
                if (chatToSysView != null){
                    return chatToSysView.getView(viewData)
                }
            }
            ViewData.TYPE_CHAT_TO_SYS_PART -> {
                val chatToSysPartView = WinLayoutManager.getChatToSysPartView()
                if (chatToSysPartView != null){
                    return chatToSysPartView.getView(viewData)
                }
            }
            ViewData.TYPE_CHAT_WEATHER -> {
                val chatWeatherView = WinLayoutManager.getChatWeatherView()
                if (chatWeatherView != null){
                    return chatWeatherView.getView(viewData)
                }
            }
            ViewData.TYPE_CHAT_STOCK -> {
                val chatStockView = WinLayoutManager.getChatStockView()
                if (chatStockView != null){
                    return chatStockView.getView(viewData)
                }
            }
            ViewData.TYPE_FULL_LIST_HELP_TIP -> {
                val helpListView = WinLayoutManager.getHelpListView()
                if (helpListView != null){
                    return helpListView.getView(viewData)
                }
            }
            ViewData.TYPE_FULL_LIST_CALL -> {
                val callListView = WinLayoutManager.getCallListView()
                if (callListView != null){
                    return callListView.getView(viewData)
                }
            }
            ViewData.TYPE_FULL_LIST_MUSIC -> {
                val musicListView = WinLayoutManager.getMusicListView()
                if (musicListView != null){
                    return musicListView.getView(viewData)
                }
            }
            ViewData.TYPE_FULL_LIST_SIMPLE -> {
                val simpleListView = WinLayoutManager.getSimpleListView()
                if (simpleListView != null){
                    return simpleListView.getView(viewData)
                }
            }
            ViewData.TYPE_FULL_LIST_NAV -> {
                val navListView = WinLayoutManager.getNavListView()
                if (navListView != null){
                    return navListView.getView(viewData)
                }
            }
            ViewData.TYPE_FULL_LIST_POI -> {
                val poiListView = WinLayoutManager.getPoiListView()
                if (poiListView != null){
                    return poiListView.getView(viewData)
                }
            }
            ViewData.TYPE_FULL_LIST_MAPPOI -> {
                val mapPoiListView = WinLayoutManager.getMapPoiListView()
                if (mapPoiListView != null){
                    return mapPoiListView.getView(viewData)
                }
            }
        }
        // Null when no view is supplied for the type, or when the type has no branch above.
        return null
    }
}
