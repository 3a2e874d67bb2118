/*
 * Shows a grid of Quran page backgrounds, saves the one tapped, and sends the user back to the
 * Quran screen they came from. onCreate reads the caller's position from the extras and creates a
 * BillingManager. For a signed-in user, it also fetches a premium flag from the user's Firestore
 * document in the background. The adapter combines the subscription state with that flag to decide
 * which cells show a lock icon. A tap stores the chosen background theme, then opens either the
 * PDF mushaf view or the reading view, depending on whether a quran_mushaf extra was supplied.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.api.UserHelper;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.quran.pdf.QuranPdfActivity;
import com.lansalio.bilalmuezzinapp.managers.participate.BillingManager;
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.List;

public class QuranBackgroundSwitcherActivity extends BaseActivity {
    private ApplicationSettings applicationSettings;
    private int currentSuraNumber;
    private int quranMushaf;
    /**
     * Set only by the Firestore callback, so it stays false until the lookup succeeds; cells drawn
     * before then use that default.
     */
    private boolean isPremium;
    private BillingManager billingManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        setContentView(R.layout.activity_quran_background_switcher);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        billingManager = new BillingManager(this);


        FirebaseUser currentUser = getCurrentUser();
        if (currentUser != null) {
            UserHelper.getUser(currentUser.getUid()).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // Only the string "true" counts, so a missing field or any other value leaves
                    // the user non-premium.
                    isPremium = "true".equals(documentSnapshot.get("isPremiumUser"));
                }
            });
        }

        Bundle extras = getIntent().getExtras();
        // A page extra from the PDF view takes priority, then sura_index, then 0; getExtras() must
        // not be null.
        currentSuraNumber = extras.getInt("page", extras.getInt("sura_index", 0));
        // -1 marks a launch without a mushaf, which sends the tap back to the reading screen.
        quranMushaf = extras.getInt("quran_mushaf", -1);

        GridView quranBackgroundGridView = (GridView) findViewById(R.id.quran_background_grid_view);
        final List<QuranBackground> quranBackgroundList = ApplicationUtils.getQuranBackgroundList(this);

        QuranBackgroundAdapter quranBackgroundAdapter = new QuranBackgroundAdapter(this, quranBackgroundList);

        quranBackgroundGridView.setAdapter(quranBackgroundAdapter);

        quranBackgroundGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuranBackground quranBackground = quranBackgroundList.get(position);
                applicationSettings.setQuranBackground(quranBackground.getBackgroundTheme());

                Intent intent;
                if (quranMushaf != -1){
                    intent = new Intent(QuranBackgroundSwitcherActivity.this, QuranPdfActivity.class);
                } else {
                    intent = new Intent(QuranBackgroundSwitcherActivity.this, QuranReadingListeningActivity.class);
                }

                // Both keys are sent so that either target can read its own: page gets the value
                // as read, and sura_index gets one less, so 12 gives page 12 and sura_index 11.
                intent.putExtra("page", currentSuraNumber);
                intent.putExtra("sura_index", currentSuraNumber - 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish() removes this picker from the back stack after the target starts.
                finish();
            }
        });


    }


    /**
     * Supplies the grid cells, and reads billingManager and isPremium from the enclosing activity
     * each time a cell is drawn.
     */
    public class QuranBackgroundAdapter extends BaseAdapter {
        Context context;
        List<QuranBackground> quranBackgroundList;

        public QuranBackgroundAdapter(Context context, List<QuranBackground> quranBackgroundList) {
            this.context = context;
            this.quranBackgroundList = quranBackgroundList;
        }

        @Override
        public int getCount() {
            return quranBackgroundList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_grid_view_quran_background_theme, null);
            final QuranBackground quranBackground = quranBackgroundList.get(position);

            ImageView quranBackgroundLockView = (ImageView) view.findViewById(R.id.quran_background_lock);

            // The first background never shows a lock; the others are locked unless there is a
            // monthly or yearly subscription or the premium flag is set.
            if (position == 0) {
                quranBackgroundLockView.setVisibility(View.GONE);
            } else if (!billingManager.isSubMonthly() && !billingManager.isSubYearly() && !isPremium) {
                quranBackgroundLockView.setVisibility(View.VISIBLE);
            } else {
                quranBackgroundLockView.setVisibility(View.GONE);
            }
            ImageView quranBackgroundPreview = (ImageView) view.findViewById(R.id.quran_background_preview);
            // Preview images are found by name, backgroundImageName plus "_preview"; getIdentifier
            // returns 0 when no drawable has that name.
            int backgroundPreviewResId = getResources().getIdentifier(quranBackground.backgroundImageName
                    + "_preview", "drawable", context.getPackageName());
            quranBackgroundPreview.setImageResource(backgroundPreviewResId);

            return view;
        }

    }
}
