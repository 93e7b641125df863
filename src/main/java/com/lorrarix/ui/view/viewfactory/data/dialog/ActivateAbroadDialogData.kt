/*
 * Holds content, experience-plan and confirm text for a dialog. Outside code can only read them,
 * and each starts empty.
 */
package com.lorrarix.ui.view.viewfactory.data.dialog

import com.lorrarix.ui.view.viewfactory.data.ViewData

class ActivateAbroadDialogData(
) : ViewData(1003) {
    var content: String = ""
        private set

    var experiencePlan: String = ""
        private set

    var confirm: String = ""
        private set
}
