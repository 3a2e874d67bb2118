/*
 * Common base for the app's activities. It records display metrics in static fields once per
 * process and handles the toolbar home button. It also offers helpers for the signed-in Firebase
 * user and a failure toast. The static fields are shared by every activity, so the first activity
 * created fills in the metrics and later ones reuse them.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class BaseActivity extends AppCompatActivity {

    /**
     * Cleared in every onPause here and set in onActivityResult only when empty, so it refers to
     * an activity between a result arriving and the next pause.
     */
    public static Context currentContext;
    public static float DENSITY;
    public static int WIDTH_PIXELS;
    public static int HEIGHT_PIXELS;

    public boolean redirectToHome;

    @Override
    protected void onPause() {
        super.onPause();
        currentContext = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Load AsyncTask class
        try
        {
            // Loading the class from onCreate runs its static initialization on the main thread;
            // any error is ignored.
            Class.forName("android.os.AsyncTask");
        }
        catch(Throwable ignore)
        {}

        // Zero marks metrics not yet read; the values are taken from the default display once and
        // are not refreshed on rotation.
        if ( BaseActivity.DENSITY == 0 ) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            BaseActivity.WIDTH_PIXELS = dm.widthPixels;
            BaseActivity.HEIGHT_PIXELS = dm.heightPixels;
            BaseActivity.DENSITY = dm.density;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( currentContext == null ) {
            currentContext = this;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ( item.getItemId() == android.R.id.home ) {
            // From the main screen, or when redirectToHome is set, the home button opens
            // MainActivity and still falls through to the default handling; otherwise it just
            // closes this screen.
            if ( this instanceof MainActivity ) {
                startActivity(new Intent(this, MainActivity.class));
            } else if ( redirectToHome ) {
                startActivity( new Intent(this, MainActivity.class) );
            } else {
                this.finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected OnFailureListener onFailureListener() {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.play_audio_error),
                        Toast.LENGTH_LONG).show();
            }
        };
    }
    /**
     * Returns null when no user is signed in.
     */
    protected FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    protected Boolean isCurrentUserLogged() {
        return (getCurrentUser() != null);
    }
}
