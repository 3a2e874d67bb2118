/*
 * Reads the typed name and e-mail, turns the e-mail into a fixed user id, signs that user in, and
 * checks Firestore in the background so that a user document is created only when none exists.
 * Closing does not wait for that check. Without an "origin" extra it opens the account screen
 * before closing; with one it only closes, returning to the screen underneath. The "onesignal"
 * extra is read into redirectToHome and is false when absent.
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
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.api.UserHelper;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.Locale;
import java.util.UUID;

/**
 * Sign-in screen: signs in, through Firebase Auth, the user named by the name and e-mail typed
 * here, and creates the user's Firestore document on first sign-in. Opened with extra "origin"
 * by a screen that waits underneath for the user, it then just closes; otherwise it shows the
 * account screen.
 */
public class SinginActivity extends BaseActivity {

    /**
     * Read during onCreate for the theme and the status-bar colour.
     */
    private ApplicationSettings applicationSettings;
    private EditText inputName;
    private EditText inputEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // Set before super.onCreate so the inflated layout uses the chosen theme.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singin);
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
        redirectToHome = getIntent().getBooleanExtra("onesignal", false);
        // Read once and captured by the click handler; it is null when the screen was opened
        // without it, and only that null value leads to the account screen.
        final String origin = getIntent().getStringExtra("origin");
        inputName = findViewById(R.id.singin_name);
        inputEmail = findViewById(R.id.singin_email);

        findViewById(R.id.singin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces counts as empty and is refused
                // below.
                final String name = inputName.getText().toString().trim();
                final String email = inputEmail.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email)) {
                    Toast.makeText(getApplicationContext(), R.string.singin_fields_required, Toast.LENGTH_SHORT).show();
                    return;
                }
                // One account per e-mail address.
                final String uid = UUID.nameUUIDFromBytes(email.toLowerCase(Locale.US).getBytes()).toString();
                // The uid comes from UUID.nameUUIDFromBytes, a name-based MD5 UUID, over the
                // e-mail lower-cased with Locale.US. Upper- and lower-case spellings of the same
                // address therefore give the same uid on every sign-in, whatever the device
                // locale. The name plays no part in the uid.
                FirebaseAuth.getInstance().signIn(new FirebaseUser(uid, email, name));
                // The read runs asynchronously and only success is handled, so a failed read
                // creates no document.
                UserHelper.getUser(uid).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // createUser replaces the whole document, so only a new user gets one.
                        if (!documentSnapshot.exists()) {
                            // Stores the country code of the device's default locale at sign-in
                            // time, which can be an empty string.
                            UserHelper.createUser(uid, name, email, Locale.getDefault().getCountry());
                        }
                    }
                });
                // Runs right after the read starts, so the screen closes before the Firestore
                // check ends; the success listener is not bound to this activity and still runs.
                if (origin == null) {
                    startActivity(new Intent(SinginActivity.this, AccountActivity.class));
                }
                finish();
            }
        });
    }
}
