/*
 * Data object for the float view type, holding one asrEnable flag that starts false.
 */
package com.lorrarix.ui.view.viewfactory.data.view

import com.lorrarix.ui.view.viewfactory.data.ViewData

class FloatViewData : ViewData(ViewData.TYPE_FLOAT_VIEW) {
    var asrEnable = false

}
