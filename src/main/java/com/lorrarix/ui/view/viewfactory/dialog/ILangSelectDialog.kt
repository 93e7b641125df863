package com.lorrarix.ui.view.viewfactory.dialog

import com.lorrarix.ui.view.viewfactory.MsgDialogBase

abstract class ILangSelectDialog : MsgDialogBase() {
    /**
     * Tags this dialog with type code 1006 when init runs.
     */
    override fun init() {
        mDialogType = 1006
    }
}
