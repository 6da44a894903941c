/*
 * Shows a page in a WebView created in code, with the top title and page address taken from the
 * "title" and "url" intent extras. Links clicked inside the page load in the same view. On
 * destroy, the WebView is blanked, detached and destroyed.
 */
package com.elvedex.richman

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class SimpleWebActivity : AppCompatActivity(), View.OnClickListener {

    private var mWebView: WebView? = null
    private var mWebSettings: WebSettings? = null

    /**
     * Returning true after loading the url keeps link navigation inside this WebView instead of
     * handing it to an outside browser.
     */
    private val webClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null && view != null) {
                view.loadUrl(url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_web_title).text = title
        mWebView = WebView(this)
        findViewById<FrameLayout>(R.id.container).addView(mWebView)
        mWebSettings = mWebView?.settings
        mWebView?.webViewClient = webClient
        val url = intent.getStringExtra("url")
        // An absent or empty url extra leaves the WebView blank, while the title is still shown.
        if (!TextUtils.isEmpty(url)) {
            if (url != null) {
                mWebView?.loadUrl(url)
            }
        }
        mWebSettings?.javaScriptEnabled = true
        mWebSettings?.javaScriptCanOpenWindowsAutomatically = true
        mWebSettings?.useWideViewPort = false
        findViewById<ImageView>(R.id.iv_web_back).setOnClickListener(this)
    }

    override fun onDestroy() {
        // The view must still be attached when the parent cast runs. Destroy comes last, after the
        // view is removed from the layout and its history is cleared. mWebView is then set to null
        // so no later call reaches the destroyed view.
        mWebView?.run {
            this.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            this.stopLoading()
            (this.parent as ViewGroup).removeView(this)
            this.clearHistory()
            this.destroy()
            mWebView = null
        }
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_web_back) {
            finish()
        }
    }
}
