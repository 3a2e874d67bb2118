package com.lansalio.bilalmuezzinapp.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.lansalio.bilalmuezzinapp.components.settings.SettingsAdhanActivity;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;

/**
 * The launcher. Hands on to MainActivity; the adhan notification's "configure" action (extra
 * notificationId) closes that notification and opens the adhan settings instead.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent next;
        if ("configure".equals(getIntent().getAction())) {
            NotificationManagerCompat.from(this).cancel(getIntent().getIntExtra("notificationId", 0));
            next = new Intent(this, SettingsAdhanActivity.class);
        } else {
            next = new Intent(this, MainActivity.class);
        }
        startActivity(next);
        finish();
    }
}
