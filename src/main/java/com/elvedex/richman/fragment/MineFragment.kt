/*
 * Profile tab whose four rows open About, Feedback, and web pages for the privacy policy and the
 * terms. Listeners are attached in onViewCreated, after BaseFragment has inflated the layout named
 * by onBindLayout. The two web rows share openWeb.
 */
package com.elvedex.richman.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.elvedex.richman.AboutActivity
import com.elvedex.richman.FeedBackActivity
import com.elvedex.richman.R
import com.elvedex.richman.SimpleWebActivity
import com.elvedex.richman.mvp.BaseFragment

class MineFragment : BaseFragment(), View.OnClickListener {

    override fun onBindLayout(): Int = R.layout.fragment_mine

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        for (id in listOf(R.id.ll_about, R.id.ll_feedback, R.id.ll_priviate, R.id.ll_user)) {
            view.findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_about -> startActivity(Intent(requireContext(), AboutActivity::class.java))
            R.id.ll_feedback -> startActivity(Intent(requireContext(), FeedBackActivity::class.java))
            R.id.ll_priviate -> openWeb(R.string.privacy_policy_url, R.string.mine_privaty)
            R.id.ll_user -> openWeb(R.string.term_of_use_url, R.string.mine_term)
        }
    }

    /**
     * Both arguments are string resource ids, resolved here so that the extras carry text; the url
     * and title keys are the same ones the agreement dialog uses for SimpleWebActivity.
     */
    private fun openWeb(url: Int, title: Int) {
        val intent = Intent(requireContext(), SimpleWebActivity::class.java)
        intent.putExtra("url", getString(url))
        intent.putExtra("title", getString(title))
        startActivity(intent)
    }
}
