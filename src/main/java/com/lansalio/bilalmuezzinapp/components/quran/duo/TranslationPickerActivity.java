/*
 * Lists Quran translations and transliterations under sticky language header rows and makes the
 * tapped entry the active table for its kind. Tapping an entry whose table already exists in the
 * Quran database saves its id in ApplicationSettings and finishes with RESULT_OK. Otherwise it
 * downloads the entry's SQL script and runs the script's statements against the database through
 * QuranUtils, then saves the id and finishes the same way. The tapped entry is kept in
 * downloadQuranTranslation so the download listener knows which id to save, or which table to drop
 * when the import fails.
 */
package com.lansalio.bilalmuezzinapp.components.quran.duo;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.managers.commons.DownloadManager;
import com.lansalio.bilalmuezzinapp.models.commons.DownloadRequest;
import com.lansalio.bilalmuezzinapp.models.quran.QuranTranslation;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.decoration.SimpleDividerItemDecoration;
import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Scanner;

/**
 * A {@link androidx.appcompat.app.AppCompatActivity} that displays the Quran translation list.
 */
public class TranslationPickerActivity extends BaseActivity {

    /**
     * The activity itself, kept for use inside the adapter and its click and download listeners.
     */
    private Context context;
    private QuranUtils quranUtils;
    private ApplicationSettings applicationSettings;

    /**
     * Created on the first download and given its listener at that moment only, so later downloads
     * reuse that one listener.
     */
    private DownloadManager downloadManager;
    /**
     * Holds the most recently tapped entry; the listener reads it when a download completes, so it
     * names whatever was tapped last.
     */
    private QuranTranslation downloadQuranTranslation;

    /**
     * Both names are read once in onCreate and only drive the check marks; any change finishes the
     * activity, so they are never reloaded here.
     */
    private String quranTranslationTableName;
    private String quranTransliterationTableName;

    private int currentSuraNumber = 0;

    private RecyclerView recyclerView;
    private QuranTranslationsAdapter quranTranslationsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_translations);

        this.context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        List<QuranTranslation> translationList = ApplicationUtils.getQuranTranslationList(this);

        quranUtils = QuranUtils.getInstance(this );
        quranTranslationTableName = applicationSettings.getQuranTranslationTableName();
        quranTransliterationTableName = applicationSettings.getQuranTransliterationTableName();

        recyclerView = findViewById(R.id.quran_translation_list);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new SimpleDividerItemDecoration(this);
        recyclerView.addItemDecoration(itemDecoration);

        quranTranslationsAdapter = new QuranTranslationsAdapter(translationList);
        recyclerView.setAdapter(quranTranslationsAdapter);

        // The layout manager takes the adapter as its header handler and reads the rows through
        // getAdapterData.
        StickyLayoutManager layoutManager = new StickyLayoutManager(this, quranTranslationsAdapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Resolves a drawable id by resource name, returning 0 when the app has no drawable with that
     * name.
     */
    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public class QuranTranslationsAdapter extends RecyclerView.Adapter<QuranTranslationsAdapter.TranslationViewHolder>
            implements StickyHeaderHandler {
        private List<QuranTranslation> quranTranslations;

        QuranTranslationsAdapter(List<QuranTranslation> translations) {
            this.quranTranslations = translations;
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<QuranTranslation> getAdapterData() {
            // Returns the adapter's own list, so the layout manager sees the same rows the adapter
            // binds.
            return quranTranslations;
        }

        @Override
        public TranslationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int resource = R.layout.item_recycler_view_quran_translation;
            View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
            return new TranslationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TranslationViewHolder holder, int position) {
            QuranTranslation quranTranslation = quranTranslations.get(position);

            // Header and entry rows share one holder type, so each branch resets the visibility,
            // padding, background and click listener that the other branch may have set on a
            // reused holder.
            if (quranTranslation.getQuranTranslationCategory() == QuranTranslation.QuranTranslationCategory.HEADER) {
                holder.quranTranslationLanguage.setText(quranTranslation.getLanguageName());
                holder.item.setPadding(0, 0, 0, 0);
                // The theme's second color is parsed as stored, so it must be in a form
                // Color.parseColor accepts, such as "#RRGGBB".
                holder.item.setBackgroundColor(Color.parseColor(applicationSettings.getSelectedThemeSecondColor()));
                if (holder.quranTranslationIcon.getVisibility() == View.VISIBLE) {
                    holder.quranTranslationIcon.setVisibility(View.GONE);
                }
                if (holder.quranTranslationAuthor.getVisibility() == View.VISIBLE) {
                    holder.quranTranslationAuthor.setVisibility(View.GONE);
                }
                if (holder.quranTranslationCheckBox.getVisibility() == View.VISIBLE) {
                    holder.quranTranslationCheckBox.setVisibility(View.GONE);
                }
                // Clearing the listener keeps header rows from responding to taps, even when the
                // holder last showed an entry.
                holder.itemView.setOnClickListener(null);
            } else {
                // The flag name comes from getFlag, e.g. flag "de" resolves drawable flag_de.
                String resource = "flag_" + quranTranslation.getFlag();
                int id = getDrawable(context, resource);
                if (holder.quranTranslationIcon.getVisibility() != View.VISIBLE) {
                    holder.quranTranslationIcon.setVisibility(View.VISIBLE);
                }
                if (holder.quranTranslationAuthor.getVisibility() != View.VISIBLE) {
                    holder.quranTranslationAuthor.setVisibility(View.VISIBLE);
                }
                if (holder.quranTranslationCheckBox.getVisibility() != View.VISIBLE) {
                    holder.quranTranslationCheckBox.setVisibility(View.VISIBLE);
                }
                holder.item.setPadding(45, 45, 45, 45);
                holder.item.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.quranTranslationIcon.setImageResource(id);
                holder.quranTranslationAuthor.setText(quranTranslation.getAuthor());
                holder.quranTranslationLanguage.setText(quranTranslation.getLanguageName());
                // Transliterations are checked against the saved transliteration table and other
                // entries against the saved translation table, so one of each can show checked at
                // once.
                if (quranTranslation.isTransliteration()) {
                    holder.quranTranslationCheckBox.setChecked(quranTransliterationTableName.equals(quranTranslation.getId()) ? true : false);
                } else {
                    holder.quranTranslationCheckBox.setChecked(quranTranslationTableName.equals(quranTranslation.getId()) ? true : false);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is looked up when the tap happens, so it matches whichever
                        // entry the recycled view now shows.
                        int pos = recyclerView.getChildAdapterPosition(v);

                        downloadQuranTranslation = quranTranslations.get(pos);
                        // An existing table means the entry was imported before, so no download is
                        // needed.
                        if (quranUtils.tableExists(downloadQuranTranslation.getId())) {
                            if (downloadQuranTranslation.isTransliteration()) {
                                applicationSettings.setQuranTransliterationTableName(downloadQuranTranslation.getId());
                            } else {
                                applicationSettings.setQuranTranslationTableName(downloadQuranTranslation.getId());
                            }
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            if (downloadManager == null) {
                                downloadManager = DownloadManager.getInstance(context);
                                downloadManager.setDownloadManagerListener(new DownloadManagerListener());
                            }
                            // Scripts land in the app's external files directory under
                            // quran/translations/; mkdirs does nothing when that directory already
                            // exists.
                            String downloadPath = context.getExternalFilesDir(null).getAbsolutePath() + "/quran/translations/";
                            File directory = new File(downloadPath);
                            directory.mkdirs();
                            // Example: an entry path "en.sql" is fetched as "translations/en.sql"
                            // and saved as ".../quran/translations/en.sql", with a title in the
                            // form "Language (Author)".
                            String localUri = downloadPath + downloadQuranTranslation.getPath();
                            DownloadRequest downloadRequest = new DownloadRequest(
                                    "translations/" + downloadQuranTranslation.getPath(),
                                    localUri,
                                    downloadQuranTranslation.getLanguageName() + " (" + downloadQuranTranslation.getAuthor() + ")");
                            downloadManager.downloadFile(downloadRequest);
                        }
                    }

                    class DownloadManagerListener implements DownloadManager.DownloadManagerListener {

                        /**
                         * Only the path variant acts for translations; this one does nothing.
                         */
                        @Override
                        public void onDownloadCompleted() {
                        }

                        @Override
                        public void onDownloadCompleted(String path) {
                            // A failed import drops the table named by the entry's id, so
                            // tableExists reports it missing and a later tap downloads it again;
                            // the activity stays open.
                            try {
                                executeQuery(new File(path));
                            } catch (SQLException e) {
                                quranUtils.executeQuery("DROP TABLE IF EXISTS " + downloadQuranTranslation.getId());
                                return;
                            }
                            if (downloadQuranTranslation.isTransliteration()) {
                                applicationSettings.setQuranTransliterationTableName(downloadQuranTranslation.getId());
                            } else {
                                applicationSettings.setQuranTranslationTableName(downloadQuranTranslation.getId());
                            }
                            setResult(RESULT_OK);
                            finish();
                        }

                        /**
                         * Imports one downloaded script, but only when QuranUtils reports its
                         * database loaded; otherwise nothing runs and the file is left in place.
                         */
                        private void executeQuery(File file) throws SQLException {
                            QuranUtils quranUtils = QuranUtils.getInstance(context);
                            if (quranUtils.isDatabaseLoaded()) {
                                try (Scanner scanner = new Scanner(file, "UTF-8")) {
                                    // The "\A" delimiter matches only at the start of input, so
                                    // next() returns the whole file as one string.
                                    String data = scanner.useDelimiter("\\A").next();
                                    // Statements must end with ';' followed by a line feed to be
                                    // split apart.
                                    String queries[] = data.split(";\n");
                                    for (String query : queries) {
                                        // Fragments of 5 characters or fewer, such as stray blank
                                        // text, and any fragment containing "-- CREATE" or "--
                                        // USE" are skipped; every other fragment runs in file
                                        // order.
                                        if (query.length() > 5
                                                && !query.contains("-- CREATE")
                                                && !query.contains("-- USE")) {
                                            quranUtils.executeQuery(query);
                                        }
                                    }
                                    // The file is deleted only after every statement has run; an
                                    // exception skips this step and leaves the file on disk.
                                    file.delete();
                                } catch (SQLException | FileNotFoundException e) {
                                    // A missing file is rethrown as SQLException, so the single
                                    // catch in onDownloadCompleted handles both cases.
                                    throw new SQLException(e.getMessage());
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return quranTranslations.size();
        }

        /**
         * Holds one row's views; header rows use only item and quranTranslationLanguage.
         */
        public class TranslationViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout item;
            public ImageView quranTranslationIcon;
            public GothamTextView quranTranslationLanguage;
            public GothamTextView quranTranslationAuthor;
            public CheckBox quranTranslationCheckBox;

            public TranslationViewHolder(View itemView) {
                super(itemView);
                item = itemView.findViewById(R.id.item_recycler_view_quran_translation);
                quranTranslationIcon = itemView.findViewById(R.id.quran_translation_language_flag);
                quranTranslationLanguage = itemView.findViewById(R.id.quran_translation_language);
                quranTranslationAuthor = itemView.findViewById(R.id.quran_translation_author);
                quranTranslationCheckBox = itemView.findViewById(R.id.quran_translation_checkBox);
            }
        }
    }

}
