/*
 * Immutable holder for a language's name, area and code, with a readable toString.
 */
package com.lorrarix.ui.view.bean

class GuideLangBean(
    val langName: String,
    val area: String,
    val langCode: String
) {
    override fun toString(): String {
        return "GuideLangBean(langName='$langName', area='$area', langCode='$langCode')"
    }
}
