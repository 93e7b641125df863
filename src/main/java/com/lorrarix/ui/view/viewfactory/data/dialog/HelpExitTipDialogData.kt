/*
 * Holds content and confirm text for a help-exit tip dialog. Code outside the class can only read
 * them.
 */
package com.lorrarix.ui.view.viewfactory.data.dialog

import com.lorrarix.ui.view.viewfactory.data.ViewData

class HelpExitTipDialogData(
) : ViewData(ViewData.TYPE_DIALOG_HELP_EXIT_TIP) {
    var content: String = ""
        private set

    var confirm: String = ""
        private set
}
