/*
 * Sends dialog commands to the "com.lorrarix.txz" package through RemoteInvoker, naming each one
 * as COMMAND_PREFIX plus a command suffix. The logo path and the activate-view flag are kept in
 * this singleton so that onReconnectTXZ can send them again after a reconnect. The
 * version-mismatch dialog is sent once and never replayed.
 */
package com.lorrarix.sdk

import android.text.TextUtils
import app.assets.ByteCodec
import app.assets.RemoteInvoker

object TXZDialogManager {
    const val COMMAND_PREFIX = "txz.dialog."

    /**
     * 显示版本不匹配对话框
     */
    const val CMD_SHOW_NO_MATCH_DIALOG = "show.version.notMatch"

    /**
     * 设置托管端悬浮球图标
     *
     * 参数(String):图标的路径
     */
    const val CMD_SET_LOGO_ICON = "setLogoIcon"

    /**
     * 设置是否开启托管端的激活悬浮窗(激活窗)
     */
    const val CMD_DISABLE_ACTIVATE_FLOAT_VIEW = "disable.version.ActivateFloatView"

    /**
     * Null until setLogoIcon runs. A null or empty path is not replayed on reconnect.
     */
    private var logoPath: String?=null
        get() = field
        set(value) {
          field=  value
        }

    /**
     * Null means never set, so a reconnect sends nothing for it.
     */
    private   var activateViewEnabled:Boolean?=null




    //sdk 重新链接 托管端 需要操作上次的操作
    public  fun onReconnectTXZ() {
        //设置 logo
        if (!TextUtils.isEmpty(logoPath)) {
            setLogoIcon(logoPath)
        }

        //设置悬浮球开关
        if (activateViewEnabled!=null) {
            // Resending stores the same value again.
            enableActivateView(activateViewEnabled!!)
        }
    }


    /**
     * 托管端悬浮球图标
     *
     * @param filePath 图标的路径
     */
    fun setLogoIcon(filePath: String?) {
        // Kept for replay and copied into the shared initParam. A null path clears replay and goes
        // out as a null payload.
        logoPath = filePath
        //更新 initParam
        TxzWakeUpAidlManager.getInstance().initParam.logoPath = logoPath
        RemoteInvoker.getInstance().send(
            "com.lorrarix.txz",
            COMMAND_PREFIX + CMD_SET_LOGO_ICON,
            filePath?.toByteArray()
        )

    }

    fun showVersionNotMatchDialog() {
        // Carries no payload and stores no state.
        RemoteInvoker.getInstance().send("com.lorrarix.txz", COMMAND_PREFIX + CMD_SHOW_NO_MATCH_DIALOG, null)
    }

    /**
     * 允许开关激活窗
     *
     * @param enable 是否允许开启激活窗
     */
    fun enableActivateView(enable: Boolean) {
        // Stored before sending so that reconnects restore the last choice.
        activateViewEnabled = enable
        RemoteInvoker.getInstance().send(
            "com.lorrarix.txz",
            COMMAND_PREFIX + CMD_DISABLE_ACTIVATE_FLOAT_VIEW,
            ByteCodec.encodeBoolean(enable)
        )
    }

}
