/*
 * Themes the window and toolbar and shows the destination address. When send is pressed, it builds
 * the body, optionally adding device details, hands a mailto intent to a chooser and closes. The
 * three extras are read once in onCreate and captured by the click listener.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

/**
 * Writes an e-mail to the address in extra "email" through the user's mail app. Extra
 * "with_info" adds the app version, Android version and device to the message; extra
 * "from_settings" marks it as an assistance request.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ApplicationSettings applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        final String email = getIntent().getStringExtra("email");
        final boolean withInfo = getIntent().getBooleanExtra("with_info", false);
        final boolean fromSettings = getIntent().getBooleanExtra("from_settings", false);
        ((GothamTextView) findViewById(R.id.feedback_email)).setText(email);
        final EditText message = findViewById(R.id.feedback_message);

        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = message.getText().toString();
                if (withInfo) {
                    // For example, "Hello" with with_info becomes Hello, a blank line, and then
                    // feedback_info filled with the version name, the Android release, and the
                    // manufacturer and model joined by a space.
                    text += "\n\n" + getString(R.string.feedback_info, appVersion(), Build.VERSION.RELEASE, Build.MANUFACTURER + " " + Build.MODEL);
                }
                // ACTION_SENDTO with a mailto: URI offers only apps that handle mail addresses;
                // the subject and body go in the standard extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(fromSettings ? R.string.feedback_subject_assistance : R.string.feedback_subject));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(intent, getString(R.string.feedback_send)));
                // The form closes as soon as the chooser opens, whether or not a mail is actually
                // sent.
                finish();
            }
        });
    }

    /**
     * Reads the version name from the package manager, or returns an empty string if the lookup
     * fails, so the info line can still be formatted.
     */
    private String appVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
