/*
 * Shows the streaming recitators as a list and returns the chosen one to the caller through the
 * activity result. onCreate records the currently selected index, builds the list and starts a
 * premium lookup. RecitatorAdapter then binds each row and wires two taps: the row tap selects a
 * recitator, and the download icon fetches its audio and selects it once the download completes.
 * Both taps require the recitator to be free, an active subscription or a premium flag; otherwise
 * ParticipateActivity opens instead. A selection writes the index into DataModel before finishing,
 * and StreamingActivity reads it from there on RESULT_OK.
 */
package com.lansalio.bilalmuezzinapp.components.quran.stream;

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
import com.lansalio.bilalmuezzinapp.views.common.CustomImageView;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.decoration.SimpleDividerItemDecoration;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;

public class RecitatorPickerActivity extends BaseActivity {

    private BillingManager billingManager;
    /**
     * Set asynchronously from the user document. It stays false until that lookup succeeds and is
     * read only when rows are bound.
     */
    private boolean isPremium;
    /**
     * Index of the recitator selected when the picker opened. Rows compare their position against
     * it to set the checkbox and to choose between RESULT_OK and RESULT_CANCELED.
     */
    private int oldRecitator;
    private RecyclerView recyclerView;
    private ApplicationSettings mApplicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Settings are fetched before super.onCreate so the chosen theme is applied before any
        // view is inflated.
        mApplicationSettings = ApplicationSettings.getInstance(this);
        setTheme(mApplicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_recitator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        oldRecitator = DataModel.getDataModel().getSelectedStreamingRecitator();
        // StreamingActivity makes the same list call, so position n in this adapter is the
        // recitator that index n in DataModel refers to.
        List<Recitator> recitatorList = ApplicationUtils.getRecitatorList(this, true);
        billingManager = new BillingManager(this);
        FirebaseUser user = getCurrentUser();
        if (user != null) {
            // Premium is true only when the isPremiumUser field equals the string "true". A
            // boolean true or a missing field leaves it false.
            UserHelper.getUser(user.getUid()).addOnSuccessListener(documentSnapshot -> isPremium = "true".equals(documentSnapshot.get("isPremiumUser")));
        }
        recyclerView = (RecyclerView) findViewById(R.id.quran_recitator_list);
        recyclerView.setHasFixedSize(true);
        SimpleDividerItemDecoration dividerItemDecoration = new SimpleDividerItemDecoration(this);
        recyclerView.addItemDecoration(dividerItemDecoration);
        RecitatorAdapter adapter = new RecitatorAdapter(this, recitatorList);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    public class RecitatorAdapter extends RecyclerView.Adapter<RecitatorAdapter.RecitatorHolder> {
        List<Recitator> recitatorList;
        Context context;

        public RecitatorAdapter(Context context, List<Recitator> recitatorList) {
            this.context = context;
            this.recitatorList = recitatorList;
        }

        @Override
        public RecitatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_quran_recitator, parent, false);
            return new RecitatorHolder(view);
        }

        @Override
        public void onBindViewHolder(RecitatorHolder holder, int position) {
            Recitator recitator = recitatorList.get(position);
            // Flag drawables are found by name, e.g. language "en" gives "flag_en". getIdentifier
            // returns 0 when no drawable has that name.
            String resourceName = "flag_" + recitator.getLanguage();
            int resIdFlag = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());

            // These padding values are pixels, not dp.
            holder.item.setPadding(45, 45, 45, 45);
            holder.recitatorCountryFlag.setImageResource(resIdFlag);
            holder.recitatorName.setText(recitator.getRecitatorName());
            holder.recitatorLanguageName.setText(recitator.getLanguageName());
            // Only the row at the index chosen when the picker opened is checked; e.g. with
            // oldRecitator 2, only position 2 shows a check.
            holder.recitatorCheckBox.setChecked(oldRecitator == position);

            // A usable recitator gets a download arrow tinted with the theme color; otherwise the
            // row shows an amber lock. This check reads the isPremium field. The theme color must
            // be hex digits without a leading '#' for parseColor to accept it.
            if (recitator.isFree() || billingManager.isSubMonthly() || billingManager.isSubYearly() || isPremium) {
                holder.recitatorDownload.setImageResource(R.drawable.ic_download);
                holder.recitatorDownload.setColorFilter(Color.parseColor("#" + mApplicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
            }else {
                holder.recitatorDownload.setImageResource(R.drawable.ic_lock);
                holder.recitatorDownload.setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_ATOP);
            }

            // The lambda keeps the position from bind time. If allowed, tapping another recitator,
            // e.g. position 5 while oldRecitator is 2, stores 5 in DataModel and returns RESULT_OK
            // with new_recitator 5. Tapping the current recitator returns RESULT_CANCELED. If not
            // allowed, ParticipateActivity opens and the picker stays open.
            holder.item.setOnClickListener(v -> {
                // This check reads the premium flag from ApplicationSettings rather than the
                // isPremium field.
                if (recitator.isFree() || billingManager.isSubMonthly() || billingManager.isSubYearly() || mApplicationSettings.isPremiumUser()) {
                    Intent i = new Intent();
                    if (oldRecitator != position) {
                        DataModel.getDataModel().setSelectedStreamingRecitator(position);
                        i.putExtra("new_recitator", position);
                        setResult(RESULT_OK, i);
                        finish();
                    } else {
                        setResult(RESULT_CANCELED, i);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(RecitatorPickerActivity.this, ParticipateActivity.class);
                    intent.putExtra("participate_type", "prayer_notification");
                    startActivity(intent);
                }
            });

            holder.recitatorDownload.setOnClickListener(new View.OnClickListener() {
                private DownloadManager downloadManager;

                @Override
                public void onClick(View v) {
                    if (recitator.isFree() || billingManager.isSubMonthly() || billingManager.isSubYearly() || mApplicationSettings.isPremiumUser()) {
                        // The manager is fetched once per row listener, on the first permitted tap;
                        // the shared manager is given this row's listener at each tap.
                        if (downloadManager == null) {
                            downloadManager = DownloadManager.getInstance(context);
                        }
                        downloadManager.setDownloadManagerListener(new Download());
                        // The request pairs the remote URL with the local path ApplicationUtils
                        // derives for this recitator, plus the recitator's size.
                        DownloadRequest request = new DownloadRequest(recitator.getUrl() , ApplicationUtils.getLocalUri(context, recitator), "", recitator.getSize());
                        downloadManager.downloadFiles(request);
                    } else {
                        Intent intent = new Intent(RecitatorPickerActivity.this, ParticipateActivity.class);
                        intent.putExtra("participate_type", "prayer_notification");
                        startActivity(intent);
                    }
                }

                // Completion applies the same selection rule as a row tap, so a finished download
                // both selects the recitator and closes the picker. The variant that takes a
                // string ignores it.
                class Download implements DownloadManager.DownloadManagerListener {

                    @Override
                    public void onDownloadCompleted() {
                        Intent i = new Intent();
                        if (oldRecitator != position) {
                            DataModel.getDataModel().setSelectedStreamingRecitator(position);
                            i.putExtra("new_recitator", position);
                            setResult(RESULT_OK, i);
                            finish();
                        } else {
                            setResult(RESULT_CANCELED, i);
                            finish();
                        }
                    }

                    @Override
                    public void onDownloadCompleted(String result) {
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return recitatorList.size();
        }

        /**
         * Looks up the row's views once so each bind reuses them.
         */
        public class RecitatorHolder extends RecyclerView.ViewHolder {
            public LinearLayout item;
            public ImageView recitatorCountryFlag;
            public GothamTextView recitatorName;
            public GothamTextView recitatorLanguageName;
            public CheckBox recitatorCheckBox;
            public CustomImageView recitatorDownload;

            public RecitatorHolder(View itemView) {
                super(itemView);
                item = (LinearLayout) itemView.findViewById(R.id.item_recycler_view_quran_recitator);
                recitatorCountryFlag = (ImageView) itemView.findViewById(R.id.quran_recitator_language_flag);
                recitatorName = (GothamTextView) itemView.findViewById(R.id.quran_recitator_author_name);
                recitatorLanguageName = (GothamTextView) itemView.findViewById(R.id.quran_recitator_language_name);
                recitatorCheckBox = (CheckBox) itemView.findViewById(R.id.quran_recitator_checkBox);
                recitatorDownload = (CustomImageView) itemView.findViewById(R.id.quran_recittaor_download);
            }
        }
    }
}
