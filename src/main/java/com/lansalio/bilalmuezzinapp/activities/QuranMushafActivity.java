/*
 * Shows the printed-page Quran as a swipeable slider of 604 page images, with a toolbar title,
 * sura skip buttons and a page label. onCreate reads the starting page and optional
 * reading-program bounds from the launching intent, derives the sura that opens that page, builds
 * every slide and jumps to the requested one. The skip buttons move by whole suras and reposition
 * the slider. onPageSelected only updates the page label and, when a program's end page is
 * reached, records the day as done in ApplicationSettings. Tapping a page switches the toolbar and
 * system bars between shown and hidden through toggleActionBar.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.data.QuranInfo;
import com.lansalio.bilalmuezzinapp.data.quran.MadaniQuranData;
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.quran.PanelLayout;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class QuranMushafActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    private QuranUtils quranUtils;
    private List<Sura> suraList;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private Sura currentSura;
    /**
     * Zero-based index into suraList, kept between 0 and 113 by the skip buttons; suraIndex + 1 is
     * the sura number passed to QuranInfo.
     */
    private int suraIndex;
    private final QuranInfo quranInfo = new QuranInfo(new MadaniQuranData());
    private QuranBackground quranBackground;
    private FloatingActionButton themeColorChoice;
    private GothamTextView pageNumber;
    /**
     * Reading-program day, program id, last page and last aya from the intent; each is -1 when the
     * screen is opened outside a program, and an ayaEnd of -1 turns off the end-of-day check in
     * onPageSelected.
     */
    private int day;
    private int program;
    private int pageEnd;
    private int ayaEnd;
    private ApplicationSettings applicationSettings;

    private PanelLayout quran_panel;

    /**
     * Starts true, so the first tap on a page runs the show branch of toggleActionBar.
     */
    private boolean isActionBarHidden = true;
    private View toolBarArea;
    private RelativeLayout quranMainContent;
    private LinearLayout settingsPanel;
    private SliderLayout sliderLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Settings are read and the theme applied before super.onCreate, because a theme set after
        // the window is created does not reach the inflated layout.
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_mushaf);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        toolBarArea = findViewById(R.id.toolbar_area);
        settingsPanel = findViewById(R.id.quran_settings_panel);
        quranMainContent = findViewById(R.id.quran_content);
        sliderLayout = findViewById(R.id.slider);
        pageNumber = findViewById(R.id.page_number);
        themeColorChoice = findViewById(R.id.theme_color_choice);

        Log.d("onCreate", "QuranMushaf Activity");

        Bundle extras = this.getIntent().getExtras();
        // Missing extras fall back to page 1 and to -1 for the program values; the page is 1-based
        // and must lie in 1..604 for the PAGE_SURA_START lookup and the slider position below.
        int page = extras.getInt("page", 1);
        pageEnd = extras.getInt("page_end", -1);
        ayaEnd = extras.getInt("aya_end", -1);
        day = extras.getInt("reading_program_day", -1);
        program = extras.getInt("reading_program", -1);

        // PAGE_SURA_START holds 1-based sura numbers; suraIndex is 0-based
        suraIndex = QuranUtils.PAGE_SURA_START[page -1] - 1;
        quranUtils = QuranUtils.getInstance(this);
        suraList = quranUtils.getAllSuras();
        currentSura = suraList.get(suraIndex);
        final GothamTextView title = findViewById(R.id.quran_toolbar_title);
        title.setText(currentSura.getNameTransliteration() + " (" + currentSura.getNameArabic() + ")");
        // Quran screen
        quran_panel = findViewById(R.id.quran_mushaf_panel);


        this.quranBackground = ApplicationUtils.getQuranBackground(ApplicationUtils.getQuranBackgroundList(this), applicationSettings.getQuranBackground());

        if (quranBackground != null) {
            // Resolves the background drawable by name at runtime; getIdentifier returns 0 when no
            // drawable has that name.
            int resId = getResources().getIdentifier(quranBackground.backgroundImageName, "drawable", this.getPackageName());
            quran_panel.setBackgroundResource(resId);
        }
        this.previousButton = findViewById(R.id.skip_previous_button);
        this.nextButton = findViewById(R.id.skip_next_button);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only steps back while a previous sura exists; at index 0 a tap does nothing.
                if (suraIndex >= 1) {
                    suraIndex--;
                    currentSura = suraList.get(suraIndex);
                    title.setText(currentSura.getNameTransliteration() + " (" + currentSura.getNameArabic() + ")");
                    // Slides run from page 604 at position 0 down to page 1 at position 603, so
                    // page N sits at 604 - N; a sura starting on page 2 puts the slider at 602.
                    sliderLayout.setCurrentPosition(604 - quranInfo.getPageNumberForSura(suraIndex + 1));
                    nextButton.setImageResource(R.drawable.ic_chevron_left_36dp);

                    // Greys the button out once the first sura, index 0, is reached.
                    if (suraIndex == 0) {
                        previousButton.setImageResource(R.drawable.ic_chevron_right_grey600);
                    } else {
                        previousButton.setImageResource(R.drawable.ic_chevron_right_36dp);
                    }
                }
            }
        });
        // Initial previous icon for the opening sura, by the same rule as the click handler.
        if (suraIndex == 0) {
            previousButton.setImageResource(R.drawable.ic_chevron_right_grey600);
        } else {
            previousButton.setImageResource(R.drawable.ic_chevron_right_36dp);
        }

        this.nextButton = findViewById(R.id.skip_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 113 is the last index of the 114 suras, so the button only advances below it; a
                // tap at the end just re-applies the grey icon.
                if (suraIndex < 113) {
                    suraIndex++;
                    currentSura = suraList.get(suraIndex);
                    title.setText(currentSura.getNameTransliteration() + " (" + currentSura.getNameArabic() + ")");
                    sliderLayout.setCurrentPosition(604 - quranInfo.getPageNumberForSura(suraIndex + 1));
                    previousButton.setImageResource(R.drawable.ic_chevron_right_36dp);
                    if (suraIndex == 113) {
                        nextButton.setImageResource(R.drawable.ic_chevron_left_grey600);
                    } else {
                        nextButton.setImageResource(R.drawable.ic_chevron_left_36dp);
                    }
                } else {
                    nextButton.setImageResource(R.drawable.ic_chevron_left_grey600);
                }
            }
        });
        // Initial next icon, grey when the opening page already belongs to the last sura.
        if (suraIndex == 113) {
            nextButton.setImageResource(R.drawable.ic_chevron_left_grey600);
        } else {
            nextButton.setImageResource(R.drawable.ic_chevron_left_36dp);
        }

        ImageButton quranBackgroundPreview = findViewById(R.id.quran_background_preview);
        themeColorChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuranMushafActivity.this, QuranBackgroundSwitcherActivity.class);
                intent.putExtra("sura_index", currentSura.getSuraId());
                intent.putExtra("quran_mushaf", 1);
                QuranMushafActivity.this.startActivity(intent);
            }
        });

        ImageButton dayNightChoice = findViewById(R.id.day_night_choice);
        sliderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Adds slides from page 604 down to 1, which fixes the position-to-page mapping used by
        // the skip buttons, setCurrentPosition below and onPageSelected.
        for (int i = 604; i > 0; i--) {
            String page_number = String.format("%04d", i);

            DefaultSliderView textSliderView = new DefaultSliderView(this);

            String image = "https://mushaf.example/quran/mushaf/ar/blue_default/" + i + ".png";
            Log.d("Mushaf URL", image);
            textSliderView
                    .image(image)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", "text");

            sliderLayout.addSlider(textSliderView);
        }
        // Stops the slider from turning pages on its own timer.
        sliderLayout.stopAutoCycle();
        sliderLayout.addOnPageChangeListener(this);
        // Same mapping as the skip buttons: page 1 gives 603 - 0 = 603, and page 604 gives 0.
        sliderLayout.setCurrentPosition(603 - (page - 1));
    }


    /**
     * Maps system-bar changes back to the toolbar: when the FULLSCREEN flag is clear, meaning the
     * bars are showing, the toolbar is shown, otherwise hidden.
     */
    private void setUiVisibilityListener() {
        //Show and hide action bar while changing the UI visibility
        quranMainContent.setOnSystemUiVisibilityChangeListener (visibility -> {
            animateToolBar((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
        });
    }

    /**
     * state true means shown; sets isActionBarHidden to match, then shows or hides the support
     * action bar (skipped if there is none) and the background choice button.
     */
    private void animateToolBar(boolean state) {
        this.isActionBarHidden = !state;

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            if (state) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }

        if(state) {
            themeColorChoice.setVisibility(View.VISIBLE);
        } else {
            themeColorChoice.setVisibility(View.GONE);
        }
    }
    
    /**
     * state is the wanted visibility; it toggles only when state equals isActionBarHidden, that
     * is, asked to show while hidden or to hide while shown, so repeating the same value changes
     * nothing.
     */
    public void toggleActionBarVisibility(boolean state) {
        if (state == this.isActionBarHidden) {
            this.toggleActionBar();
        }
    }

    /**
     * Flips between the two states and records the new one; on Jelly Bean and later this goes
     * through system UI flags on the content view, and on older releases through window fullscreen
     * flags and the toolbar area's visibility.
     */
    public void toggleActionBar() {
        if (this.isActionBarHidden) {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    //Show the status bar and the navigation bar. Change the UI visibility
                    setUiVisibility(true);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    toolBarArea.setVisibility(View.VISIBLE);
                }
            this.isActionBarHidden = false;

        } else {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    //Hide the status bar and the navigation bar. Change the UI visibility
                    setUiVisibility(false);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    toolBarArea.setVisibility(View.GONE);
                }
            this.isActionBarHidden = true;
        }
    }

    private void setUiVisibility(boolean visibilityFlag) {
            int uiFlags;
            if (!visibilityFlag) {
                uiFlags = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                // LAYOUT_FULLSCREEN stays set in both states, so content is laid out under the
                // status bar either way and does not shift when the bars appear or go.
                uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
        quranMainContent.setSystemUiVisibility(uiFlags);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        this.toggleActionBar();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pageIndex) {
        // Inverts the reversed slide order: position 0 is page 604, and position 580 is page 24.
        int pageNumberValue = 604 - pageIndex;
        pageNumber.setText(String.valueOf(pageNumberValue));

        // The day counts as finished only when the shown page equals the program's end page and an
        // end aya was supplied; the toast names that aya, and the stored flag is what the program
        // list reads to tint the day.
        if(pageNumberValue == pageEnd && ayaEnd != -1){
            applicationSettings.setQuranRamdanReadingProgram(program, day);
            Toast.makeText(this, getString(R.string.quran_reading_ramadan_program_current_day_end, ayaEnd), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
