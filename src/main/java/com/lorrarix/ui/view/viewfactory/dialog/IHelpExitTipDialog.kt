package com.lorrarix.ui.view.viewfactory.dialog

import com.lorrarix.ui.view.viewfactory.MsgDialogBase

abstract class IHelpExitTipDialog : MsgDialogBase() {
    /**
     * Tags this dialog with type code 1000 when init runs.
     */
    override fun init() {
        mDialogType = 1000
    }
}
