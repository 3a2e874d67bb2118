/*
 * Shows the Quran backgrounds in a grid and stores the tapped one in ApplicationSettings, then
 * finishes with RESULT_OK. The first entry is free. Any other entry needs a monthly or yearly
 * subscription from BillingManager or a premium flag; without one, a tap opens ParticipateActivity
 * instead. The adapter draws a lock icon using isPremium, which is loaded from the user's
 * Firestore document, while the click handler checks the premium flag in ApplicationSettings.
 */
package com.lansalio.bilalmuezzinapp.components.quran.duo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.activities.ParticipateActivity;
import com.lansalio.bilalmuezzinapp.api.UserHelper;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.managers.participate.BillingManager;
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.List;

public class BackgroundPickerActivity extends BaseActivity {

    private BillingManager billingManager;

    /**
     * Set asynchronously when the user document loads. It stays false until then, so rows drawn
     * earlier depend only on the subscription checks.
     */
    private boolean isPremium;
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme is set before setContentView so that the inflated views pick up the selected
        // theme colors.
        setTheme(applicationSettings.getSelectedThemeColorId());

        setContentView(R.layout.activity_quran_background_switcher);
        // Find the toolbar view inside the activity layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(toolbar);
        // Access the configuration of the action bar
        ActionBar actionBar = getSupportActionBar();
        // Hide the title
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        billingManager = new BillingManager(this);

        // With no signed-in user, no lookup is made and isPremium stays false.
        FirebaseUser firebaseUser = getCurrentUser();
        if (firebaseUser != null) {
            UserHelper.getUser(firebaseUser.getUid()).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // Only the exact string "true" counts. A Boolean field or a missing field
                    // leaves isPremium false.
                    isPremium = "true".equals(documentSnapshot.get("isPremiumUser"));
                }
            });
        }

        GridView qbGridView = findViewById(R.id.quran_background_grid_view);

        List<QuranBackground> quranBackgroundList = ApplicationUtils.getQuranBackgroundList(this);
        qbGridView.setAdapter(new QuranBackgroundAdapter(this, quranBackgroundList));

        qbGridView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Index 0 is always allowed. For example, with no subscription and no premium flag,
            // tapping index 2 opens ParticipateActivity and leaves the setting unchanged.
            if (i == 0 || (billingManager.isSubMonthly() || billingManager.isSubYearly() || applicationSettings.isPremiumUser())) {
                QuranBackground quranBackground = quranBackgroundList.get(i);
                // This local variable shadows the field of the same name and is fetched again
                // through currentContext from the base class.
                ApplicationSettings applicationSettings = ApplicationSettings.getInstance(currentContext);
                applicationSettings.setQuranBackground(quranBackground.getBackgroundTheme());
                // DuoActivity reloads its background when it receives RESULT_OK from this picker.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Intent intent1 = new Intent(BackgroundPickerActivity.this, ParticipateActivity.class);
                // If ParticipateActivity is already in the task, the activities above it are
                // closed rather than a second copy being started.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
            }
        });
    }

    public class QuranBackgroundAdapter extends BaseAdapter {

        Context context;
        List<QuranBackground> quranBackgroundList;

        public QuranBackgroundAdapter(Context context, List<QuranBackground> quranBackgrounds) {
            this.context = context;
            quranBackgroundList = quranBackgrounds;
        }

        @Override
        public int getCount() {
            return quranBackgroundList.size();
        }

        @Override
        public Object getItem(int i) {
            // The click handler reads the list by position directly, so neither this method nor
            // getItemId is used there.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view passed in is replaced.
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_view_quran_background_theme, null);

            QuranBackground quranBackground = quranBackgroundList.get(position);

            ImageView quranBackgroundLock = view.findViewById(R.id.quran_background_lock);

            // Position 0 never shows a lock. Other positions show one only when neither
            // subscription is active and isPremium is false.
            if (position == 0) {
                quranBackgroundLock.setVisibility(View.GONE);
            } else if ((!billingManager.isSubMonthly() && !billingManager.isSubYearly() && !isPremium)) {
                quranBackgroundLock.setVisibility(View.VISIBLE);
            } else {
                quranBackgroundLock.setVisibility(View.GONE);
            }

            ImageView quranBackgroundPreview = view.findViewById(R.id.quran_background_preview);

            // The preview drawable is found by name, backgroundImageName plus "_preview".
            // getIdentifier returns 0 when no drawable has that name.
            int resId = getResources().getIdentifier(quranBackground.backgroundImageName + "_preview", "drawable", context.getPackageName());
            quranBackgroundPreview.setImageResource(resId);
            return view;
        }
    }
}
