/*
 * Holds content and experience-plan text for a renewal dialog. Both can be read but not set from
 * outside.
 */
package com.lorrarix.ui.view.viewfactory.data.dialog

import com.lorrarix.ui.view.viewfactory.data.ViewData

class RenewDialogData(
) : ViewData(1004) {

    var content: String = ""
        private set

    var experiencePlan: String = ""
        private set
}
