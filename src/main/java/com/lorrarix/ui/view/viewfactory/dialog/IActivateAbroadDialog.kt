/*
 * Abstract MsgDialogBase subclass whose init only sets mDialogType to 1003.
 */
package com.lorrarix.ui.view.viewfactory.dialog

import com.lorrarix.ui.view.viewfactory.MsgDialogBase

abstract class IActivateAbroadDialog : MsgDialogBase() {
    override fun init() {
        mDialogType = 1003
    }
}
