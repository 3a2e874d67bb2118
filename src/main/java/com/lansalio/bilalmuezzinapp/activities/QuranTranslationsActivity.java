/*
 * Shows the available Quran translations and transliterations as one list under sticky language
 * headers, and lets the user pick one for the reader. onCreate reads the list and the two selected
 * table names, then hands them to the inner adapter. Tapping a row does one of two things: if the
 * row's database table already exists, it switches the setting at once; if not, it downloads the
 * row's SQL script and the listener runs it into the database. Either path then reopens the
 * reading screen. The field downloadQuranTranslation carries the tapped item from the click to the
 * download callback.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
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

public class QuranTranslationsActivity extends BaseActivity {
    
    private RecyclerView recyclerView;
    
    private QuranTranslationsAdapter quranTranslationsAdapter;
    private ApplicationSettings applicationSettings;
    
    private Context context;
    private DownloadManager downloadManager;
    /**
     * Set on each row tap and read later by the download callback to choose which table to select
     * or drop. A second tap before a download finishes overwrites it.
     */
    private QuranTranslation downloadQuranTranslation;
    /**
     * Sura number from the launching screen's "sura_index" extra. It is passed back minus one when
     * the reader is reopened.
     */
    private int currentSuraNumber;
    
    private QuranUtils quranUtils;
    
    /**
     * Table names of the current selections, read once in onCreate. Each row compares its id
     * against the name for its kind to decide whether its checkbox is ticked.
     */
    private String quranTranslationTableName;
    private String quranTransliterationTableName;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        // The settings are fetched before super.onCreate so the stored theme is applied before any
        // view is inflated.
        applicationSettings = ApplicationSettings.getInstance(QuranTranslationsActivity.this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_translations);
        
        // setStatusBarColor only exists from API 21. The stored colour is a hex string without the
        // leading '#', so one is prepended before parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        
        context = QuranTranslationsActivity.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        
        List<QuranTranslation> quranTranslationList = ApplicationUtils.getQuranTranslationList(QuranTranslationsActivity.this);
        quranUtils = QuranUtils.getInstance(QuranTranslationsActivity.this);
        // Falls back to 0 when the extra is absent.
        currentSuraNumber = getIntent().getExtras().getInt("sura_index", 0);
        
        quranTranslationTableName = applicationSettings.getQuranTranslationTableName();
        quranTransliterationTableName = applicationSettings.getQuranTransliterationTableName();
        
        // The quran translation list
        recyclerView = (RecyclerView) findViewById(R.id.quran_translation_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        
        // The adapter keeps the same list it is given and reads it on every bind.
        quranTranslationsAdapter = new QuranTranslationsAdapter(quranTranslationList);
        recyclerView.setAdapter(quranTranslationsAdapter);
        
        // The sticky manager takes the adapter as its StickyHeaderHandler and reads the items
        // through getAdapterData, so the same list drives both the rows and the pinned headers.
        StickyLayoutManager layoutManager = new StickyLayoutManager(this, quranTranslationsAdapter);
        recyclerView.setLayoutManager(layoutManager);
    }
    
    /**
     * Binds one list that mixes language header items and selectable translation rows. Holders are
     * recycled between the two kinds, so each bind resets every view property that the other kind
     * changes.
     */
    public class QuranTranslationsAdapter extends RecyclerView.Adapter<QuranTranslationsAdapter.TranslationViewHolder> implements StickyHeaderHandler {
        
        private List<QuranTranslation> quranTranslations;
        
        public QuranTranslationsAdapter(List<QuranTranslation> quranTranslations) {
            this.quranTranslations = quranTranslations;
        }
        
        @Override
        public List<QuranTranslation> getAdapterData() {
            return quranTranslations;
        }
        
        @Override
        public TranslationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_quran_translation, parent, false);
            return new TranslationViewHolder(v);
        }
        
        @Override
        public void onBindViewHolder(TranslationViewHolder holder, int position) {
            
            QuranTranslation quranTranslation = quranTranslations.get(position);
            // Header items get no padding, the theme's second colour and no click action. The
            // flag, author and checkbox are hidden.
            if (quranTranslation.getQuranTranslationCategory() == QuranTranslation.QuranTranslationCategory.HEADER) {
                
                holder.quranTranslationLanguage.setText(quranTranslation.getLanguageName());
                holder.item.setPadding(0, 0, 0, 0);
                holder.item.setBackgroundColor(Color.parseColor(applicationSettings.getSelectedThemeSecondColor()));
                // Clears any listener left on a recycled holder that last showed a selectable row,
                // so tapping a header does nothing.
                holder.itemView.setOnClickListener(null);
                
                if (holder.quranTranslationIcon.getVisibility() == View.VISIBLE) {
                    holder.quranTranslationIcon.setVisibility(View.GONE);
                }
                if (holder.quranTranslationAuthor.getVisibility() == View.VISIBLE) {
                    holder.quranTranslationAuthor.setVisibility(View.GONE);
                }
                if (holder.quranTranslationCheckBox.getVisibility() == View.VISIBLE) {
                    holder.quranTranslationCheckBox.setVisibility(View.GONE);
                }
                
            } else {
                
                // A recycled holder may have shown a header last, so the views it hid are made
                // visible again.
                if (holder.quranTranslationIcon.getVisibility() != View.VISIBLE) {
                    holder.quranTranslationIcon.setVisibility(View.VISIBLE);
                }
                if (holder.quranTranslationAuthor.getVisibility() != View.VISIBLE) {
                    holder.quranTranslationAuthor.setVisibility(View.VISIBLE);
                }
                if (holder.quranTranslationCheckBox.getVisibility() != View.VISIBLE) {
                    holder.quranTranslationCheckBox.setVisibility(View.VISIBLE);
                }
                
                // The flag drawable is looked up by name: a flag value of "de" looks up drawable
                // flag_de. getIdentifier returns 0 when there is no such drawable.
                String imageName = "flag_" + quranTranslation.getFlag();
                int flagId = getDrawable(context, imageName);
                
                // These padding values are raw pixels, not dp.
                holder.item.setPadding(45, 45, 45, 45);
                holder.item.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.quranTranslationIcon.setImageResource(flagId);
                holder.quranTranslationAuthor.setText(quranTranslation.getAuthor());
                holder.quranTranslationLanguage.setText(quranTranslation.getLanguageName());
                
                // Translations and transliterations are tracked by separate settings, so one of
                // each can be ticked at the same time.
                if (quranTranslation.isTransliteration()) {
                    holder.quranTranslationCheckBox.setChecked(quranTransliterationTableName.equals(quranTranslation.getId()));
                } else {
                    holder.quranTranslationCheckBox.setChecked(quranTranslationTableName.equals(quranTranslation.getId()));
                }
                
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        // The position is read from the clicked view at click time rather than
                        // captured during bind, because a bound position can go stale after the
                        // list changes.
                        int position = recyclerView.getChildAdapterPosition(v);
                        downloadQuranTranslation = quranTranslations.get(position);
                        
                        // An existing table with the item's id means the item is already
                        // installed, so no download is needed.
                        if (quranUtils.tableExists(downloadQuranTranslation.getId())) {
                            
                            if (downloadQuranTranslation.isTransliteration()) {
                                applicationSettings.setQuranTransliterationTableName(downloadQuranTranslation.getId());
                            } else {
                                applicationSettings.setQuranTranslationTableName(downloadQuranTranslation.getId());
                            }
                            
                            Intent intent = new Intent(context, QuranReadingListeningActivity.class);
                            intent.putExtra("sura_index", currentSuraNumber - 1);
                            // With CLEAR_TOP, if a reader is already in the back stack it is
                            // brought forward and the screens above it, this one included, are
                            // closed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            
                        } else {
                            
                            // The manager is created on the first download that is needed, and its
                            // listener is registered once. Later taps reuse both.
                            if (downloadManager == null) {
                                downloadManager = DownloadManager.getInstance(context);
                                downloadManager.setDownloadManagerListener(new DownloadManagerListener());
                            }
                            
                            // Scripts are saved under the app-specific external files directory in
                            // quran/translations/. mkdirs creates the folder if it is missing and
                            // leaves it alone if it exists.
                            String fullDirectoryPath = context.getExternalFilesDir(null).getAbsolutePath() + "/quran/translations/";
                            
                            File userQuranZipFilePath = new File(fullDirectoryPath);
                            userQuranZipFilePath.mkdirs();
                            
                            String downloadPath = fullDirectoryPath + downloadQuranTranslation.getPath();
                            // The request carries the remote path relative to the server
                            // ("translations/" plus the item path), the local target file, and a
                            // display title such as "English (Author)".
                            DownloadRequest downloadRequest = new DownloadRequest("translations/" + downloadQuranTranslation.getPath(), downloadPath, downloadQuranTranslation.getLanguageName() + " (" + downloadQuranTranslation.getAuthor() + ")");
                            downloadManager.downloadFile(downloadRequest);
                        }
                    }
                });
            }
        }
        
        @Override
        public int getItemCount() {
            return quranTranslations.size();
        }
        
        public class TranslationViewHolder extends RecyclerView.ViewHolder {
            
            public ImageView quranTranslationIcon;
            
            public GothamTextView quranTranslationAuthor;
            public GothamTextView quranTranslationLanguage;
            
            public CheckBox quranTranslationCheckBox;
            
            public LinearLayout item;
            
            public TranslationViewHolder(View itemView) {
                super(itemView);
                
                item = (LinearLayout) itemView.findViewById(R.id.item_recycler_view_quran_translation);
                
                quranTranslationIcon = (ImageView) itemView.findViewById(R.id.quran_translation_language_flag);
                quranTranslationLanguage = (GothamTextView) itemView.findViewById(R.id.quran_translation_language);
                quranTranslationAuthor = (GothamTextView) itemView.findViewById(R.id.quran_translation_author);
                quranTranslationCheckBox = (CheckBox) itemView.findViewById(R.id.quran_translation_checkBox);
            }
        }
        
        /**
         * Receives download results. The no-argument callback is ignored; only the one with a file
         * path installs and selects the item.
         */
        class DownloadManagerListener implements DownloadManager.DownloadManagerListener {
            
            @Override
            public void onDownloadCompleted() {
                // Ignore
            }
            
            @Override
            public void onDownloadCompleted(String filePath) {
                
                // If the script fails, the table it may have half created is dropped so
                // tableExists does not report the item as installed on the next tap, and the
                // reader is not opened.
                try {
                    executeQuery(new File(filePath));
                } catch (SQLException e) {
                    quranUtils.executeQuery("DROP TABLE IF EXISTS " + downloadQuranTranslation.getId());
                    return;
                }
                
                // Selection and navigation here mirror the installed-table branch of the click
                // handler.
                if (downloadQuranTranslation.isTransliteration()) {
                    applicationSettings.setQuranTransliterationTableName(downloadQuranTranslation.getId());
                } else {
                    applicationSettings.setQuranTranslationTableName(downloadQuranTranslation.getId());
                }
                
                Intent intent = new Intent(context, QuranReadingListeningActivity.class);
                intent.putExtra("sura_index", currentSuraNumber - 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            
            // Runs the downloaded SQL script statement by statement, then deletes it. A failed
            // statement or a missing file is thrown on as an SQLException.
            private void executeQuery(File sqlFile) throws SQLException {
                
                // When the database is not loaded, nothing is run and no exception is thrown, so
                // the caller still selects the table.
                QuranUtils quranUtils = QuranUtils.getInstance(context);
                if (quranUtils.isDatabaseLoaded()) {
                    
                    try {
                        // The "\\A" delimiter matches only at the start of input, so next()
                        // returns the whole file as one string.
                        Scanner query = new Scanner(sqlFile, "UTF-8").useDelimiter("\\A");
                        // The text is split where a semicolon is followed by a newline. A
                        // statement that ends with ";" in the middle of a line therefore stays
                        // joined to the next one.
                        String statements[] = query.next().split(";\n");
                        
                        for (String statement : statements) {
                            // Pieces of five characters or fewer, such as stray blank lines, are
                            // skipped. So is any piece whose text contains "-- CREATE" or "--
                            // USE", as a whole.
                            if (statement.length() > 5 && !statement.contains("-- CREATE") && !statement.contains("-- USE")) {
                                quranUtils.executeQuery(statement);
                            }
                        }
                        
                        // The file is deleted only after every statement has run. If any statement
                        // throws, the file stays on disk.
                        sqlFile.delete();
                        
                    } catch (SQLException | FileNotFoundException exception) {
                        // A missing file is wrapped as the same SQLException type, so the caller
                        // handles a single exception type.
                        throw new SQLException(exception.getMessage());
                    }
                }
            }
        }
    }
    
    /**
     * Resolves a drawable name to its resource id in the app's own package; returns 0 when no
     * drawable has that name.
     */
    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
