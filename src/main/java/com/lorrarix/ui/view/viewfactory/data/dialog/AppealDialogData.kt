/*
 * Holds appeal, purchase and activate labels for a dialog. Three nested holders group the text for
 * each of those sections.
 */
package com.lorrarix.ui.view.viewfactory.data.dialog

import com.lorrarix.ui.view.viewfactory.data.ViewData

class AppealDialogData(
): ViewData(1005) {


    var toAppeal: String = ""

    var toPurchase: String = ""

    var toActivate: String = ""

    /**
     * The nested classes are not inner, so each can be created without an outer instance.
     */
    class AppealData{
        var content: String = ""

        var edHint: String = ""

        var submit: String = ""
    }
    class ActivateData{
        var activate : String = ""
    }

    class PurchaseData{
        var title : String = ""
        var content : String = ""
        var urlTip : String = ""
        var qrCodeStr : String = ""
    }

}
