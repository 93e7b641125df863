/*
 * Robolectric tests of the UI library: the view factory, the dialog manager, the activity stack,
 * the resource context and skin package encryption. Each test picks a skin by writing its
 * class-name prefix to shared preferences with useSkin. The factory and dialog manager are then
 * expected to build that skin's classes, or nothing. Messages for the factory are JSON strings
 * built by msg and list, and each result is checked through the TestSkin class in the view's tag
 * and the ViewData in obj.
 */
package com.lorrarix.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lorrarix.smartadapter.HeadUnit
import com.lorrarix.smartadapter.R
import com.lorrarix.ui.activity.SdkEmptyActivity
import com.lorrarix.ui.dialog.DialogLayoutManager
import com.lorrarix.ui.resloader.UiContext
import com.lorrarix.ui.util.ActivityStack
import com.lorrarix.ui.util.SkinPackageUtil
import com.lorrarix.ui.view.viewfactory.ViewFactory
import com.lorrarix.ui.view.viewfactory.data.ViewData
import com.lorrarix.ui.view.viewfactory.data.view.*
import com.lorrarix.util.AppLogicUtil
import com.lorrarix.util.SharedPreferenceUtil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class UiLibraryTest {

    @Before
    fun startApp() {
        HeadUnit.start()
    }

    /** Hands a skin in by its id, the prefix of its class names ("" = no skin). */
    private fun useSkin(prefix: String) =
        SharedPreferenceUtil.putString(AppLogicUtil.get(), SharedPreferenceUtil.KEY_CURRENT_SKIN_ID, prefix)

    /**
     * The value is put as is, so a String holding JSON travels as an escaped string inside the
     * message, not as a nested object.
     */
    private fun msg(type: String, key: String, value: Any) = JSONObject().put("type", type).put(key, value).toString()

    /**
     * Example: list(8, ",\"listmodel\":false") makes data the text
     * {"type":8,"count":2,"listmodel":false}, and each list case expects count 2 back.
     */
    private fun list(code: Int, extra: String = "") = msg("list", "data", """{"type":$code,"count":2$extra}""")

    @Test
    fun createViewParsesEachMessageIntoItsDataAndTheSkinsView() {
        useSkin(TestSkin.PREFIX)
        val help = JSONObject().put("type", "data").put("dataType", 6).put("select", 0).put("title", "Help").toString()
        // List codes 4, 7, 6, 5 and 8 are expected to give simple, nav, call, music and poi lists,
        // and code 8 with listmodel false the map poi list. The help case uses dataType 6.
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
            // The JSON is each assertion's message, so a failure names its case. The tag
            // identifies the skin class, and obj holds the parsed data.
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
        // Input with no type, an unknown type, dataType 3, list code 9 or non-JSON text must give
        // null instead of throwing.
        for (json in listOf("""{"msg":"hi"}""", msg("tip", "msg", "hi"), msg("data", "dataType", 3), list(9), "not json")) {
            assertNull(json, ViewFactory.createView(json))
        }
        useSkin("")
        // With the empty prefix the message still parses, so only the view lookup depends on the
        // skin.
        assertNotNull(ViewFactory.parseData(msg("fromSys", "msg", "hi")))
        assertNull(ViewFactory.createView(msg("fromSys", "msg", "hi")))
    }

    @Test
    fun dialogLayoutManagerCreatesTheSkinsDialogsOnlyWithASkin() {
        useSkin("")
        // init() runs again after every skin change, since the dialogs are expected to follow the
        // skin set before that call.
        DialogLayoutManager.init()
        assertFalse(DialogLayoutManager.available())
        assertNull(DialogLayoutManager.activateDialog)

        useSkin(TestSkin.PREFIX)
        DialogLayoutManager.init()
        assertTrue(DialogLayoutManager.available())
        assertTrue(DialogLayoutManager.activateDialog is TestSkin.ActivateDialog)
        assertTrue(DialogLayoutManager.renewDialog is TestSkin.RenewDialog)
        // TestSkin's dialogs do not override getDialogType, so these constants come from the
        // library side.
        assertEquals(ViewData.TYPE_DIALOG_ACTIVATE_DIA, DialogLayoutManager.activateDialog!!.getDialogType())
        assertEquals(ViewData.TYPE_DIALOG_GUIDE, DialogLayoutManager.guideDialog!!.getDialogType())

        // A skin that lacks a dialog leaves the manager unavailable
        useSkin("com.lorrarix.ui.NoSuchSkin$")
        DialogLayoutManager.init()
        assertFalse(DialogLayoutManager.available())
    }

    @Test
    fun aNavListIsTheSameViewOnlyAsANavListView() {
        // views not yet given their type by init() report 0
        assertTrue(ViewFactory.isSameView(NavListViewData(), TestSkin.NavListView()))
        // Both views are fresh and report the same type, so the false answer can only come from
        // their differing classes.
        assertFalse(ViewFactory.isSameView(NavListViewData(), TestSkin.PoiListView()))
    }

    @Test
    fun popAllActivityExceptOneFinishesAndDropsTheActivitiesAboveTheKeptOne() {
        val stack = ActivityStack.getInstance()
        // kept is fully set up while top is only built, and kept goes on the stack first.
        val kept = Robolectric.buildActivity(Activity::class.java).setup().get()
        val top = Robolectric.buildActivity(SdkEmptyActivity::class.java).get()
        stack.push(kept)
        stack.push(top)
        // off the main thread, so that a loop that never ends shows as a failure
        val worker = Thread { stack.popAllActivityExceptOne(Activity::class.java) }.apply { isDaemon = true; start() }
        worker.join(5000)
        // join waits up to five seconds; a thread still alive means the call never returned.
        assertFalse(worker.isAlive)
        // SdkEmptyActivity is an Activity subclass too, yet it must finish, so the kept entry is
        // not matched merely as any Activity.
        assertTrue(top.isFinishing)
        assertSame(kept, stack.currentActivity())
        stack.exit()
    }

    @Test
    fun aContextWithoutItsOwnClassLoaderInflatesWithTheBaseOne() {
        // The null arguments leave the context without a class loader of its own. Inflation is
        // expected to go through the base context and still build the layout's TextView.
        val context = UiContext(AppLogicUtil.get(), 0, null, null)
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_string, null)
        assertTrue(view.findViewById<View>(R.id.text_model_action) is TextView)
    }

    @Test
    fun skinPackagesDecryptWithTheirPasswordAndAnEmptyFileFails() {
        val dir = AppLogicUtil.get().cacheDir
        val zip = File(dir, "skin.zip")
        ZipOutputStream(FileOutputStream(zip)).use {
            it.putNextEntry(ZipEntry("blue-day.apk"))
            it.write("skin".toByteArray())
            it.closeEntry()
        }
        val encrypted = File(dir, "skin.bin")
        // The header ties the entry blue-day.apk to appId app1. Decrypting for app1 with type day
        // is expected to return that entry's text.
        val header = JSONArray().put(JSONObject().put("name", "blue-day.apk").put("appId", "app1"))
        SkinPackageUtil.skinEncryptWithPassword(zip.path, encrypted.path, "another password", object : SkinPackageUtil.OnSkinEncryptCallback {
            override fun onStart() {}
            override fun onProgress(progress: Int) {}
            override fun onSuccess() {}
            override fun onFailed(errCode: Int) = fail("encrypt failed $errCode")
        }, header)
        assertEquals("skin", decrypt(encrypted, "another password", "day"))

        val empty = File(dir, "empty.bin").apply { writeBytes(ByteArray(0)) }
        // A zero-length file is expected to fail with ERR_NO_MATCH.
        assertEquals("failed ${SkinPackageUtil.ERR_NO_MATCH}", decrypt(empty, "another password", "day"))
    }

    /** The extracted file's text, or "failed <code>"; null when no callback comes. */
    private fun decrypt(file: File, password: String, type: String): String? {
        // The callback may run on any thread, so its one string crosses over through a blocking
        // queue that poll reads with a five-second limit.
        val result = LinkedBlockingQueue<String>()
        SkinPackageUtil.skinDecryptWithPassword(file.path, password, type, "app1", object : SkinPackageUtil.OnSkinDecryptCallback {
            override fun onSuccess(file: File, appId: String) { result.put(file.readText()) }
            override fun onFailed(errCode: Int) { result.put("failed $errCode") }
        })
        return result.poll(5, TimeUnit.SECONDS)
    }
}
