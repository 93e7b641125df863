package com.lorrarix.ui

import com.lorrarix.smartadapter.HeadUnit
import com.lorrarix.ui.dialog.DialogLayoutManager
import com.lorrarix.ui.view.viewfactory.ViewFactory
import com.lorrarix.ui.view.viewfactory.data.ViewData
import com.lorrarix.ui.view.viewfactory.data.view.*
import com.lorrarix.util.AppLogicUtil
import com.lorrarix.util.SharedPreferenceUtil
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UiLibraryTest {

    @Before
    fun startApp() {
        HeadUnit.start()
    }

    /** Hands a skin in by its id, the prefix of its class names ("" = no skin). */
    private fun useSkin(prefix: String) =
        SharedPreferenceUtil.putString(AppLogicUtil.get(), SharedPreferenceUtil.KEY_CURRENT_SKIN_ID, prefix)

    private fun msg(type: String, key: String, value: Any) = JSONObject().put("type", type).put(key, value).toString()

    private fun list(code: Int, extra: String = "") = msg("list", "data", """{"type":$code,"count":2$extra}""")

    @Test
    fun createViewParsesEachMessageIntoItsDataAndTheSkinsView() {
        useSkin(TestSkin.PREFIX)
        val help = JSONObject().put("type", "data").put("dataType", 6).put("select", 0).put("title", "Help").toString()
        val cases = listOf<Triple<String, Class<*>, (ViewData) -> Boolean>>(
            Triple(msg("fromSys", "msg", "hi"), TestSkin.ChatFromSysView::class.java) { (it as ChatFromSysViewData).textContent == "hi" },
            Triple(msg("toSys", "msg", "hi"), TestSkin.ChatToSysView::class.java) { (it as ChatToSysViewData).textContent == "hi" },
            Triple(msg("toSysPart", "msg", "hi"), TestSkin.ChatToSysPartView::class.java) { (it as ChatToSysPartViewData).textContent == "hi" },
            Triple(msg("weather", "data", """[{"city":"hi"}]"""), TestSkin.ChatWeatherView::class.java) { (it as ChatWeatherViewData).weather[0].city == "hi" },
            Triple(msg("stock", "data", """{"name":"hi"}"""), TestSkin.ChatStockView::class.java) { (it as ChatStockViewData).stockData.name == "hi" },
            Triple(help, TestSkin.HelpListView::class.java) { (it as HelpListViewData).mTitle == "Help" },
            Triple(list(4), TestSkin.SimpleListView::class.java) { it is SimpleListViewData && it.count == 2 },
            Triple(list(7), TestSkin.NavListView::class.java) { it is NavListViewData && it.count == 2 },
            Triple(list(6), TestSkin.CallListView::class.java) { it is CallListViewData && it.count == 2 },
            Triple(list(5), TestSkin.MusicListView::class.java) { it is MusicListViewData && it.count == 2 },
            Triple(list(8), TestSkin.PoiListView::class.java) { it is PoiListViewData && it.count == 2 },
            Triple(list(8, ""","listmodel":false"""), TestSkin.MapPoiListView::class.java) { it is MapPoiListViewData && it.count == 2 },
        )
        for ((json, skinView, parsed) in cases) {
            val adapter = ViewFactory.createView(json)
            assertNotNull(json, adapter)
            assertTrue(json, skinView.isInstance(adapter!!.view!!.tag))
            assertTrue(json, parsed(adapter.obj as ViewData))
        }
        // The skin's view is made once and init() gave it its type, so isSameView can match it
        val view = ViewFactory.createView(cases[0].first)!!.view!!.tag as TestSkin.ChatFromSysView
        assertSame(view, ViewFactory.createView(msg("fromSys", "msg", "again"))!!.view!!.tag)
        assertTrue(ViewFactory.isSameView(ChatFromSysViewData(), view))
    }

    @Test
    fun createViewGivesNullForUnknownTypesOrWithoutASkin() {
        useSkin(TestSkin.PREFIX)
        for (json in listOf("""{"msg":"hi"}""", msg("tip", "msg", "hi"), msg("data", "dataType", 3), list(9), "not json")) {
            assertNull(json, ViewFactory.createView(json))
        }
        useSkin("")
        assertNotNull(ViewFactory.parseData(msg("fromSys", "msg", "hi")))
        assertNull(ViewFactory.createView(msg("fromSys", "msg", "hi")))
    }

    @Test
    fun dialogLayoutManagerCreatesTheSkinsDialogsOnlyWithASkin() {
        useSkin("")
        DialogLayoutManager.init()
        assertFalse(DialogLayoutManager.available())
        assertNull(DialogLayoutManager.activateDialog)

        useSkin(TestSkin.PREFIX)
        DialogLayoutManager.init()
        assertTrue(DialogLayoutManager.available())
        assertTrue(DialogLayoutManager.activateDialog is TestSkin.ActivateDialog)
        assertTrue(DialogLayoutManager.renewDialog is TestSkin.RenewDialog)
        assertEquals(ViewData.TYPE_DIALOG_ACTIVATE_DIA, DialogLayoutManager.activateDialog!!.getDialogType())
        assertEquals(ViewData.TYPE_DIALOG_GUIDE, DialogLayoutManager.guideDialog!!.getDialogType())

        // A skin that lacks a dialog leaves the manager unavailable
        useSkin("com.lorrarix.ui.NoSuchSkin$")
        DialogLayoutManager.init()
        assertFalse(DialogLayoutManager.available())
    }
}
