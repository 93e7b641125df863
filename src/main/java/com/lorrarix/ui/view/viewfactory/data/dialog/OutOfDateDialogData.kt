/*
 * Holds content, doubt and activate text for an out-of-date dialog. Each is read-only outside the
 * class.
 */
package com.lorrarix.ui.view.viewfactory.data.dialog

import com.lorrarix.ui.view.viewfactory.data.ViewData

class OutOfDateDialogData(
) : ViewData(1001) {
    var content: String = ""
        private set

    var doubtText: String = ""
        private set

    var activateText: String = ""
        private set
}
