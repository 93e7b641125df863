/*
 * Abstract MsgDialogBase subclass whose init only sets mDialogType to 1004.
 */
package com.lorrarix.ui.view.viewfactory.dialog

import com.lorrarix.ui.view.viewfactory.MsgDialogBase

abstract class IRenewDialog : MsgDialogBase() {
    override fun init() {
        mDialogType = 1004
    }
}
