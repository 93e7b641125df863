/*
 * Holds the text and flags for an activation dialog, passed on as a ViewData. Every field can be
 * set by any caller and has a default value.
 */
package com.lorrarix.ui.view.viewfactory.data.dialog

import com.lorrarix.ui.view.viewfactory.data.ViewData

class ActivateDialogData(
) : ViewData(1008) {
    var hideActivatePurchaseTips = false

    var activateTitle: String = ""

    var agreementText: String = ""

    var experiencePlanText: String = ""

    var agreementKey: String = ""

    var experiencePlanKey: String = ""

    var activeButtonText: String = ""

    /**
     * Typed as CharSequence rather than String, so it can hold styled text.
     */
    var purchaseTips:CharSequence = ""

    var isSplitBySpace: Boolean = true

}
