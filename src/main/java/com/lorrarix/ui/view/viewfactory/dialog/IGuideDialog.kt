/*
 * Abstract MsgDialogBase subclass whose init sets mDialogType to ViewData.TYPE_DIALOG_GUIDE.
 */
package com.lorrarix.ui.view.viewfactory.dialog

import com.lorrarix.ui.view.viewfactory.MsgDialogBase
import com.lorrarix.ui.view.viewfactory.data.ViewData

abstract class IGuideDialog : MsgDialogBase() {
    override fun init() {
        mDialogType = ViewData.TYPE_DIALOG_GUIDE
    }
}
