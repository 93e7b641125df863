/*
 * Abstract MsgDialogBase subclass whose init only sets mDialogType to 1001.
 */
package com.lorrarix.ui.view.viewfactory.dialog

import com.lorrarix.ui.view.viewfactory.MsgDialogBase

abstract class IOutOfDateDialog : MsgDialogBase() {
    override fun init() {
        mDialogType = 1001
    }
}
