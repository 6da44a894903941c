/*
 * Shows the about screen with a fixed version label. It opens the privacy policy or the terms of
 * use in SimpleWebActivity by passing "url" and "title" extras, which that activity reads when it
 * is created. Back closes the screen.
 */
package com.elvedex.richman

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class AboutActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_user_term).setOnClickListener(this)
        // The version text is a fixed literal, not read from the package info.
        findViewById<TextView>(R.id.tv_version_name).text = "v1.0.2"
    }

    /**
     * One listener serves all three views and dispatches by view id. The two link rows differ only
     * in which string resources go into the url and title extras.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> onBackPressed()
            R.id.tv_privacy -> {
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", getString(R.string.privacy_policy_url))
                intent.putExtra("title", getString(R.string.mine_privaty))
                startActivity(intent)
            }
            R.id.tv_user_term -> {
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", getString(R.string.term_of_use_url))
                intent.putExtra("title", getString(R.string.mine_term))
                startActivity(intent)
            }

        }
    }

}
