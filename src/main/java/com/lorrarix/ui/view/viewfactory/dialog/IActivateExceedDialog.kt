/*
 * Abstract MsgDialogBase subclass whose init only sets mDialogType to 1002.
 */
package com.lorrarix.ui.view.viewfactory.dialog

import com.lorrarix.ui.view.viewfactory.MsgDialogBase

abstract class IActivateExceedDialog : MsgDialogBase() {
    override fun init() {
        mDialogType = 1002
    }
}
