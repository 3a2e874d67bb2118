package com.lansalio.bilalmuezzinapp.components.settings;

import android.preference.PreferenceActivity;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

/**
 * A PreferenceActivity with the support action bar, which an AppCompatDelegate provides.
 */
public class AppCompatPreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate mDelegate;

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    /**
     * Puts the view in the delegate's window content; it does not go through setContentView(int).
     */
    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }
}
