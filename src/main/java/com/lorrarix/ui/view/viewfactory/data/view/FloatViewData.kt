package com.lorrarix.ui.view.viewfactory.data.view

import com.lorrarix.ui.view.viewfactory.data.ViewData

/**
 * View type 34; asrEnable stays false until a caller sets it.
 */
class FloatViewData : ViewData(34) {
    var asrEnable = false

}
