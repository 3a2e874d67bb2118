/*
 * Lets a signed-in user enter a sponsorship code and saves it for their account through
 * UserHelper. An auth state listener, created in onCreate and registered between onStart and
 * onStop, opens SinginActivity with origin "shareApp" whenever no user is signed in. The share
 * button rejects an empty field with a toast; otherwise it stores the code under the current
 * user's id and makes the confirmation text visible.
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
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * Enter a promotion code for sponsorship
****/
public class PromotionCodeActivity extends BaseActivity {

    // App settings
    private ApplicationSettings applicationSettings;

    private EditText promotionCode;

    /**
     * Confirmation text made visible once a code is saved.
     */
    private GothamTextView shareOk;

    /**
     * Both auth fields are set in onCreate, which runs before onStart uses them.
     */
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListner;

    @Override
    protected void onStart() {
        super.onStart();
        // Firebase calls the listener when it is added with the current state, so a signed-out
        // user is sent to sign in as soon as the screen starts.
        mAuth.addAuthStateListener(mAuthListner);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the listener stops redirects while the screen is not visible.
        mAuth.removeAuthStateListener(mAuthListner);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get app settings
        applicationSettings = ApplicationSettings.getInstance(this);
        // Set app theme
        setTheme(applicationSettings.getSelectedThemeColorId());

        // The theme is set before super.onCreate so it applies to the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_code);
        // Setting status bar color for lolipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // enabling the up button in the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        promotionCode = (EditText) findViewById(R.id.promotion_code);
        shareOk = (GothamTextView) findViewById(R.id.share_app_ok);

        Button shareApp = (Button) findViewById(R.id.share);

        mAuth = FirebaseAuth.getInstance();

        mAuthListner = new FirebaseAuth.AuthStateListener() {
            /**
             * Callback method to be invoked when an authentication event occurs, Signing in and signing out.
             * @param firebaseAuth
             **/
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                // A null user means signed out, which triggers the sign-in screen.
                if (firebaseAuth.getCurrentUser() == null) {
                    // Not signed in, launch the Sing in activity
                    Intent signingIntent = new Intent(PromotionCodeActivity.this, SinginActivity.class);
                    // The origin extra tells SinginActivity which flow started the sign-in.
                    signingIntent.putExtra("origin", "shareApp");
                    startActivity(signingIntent);
                }
            }
        };

        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw text is used untrimmed, so a code of only spaces passes the empty check.
                String action = promotionCode.getText().toString();
                if (TextUtils.isEmpty(action)) {
                    Toast.makeText(getApplicationContext(), "Merci de saisir votre code parrainage.", Toast.LENGTH_SHORT).show();
                } else {
                    List<String> promotionCodes = new ArrayList<>();
                    promotionCodes.add(action);

                    // Needs a signed-in user; the listener above redirects to sign-in when there
                    // is none.
                    String userId = getCurrentUser().getUid();
                    String email = getCurrentUser().getEmail();

                    // The code is stored under the user's id, and the confirmation is shown right
                    // after this call returns.
                    UserHelper.addUserPromotionCode(userId, action);
                    shareOk.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
