/*
 * Shows the signed-in user's display name under a toolbar colored from the saved theme, and lets
 * the user sign out. onCreate reads the theme from ApplicationSettings before super.onCreate, then
 * builds the toolbar and views. If no user is signed in, it opens the sign-in screen and closes
 * itself instead. The logout button signs out through FirebaseAuth and returns to the settings
 * screen.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.settings.SettingsActivity;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class AccountActivity extends BaseActivity {
    private FirebaseAuth firebaseAuth;
    private boolean logout;
    private FirebaseAuth.AuthStateListener mAuthListner;
    private ApplicationSettings applicationSettings;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme is applied before super.onCreate and setContentView so the window and the
        // inflated views pick it up.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color the status bar with the selected theme color
            Window window = this.getWindow();

            // Without this flag the window does not draw the status bar background, so the color
            // set next would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // The stored color is joined after a hash sign; Color.parseColor throws
            // IllegalArgumentException if the result is not a valid color string.
            window.setStatusBarColor(Color.parseColor("#"+applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        firebaseAuth = FirebaseAuth.getInstance();
        final GothamTextView logOut = findViewById(R.id.btn_logout);
        logOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firebaseAuth.signOut();
                Intent intent = new Intent(AccountActivity.this, SettingsActivity.class);
                // CLEAR_TOP removes any activities above an existing settings screen in the back
                // stack instead of stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        FirebaseUser currentUser = getCurrentUser();

        if (currentUser != null) {
            GothamTextView userName = this.findViewById(R.id.userName);
            userName.setText(currentUser.getDisplayName());
        } else {
            // With no signed-in user there is nothing to show, so this hands over to sign-in and
            // finishes so back does not return here.
            startActivity(new Intent(this, SinginActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }

}
