/*
 * Synchronously asks "com.lorrarix.txz" to check its version, sending "1". It returns true only
 * when the reply's result equals 1.
 */
package com.lorrarix.sdk

import app.assets.RemoteInvoker
import com.lorrarix.util.LogUtil

object TxzConfigManager {

    const val COMMAND_PREFIX = "txz.config."

    const val COMMAND_CHECK_VERSION = COMMAND_PREFIX + "checkVersion"

    fun checkVersion(): Boolean {
        val data = RemoteInvoker.getInstance().invoke(
            "com.lorrarix.txz",
            COMMAND_CHECK_VERSION,
            "1".toByteArray(Charsets.UTF_8)
        )
        // A missing reply is logged and counts as a failed check.
        if (data == null) {
            LogUtil.d("TxzConfigManager", "checkVersion: data is null")
            return false
        }
        val result = data.result()
        return result != null && result == 1
    }
}
