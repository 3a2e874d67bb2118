/*
 * Shows one web page in a WebView below a toolbar with an up button, and hides the loading bar
 * once the page finishes. The address comes from the intent's "action" extra.
 */
package com.lansalio.bilalmuezzinapp.ui

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.activities.BaseActivity

class WebViewActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // no custom title
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // The intent must carry extras or the !! throws. A bundle without "action" falls back to
        // the default address.
        val bundle = intent.extras!!
        val url =
            bundle.getString("action", "https://www.app-home.example")
        progress = findViewById(R.id.loader)
        progress.max = 100
        val webView = findViewById<WebView>(R.id.webview)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                progress.visibility = View.GONE
            }

            // Returning false lets the WebView load the links the page follows itself instead of
            // passing them to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        webView.loadUrl(url)
    }
}
