/*
 * Abstract activation dialog of type 1008. It declares the hooks that a concrete dialog must
 * implement for input text, error tips, button text, edit-field state, click enabling, progress
 * and animation.
 */
package com.lorrarix.ui.view.viewfactory.dialog

import com.lorrarix.ui.view.viewfactory.MsgDialogBase

abstract class IActivateDialog : MsgDialogBase() {

    companion object {
        @JvmField
        val EDITOR_STATE_NORMAL = 0

        @JvmField
        var EDITOR_STATE_ERROR = 1

    }

    override fun init() {
        mDialogType = 1008
    }

    abstract fun setProcess(process: Boolean)

    abstract fun setActivateEditText(text: String)

    abstract fun setActivateErrorTips(text: String)

    abstract fun setActivateButtonText(text: String)

    abstract fun setEditTextBackground(state: Int)

    abstract fun setEnableClick(agree: Boolean)

    abstract fun getInputText(): String

    abstract fun stopAnimation()

    abstract fun startAnimation()
}
