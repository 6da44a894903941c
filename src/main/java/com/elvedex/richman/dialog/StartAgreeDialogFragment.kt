/*
 * Dialog fragment that inflates the agreement layout and sends its five buttons through one click
 * handler. The terms link opens SimpleWebActivity, both agree buttons report agreement, the first
 * disagree swaps the agree panel for the refuse panel, and the second disagree reports refusal.
 * The callback comes in through the constructor, and apart from the inflated view the fragment
 * keeps no state.
 */
package com.elvedex.richman.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.elvedex.richman.R
import com.elvedex.richman.SimpleWebActivity

/**
 * Agreement shown over the splash: agree, or disagree twice (through the refuse panel) to leave.
 */
class StartAgreeDialogFragment(private val callback: StartAgreeCallback) : DialogFragment(), View.OnClickListener {

    /**
     * Kept so that onClick can switch panels after onCreateView has run.
     */
    private lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Neither back nor a tap outside skips the agreement.
        isCancelable = false
        mView = inflater.inflate(R.layout.dialog_start_agreement, container, false)
        for (id in listOf(R.id.tv_ckyhxy, R.id.tv_agree, R.id.tv_disagree, R.id.tv_agree_still, R.id.tv_disagree_again)) {
            mView.findViewById<View>(id).setOnClickListener(this)
        }
        return mView
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ckyhxy -> {
                val intent = Intent(requireContext(), SimpleWebActivity::class.java)
                // Reading the terms leaves the choice open: the dialog stays up and nothing is
                // stored.
                intent.putExtra("url", getString(R.string.term_of_use_url))
                intent.putExtra("title", getString(R.string.mine_term))
                startActivity(intent)
            }
            // The dialog does not dismiss itself here; the callback decides what follows.
            R.id.tv_agree, R.id.tv_agree_still -> callback.onAgree()
            R.id.tv_disagree -> {
                // Only visibility changes and nothing is stored, so a new launch starts on the
                // agree panel again.
                mView.findViewById<View>(R.id.ll_agree).visibility = View.GONE
                mView.findViewById<View>(R.id.ll_refuse).visibility = View.VISIBLE
            }
            R.id.tv_disagree_again -> callback.onDisagree()
        }
    }
}
