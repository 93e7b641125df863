/*
 * Holds a title, its key and a language list for a selection dialog.
 */
package com.lorrarix.ui.view.viewfactory.data.dialog

import com.lorrarix.ui.view.bean.GuideLangBean
import com.lorrarix.ui.view.viewfactory.data.ViewData

class LangSelectDialogData(
) : ViewData(ViewData.TYPE_DIALOG_GUIDE_LANG_SELECT) {
    val langList: ArrayList<GuideLangBean> = arrayListOf()
    var title : String = ""
    var titleKey : String = ""

    /**
     * Replaces the contents in place by copying, so langList keeps the same list object and later
     * changes to the passed list do not reach it.
     */
    fun setLangList(list: ArrayList<GuideLangBean>) {
        langList.clear()
        langList.addAll(list)
    }
}
