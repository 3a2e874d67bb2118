/*
 * Shows a list of Quran reciters and lets the user pick one, either for streaming or for reading
 * and listening, depending on whether the launching intent carried a "recitator_type" extra.
 * onCreate reads the sura index and mode, loads the matching reciter list, starts an asynchronous
 * premium lookup for the signed-in user, and hands the list to the inner RecyclerView adapter.
 * Each row decides from the billing state and premium flags whether to show a download or lock
 * icon. Tapping a row or its icon stores the chosen position in ApplicationSettings and opens the
 * player screen, or opens ParticipateActivity when the reciter is locked.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.api.UserHelper;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter reads recitatorType, currentSuraNumber, billingManager, isPremium and
 * applicationSettings from this activity, so onCreate must set them before any row is bound.
 */
public class QuranRecitatorActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;
    private RecyclerView recyclerView;
    private int currentSuraNumber = 0;
    private String recitatorType;
    private BillingManager billingManager;
    private boolean isPremium;
    private QuranUtils quranUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout picks up the user's colour.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_recitator);

        // Status bar colouring needs API 21; older devices keep the default bar. The stored colour
        // is a hex string without the leading "#", so one is added before parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        // The sura index arrives already shifted up by one, and the row clicks subtract one before
        // passing it on. A non-null recitator_type means streaming mode.
        currentSuraNumber = bundle.getInt("sura_index", 0);
        recitatorType = bundle.getString("recitator_type", null);
        // Streaming mode loads the streaming reciter list (flag true); otherwise the download list
        // is used, and row positions index into whichever list was chosen.
        List<Recitator> recitators = ApplicationUtils.getRecitatorList(this, recitatorType != null ? true : false);
        quranUtils = QuranUtils.getInstance(this);
        billingManager = new BillingManager(this);

        FirebaseUser user = getCurrentUser();
        if (user != null) {
            // The premium lookup finishes asynchronously, so isPremium stays false for any rows
            // bound before the callback runs.
            UserHelper.getUser(user.getUid()).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // Only a field equal to the string "true" counts; a missing field or any other
                    // value leaves isPremium false.
                    isPremium = "true".equals(documentSnapshot.get("isPremiumUser"));
                }
            });
        }

        recyclerView = findViewById(R.id.quran_recitator_list);
        // Fixed size is declared because the list does not change after the adapter is attached.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        RecitatorAdapter adapter = new RecitatorAdapter(this, recitators);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    /**
     * Binds each Recitator to a row and wires the row and download-icon click handlers, both of
     * which save the selection by list position.
     */
    public class RecitatorAdapter extends RecyclerView.Adapter<RecitatorAdapter.RecitatorHolder> {
        Context context;
        List<Recitator> recitatorList;

        public RecitatorAdapter(Context context, List<Recitator> recitators) {
            this.context = context;
            this.recitatorList = recitators;
        }

        @Override
        public RecitatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_quran_recitator, parent, false);
            return new RecitatorHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecitatorHolder holder, final int position) {
            final Recitator recitator = recitatorList.get(position);

            // The flag drawable is found by name, "flag_" plus the reciter's language code, in
            // this app's package.
            String filename = "flag_" + recitator.getLanguage();
            int countryFlag = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
            // Padding is in raw pixels and reset on every bind because holders are recycled.
            holder.item.setPadding(45, 45, 45, 45);
            holder.recitatorCountryFlag.setImageResource(countryFlag);
            holder.recitatorName.setText(recitator.getRecitatorName());
            holder.recitatorLanguageName.setText(recitator.getLanguageName());
            // The saved selection is a list position, so the box is checked only on the row whose
            // index matches the stored streaming or download choice.
            if (recitatorType != null) {
                holder.recitatorCheckBox.setChecked(applicationSettings.getSelectedStreamingRecitator() == position);
            } else {
                holder.recitatorCheckBox.setChecked(applicationSettings.getSelectedRecitator() == position);
            }
            // A row is shown as available when the reciter is free, a monthly or yearly
            // subscription is active, or the Firestore premium flag came back true; otherwise a
            // lock icon in a fixed amber tint is shown.
            if (recitator.isFree() || billingManager.isSubMonthly() ||
                    billingManager.isSubYearly() || isPremium) {
                holder.recitatorDownload.setImageResource(R.drawable.ic_download);
                holder.recitatorDownload.setColorFilter(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.recitatorDownload.setImageResource(R.drawable.ic_lock);
                holder.recitatorDownload.setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_ATOP);
            }

            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click check uses the premium flag kept in ApplicationSettings rather
                    // than the Firestore result held in isPremium.
                    if (recitator.isFree() || billingManager.isSubMonthly()
                            || billingManager.isSubYearly() || applicationSettings.isPremiumUser()) {
                        Intent intent;
                        if (recitatorType != null) {
                            intent = new Intent(view.getContext(), QuranStreamingActivity.class);
                            applicationSettings.setSelectedStreamingRecitator(position);
                        } else {
                            applicationSettings.setSelectedRecitator(position);
                            intent = new Intent(view.getContext(), QuranReadingListeningActivity.class);
                            applicationSettings.setSelectedRecitator(position);
                        }
                        // The incoming index minus one is passed on; for example the streaming
                        // screen sends 0 + 1 = 1 for the first sura and gets 1 - 1 = 0 back.
                        intent.putExtra("sura_index", currentSuraNumber - 1);
                        intent.putExtra("come_from", "recitatorActivity");
                        // CLEAR_TOP brings back an existing instance of the target activity and
                        // removes the activities above it, so a new player screen is not stacked
                        // each time.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        view.getContext().startActivity(intent);
                    } else {
                        // Locked reciters send the user to the participation screen instead of
                        // playing.
                        Intent intent = new Intent(QuranRecitatorActivity.this, ParticipateActivity.class);
                        intent.putExtra("participate_type", "prayer_notification");
                        startActivity(intent);
                    }
                }
            });

            holder.recitatorDownload.setOnClickListener(new View.OnClickListener() {
                // Fetched lazily on the first permitted click and then kept for this row's
                // listener instance.
                private DownloadManager downloadManager;

                @Override
                public void onClick(View view) {
                    if (recitator.isFree() || billingManager.isSubMonthly()
                            || billingManager.isSubYearly() || applicationSettings.isPremiumUser()) {
                        if (downloadManager == null) {
                            downloadManager = DownloadManager.getInstance(context);
                        }
                        // A new listener is set on every click, replacing the previous one on the
                        // shared manager, so only the most recent request's completion navigates.
                        downloadManager.setDownloadManagerListener(new Download());
                        List<Recitator> recitators = new ArrayList<>();
                        // The request carries the remote URL, the local target path built for this
                        // reciter, an empty string and the expected size.
                        DownloadRequest request = new DownloadRequest(recitator.getUrl(),
                                ApplicationUtils.getLocalUri(context, recitator), "", recitator.getSize());
                        downloadManager.downloadFiles(request);
                    } else {
                        Intent intent = new Intent(QuranRecitatorActivity.this, ParticipateActivity.class);
                        intent.putExtra("participate_type", "prayer_notification");
                        startActivity(intent);
                    }
                }

                // Download callbacks; the variant with a path does nothing, and the no-argument
                // variant performs the same selection and navigation as a row tap.
                class Download implements DownloadManager.DownloadManagerListener {

                    @Override
                    public void onDownloadCompleted(String file_download_path) {

                    }

                    @Override
                    public void onDownloadCompleted() {
                        Intent intent;
                        if (recitatorType != null) {
                            intent = new Intent(context, QuranStreamingActivity.class);
                            applicationSettings.setSelectedStreamingRecitator(position);
                        } else {
                            applicationSettings.setSelectedRecitator(position);
                            intent = new Intent(context, QuranReadingListeningActivity.class);
                            applicationSettings.setSelectedRecitator(position);
                        }
                        intent.putExtra("sura_index", currentSuraNumber - 1);
                        intent.putExtra("come_from", "recitatorActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Item count follows the list passed to the constructor.
            return recitatorList.size();
        }

        /**
         * Looks up the row views once when the holder is created so binding only sets values.
         */
        public class RecitatorHolder extends RecyclerView.ViewHolder {
            public ImageView recitatorCountryFlag;
            public GothamTextView recitatorName;
            public GothamTextView recitatorLanguageName;
            public CheckBox recitatorCheckBox;
            public LinearLayout item;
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
