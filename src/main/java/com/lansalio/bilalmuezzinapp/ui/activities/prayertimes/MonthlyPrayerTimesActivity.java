/*
 * Shows one month of daily prayer times as a table, turns that table into an image and lets the
 * user share it. updateUI fills the month spinner and header texts, then posts work that rebuilds
 * the day list, waits for the RecyclerView rows to be laid out, and draws the frame layout into
 * prayerTimesBitmap. A background task encodes that bitmap as a base64 PNG inside a small HTML
 * page, and the WebView displays it. The same prayerTimesBitmap and monthName are later written to
 * a JPEG and sent through a share chooser. A location chosen through the dialog, the place search
 * or a location callback ends in locationChanged, which stores it and runs updateUI again.
 */
package com.lansalio.bilalmuezzinapp.ui.activities.prayertimes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.dialogs.ChangeLocationDialog;
import com.lansalio.bilalmuezzinapp.managers.LocationManager;
import com.lansalio.bilalmuezzinapp.model.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.models.commons.BMLocation;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.CalendarDay;
import com.lansalio.bilalmuezzinapp.util.hijiricalendar.HijriCalendarUtils;
import com.lansalio.bilalmuezzinapp.util.prayertimes.PrayerTimesService;
import com.lansalio.bilalmuezzinapp.util.prayertimes.data.CalendarUtil;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimesUtils;
import com.google.android.libraries.places.widget.Autocomplete;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Receives location callbacks from the change-location dialog, and keeps the month shown, its day
 * list and the rendered image as shared fields that are rebuilt on every month or location change.
 */
public class MonthlyPrayerTimesActivity extends BaseActivity implements LocationManager.LocationManagerListener {

    private ProgressDialog mProgressDialog;
    private FrameLayout mFrameLayout;
    private WebView mWebView;
    private LinearLayoutCompat errorLayout;
    private FrameLayout rootLayout;
    private AppCompatSpinner spinner;
    private AppCompatTextView title;
    private AppCompatTextView subTitle;
    private AppCompatTextView methodName;
    private RecyclerView recyclerView;
    private MonthlyPrayerTimesAdapter monthlyPrayerTimesAdapter;
    /**
     * Snapshot of mFrameLayout made in RecreateBitmapTask; it stays null until the first render
     * finishes, and both the WebView page and the shared JPEG come from it.
     */
    private Bitmap prayerTimesBitmap;
    private ApplicationSettings applicationSettings;
    private PrayerTimesUtils prayerTimesUtils;
    private PrayerTimesService prayerTimesService;
    /**
     * First day of the month being shown; updatePrayersTimeList counts its days from this date.
     */
    private Date currentDate;
    private String monthName;
    /**
     * Holds one entry per day, plus one extra entry, for the adapter; it is replaced, not cleared,
     * on each rebuild.
     */
    private List<AdjustPrayerTimes> prayerTimesList;

    public MonthlyPrayerTimesActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_prayer_times);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        rootLayout = findViewById(R.id.root);
        spinner = findViewById(R.id.prayer_times_spinner);
        mFrameLayout = findViewById(R.id.monthlyFrameLayout);

        mWebView = findViewById(R.id.web);
        mWebView.setPadding(0, 0, 0, 0);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        // setInitialScale takes a percentage; with a BaseActivity.WIDTH_PIXELS of 1080 it gets
        // (int)(108000 / 1687.0) = 64.
        mWebView.setInitialScale((int) (100 * BaseActivity.WIDTH_PIXELS / 1687.0));

        subTitle = findViewById(R.id.sub_title);
        methodName = findViewById(R.id.method_name);
        recyclerView = findViewById(R.id.prayer_times_list);
        title = findViewById(R.id.title);

        // With no stored location, the content stays hidden until a location is picked, and
        // locationChanged then calls updateUI.
        BMLocation settingsLocation = applicationSettings.getBMLocation();
        if (settingsLocation == null) {
            if (rootLayout.getVisibility() != View.GONE) {
                rootLayout.setVisibility(View.GONE);
            }
            changeLocation();
        } else {
            updateUI();
        }
    }

    private void updateUI() {
        if (rootLayout.getVisibility() != View.VISIBLE) {
            rootLayout.setVisibility(View.VISIBLE);
        }
        showProgressDialog();

        // The locale-aware "MMMM yyyy" text is both the label shown and the key used to find the
        // current month in the loop below.
        SimpleDateFormat monthDate = new SimpleDateFormat("MMMM yyyy", applicationSettings.getAppLocale());
        monthName = monthDate.format(new Date());
        List<String> months = new ArrayList<>();

        // The month list covers the twelve months of the current year, and this Calendar is
        // reused by the spinner listener below.
        Calendar startDate = Calendar.getInstance();
        final int year = startDate.get(Calendar.YEAR);
        // Moves to January 1 of the current year and keeps the time of day; because day-of-month
        // stays 1, later MONTH changes in the listener always land on the first of a month.
        startDate.set(Calendar.DAY_OF_YEAR, 1);
        Date startingDate = startDate.getTime();
        int selectedMonth = 1;

        for (int i = 0; i < 12; i++) {
            String monthStr = monthDate.format(startingDate);
            // The current month is found by comparing formatted text, and currentDate becomes the
            // first of that month, not today.
            if (monthStr.equals(monthName)) {
                selectedMonth = i;
                currentDate = startingDate;
            }
            String capitalizedMonth = capitaliseFirstLetter(monthStr);
            months.add(capitalizedMonth);
            startingDate = CalendarUtil.add(startingDate, 1, Calendar.MONTH);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.prayer_times_spinner_item, months);
        spinner.setAdapter(arrayAdapter);
        // The spinner index equals the zero-based month, which the listener passes straight to
        // Calendar.MONTH; for example, position 3 gives the first of April.
        spinner.setSelection(selectedMonth);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the startDate Calendar captured from updateUI, so each selection stays in
                // the year that was current when the list was built.
                startDate.set(Calendar.YEAR, year);
                startDate.set(Calendar.MONTH, position);
                currentDate = startDate.getTime();
                monthName = monthDate.format(currentDate);
                title.setText(capitaliseFirstLetter(monthName));
                createMonthlyPrayerTimesImage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        prayerTimesUtils = PrayerTimesUtils.getInstance(this, this.applicationSettings);
        prayerTimesService = PrayerTimesService.getInstance(this.applicationSettings);
        title.setText(monthName);
        if (applicationSettings.getBMLocation() != null) {
            subTitle.setText(applicationSettings.getBMLocation().getFriendlyPlaceName());
        }
        methodName.setText(applicationSettings.getConventionSummary(false));
        prayerTimesList = new ArrayList<>();
        // The layout manager turns off the list's own vertical scrolling, so all rows stay in the
        // frame that is later drawn into the image.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        monthlyPrayerTimesAdapter = new MonthlyPrayerTimesAdapter();
        recyclerView.setAdapter(monthlyPrayerTimesAdapter);

        // Posting to the frame layout runs the first render after the views have been laid out, so
        // the frame has a real width and height for the bitmap.
        mFrameLayout.post(new MonthlyPrayerTimesActivity.CreateImageRunnable());
    }

    /**
     * Rebuilds the list from currentDate, which must be set first. For a 30-day month, n is 30 and
     * 31 entries are built; the adapter shows 31 rows: the header, then days 1 to 30 from entries
     * 0 to 29.
     */
    public void updatePrayersTimeList() {
        prayerTimesList = new ArrayList<>();
        DateTime dateTime = new DateTime(this.currentDate);
        // The Joda maximum day-of-month gives the month's length, for example 29 for February in a
        // leap year.
        int n = dateTime.dayOfMonth().withMaximumValue().getDayOfMonth();
        Date newDate = this.currentDate;
        // One extra entry: the adapter's first row is the header
        for (int i = 0; i < n + 1; i++) {
            // Each day's times come from the service for the current settings; the entry's date
            // field is then overwritten with the label below.
            AdjustPrayerTimes prayerTimes = prayerTimesService.getDayPrayerTimes(newDate);
            CalendarDay calendarDay = CalendarDay.from(newDate, this);

            HijriCalendarUtils hijriCalendar = new HijriCalendarUtils(calendarDay.getDate(this), 0);
            // The label is the day of the Gregorian month (i + 1) followed, in brackets, by the
            // Hijri day, month name and year from CalendarDay; for i = 0 it starts with "1 (".
            prayerTimes.date = (i + 1) + " (" + calendarDay.getDay() + " " + hijriCalendar.getStringForMuslimMonth(calendarDay.getMonth() + 1) + " " + calendarDay.getYear() + ")";
            newDate = CalendarUtil.add(newDate, 1, Calendar.DAY_OF_MONTH);
            prayerTimesList.add(prayerTimes);
        }
        monthlyPrayerTimesAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the progress dialog before the list changes; RecreateBitmapTask dismisses it when the
     * image has loaded.
     */
    private void createMonthlyPrayerTimesImage() {
        showProgressDialog();
        updatePrayersTimeList();
        // Posting to the RecyclerView delays the snapshot until after the rows for the new list
        // are laid out; capturing at once would draw the old rows.
        recyclerView.post(new MonthlyPrayerTimesActivity.RecreateBitmapRunnable());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.monthlt_prayer_times_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles user selection.
        int id = item.getItemId();

        if (id == R.id.monthly_prayer_times) {
            shareTimetable();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the last rendered bitmap as a full-quality JPEG into the app's external files folder
     * and opens a share chooser with it. Any exception, including the one thrown when no bitmap
     * has been rendered yet, is swallowed, and the method returns false; it returns true only once
     * the chooser has been started.
     */
    private boolean shareTimetable() {
        OutputStream fileOutputStream = null;
        boolean isSuccess = false;
        try {
            // The same file name is rebuilt in onActivityResult to delete the file, so the two
            // names must stay identical.
            File file = new File(getExternalFilesDir(null), "horaires_de_prieres_mensuel" + ".jpg");
            fileOutputStream = new FileOutputStream(file);
            this.prayerTimesBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            String shareTitle = String.format("%s - %s", getString(R.string.monthly_prayer_times_share_title), this.monthName);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpg");
            // From API 22 on, the file is exposed through the FileProvider authority of package
            // name plus ".provider"; on older releases a plain file URI is used.
            Uri contentUri = Build.VERSION.SDK_INT >= 22 ? FileProvider.getUriForFile(this.getApplicationContext(), this.getApplicationContext().getPackageName() + ".provider", file) : Uri.fromFile(file);
            share.putExtra("android.intent.extra.STREAM", contentUri);
            share.putExtra("android.intent.extra.SUBJECT", shareTitle);
            share.putExtra("android.intent.extra.TEXT", String.format("%s\n%s", shareTitle, "www.prayer-app.example"));
            // Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app
            // read the content URI.
            share.addFlags(1);

            Intent chooser = Intent.createChooser(share, getString(R.string.action_share));
            // Request code 4321 ties the chooser's return to the file deletion in
            // onActivityResult.
            startActivityForResult(chooser, 4321);
            isSuccess = true;
        } catch (Exception e) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return isSuccess;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // When the share chooser returns, the temporary JPEG is deleted whatever the result.
        if (requestCode == 4321) {
            File file = new File(getExternalFilesDir(null), "horaires_de_prieres_mensuel" + ".jpg");
            file.delete();
        } else if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
            // A city chosen in the location dialog's place search.
            locationChanged(new BMLocation(this, Autocomplete.getPlaceFromIntent(intent)), true);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Creates a new indeterminate dialog only when none is showing, so a second call while a
     * render is running keeps the dialog already shown.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.dialog_download_wainting));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        }
    }

    /**
     * Upper-cases the first character with the default locale and keeps the rest; an empty string
     * makes substring(0, 1) throw.
     */
    static String capitaliseFirstLetter(String word) {
        return word.substring(0, 1).toUpperCase() + word.substring(1);
    }

    /**
     * Posted from updateUI so that the first list build and image capture wait for layout.
     */
    class CreateImageRunnable implements Runnable {

        @Override
        public void run() {
            createMonthlyPrayerTimesImage();
        }
    }

    /**
     * Posted from createMonthlyPrayerTimesImage so that the task starts only after the new rows
     * are laid out.
     */
    class RecreateBitmapRunnable implements Runnable {

        @Override
        public void run() {
            new RecreateBitmapTask().execute();
        }
    }

    /**
     * Splits rendering across threads: drawing the views happens in onPreExecute on the UI thread,
     * PNG and base64 encoding happen in the background, and the WebView is loaded on the UI thread
     * again.
     */
    private class RecreateBitmapTask extends AsyncTask<Void, Void, String> {
        private RecreateBitmapTask() {
        }

        @Override
        public void onPreExecute() {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
            // The bitmap is sized to the frame layout as laid out; a frame with zero width or
            // height makes Bitmap.createBitmap throw.
            prayerTimesBitmap = Bitmap.createBitmap(mFrameLayout.getWidth(), mFrameLayout.getHeight() + 0, Bitmap.Config.ARGB_8888);
            mFrameLayout.draw(new Canvas(prayerTimesBitmap));
        }

        @Override
        protected String doInBackground(Void... voidArr) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            prayerTimesBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            // Base64 flag 0 is DEFAULT, which adds line breaks; the string becomes a data URI that
            // is inserted into the image tag.
            return "<html><body><img src='{IMAGE_PLACEHOLDER}' /></body></html>".replace("{IMAGE_PLACEHOLDER}", "data:image/png;base64," + Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0));
        }

        @Override
        public void onPostExecute(String str) {
            mWebView.loadDataWithBaseURL("file:///android_asset/", str, "text/html", "utf-8", "");
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                }
                mProgressDialog = null;
            }
        }
    }

    /**
     * The adapter reads the activity's prayerTimesList directly, so every list rebuild must be
     * followed by notifyDataSetChanged, as updatePrayersTimeList does.
     */
    public class MonthlyPrayerTimesAdapter extends RecyclerView.Adapter<MonthlyPrayerTimesAdapter.PrayerTimesViewHolder> {

        public MonthlyPrayerTimesAdapter() {
        }

        @Override
        public PrayerTimesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_monthly_prayer_times, parent, false);
            recyclerView = (RecyclerView) parent;
            return new PrayerTimesViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PrayerTimesViewHolder holder, int position) {
            holder.bind();
        }

        @Override
        public int getItemCount() {
            // The count includes the extra entry from updatePrayersTimeList, which makes room for
            // the header row at position 0.
            return prayerTimesList.size();
        }

        public class PrayerTimesViewHolder extends RecyclerView.ViewHolder {
            private View view;
            private AppCompatTextView date;
            private AppCompatTextView fajr;
            private AppCompatTextView sunrise;
            private AppCompatTextView duhr;
            private AppCompatTextView asr;
            private AppCompatTextView maghreb;
            private AppCompatTextView isha;
            private AppCompatTextView qiyaam;

            public PrayerTimesViewHolder(View itemView) {
                super(itemView);
                date = itemView.findViewById(R.id.dateTextView);
                fajr = itemView.findViewById(R.id.fajrTextView);
                sunrise = itemView.findViewById(R.id.sunriseTextView);
                duhr = itemView.findViewById(R.id.duhrTextView);
                asr = itemView.findViewById(R.id.asrTextView);
                maghreb = itemView.findViewById(R.id.maghribTextView);
                isha = itemView.findViewById(R.id.ishaTextView);
                qiyaam = itemView.findViewById(R.id.qiyaaamTextView);
                view = itemView;
            }


            /**
             * Takes the position from getAdapterPosition rather than the bind argument. Position 0
             * becomes the bold header on white; any later position p shows entry p - 1.
             */
            public void bind() {
                int position = getAdapterPosition();
                if (position == 0) {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    date.setText("Date");
                    fajr.setText("Fajr");
                    sunrise.setText("Dhuha");
                    duhr.setText("Dhuhr");
                    asr.setText("Asr");
                    maghreb.setText("maghreb");
                    isha.setText("Icha");
                    qiyaam.setText("Qiyaam");

                    date.setTypeface(null, Typeface.BOLD);
                    fajr.setTypeface(null, Typeface.BOLD);
                    sunrise.setTypeface(null, Typeface.BOLD);
                    duhr.setTypeface(null, Typeface.BOLD);
                    asr.setTypeface(null, Typeface.BOLD);
                    maghreb.setTypeface(null, Typeface.BOLD);
                    isha.setTypeface(null, Typeface.BOLD);
                    qiyaam.setTypeface(null, Typeface.BOLD);

                } else {
                    AdjustPrayerTimes prayerTimes = prayerTimesList.get(position - 1);
                    date.setText(prayerTimes.getDate());
                    fajr.setText(prayerTimes.fajr.getStartTime());
                    sunrise.setText(prayerTimes.dhuha.getStartTime());
                    duhr.setText(prayerTimes.dhuhr.getStartTime());
                    asr.setText(prayerTimes.asr.getStartTime());
                    maghreb.setText(prayerTimes.maghrib.getStartTime());
                    isha.setText(prayerTimes.isha.getStartTime());
                    qiyaam.setText(prayerTimes.qiyama.getStartTime());
                    // Odd rows are tinted and even rows are white, so row 1 (the first day) is
                    // tinted and row 2 is white. The "#15" prefix is read by Color.parseColor as
                    // the alpha byte when the theme color has six hex digits.
                    if (position % 2 != 0) {
                        view.setBackgroundColor(Color.parseColor("#15" + applicationSettings.getSelectedThemeColor()));
                    } else {
                        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                }
            }
        }
    }

    /**
     * The dialog reports back through this activity's LocationManagerListener methods, or through
     * onActivityResult with request code 1 for a place search.
     */
    public void changeLocation() {
        ChangeLocationDialog.show(this, this);
    }

    @Override
    public void onLocationRetrieved(Location location) {
        if (location != null) {
            locationChanged(location, true);
        }
    }

    @Override
    public void onLocationDisabled() {

    }

    @Override
    public void onNoInternet() {

    }

    @Override
    public void onRequestLocationRefused() {

    }

    /**
     * Fetches the settings singleton again with the new location, which also stores it, then
     * rebuilds the whole screen; the boolean argument is not read here.
     */
    public void locationChanged(Location location, boolean z) {
        if (location != null) {
            applicationSettings = ApplicationSettings.getInstance(this,
                    new BMLocation(this, location), true);
            updateUI();
        }

    }
}
