/*
 * Collects the text and flags for a guide dialog that has three numbered sections. Callers fill
 * section titles and bodies with setGuide1Text, setGuide2Text and setGuide3Text, and the
 * per-feature tips with setGuide2Tip and setGuide3Tip. Every field is also publicly writable, so
 * these setters are only grouped assignments and can be called in any order.
 */
package com.lorrarix.ui.view.viewfactory.data.dialog

import com.lorrarix.ui.view.viewfactory.data.ViewData

class GuideDialogData(
) : ViewData(ViewData.TYPE_DIALOG_GUIDE) {
    var ability: Int = 0

    var mwk: String = ""

    var musicTip: String = ""

    var spotifyTip: String = ""

    var youtubeTip: String = ""

    var phoneTip: String = ""

    var fmTip: String = ""

    var amTip: String = ""

    var navTip1: String = ""

    var navTip2: String = ""

    var appTip: String = ""

    /**
     * enableFm and enableAm both start true and change only when a caller assigns them.
     */
    var enableFm: Boolean = true

    var enableAm: Boolean = true

    var guide1Title: String = ""

    var guide1Safe: String = ""

    var guide1AiAssistant: String = ""

    var guide2Title: String = ""

    var guide2Function: String = ""

    var guide2NoInternet: String = ""

    var guide2Include: String = ""

    var guide3Title: String = ""

    var guide3Function: String = ""

    var guide3NeedNet: String = ""

    var guide3Include: String = ""

    var activateBtn: String = ""

    /**
     * Null arguments become empty strings, so the tip fields never hold null. For example,
     * setGuide2Tip(null, "Call", null, null, null) leaves only phoneTip non-empty.
     */
    fun setGuide2Tip(
        music: String?,
        phone: String?,
        fm: String?,
        am: String?,
        app: String?,
    ) {
        musicTip = music ?: ""
        phoneTip = phone ?: ""
        fmTip = fm ?: ""
        amTip = am ?: ""
        appTip = app ?: ""
    }

    /**
     * Uses the same null-to-empty mapping for the nav, spotify and youtube tips.
     */
    fun setGuide3Tip(
        nav1: String?,
        nav2: String?,
        spotify: String?,
        youtube: String?,
    ) {
        navTip1 = nav1 ?: ""
        navTip2 = nav2 ?: ""
        spotifyTip = spotify ?: ""
        youtubeTip = youtube ?: ""
    }

    fun setGuide1Text(
        title: String,
        strSafe: String,
        strAi: String,
    ) {
        guide1Title = title
        guide1Safe = strSafe
        guide1AiAssistant = strAi
    }

    fun setGuide2Text(
        title: String,
        function: String,
        noInternet: String,
        include: String,
    ) {
        guide2Title = title
        guide2Function = function
        guide2NoInternet = noInternet
        guide2Include = include
    }

    fun setGuide3Text(
        title: String,
        function: String,
        guide3NeedNet: String,
        include: String,
    ) {
        guide3Title = title
        guide3Function = function
        // this. is needed because the parameter has the same name as the property.
        this.guide3NeedNet = guide3NeedNet
        guide3Include = include
    }
}
