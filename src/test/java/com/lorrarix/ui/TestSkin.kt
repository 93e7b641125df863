/*
 * Stub skin for the UI tests. Every nested view and dialog answers getView through adapter(),
 * which builds a plain View. A test can then read back which skin class the factory picked from
 * the view's tag, and what it parsed from obj. The list views and the activate dialog also stub
 * their extra abstract methods as no-ops, since the tests check only creation and typing, not
 * paging or input.
 */
package com.lorrarix.ui

import android.view.View
import com.lorrarix.ui.resloader.UIResLoader
import com.lorrarix.ui.view.viewfactory.ViewBase
import com.lorrarix.ui.view.viewfactory.ViewFactory
import com.lorrarix.ui.view.viewfactory.data.ViewData
import com.lorrarix.ui.view.viewfactory.dialog.*
import com.lorrarix.ui.view.viewfactory.view.*

/**
 * A skin among the tests: its views and dialogs are named PREFIX + view name. Each view is a View
 * tagged with the skin object that made it, holding the data it shows in the adapter's obj.
 */
object TestSkin {
    // The trailing $ is the JVM separator of nested class names. So PREFIX + "NavListView" spells
    // com.lorrarix.ui.TestSkin$NavListView, the binary name of the class below, which reflection
    // can load.
    const val PREFIX = "com.lorrarix.ui.TestSkin$"

    // Builds the adapter that every skin class returns. The tag points back to the calling skin
    // object, and type is copied from data.type, so a chat view built from a message carries that
    // message's type.
    fun adapter(skinView: ViewBase, data: ViewData) = ViewFactory.ViewAdapter().apply {
        view = View(UIResLoader.getInstance().context).apply { tag = skinView }
        obj = data
        type = data.type
    }

    // Each simple view or dialog overrides only getView and hands itself to adapter(), so the
    // result's tag identifies this class.
    class ChatFromSysView : IChatFromSysView() { override fun getView(data: ViewData) = adapter(this, data) }
    class ChatToSysView : IChatToSysView() { override fun getView(data: ViewData) = adapter(this, data) }
    class ChatToSysPartView : IChatToSysPartView() { override fun getView(data: ViewData) = adapter(this, data) }
    class ChatWeatherView : IChatWeatherView() { override fun getView(data: ViewData) = adapter(this, data) }
    class ChatStockView : IChatStockView() { override fun getView(data: ViewData) = adapter(this, data) }
    class HelpListView : IHelpListView() { override fun getView(data: ViewData) = adapter(this, data) }

    class SimpleListView : ISimpleListView() {
        override fun getView(data: ViewData) = adapter(this, data)
        /**
         * Paging and selection callbacks do nothing; the tests check only which list view is made
         * and what data it holds.
         */
        override fun updateProgress(curPage: Int, maxPage: Int) {}; override fun updateItemSelect(index: Int) {}; override fun snapPage(nextPage: Boolean) {}
    }
    class NavListView : INavListView() {
        override fun getView(data: ViewData) = adapter(this, data)
        override fun updateProgress(curPage: Int, maxPage: Int) {}; override fun updateItemSelect(index: Int) {}; override fun snapPage(nextPage: Boolean) {}
    }
    class CallListView : ICallListView() {
        override fun getView(data: ViewData) = adapter(this, data)
        override fun updateProgress(curPage: Int, maxPage: Int) {}; override fun updateItemSelect(index: Int) {}; override fun snapPage(nextPage: Boolean) {}
    }
    class MusicListView : IMusicListView() {
        override fun getView(data: ViewData) = adapter(this, data)
        override fun updateProgress(curPage: Int, maxPage: Int) {}; override fun updateItemSelect(index: Int) {}; override fun snapPage(nextPage: Boolean) {}
    }
    class PoiListView : IPoiListView() {
        override fun getView(data: ViewData) = adapter(this, data)
        override fun updateProgress(curPage: Int, maxPage: Int) {}; override fun updateItemSelect(index: Int) {}; override fun snapPage(nextPage: Boolean) {}
    }
    class MapPoiListView : IMapPoiListView() {
        override fun getView(data: ViewData) = adapter(this, data)
        override fun updateProgress(curPage: Int, maxPage: Int) {}; override fun updateItemSelect(index: Int) {}; override fun snapPage(nextPage: Boolean) {}
    }

    class ActivateAbroadDialog : IActivateAbroadDialog() { override fun getView(data: ViewData) = adapter(this, data) }
    class OutOfDateDialog : IOutOfDateDialog() { override fun getView(data: ViewData) = adapter(this, data) }
    class RenewDialog : IRenewDialog() { override fun getView(data: ViewData) = adapter(this, data) }
    class HelpExitTipDialog : IHelpExitTipDialog() { override fun getView(data: ViewData) = adapter(this, data) }
    class AppealDialog : IAppealDialog() { override fun getView(data: ViewData) = adapter(this, data) }
    class ActivateExceedDialog : IActivateExceedDialog() { override fun getView(data: ViewData) = adapter(this, data) }
    class LangSelectDialog : ILangSelectDialog() { override fun getView(data: ViewData) = adapter(this, data) }
    class GuideDialog : IGuideDialog() { override fun getView(data: ViewData) = adapter(this, data) }
    // Every setter is a no-op and getInputText returns an empty string, so the manager can build
    // and type this dialog without any real input field.
    class ActivateDialog : IActivateDialog() {
        override fun getView(data: ViewData) = adapter(this, data)
        override fun setProcess(process: Boolean) {}; override fun setActivateEditText(text: String) {}
        override fun setActivateErrorTips(text: String) {}; override fun setActivateButtonText(text: String) {}
        override fun setEditTextBackground(state: Int) {}; override fun setEnableClick(agree: Boolean) {}
        override fun getInputText() = ""; override fun stopAnimation() {}; override fun startAnimation() {}
    }
}
