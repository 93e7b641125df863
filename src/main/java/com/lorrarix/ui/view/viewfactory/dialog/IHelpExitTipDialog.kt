/*
 * Abstract MsgDialogBase subclass whose init sets mDialogType to
 * ViewData.TYPE_DIALOG_HELP_EXIT_TIP.
 */
package com.lorrarix.ui.view.viewfactory.dialog

import com.lorrarix.ui.view.viewfactory.MsgDialogBase
import com.lorrarix.ui.view.viewfactory.data.ViewData

abstract class IHelpExitTipDialog : MsgDialogBase() {
    override fun init() {
        mDialogType = ViewData.TYPE_DIALOG_HELP_EXIT_TIP
    }
}
