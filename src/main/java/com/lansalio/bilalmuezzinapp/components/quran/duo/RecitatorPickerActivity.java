/*
 * Shows the reciters for the duo Quran screen and returns the chosen one to the calling activity
 * as a list position. onCreate records the position selected on entry, loads the reciter list,
 * starts a Firestore lookup of the user's premium flag and attaches RecitatorAdapter. Unlocked
 * rows select the reciter on tap, and their download icon fetches the audio before selecting.
 * Locked rows open ParticipateActivity instead. A selection writes the position to the shared
 * DataModel and finishes with RESULT_OK and a "new_recitator" extra, or with RESULT_CANCELED when
 * the tapped row was already selected.
 */
package com.lansalio.bilalmuezzinapp.components.quran.duo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.activities.ParticipateActivity;
import com.lansalio.bilalmuezzinapp.api.UserHelper;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.managers.commons.DownloadManager;
import com.lansalio.bilalmuezzinapp.managers.participate.BillingManager;
import com.lansalio.bilalmuezzinapp.models.commons.DownloadRequest;
import com.lansalio.bilalmuezzinapp.models.quran.Recitator;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;
import com.lansalio.bilalmuezzinapp.views.common.CustomImageView;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.decoration.SimpleDividerItemDecoration;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.List;

public class RecitatorPickerActivity extends BaseActivity {

    /**
     * Checked on every bind and every tap for an active monthly or yearly subscription, so a row's
     * lock state follows its answer at that moment.
     */
    private BillingManager billingManager;
    private ApplicationSettings applicationSettings;
    private QuranUtils quranUtils;
    private RecyclerView recyclerView;

    /**
     * Position selected when the screen opened; a tap on this same position finishes with
     * RESULT_CANCELED instead of storing a new selection.
     */
    private int oldRecitator;
    /**
     * Stays false until the Firestore callback in onCreate sets it; only onBindViewHolder reads
     * it, to choose between the download and lock icons.
     */
    private boolean isPremium;
    private int currentSuraNumber = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views are
        // styled with the user's chosen theme color.
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_recitator);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The selection is a position in the list loaded below, so the order of that list decides
        // which reciter a stored index means.
        oldRecitator = DataModel.getDataModel().getSelectedDuoRecitator();

        List<Recitator> recitators = ApplicationUtils.getRecitatorList(this, false);

        quranUtils = QuranUtils.getInstance(this);

        billingManager = new BillingManager(this);
        FirebaseUser user = getCurrentUser();

        // Signed-out users skip the lookup, which leaves isPremium false.
        if (user != null) {
            //get the User premium attribute from Firebase
            UserHelper.getUser(user.getUid()).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // Only a field holding the exact string "true" counts; a missing field or any
                    // other value yields false.
                    isPremium = "true".equals(documentSnapshot.get("isPremiumUser"));
                }
            });
        }
        recyclerView = (RecyclerView) findViewById(R.id.quran_recitator_list);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new SimpleDividerItemDecoration(this);
        recyclerView.addItemDecoration(itemDecoration);

        RecitatorAdapter recitatorAdapter = new RecitatorAdapter(this, recitators);
        recyclerView.setAdapter(recitatorAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Binds each Recitator to a row and wires its tap and download actions; the row's adapter
     * position doubles as the reciter's index in DataModel.
     */
    public class RecitatorAdapter extends RecyclerView.Adapter<RecitatorAdapter.RecitatorHolder> {

        List<Recitator> recitatorList;
        Context context;

        RecitatorAdapter(Context context, List<Recitator> recitatorList) {
            this.context = context;
            this.recitatorList = recitatorList;
        }

        @Override
        public RecitatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int resource = R.layout.item_recycler_view_quran_recitator;
            View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
            return new RecitatorHolder(view);
        }

        @Override
        public void onBindViewHolder(RecitatorHolder recitatorHolder, final int position) {
            final Recitator recitator = recitatorList.get(position);

            // The flag drawable is looked up by name, e.g. language "ar" resolves drawable
            // flag_ar; getIdentifier gives 0 when no drawable has that name.
            String flagDrawable = "flag_" + recitator.getLanguage();
            int flagResource = context.getResources().getIdentifier(flagDrawable, "drawable", context.getPackageName());
            // Padding is in raw pixels, 45 on each side.
            recitatorHolder.item.setPadding(45, 45, 45, 45);
            recitatorHolder.recitatorCountryFlag.setImageResource(flagResource);
            recitatorHolder.recitatorName.setText(recitator.getRecitatorName());
            recitatorHolder.recitatorLanguageName.setText(recitator.getLanguageName());
            // The check mark follows DataModel's current selection rather than oldRecitator, and
            // it is set on every bind because holders are reused across positions.
            recitatorHolder.recitatorCheckBox.setChecked(DataModel.getDataModel().getSelectedDuoRecitator() == position ? true : false);
            // Unlocked rows get the download icon tinted with the theme color, and locked rows get
            // the lock icon in a fixed color; SRC_ATOP tints only the icon's drawn pixels.
            if (recitator.isFree() || billingManager.isSubMonthly() || billingManager.isSubYearly() || isPremium){
                recitatorHolder.recitatorDownload.setImageResource(R.drawable.ic_download);
                // A '#' is prepended here, so the stored theme color must be bare hex digits for
                // Color.parseColor to accept it.
                recitatorHolder.recitatorDownload.setColorFilter(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
            } else {
                recitatorHolder.recitatorDownload.setImageResource(R.drawable.ic_lock);
                recitatorHolder.recitatorDownload.setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_ATOP);
            }

            recitatorHolder.item.setOnClickListener(view -> {
                // Unlocked taps select the reciter; the premium part of this test reads
                // ApplicationSettings.
                if (recitator.isFree() || billingManager.isSubMonthly() || billingManager.isSubYearly() || applicationSettings.isPremiumUser()) {
                    Intent extraIntent = new Intent();
                    // Example: opened with position 2 selected, tapping row 4 stores 4 in
                    // DataModel and returns RESULT_OK with new_recitator=4, while tapping row 2
                    // returns RESULT_CANCELED and leaves DataModel unchanged.
                    if (oldRecitator != position) {
                        DataModel.getDataModel().setSelectedDuoRecitator(position);
                        extraIntent.putExtra("new_recitator", position);
                        setResult(Activity.RESULT_OK, extraIntent);
                        finish();
                    } else {
                        setResult(Activity.RESULT_CANCELED, extraIntent);
                        finish();
                    }
                } else {
                    // Locked rows leave the picker open and launch ParticipateActivity on top of
                    // it.
                    final Intent billingIntent = new Intent(RecitatorPickerActivity.this, ParticipateActivity.class);
                    billingIntent.putExtra("participate_type", "prayer_notification");
                    startActivity(billingIntent);
                }
            });
            recitatorHolder.recitatorDownload.setOnClickListener(new View.OnClickListener() {
                // Fetched on the first download tap from this row and kept for later taps on the
                // same listener.
                private DownloadManager downloadManager;

                @Override
                public void onClick(View view) {
                    if (recitator.isFree() || billingManager.isSubMonthly() || billingManager.isSubYearly() || applicationSettings.isPremiumUser()) {
                        if (downloadManager == null) {
                            downloadManager = DownloadManager.getInstance(context);
                        }
                        // A new Download listener is set on each tap, capturing this row's
                        // position for the completion callback.
                        downloadManager.setDownloadManagerListener(new Download());
                        // The request carries the reciter's remote URL, its local destination from
                        // ApplicationUtils, an empty title and the expected size.
                        DownloadRequest downloadRequest = new DownloadRequest(
                                recitator.getUrl(),
                                ApplicationUtils.getLocalUri(context, recitator),
                                "",
                                recitator.getSize());
                        downloadManager.downloadFiles(downloadRequest);
                    } else {
                        final Intent billingIntent = new Intent(RecitatorPickerActivity.this, ParticipateActivity.class);
                        billingIntent.putExtra("participate_type", "prayer_notification");
                        startActivity(billingIntent);
                    }
                }

                // Only the no-argument completion callback acts, running the same
                // select-and-finish step as a row tap; the path variant does nothing.
                class Download implements DownloadManager.DownloadManagerListener {
                    @Override
                    public void onDownloadCompleted() {
                        Intent extraIntent = new Intent();
                        if (oldRecitator != position) {
                            DataModel.getDataModel().setSelectedDuoRecitator(position);
                            extraIntent.putExtra("new_recitator", position);
                            setResult(Activity.RESULT_OK, extraIntent);
                            finish();
                        } else {
                            setResult(Activity.RESULT_CANCELED, extraIntent);
                            finish();
                        }
                    }

                    @Override
                    public void onDownloadCompleted(String path) {
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return recitatorList.size();
        }

        /**
         * Looks up the row's views once per inflated row, so binding only has to set values.
         */
        public class RecitatorHolder extends RecyclerView.ViewHolder {
            public LinearLayout item;
            ImageView recitatorCountryFlag;
            public GothamTextView recitatorName;
            GothamTextView recitatorLanguageName;
            CheckBox recitatorCheckBox;
            CustomImageView recitatorDownload;

            RecitatorHolder(View itemView) {
                super(itemView);
                item = itemView.findViewById(R.id.item_recycler_view_quran_recitator);
                recitatorCountryFlag = itemView.findViewById(R.id.quran_recitator_language_flag);
                recitatorName = itemView.findViewById(R.id.quran_recitator_author_name);
                recitatorLanguageName = itemView.findViewById(R.id.quran_recitator_language_name);
                recitatorCheckBox = itemView.findViewById(R.id.quran_recitator_checkBox);
                recitatorDownload = itemView.findViewById(R.id.quran_recittaor_download);
            }
        }
    }
}
