package com.elvedex.richman.dialog

/**
 * Receives the final choice from StartAgreeDialogFragment: agree from either panel, or the second
 * disagree.
 */
interface StartAgreeCallback {
    fun onAgree()

    fun onDisagree()
}
