/*
 * Shows a shopping web page in a WebView whose URL comes from the app's settings. onCreateView
 * only binds the views and the ApplicationSettings instance, and onViewCreated then configures and
 * loads them. If the settings are not yet cached, they are fetched with Firebase Remote Config,
 * parsed from JSON with Gson and stored back into the shared holder. The page is loaded only after
 * that.
 */
package com.lansalio.bilalmuezzinapp.ui.oummahzone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.model.appsettings.AppSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

class OummahzoneFragment : Fragment() {

    private lateinit var toolbar: Toolbar
    private lateinit var webView: WebView
    private lateinit var progress: ProgressBar
    /**
     * This is the shared settings holder. Once its appSettings is filled, later openings of this
     * screen skip the remote fetch.
     */
    private lateinit var applicationSettings: ApplicationSettings

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_oummahzone, container, false)

        applicationSettings = ApplicationSettings.getInstance(view.context)

        toolbar = view.findViewById(R.id.umashop_toolbar)
        webView = view.findViewById(R.id.webview)
        progress = view.findViewById(R.id.loader)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.title = "Umashop"
        toolbar.subtitle = "Le nouveau coin shopping du muslim"
        webView.settings.javaScriptEnabled = true
        // The loader is hidden when a page finishes loading. Returning false from
        // shouldOverrideUrlLoading keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                progress.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }

        if (applicationSettings.appSettings != null) {
            webView.loadUrl(applicationSettings.appSettings.umashopUrl)
        } else {
            // The remote home settings are read once (Remote Config, defaults R.xml.remote_home_config_defaults).
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // The bundled defaults give getString a value when the fetch fails or the key was
            // never published.
            remoteConfig.setDefaultsAsync(R.xml.remote_home_config_defaults)
            // The completion listener runs on success and on failure alike, so the parse and the
            // load below happen either way.
            remoteConfig.fetchAndActivate().addOnCompleteListener {
                // The parsed settings are cached on the shared holder, so the next visit takes the
                // first branch.
                applicationSettings.appSettings =
                    Gson().fromJson(remoteConfig.getString("app_settings_android_v3"), AppSettings::class.java)
                webView.loadUrl(applicationSettings.appSettings.umashopUrl)
            }
        }
    }

}
