/*
 * Shows a Quran mushaf as a right-to-left image slider with one slide per page, each image loaded
 * from a remote path built from the selected Quran's stored detail. Slides are added last page
 * first, so slider index p holds page quranPageCount - p, and onPageSelected converts back before
 * it updates the page, sura and juz labels, the bookmark icon and Ramadan progress. Tapping a page
 * toggles a panel of floating buttons for bookmarking, translations and background switching, and
 * any scroll hides it. currentPosition is shared state: page changes write it, while the buttons
 * and onPause read it. buildSlider must run before the initial jump because it sets quranPageCount
 * and quranPdfDetail.
 */
package com.lansalio.bilalmuezzinapp.components.quran.pdf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.activities.QuranBackgroundSwitcherActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.data.RamadanDAO;
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground;
import com.lansalio.bilalmuezzinapp.models.quran.QuranPdfDetail;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;
import java.util.Locale;

public class QuranPdfActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {
    private RelativeLayout quran_relative_layout;
    private SliderLayout mDemoSlider;
    private QuranBackground quranBackground;
    private QuranPdfDetail quranPdfDetail;
    private ApplicationSettings applicationSettings;
    /**
     * One-based page number of the visible page, not a slider index.
     */
    private int currentPosition;
    TextView juzName;
    TextView suraName;
    List<Sura> suras;
    private FloatingActionButton fab1;
    private FloatingActionButton fab2;
    private FloatingActionButton fab3;
    private FloatingActionButton fab4;
    private LinearLayoutCompat fab_container;
    private int quranPageCount;
    private int quranId;
    private FabContainerState mFabContainerState;
    TextView pageNumber;

    /**
     * mFabContainerState stays null until the first tap or scroll sets it, and null is handled
     * like HIDDEN by the tap toggle.
     */
    private enum FabContainerState{
        HIDDEN,
        VISIBLE
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_quran_pdf);
        quran_relative_layout = (RelativeLayout) findViewById(R.id.quran_relative_layout);
        mDemoSlider = (SliderLayout)findViewById(R.id.slider);
        pageNumber = (TextView) findViewById(R.id.page_number);
        suraName = (TextView) findViewById(R.id.sura_Name);
        juzName = (TextView) findViewById(R.id.juz_Name);
        fab_container = (LinearLayoutCompat)findViewById(R.id.fab_container);
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);

        fab3 = (FloatingActionButton) findViewById(R.id.fab3);

        fab4 = (FloatingActionButton) findViewById(R.id.fab4);


        // The stored background setting picks one entry from the list; if it yields null, the
        // layout keeps its default background.
        List<QuranBackground> quranBackgrounds = ApplicationUtils.getQuranBackgroundList(this);
        quranBackground = ApplicationUtils.getQuranBackground(
                quranBackgrounds,
                applicationSettings.getQuranBackground()
        );


        if (quranBackground != null) {
            // The background name is resolved to a drawable id by name at runtime rather than
            // through R.
            int backgroundId = getResources().getIdentifier(quranBackground.backgroundImageName, "drawable", getPackageName());
            quran_relative_layout.setBackground(getResources().getDrawable(backgroundId));
        }

        suras = QuranUtils.getInstance(this).getAllSuras();

        buildSlider();
        // The background chooser sends the page back when it reopens this screen.
        currentPosition = getIntent().getIntExtra("page", applicationSettings.getPageIndicator());
        mDemoSlider.addOnPageChangeListener(this);
        // Stops the slider from turning pages by itself, since pages should change only on user
        // swipes.
        mDemoSlider.stopAutoCycle();
        // This reduces to quranPageCount - currentPosition: with 604 pages, page 1 sits at index
        // 603 and page 604 at index 0.
        mDemoSlider.setCurrentPosition(quranPageCount - 1 - (currentPosition - 1));
        // Only the page label is set here; the sura, juz and bookmark views are refreshed in
        // onPageSelected.
        pageNumber.setText(String.valueOf(currentPosition));
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one bookmark is kept, and 0 means none, so tapping on the bookmarked page
                // clears it and tapping elsewhere moves it here.
                if (applicationSettings.getBookMarkPageIndice() == currentPosition) {
                    applicationSettings.setBookMarkPageIndice(0);
                    fab1.setImageResource(getResources().getIdentifier("ic_turned_in_not_white_36dp", "drawable", getPackageName()));
                } else {
                    fab1.setImageResource(getResources().getIdentifier("ic_turned_in_white_36dp", "drawable", getPackageName()));
                    applicationSettings.setBookMarkPageIndice(currentPosition);
                }
            }
        });

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the page before leaving, because a RESULT_OK from request code 1 recreates
                // this screen in onActivityResult.
                applicationSettings.setLastReadPageIndice(currentPosition);
                Intent intent = new Intent(v.getContext(), QuranPdfTranslationsActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuranPdfActivity.this, QuranBackgroundSwitcherActivity.class);
                // The chooser gets the current page so it can pass it back as the "page" extra
                // read in onCreate.
                intent.putExtra("page", currentPosition);
                intent.putExtra("quran_mushaf", 1);
                startActivity(intent);
            }
        });

        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_container.setVisibility(View.INVISIBLE);
                mFabContainerState = FabContainerState.HIDDEN;
            }
        });
    }

    @Override
    protected void onPause() {
        // Each pause stores the visible page as the last-read page.
        applicationSettings.setLastReadPageIndice(currentPosition);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // A toast indicator of 0 tells onPageSelected that no Ramadan target page is active, so
        // leaving the screen ends that target.
        ApplicationSettings.getInstance(this).setToastIndicator(0);
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Inverse of the mapping used in onCreate: with 604 pages, index 0 gives page 604 and
        // index 603 gives page 1.
        currentPosition = quranPageCount - position;
        pageNumber.setText(String.valueOf(currentPosition));

        // Start pages are stored as strings and parsed on every selection, so each entry must be a
        // valid integer.
        String[] suraPagesStart = quranPdfDetail.getSuraPageStart();
        String[] juzPagesStart = quranPdfDetail.getJuzPageStart();
        int index = 0;
        // This finds the last sura whose start page is at or below the current page, giving a
        // 0-based index into suras. The start list must be ascending; the last sura has no next
        // start.
        while(index + 1 < suraPagesStart.length && currentPosition >= Integer.parseInt(suraPagesStart[index+1])) {
            index++;
        }
        suraName.setText(suras.get(index).getNameTransliteration());

        // The same scan over juz start pages gives a 0-based juz index; the label adds 1, so if
        // the second start were "22", page 25 gives "Juz 2".
        index = 0;
        while(index + 1 < juzPagesStart.length && currentPosition >= Integer.parseInt(juzPagesStart[index+1])){
            index++;
        }
        juzName.setText(String.format("%s%s", "Juz ", String.valueOf(index + 1)));
        // A positive indicator is a target page: progress for the current day is saved on every
        // selection, and the toast appears once when the target is reached, after which the
        // indicator is cleared.
        int page = ApplicationSettings.getInstance(this).getToastIndicator();
        if (page > 0) {
            RamadanDAO.updateProgressCursor(this, ApplicationSettings.getInstance(this).getDayIndicator(), currentPosition);
            if (currentPosition == page) {
                Toast.makeText(this, getString(R.string.ramadan_toast_text), Toast.LENGTH_LONG).show();
                ApplicationSettings.getInstance(this).setToastIndicator(0);
            }
        }
        // Keeps the bookmark icon in step with the newly selected page.
        toggleBookmark();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll state change, including the start of a drag, hides the button panel.
        fab_container.setVisibility(View.INVISIBLE);
        mFabContainerState = FabContainerState.HIDDEN;
    }

    private void buildSlider(){
        quranId = applicationSettings.getSelectedQuranPdf();
        quranPdfDetail = applicationSettings.retrieveQuranPdfDetail(quranId);
        String pathroot = quranPdfDetail.getPathroot();
        // Quran id 0 uses PNG page images and every other id uses JPG.
        String fileExtention = quranId == 0 ? ".png" : ".jpg";
        String url;
        // The page count is stored as a string and sets the number of slides as well as the
        // index-to-page mapping.
        quranPageCount = Integer.parseInt(quranPdfDetail.getPageNumber());
        DefaultSliderView defaultSliderView;
        // Pages are added from last to first so the slider reads right to left
        for(int i = quranPageCount; i>0; i--){
            defaultSliderView = new DefaultSliderView(this);
            // Page numbers are zero-padded to four digits, so page 7 becomes "0007"; Locale.US
            // keeps the digits ASCII whatever the device locale is.
            url = "https://quran-pages.example/quran/"+pathroot+String.format(Locale.US, "%04d",i)+fileExtention;
            Log.d("urlPDF", url);
            defaultSliderView
                    .image(url)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // Because the state starts null, the first tap falls to the else
                            // branch and shows the panel.
                            if(mFabContainerState == FabContainerState.VISIBLE) {
                                fab_container.setVisibility(View.INVISIBLE);
                                mFabContainerState = FabContainerState.HIDDEN;
                            } else {
                                fab_container.setVisibility(View.VISIBLE);
                                mFabContainerState = FabContainerState.VISIBLE;
                            }
                        }
                    });
            mDemoSlider.addSlider(defaultSliderView);
        }

    }

    private void toggleBookmark() {
        // Sets a filled icon when the stored bookmark equals the visible page, otherwise the
        // outline icon.
        if (applicationSettings.getBookMarkPageIndice() == currentPosition) {
            fab1.setImageResource(getResources().getIdentifier("ic_turned_in_white_36dp", "drawable", getPackageName()));
        } else {
            fab1.setImageResource(getResources().getIdentifier("ic_turned_in_not_white_36dp", "drawable", getPackageName()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes only from the translations button; on RESULT_OK, recreate runs
        // onCreate again, rebuilding the slider and labels from the current settings.
        if (requestCode == 1) {
            if(resultCode == Activity.RESULT_OK){
                recreate();
            }
        }
    }
}
