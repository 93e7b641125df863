package com.lorrarix.sdk

import app.assets.RemoteInvoker

/**
 * The core's voice (record) window.
 */
object TXZRecordWinManager {

    /**
     * Closes the window if it is showing.
     */
    fun closeRecordWin() {
        RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.record.close", null)
    }
}
