/*
 * Shows the genealogy as a web page inside a WebView, under a toolbar titled Généalogie.
 * JavaScript, file access and zoom controls are enabled on the view. A WebViewClient keeps
 * followed links inside the same view and hides the loading spinner once a page has finished. The
 * page address is fixed, so the screen needs network access to show anything.
 */
package com.lansalio.bilalmuezzinapp.components.genealogie;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

public class GenealogiePdfActivity extends BaseActivity {
    private Context context;
    private ImageView genealogieImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jeune);

        GothamTextView toolbarCustomTitle = (GothamTextView) findViewById(R.id.toolbar_title);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        genealogieImage = (ImageView) findViewById(R.id.genealogieImage);
        toolbarCustomTitle.setText("Généalogie");

        // Final so that the anonymous WebViewClient below can reach it. The spinner stays visible
        // from launch until the first onPageFinished call.
        final ProgressBar progress = findViewById(R.id.loader);
        progress.setMax(100);
        final WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // The link is loaded in this same WebView instead of being handed to another app.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, final String url){
                // Once hidden, the spinner is never shown again here, so later page loads run
                // without it.
                progress.setVisibility(View.GONE);
            }
        });

        webView.loadUrl("https://www.prayer-companion.example/genealogie.html");

    }
}
