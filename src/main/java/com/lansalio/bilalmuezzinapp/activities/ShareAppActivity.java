/*
 * Collects three e-mail addresses and records them for the signed-in user, then sends a
 * "share_app" tag to OneSignal. onCreate applies the theme and reads the "onesignal" extra into
 * redirectToHome. If nobody is signed in, it opens SinginActivity with origin "shareApp" and
 * passes that flag on. The share button requires all three fields to be non-empty, checks sign-in
 * again, and then stores the addresses through UserHelper.addUserSharringEmail. It shows the
 * shareOk confirmation afterwards.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.api.UserHelper;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

public class ShareAppActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;
    private EditText inputEmail;
    private EditText inputEmail2;
    private EditText inputEmail3;
    private GothamTextView shareOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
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
        inputEmail = (EditText) findViewById(R.id.email);
        inputEmail2 = (EditText) findViewById(R.id.email2);
        inputEmail3 = (EditText) findViewById(R.id.email3);
        shareOk = (GothamTextView) findViewById(R.id.share_app_ok);
        Button buttonShare = (Button) findViewById(R.id.share);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean returns false when the extra is absent, so redirectToHome stays false
            // without it.
            redirectToHome = bundle.getBoolean("onesignal");
        }
        // The activity is not finished here, so it stays under the sign-in screen and is shown
        // again when the user comes back.
        if (getCurrentUser() == null) {
            Intent intent = new Intent(this, SinginActivity.class);
            intent.putExtra("origin", "shareApp");
            intent.putExtra("onesignal", redirectToHome);
            startActivity(intent);
        }
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = inputEmail.getText().toString();
                String email2 = inputEmail2.getText().toString();
                String email3 = inputEmail3.getText().toString();

                // The fields are checked in order and only the first empty one is reported, each
                // with its own message. Only emptiness is tested: spaces or a malformed address
                // pass.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(getApplicationContext(), "Merci de saisir votre adresse e-mail pour votre premier filleul", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(email2)) {
                    Toast.makeText(getApplicationContext(), "Merci de saisir votre adresse e-mail pour votre deux\u00e8me filleul", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(email3)) {
                    Toast.makeText(getApplicationContext(), "Merci de saisir votre adresse e-mail pour votre troisi\u00e8me filleul", Toast.LENGTH_SHORT).show();
                    return;

                }

                List<String> sharingEmails = new ArrayList<>();
                sharingEmails.add(email);
                sharingEmails.add(email2);
                sharingEmails.add(email3);
                // Sign-in is checked again because the user may have come back from SinginActivity
                // without signing in. In that case the sign-in screen is reopened and nothing is
                // stored.
                if (getCurrentUser() == null) {
                    Intent intent = new Intent(ShareAppActivity.this, SinginActivity.class);
                    intent.putExtra("origin", "shareApp");
                    intent.putExtra("onesignal", redirectToHome);
                    startActivity(intent);
                    return;
                }
                // The user's uid and own e-mail are sent with the three addresses in the order the
                // fields appear.
                UserHelper.addUserSharringEmail(getCurrentUser().getUid(), getCurrentUser().getEmail(), sharingEmails);
                // The confirmation and the tag follow straight after the call returns, and nothing
                // here waits for the stored result.
                shareOk.setVisibility(View.VISIBLE);
                OneSignal.sendTag("share_app", "ok");

            }
        });
    }
}
