/*
 * Holds content and confirm text for a dialog. Both start empty and can only be read outside the
 * class.
 */
package com.lorrarix.ui.view.viewfactory.data.dialog

import com.lorrarix.ui.view.viewfactory.data.ViewData

class ActivateExceedDialogData(
) : ViewData(1002) {
    var content: String = ""
        private set

    var confirm: String = ""
        private set
}
