/*
 * Base for message views shown in a Dialog: show renders ViewData through getView into the given
 * dialog and keeps it, dismissing any earlier one first.
 */
package com.lorrarix.ui.view.viewfactory

import android.app.Dialog

import com.lorrarix.ui.view.viewfactory.data.ViewData

abstract class MsgDialogBase : ViewBase() {

    protected var mDialogType: Int = 0

    private var mDialog: Dialog? = null

    /**
     * 返回Dialog中消息的类型
     * @return 具体的类型，更多类型见[ViewType]
     */
    open fun getDialogType(): Int {
        return mDialogType
    }

    fun show(data: ViewData, dialog: Dialog) {
        if (mDialog != null) {
            dismiss()
        }
        val adapter = getView(data)
        // Throws if getView produced no view.
        dialog.setContentView(adapter.view!!)
        mDialog = dialog
        dialog.show()
    }

    fun dismiss() {
        mDialog?.dismiss()
        mDialog = null
    }

}
