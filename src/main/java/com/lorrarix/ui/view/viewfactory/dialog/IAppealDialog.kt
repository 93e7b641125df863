/*
 * Abstract MsgDialogBase subclass whose init only sets mDialogType to 1005.
 */
package com.lorrarix.ui.view.viewfactory.dialog

import com.lorrarix.ui.view.viewfactory.MsgDialogBase

abstract class IAppealDialog : MsgDialogBase() {
    override fun init() {
        mDialogType = 1005
    }
}
