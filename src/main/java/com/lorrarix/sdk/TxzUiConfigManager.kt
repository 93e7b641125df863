/*
 * Holds UI settings for the remote window: whether the guide view is enabled, item counts per page
 * and select delays per page. Each setting is sent to "com.lorrarix.txz" when it is set, and the
 * last values are kept so onReconnect can send them again. A null page acts as the default: it
 * clears the stored entries for every page and is sent with an empty page name.
 * setFloatViewAniListener registers a processor for "txz.ani." commands that answers playShowAni
 * with the listener's interval. The single instance lives in the companion object.
 */
package com.lorrarix.sdk

import app.assets.ByteCodec
import app.assets.RemoteInvoker
import com.lorrarix.sdk.service.TXZService
import com.lorrarix.util.JSONBuilder

class TxzUiConfigManager private constructor() {
    fun onReconnect() {
        // 恢复使能引导
        guideViewEnabled?.let { enabled ->
            enableGuideView(enabled)
        }

        // 恢复分页每页应该展示的数量控制
        // The setters change the maps (a null page clears them), so a copy is iterated; the null
        // key always comes first, since setting it clears the pages set before it.
        if (pagingBenchmarkCounts.isNotEmpty()) {
            for ((key, value) in pagingBenchmarkCounts.toMap()) {
                setPagingBenchmarkCount(key, value)
            }
        }

        // 恢复每页的选择延时
        if (selectDelays.isNotEmpty()) {
            for ((key, value) in selectDelays.toMap()) {
                setSelectDelay(key, value)
            }
        }
    }

    /**
     * 设置每页内容的选择延时
     */
    fun setSelectDelay(page: PageType?, delay: Int) {
        if (page == null) {
            // Example: setSelectDelay(POI, 300) and then setSelectDelay(null, 200) leaves only
            // {null: 200}, so a reconnect resends only the default.
            selectDelays.clear()
        }
        // put replaces any earlier delay for the same page, so only the latest value is replayed.
        selectDelays.put(page, delay)
        RemoteInvoker.getInstance()
            .invoke(
                "com.lorrarix.txz",
                SET_PAGE_DELAY,
                JSONBuilder().put("page", page?.name ?: "")
                    .put("delay", delay)
                    .toBytes(),
                null
            )
    }


    /**
     * 设置每页应该展示的内容数量
     */
    fun setPagingBenchmarkCount(page: PageType?, count: Int) {
        if (page == null) {
            // As with delays, a null page drops every per-page count stored so far.
            pagingBenchmarkCounts.clear()
        }
        pagingBenchmarkCounts.put(page, count)
        RemoteInvoker.getInstance()
            .invoke(
                "com.lorrarix.txz",
                SET_PAGE_COUNT,
                JSONBuilder().put("page", page?.name ?: "")
                    .put("count", count)
                    .toBytes(),
                null
            )
    }

    fun setFloatViewAniListener(listener: ShowAni) {
        showAni = listener
        // The processor reads showAni each time it is called, so a later listener changes the
        // reply without registering again.
        TXZService.setCommandProcessor(COMMAND_PREFIX_ANI, showAniProcessor)
    }

    /**
     * interval returns 0L unless overridden, so the reply is "0"; a null interval is encoded as
     * the text "null".
     */
    abstract class ShowAni {
        /**
         * 显示或隐藏动画的间隔
         */
        open val interval: Long?
            get() = 0L
    }

    /**
     * The visibility is sent as decimal text, e.g. 8 becomes "8". It is not stored, so a reconnect
     * does not resend it.
     */
    fun setWakeupKeywordTipsVisibility(visibility: Int) {
        RemoteInvoker.getInstance().send(
            "com.lorrarix.txz",
            SET_WAKE_UP_KEYWORD_TIPS_VISIBILITY,
            visibility.toString().toByteArray(Charsets.UTF_8)
        )
    }

    fun enableGuideView(enable: Boolean) {
        // The flag is stored before sending so a reconnect can resend it; it goes out as "true" or
        // "false".
        guideViewEnabled = enable
        RemoteInvoker.getInstance().send(
            "com.lorrarix.txz",
            SET_GUIDE_ENABLE,
            "$enable".toByteArray(Charsets.UTF_8)
        )
    }

    enum class PageType {
        PAGE_TYPE_POI_LIST,
        PAGE_TYPE_CALL_LIST,
        PAGE_TYPE_MUSIC_LIST,
        PAGE_TYPE_DEFAULT_LIST,
        PAGE_TYPE_GUIDE_LIST;
    }

    var showAni: ShowAni? = null
    /**
     * Null means the flag was never set, so onReconnect skips it.
     */
    private var guideViewEnabled: Boolean? = null
    /**
     * The null key holds the default entry, which is set through a null page.
     */
    private val pagingBenchmarkCounts: MutableMap<PageType?, Int> = HashMap<PageType?, Int>()
    private val selectDelays: MutableMap<PageType?, Int> = HashMap<PageType?, Int>()
    var showAniProcessor: TXZService.CommandProcessor = object : TXZService.CommandProcessor {
        override fun process(caller: String?, command: String, data: ByteArray?): ByteArray? {
            // Only playShowAni gets a reply; any other command returns null.
            if (command == "playShowAni") {
                return ByteCodec.encode(showAni!!.interval.toString())
            }
            return null
        }
    }

    companion object {
        private const val COMMAND_PREFIX_ANI = "txz.ani."

        const val SET_GUIDE_ENABLE: String = "txz.win.enableGuideView"
        const val SET_PAGE_DELAY: String = "txz.win.ui.event.setDisplayDelay"
        const val SET_PAGE_COUNT: String = "txz.win.ui.event.setDisplayCount2"
        const val SET_WAKE_UP_KEYWORD_TIPS_VISIBILITY: String =
            "txz.win.setWakeupKeywordTipsVisibility"

        @JvmStatic
        val instance: TxzUiConfigManager = TxzUiConfigManager()
    }
}
