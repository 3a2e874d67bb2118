/*
 * Shows one sura of the Quran as a scrolling list of ayas and controls its recitation through a
 * separate media service. onCreate loads the sura chosen by the launching intent and builds the
 * list with AyaAdapter, CenterLayoutManager and ListPaddingDecoration. It also wires the sura
 * arrows, the font, background, translation and recitator screens, and the player panel. Player
 * commands go to MediaPlayerService as intents with action strings. Its status comes back as a
 * local broadcast, and audioReceiver uses it to update currentAyaPlaying, lastAudioRequest and the
 * play/pause buttons. The adapter reads currentSura, currentAyaPlaying and the saved font size
 * index on every bind, so each change to them is followed by notifyDataSetChanged.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.quran.AudioRequest;
import com.lansalio.bilalmuezzinapp.models.quran.Aya;
import com.lansalio.bilalmuezzinapp.models.quran.QuranAudioRequest;
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground;
import com.lansalio.bilalmuezzinapp.models.quran.Recitator;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;
import com.lansalio.bilalmuezzinapp.models.quran.SuraAyah;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicText;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicTypefaceSpan;
import com.lansalio.bilalmuezzinapp.utils.audio.MediaPlayerService;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;
import com.lansalio.bilalmuezzinapp.utils.quran.Tajweed;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.quran.PanelLayout;
import com.lansalio.bilalmuezzinapp.views.quran.RepeatButton;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All screen state lives in instance fields, and the inner adapter, receiver and listeners are
 * non-static, so they read and write these fields directly.
 */
public class QuranReadingListeningActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private QuranUtils quranUtils;
    /**
     * Indexed by suraIndex; the arrow buttons keep that index between 0 and 113.
     */
    private List<Sura> suraList;
    /**
     * Drives the toolbar title, the adapter content and the audio request; it changes through the
     * arrow buttons, either clicked by the user or by audioReceiver.
     */
    private Sura currentSura;
    /**
     * getItemCount returns this list's size; it is reassigned on every sura change and again on
     * every bind.
     */
    private List<Aya> ayaList;
    private ImageButton designPanelButton;
    private LinearLayout designPanel;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private String comeFrom;
    /**
     * Zero-based position in suraList, which is different from the sura id passed to other screens
     * and to the audio request.
     */
    private int suraIndex;
    private ApplicationSettings applicationSettings;
    // FONT SIZE STUFF
    float[] fontSize = {0.75f, 1, 1.25f, 1.5f, 1.75f, 2, 2.25f, 2.5f, 2.75f,};
    private SeekBar fontSizeSeekBar;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Index 0 to 8 into fontSize, one step per 10 of seek bar progress; the adapter reads the
     * saved copy in applicationSettings, not this field.
     */
    int fontSizeSelected;
    private LinearLayout indoPakButton;
    private LinearLayout uthmaniButton;
    private LinearLayout compatibleButton;
    private LinearLayout actionPanel;
    private ImageButton quranTranslationButton;
    private LinearLayout mediaPlayerPanel;
    private ImageButton ayaSkipPreviousButton;
    private ImageButton ayaSkipNextButton;
    private ImageButton openMediaPlayer;
    private ImageButton closeButton;
    private ImageButton pauseMediaPlayer;
    private ImageButton suraPlayButton;
    private ImageButton suraPauseButton;
    private ImageButton suraStopButton;
    private GothamTextView suraName;
    private GothamTextView recitatorName;
    private SeekBar quranVolume;
    private ImageButton volume;
    private RepeatButton repeatButton;
    private AudioManager audioManager;
    private ImageButton autoMoveToNextSura;
    /**
     * Starts true; it is toggled locally and forwarded to the service only while lastAudioRequest
     * is set.
     */
    private boolean currentAutoMoveToNextSura = true;
    private Recitator recitator;
    private MediaPlayerService audioService;
    private ImageButton mPlayButton;
    /**
     * Singleton set in onCreate; the adapter uses it to space the Arabic text and to supply the
     * text and number fonts.
     */
    ArabicText arabicText;
    // play time and elapsed play time
    private SeekBar playerSeekBar;
    private GothamTextView elapsedTime; // elapsed time label
    private GothamTextView remainingTime; // remaining time label
    private ImageButton recitatorButton;
    private ImageButton closeFontPanel;
    private LinearLayout volumePanel;
    private RelativeLayout quranMainContent;
    private PanelLayout quran_panel;
    private ProgressBar downloadProgress;
    private TextView downloadProgressText;


    /**
     * Typed as the base adapter, since notifyDataSetChanged is the only call made through it.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * When null, onCreate leaves the panel background unchanged and the adapter uses a fixed text
     * colour plus the theme colour for numbers.
     */
    private QuranBackground quranBackground;
    private LinearLayout settingsPanel;
    private View toolBarArea;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Settings are read first because setTheme has to run before super.onCreate and
        // setContentView inflate the views, or the selected theme would not reach them.
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_reading_listening);

        // setStatusBarColor exists only from API 21, hence the check; the saved theme colour is
        // prefixed with '#' for Color.parseColor, which throws IllegalArgumentException on a
        // malformed string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        toolBarArea = findViewById(R.id.toolbar_area);
        settingsPanel = (LinearLayout) findViewById(R.id.quran_settings_panel);
        quranMainContent = (RelativeLayout) findViewById(R.id.quran_content);
        quran_panel = (PanelLayout) findViewById(R.id.quran_panel);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Must follow the lookup of quranMainContent, because both this listener and
        // setUiVisibility work on that view.
        setUiVisibilityListener();
        // isActionBarHidden starts true, so passing true matches it and toggleActionBar runs once,
        // showing the bars and clearing the flag.
        toggleActionBarVisibility(true);

        // With no extras the list opens at suraList index 1 and scrolls to position 1; with extras
        // but no aya_index, ayaId is -1 and no initial scroll happens.
        suraIndex = 1;
        int ayaId;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            suraIndex = extras.getInt("sura_index", 1);
            ayaId = extras.getInt("aya_index", -1);
        } else {
            ayaId = 1;
        }
        quranUtils = QuranUtils.getInstance(this);
        arabicText = ArabicText.getInstance(this);
        // The field initialiser made this false at construction; setting it true here makes the
        // first onResume send exactly one CONNECT command.
        shouldReconnect = true;
        suraList = quranUtils.getAllSuras();
        // suraIndex is used as a zero-based list index, so the extra must fall inside suraList or
        // get throws IndexOutOfBoundsException.
        currentSura = suraList.get(suraIndex);
        ayaList = currentSura.getAyas(true);
        // The saved recitator setting is used as an index into the recitator list; it is read only
        // here, so a choice made on another screen applies the next time this activity is created.
        recitator = ApplicationUtils.getRecitatorList(this, false).get(applicationSettings.getSelectedRecitator());
        final GothamTextView title = (GothamTextView) findViewById(R.id.quran_toolbar_title);
        title.setText(currentSura.getNameTransliteration() + " (" + currentSura.getNameArabic() + ")");

        List<QuranBackground> quranBackgroundList = ApplicationUtils.getQuranBackgroundList(this);
        quranBackground = ApplicationUtils.getQuranBackground(quranBackgroundList, applicationSettings.getQuranBackground());
        if (quranBackground != null) {
            // Set the background
            int resID = getResources().getIdentifier(quranBackground.backgroundImageName, "drawable", getPackageName());
            quran_panel.setBackgroundResource(resID);
        }

        recyclerView = (RecyclerView) findViewById(R.id.aya_list);
        mAdapter = new AyaAdapter(this);
        // Tells RecyclerView that adapter changes never change the list view's own size, so it can
        // skip relayout of the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new ListPaddingDecoration(this));
        linearLayoutManager = new LinearLayoutManager(this);
        final CenterLayoutManager centerLayoutManager = new CenterLayoutManager(this);
        // The centring manager is the one installed, so the adapter's smoothScrollToPosition calls
        // go through its CenterSmoothScroller.
        recyclerView.setLayoutManager(centerLayoutManager);


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // First visible position seen by the previous callback of this listener.
            int mLastFirstVisibleItem = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int mFirstVisibleItem = centerLayoutManager.findFirstVisibleItemPosition();
                // A larger first visible position means the list moved forward, so the toolbar,
                // settings panel and system bars hide; a smaller one shows them; an equal one
                // changes nothing. Example: 3 then 5 hides, 5 then 4 shows.
                if (mFirstVisibleItem > mLastFirstVisibleItem) {
                    //Hide toolbar
                    animateToolBar(false);
                    setUiVisibility(false);
                } else if (mFirstVisibleItem < mLastFirstVisibleItem) {
                    //Show toolbar
                    animateToolBar(true);
                    setUiVisibility(true);
                }
                mLastFirstVisibleItem = mFirstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });


        if (ayaId != -1) {
            // Jumps without animation; the value is used directly as an adapter position, so
            // aya_index 0 lands on the first row.
            recyclerView.scrollToPosition(ayaId);
        }


        previousButton = (ImageButton) findViewById(R.id.skip_previous_button);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at index 0. Going back always leaves a next sura, so the next arrow is
                // made active, and the previous arrow greys once index 0 is reached. suraName and
                // nextButton are assigned later in onCreate but before any click can arrive.
                if (suraIndex >= 1) {
                    suraIndex--;
                    currentSura = suraList.get(suraIndex);
                    suraName.setText(currentSura.getNameTransliteration());
                    ayaList = currentSura.getAyas();
                    // getItemCount reads the ayaList set just above; onBindViewHolder then reloads
                    // it from currentSura.
                    mAdapter.notifyDataSetChanged();
                    title.setText(currentSura.getNameTransliteration() + " (" + currentSura.getNameArabic() + ")");
                    nextButton.setImageResource(R.drawable.ic_chevron_left_36dp);
                    if (suraIndex == 0) {
                        previousButton.setImageResource(R.drawable.ic_chevron_right_grey600);
                    } else {
                        previousButton.setImageResource(R.drawable.ic_chevron_right_36dp);
                    }
                }
            }
        });


        // Initial arrow state, matching what the click handler would show for the starting index.
        if (suraIndex == 0) {
            previousButton.setImageResource(R.drawable.ic_chevron_right_grey600);
        } else {
            previousButton.setImageResource(R.drawable.ic_chevron_right_36dp);
        }


        // next sura aya
        nextButton = (ImageButton) findViewById(R.id.skip_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 113 is the upper bound; a click at 113 only sets the arrow grey again.
                if (suraIndex < 113) {
                    suraIndex++;
                    currentSura = suraList.get(suraIndex);
                    suraName.setText(currentSura.getNameTransliteration());
                    ayaList = currentSura.getAyas();
                    mAdapter.notifyDataSetChanged();
                    title.setText(currentSura.getNameTransliteration() + " (" + currentSura.getNameArabic() + ")");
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

        // Initial next-arrow state, using the same bound as its click handler.
        if (suraIndex == 113) {
            nextButton.setImageResource(R.drawable.ic_chevron_left_grey600);
        } else {
            nextButton.setImageResource(R.drawable.ic_chevron_left_36dp);
        }

        designPanelButton = (ImageButton) findViewById(R.id.open_design_panel);
        designPanel = (LinearLayout) findViewById(R.id.quran_design_panel);
        designPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A GONE panel takes no layout, so it is made VISIBLE before the slide; slideIn
                // then animates translationY back to 0.
                if (designPanel.getVisibility() == View.GONE) {
                    designPanel.setVisibility(View.VISIBLE);
                }
                slideIn(designPanel);
            }
        });

        //close design panel
        final ImageButton closeDesignPanel = (ImageButton) findViewById(R.id.design_panel_close_button);
        closeDesignPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // slideOut moves the panel down by its own height, and the panel remains VISIBLE.
                slideOut(designPanel);
            }
        });

        // set font size
        fontSizeSeekBar = (SeekBar) findViewById(R.id.font_size);
        // Progress 40 is set while the default max of 100 still applies, and only then is the max
        // lowered to 80; the saved value set below replaces it.
        fontSizeSeekBar.setProgress(40); // sera chargée par defaut a partir d'ici
        // Adds 10 to the current progress (40 becomes 50) rather than setting a step size; the
        // listener is not attached yet, so nothing is saved.
        fontSizeSeekBar.incrementProgressBy(10);
        fontSizeSeekBar.setMax(80);
        // The thumb shows the saved size, the one the text is drawn with.
        fontSizeSeekBar.setProgress(applicationSettings.getFontSizeSelected() * 10);
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Snaps progress down to a multiple of 10 and maps it to index progress/10.
                // Example: 47 snaps to 40 and gives index 4 (1.75x). setProgress calls this
                // listener again with 40, which snaps to itself, so the recursion ends after one
                // extra call.
                if (progress < 10) {
                    fontSizeSeekBar.setProgress(0);
                    fontSizeSelected = 0;
                    mAdapter.notifyDataSetChanged();
                } else if (progress < 20) {
                    fontSizeSeekBar.setProgress(10);
                    fontSizeSelected = 1;
                    mAdapter.notifyDataSetChanged();
                } else if (progress < 30) {
                    fontSizeSeekBar.setProgress(20);
                    fontSizeSelected = 2;
                    mAdapter.notifyDataSetChanged();
                } else if (progress < 40) {
                    fontSizeSeekBar.setProgress(30);
                    fontSizeSelected = 3;
                    mAdapter.notifyDataSetChanged();
                } else if (progress < 50) {
                    fontSizeSeekBar.setProgress(40);
                    fontSizeSelected = 4;
                    mAdapter.notifyDataSetChanged();
                } else if (progress < 60) {
                    fontSizeSeekBar.setProgress(50);
                    fontSizeSelected = 5;
                    mAdapter.notifyDataSetChanged();
                } else if (progress < 70) {
                    fontSizeSeekBar.setProgress(60);
                    fontSizeSelected = 6;
                    mAdapter.notifyDataSetChanged();
                } else if (progress < 80) {
                    fontSizeSeekBar.setProgress(70);
                    fontSizeSelected = 7;
                    mAdapter.notifyDataSetChanged();
                } else {
                    fontSizeSeekBar.setProgress(80);
                    fontSizeSelected = 8;
                    mAdapter.notifyDataSetChanged();
                }

                // Saved on every change so that the next bind, which reads the size from settings,
                // uses it.
                applicationSettings.setFontSizeSelected(fontSizeSelected);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // font smaller - bigger
        ImageButton actionFontSmaller = (ImageButton) findViewById(R.id.action_font_smaller);
        ImageButton actionFontBigger = (ImageButton) findViewById(R.id.action_font_bigger);
        actionFontSmaller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the progress actually changes, setProgress(0) also runs the seek bar
                // listener, which saves index 0 too; the lines below give the same result.
                fontSizeSeekBar.setProgress(0);
                fontSizeSelected = 0;
                applicationSettings.setFontSizeSelected(fontSizeSelected);
                mAdapter.notifyDataSetChanged();
            }
        });

        actionFontBigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to index 4 (1.75x) at least; a larger size stays. setProgress also fires
                // the seek bar listener, which saves the index.
                fontSizeSeekBar.setProgress(Math.max(40, fontSizeSeekBar.getProgress()));
                // Index derived from the snapped progress, e.g. 60 gives 6.
                fontSizeSelected = fontSizeSeekBar.getProgress() / 10;
                applicationSettings.setFontSizeSelected(fontSizeSelected);
                mAdapter.notifyDataSetChanged();
            }
        });


        // change the fonts
        final ImageButton arabicFontChoice = (ImageButton) findViewById(R.id.arabic_font_choice);
        arabicFontChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Font, background, translation and recitator screens are started on top of this
                // activity, which stays open; each receives the current sura id.
                Intent i = new Intent(QuranReadingListeningActivity.this, QuranArabicFontSwitcherActivity.class);
                i.putExtra("sura_index", currentSura.getSuraId());
                startActivity(i);
            }
        });

        final ImageButton quranBackgroundChoice = (ImageButton) findViewById(R.id.quran_background_preview);
        quranBackgroundChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(QuranReadingListeningActivity.this, QuranBackgroundSwitcherActivity.class);
                i.putExtra("sura_index", currentSura.getSuraId());
                startActivity(i);
            }
        });

        // day and night panel
        final ImageButton daynightChoice = (ImageButton) findViewById(R.id.day_night_choice);

        //open translation panel
        quranTranslationButton = (ImageButton) findViewById(R.id.quran_translation_button);
        quranTranslationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QuranReadingListeningActivity.this, QuranTranslationsActivity.class);
                i.putExtra("sura_index", currentSura.getSuraId());
                startActivity(i);

            }
        });

        // media player
        mediaPlayerPanel = (LinearLayout) findViewById(R.id.quran_media_player);

        ayaSkipPreviousButton = (ImageButton) findViewById(R.id.aya_skip_previous_button);
        ayaSkipNextButton = (ImageButton) findViewById(R.id.aya_skip_next_button);

        ayaSkipPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends REWIND only; the service decides which aya that is, and the highlight
                // moves when its next PLAYING broadcast arrives.
                rewind();
            }
        });

        ayaSkipNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skip();
            }
        });

        openMediaPlayer = (ImageButton) findViewById(R.id.open_media_player);
        openMediaPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both openMediaPlayer and pauseMediaPlayer open the same panel; audioReceiver
                // shows only one of them at a time, depending on the playback status.
                if (mediaPlayerPanel.getVisibility() == View.GONE) {
                    mediaPlayerPanel.setVisibility(View.VISIBLE);
                }
                slideIn(mediaPlayerPanel);

            }
        });

        // Shown in place of openMediaPlayer while the service reports PLAYING, so the panel can be
        // opened from either state.
        pauseMediaPlayer = (ImageButton) findViewById(R.id.open_pause_media_player);
        pauseMediaPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayerPanel.getVisibility() == View.GONE) {
                    mediaPlayerPanel.setVisibility(View.VISIBLE);
                }
                slideIn(mediaPlayerPanel);

            }
        });


        closeButton = (ImageButton) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideOut(mediaPlayerPanel);
            }
        });

        suraPlayButton = (ImageButton) findViewById(R.id.sura_play_button);
        suraPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the panel, then starts the current sura from its first aya.
                slideOut(mediaPlayerPanel);
                playAyaByAya();
            }
        });

        suraPauseButton = (ImageButton) findViewById(R.id.sura_pause_button);
        suraPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              pause();
            }
        });

        suraStopButton = (ImageButton) findViewById(R.id.sura_stop_button);
        suraStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop();
            }
        });

        suraName = (GothamTextView) findViewById(R.id.sura_name_playing);

        // Same sura as currentSura at this point; later sura changes update this label from the
        // arrow handlers.
        suraName.setText(suraList.get(suraIndex).getNameTransliteration());

        recitatorName = (GothamTextView) findViewById(R.id.recitor_name);
        recitatorName.setText(recitator.getRecitatorName());



        quranVolume = (SeekBar) findViewById(R.id.quran_volume);
        repeatButton = (RepeatButton) findViewById(R.id.quran_repeat);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cycle advances first so that the service receives the value now shown on the
                // button.
                incrementRepeat();
                setRepeatCount();
            }
        });

        autoMoveToNextSura = (ImageButton) findViewById(R.id.auto_move_to_next_sura);
        autoMoveToNextSura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local flag flips even when nothing is playing; the tint is white when
                // enabled and gray when disabled.
                currentAutoMoveToNextSura = !currentAutoMoveToNextSura;
                setAutoMoveToNextSura();
                autoMoveToNextSura.setColorFilter(currentAutoMoveToNextSura ? Color.WHITE: Color.GRAY);
            }
        });

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The seek bar uses the music stream's own range, so each progress step is one volume
        // step. Progress is set before the listener is attached, so initialising it does not write
        // the volume back.
        quranVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        final int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        quranVolume.setProgress(streamVolume);
        quranVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Flags 0 change the volume without showing the system volume UI or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0 /* flags*/);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // time elapsed
        playerSeekBar = (SeekBar) findViewById(R.id.playerSeekBar);
        elapsedTime = (GothamTextView) findViewById(R.id.elapsedTime);
        remainingTime = (GothamTextView) findViewById(R.id.remainingTime);

        //switch recitator
        recitatorButton = (ImageButton) findViewById(R.id.recitatorButton);
        recitatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(QuranReadingListeningActivity.this, QuranRecitatorActivity.class);
                i.putExtra("sura_index", currentSura.getSuraId());
                startActivity(i);
            }
        });

        // Listens for the status action broadcast by the service; it is unregistered in onDestroy,
        // and local broadcasts stay inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(audioReceiver,
                new IntentFilter("com.lansalio.bilalmuezzinapp.audio.AudioUpdate"));



    }

    private void animateView(final View view, final boolean slideIn) {
        // Moves along Y only: 0 is the laid-out position, and the view's height moves it fully
        // below that. getHeight is 0 before the first layout, so a slide-out at that point does
        // not move the view.
        final ViewPropertyAnimator animator = view.animate().translationY(slideIn ? 0 : view.getHeight()).setDuration(250);
        animator.start();
    }

    private void slideIn(final View view) {
        animateView(view, true);
    }

    private void slideOut(final View view) {
        animateView(view, false);
    }

    private boolean isActionBarHidden = true;

    /**
     * Acts only when the argument equals the current hidden flag, then flips the state through
     * toggleActionBar. Example: flag true and argument true shows the bars; flag false and
     * argument true does nothing.
     */
    public void toggleActionBarVisibility(boolean bHidden) {
        if (bHidden == isActionBarHidden) {
            toggleActionBar();
        }
    }

    public void toggleActionBar() {
        if (isActionBarHidden) {
            // From API 16, system UI flags hide the status bar; below that, window fullscreen
            // flags and the toolbar area's visibility do the job instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setUiVisibility(true);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                toolBarArea.setVisibility(View.VISIBLE);
            }
            isActionBarHidden = false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setUiVisibility(false);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                toolBarArea.setVisibility(View.GONE);
            }
            isActionBarHidden = true;
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setUiVisibility(boolean show) {
        // LAYOUT_FULLSCREEN is kept in both cases so content stays laid out behind the status bar
        // and does not jump when the bar hides; hiding adds FULLSCREEN and LOW_PROFILE.
        int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!show) {
            newUiOptions |=
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        quranMainContent.setSystemUiVisibility(newUiOptions);
    }

    private void updateActionBarTitle(int position) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            //Set the action bar title
            actionBar.setDisplayShowTitleEnabled(true);

            actionBar.setTitle("Title");

            actionBar.setSubtitle("Desc");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setUiVisibilityListener() {
        quranMainContent.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {
                // Any change that clears FULLSCREEN, including the system revealing the status
                // bar, shows the toolbar, and setting it hides the toolbar, keeping the two in
                // step.
                animateToolBar((vis & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
            }
        });
    }

    private void animateToolBar(boolean bShow) {
        // Keeps the flag matching scroll- and system-driven changes so that toggleActionBar flips
        // from the real state.
        isActionBarHidden = !bShow;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (bShow) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
        // The settings panel slides down by its own height when hiding and back to 0 when showing,
        // in step with the action bar.
        settingsPanel.animate().translationY(bShow ? 0 : settingsPanel.getHeight()).setDuration(250).start();
    }

    private void play(AudioRequest request) {
        Intent startIntent = new Intent(this, MediaPlayerService.class);
        startIntent.setAction("com.lansalio.bilalmuezzinapp.action.PLAYBACK");
        // With a request, the service gets new play info and the request is remembered for repeat
        // and auto-move updates; with null, only IGNORE_IF_PLAYING set to true is sent.
        if (request != null)
        {
            startIntent.putExtra("com.lansalio.bilalmuezzinapp.PLAY_INFO", request);
            lastAudioRequest = request;
        }
        else  // Just resume
        {
            startIntent.putExtra("com.lansalio.bilalmuezzinapp.IGNORE_IF_PLAYING", true);
        }

        // ContextCompat uses startForegroundService from API 26 and startService below that; the
        // other commands use plain startService.
        ContextCompat.startForegroundService(this, startIntent);
    }

    private void pause()
    {
        Intent intent = new Intent(this, MediaPlayerService.class);
        intent.setAction("com.lansalio.bilalmuezzinapp.action.PAUSE");
        startService(intent);
    }

    private void stop()
    {
        Intent intent = new Intent(this, MediaPlayerService.class);
        intent.setAction("com.lansalio.bilalmuezzinapp.action.STOP");
        // Cleared so that repeat and auto-move clicks stop sending updates until a new request
        // exists.
        lastAudioRequest = null;
        startService(intent);
    }

    private void rewind()
    {
        Intent startIntent = new Intent(this, MediaPlayerService.class);
        startIntent.setAction("com.lansalio.bilalmuezzinapp.action.REWIND");
        startService(startIntent);
    }

    private void skip()
    {
        Intent startIntent = new Intent(this, MediaPlayerService.class);
        startIntent.setAction("com.lansalio.bilalmuezzinapp.action.SKIP");
        startService(startIntent);
    }

    public void playAyaByAya()
    {
        // Prefers a locally available file for this recitator and sura, otherwise
        // recitator.getUrl(); playback always starts at aya 1 and is given the sura's aya count.
        String url = ApplicationUtils.getLocalUriAndCheckAvailbaleInLoacal(this, recitator, currentSura);
        if (url == null) {
            url = recitator.getUrl();
        }
        SuraAyah suraAyah = new SuraAyah(currentSura.getSuraId(), 1);
        QuranAudioRequest request = new QuranAudioRequest(url, suraAyah, recitator, "", currentSura.getAyaCount());
        play(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // STOP is sent after super.onDestroy, so leaving the screen ends playback; the receiver is
        // removed last and gets no further status.
        stop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(audioReceiver);
    }

    private boolean shouldReconnect = false;

    @Override
    public void onResume()
    {
        super.onResume();
        if (shouldReconnect) {
            // The flag is cleared right after sending, so later resumes do not reconnect again.
            startService(getAudioIntent(this, "com.lansalio.bilalmuezzinapp.action.CONNECT"));
            shouldReconnect = false;
        }
    }

    public Intent getAudioIntent(final Context context, final String action) {
        final Intent intent = new Intent(context, MediaPlayerService.class);
        intent.setAction(action);

        return intent;
    }

    /**
     * Values the repeat button cycles through; currentRepeat indexes this array and starts at 0.
     */
    private int[] repeatValues = {0, 1, 2, 3, -1};
    private int currentRepeat = 0;

    /**
     * 0 shows an empty label, positive counts show the number, and -1, the only negative entry,
     * shows the infinity string.
     */
    private void updateRepeatButtonText() {
        int value = repeatValues[currentRepeat];
        String buttonText = "";
        if (value == 0) {
            buttonText = "";
        }
        else if (value > 0) {
            buttonText = "" + repeatValues[currentRepeat];
        }
        else {
            buttonText = getString(R.string.infinity);
        }
        repeatButton.setText(buttonText);
    }

    private void incrementRepeat()
    {
        // Wraps after the last entry: from index 4 (-1) the next click gives 5, which equals the
        // length, so it returns to 0.
        ++currentRepeat;
        if (currentRepeat == repeatValues.length)
        {
            currentRepeat = 0;
        }

        updateRepeatButtonText();
    }

    public void setRepeatCount() {
        // Without a current request nothing is sent, and the choice stays only in currentRepeat
        // and on the button; otherwise both the service and the remembered request get the new
        // count.
        if (lastAudioRequest != null) {
            Intent audioIntent = new Intent(this, MediaPlayerService.class);
            audioIntent.setAction("com.lansalio.bilalmuezzinapp.action.UPDATE_REPEAT");
            audioIntent.putExtra("com.lansalio.bilalmuezzinapp.VERSE_REPEAT_COUNT", repeatValues[currentRepeat]);

            startService(audioIntent);

            lastAudioRequest.setVerseRepeatCount(repeatValues[currentRepeat]);
        }
    }

    public void setAutoMoveToNextSura() {
        // Same rule as setRepeatCount: the flag is forwarded to the service and stored in the
        // request only while lastAudioRequest is set.
        if (lastAudioRequest != null) {
            Intent audioIntent = new Intent(this, MediaPlayerService.class);
            audioIntent.setAction("com.lansalio.bilalmuezzinapp.action.AUTO_MOVE_TO_NEXT_SURA");
            audioIntent.putExtra("com.lansalio.bilalmuezzinapp.AUTO_MOVE_TO_NEXT_SURA", currentAutoMoveToNextSura);

            startService(audioIntent);

            lastAudioRequest.setAutoMoveToNextSura(currentAutoMoveToNextSura);
        }
    }

    /**
     * Set by play and by broadcasts that carry a request; cleared by stop and by a STOPPED status.
     * While it is non-null, repeat and auto-move changes are forwarded.
     */
    private AudioRequest lastAudioRequest;

    private BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Missing extras default to -1; for ayah this makes currentAyaPlaying -2, which
                // matches no row, so nothing is highlighted.
                final int status = intent.getIntExtra("status", -1);
                final int suraId = intent.getIntExtra("sura", -1);
                final int ayaId = intent.getIntExtra("ayah", -1);
                intent.getIntExtra("repeat_count", -200);
                final AudioRequest playInfo = intent.getParcelableExtra("request");
                if (playInfo != null) {
                    lastAudioRequest = playInfo;
                }
                if (status == MediaPlayerService.PLAYING) { // playing
                    if (suraPlayButton.getVisibility() == View.VISIBLE)
                    {
                        suraPlayButton.setVisibility(View.GONE);
                    }
                    if (suraPauseButton.getVisibility() != View.VISIBLE) {
                        suraPauseButton.setVisibility(View.VISIBLE);
                    }

                    if (openMediaPlayer.getVisibility() == View.VISIBLE) {
                        openMediaPlayer.setVisibility(View.GONE);
                    }

                    if (pauseMediaPlayer.getVisibility() != View.VISIBLE) {
                        pauseMediaPlayer.setVisibility(View.VISIBLE);
                    }


                    // Ayah numbers start at 1 and adapter positions at 0, so ayah 1 highlights row
                    // 0.
                    currentAyaPlaying = ayaId - 1;

                    // Follows the service across suras with one arrow click per broadcast, which
                    // also refreshes the title, the sura name and the list.
                    if (currentSura.getSuraId() < suraId) {
                        nextButton.performClick();
                    } else if (currentSura.getSuraId() > suraId)
                    {
                        previousButton.performClick();
                    }

                    // Rebinding the visible rows highlights the playing one and scrolls it to the
                    // centre.
                    mAdapter.notifyDataSetChanged();
                } else if (status == MediaPlayerService.PAUSED) { // paused
                    if (suraPlayButton.getVisibility() != View.VISIBLE) {
                        suraPlayButton.setVisibility(View.VISIBLE);
                    }
                    if (suraPauseButton.getVisibility() == View.VISIBLE)
                    {
                        suraPauseButton.setVisibility(View.GONE);
                    }

                    if (openMediaPlayer.getVisibility() != View.VISIBLE) {
                        openMediaPlayer.setVisibility(View.VISIBLE);
                    }

                    if (pauseMediaPlayer.getVisibility() == View.VISIBLE) {
                        pauseMediaPlayer.setVisibility(View.GONE);
                    }
                } else if (status == MediaPlayerService.STOPPED) { // stopped
                    if (suraPlayButton.getVisibility() != View.VISIBLE) {
                        suraPlayButton.setVisibility(View.VISIBLE);
                    }
                    // On stop the pause button becomes INVISIBLE and keeps its space, whereas
                    // PAUSED uses GONE.
                    if (suraPauseButton.getVisibility() != View.INVISIBLE) {
                        suraPauseButton.setVisibility(View.INVISIBLE);
                    }

                    if (openMediaPlayer.getVisibility() != View.VISIBLE) {
                        openMediaPlayer.setVisibility(View.VISIBLE);
                    }

                    if (pauseMediaPlayer.getVisibility() == View.VISIBLE) {
                        pauseMediaPlayer.setVisibility(View.GONE);
                    }

                    // -1 clears every highlight on the rebind that follows.
                    currentAyaPlaying = -1;
                    mAdapter.notifyDataSetChanged();
                    lastAudioRequest = null;

                    final AudioRequest request = intent.getParcelableExtra("com.lansalio.bilalmuezzinapp.PLAY_INFO");
                }
            }
        }
    };

    /**
     * -1 means no aya is highlighted; any other value is an adapter position set by audioReceiver.
     */
    int currentAyaPlaying = -1;

    // Adapter class
    public class AyaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        private Pattern pattern;

        public AyaAdapter(Context context) {
            this.context = context;
            // Matches three runs of word characters, each optionally followed by a colon, such as
            // a:b:c; find later extracts each such triple from aya.getMd5().
            pattern = Pattern.compile("(\\w+:?){3}");
        }

        @Override
        public AyaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching, because RecyclerView adds the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_aya, parent, false);
            return new AyaViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Reloads ayaList from currentSura on every bind, so rows always follow the current
            // sura.
            ayaList = currentSura.getAyas(true);
            final Aya aya = ayaList.get(position);

            String transliteration = aya.getTransliterationContent();
            String translation = aya.getTranslationContent();
            String arabicString = aya.getArabicContent();


            // creation of the string with all the text
            // the final aya number string
            String ayaNumberString = "";
            String espacedArabicText = "";

            // the final arabic string
            // we put arabic string empty if there is no relevant arabic string
            if (arabicString != null) {
                // we create the aya number and add the unicode final separator
                ayaNumberString = " \uFD3F"+"\uFEFF"+ArabicText.getArabicNumberString(aya.getAyaId())+"\uFEFF"+"\uFD3E";
                // The marker starts with a space, which the Arabic span below includes; both
                // strings stay empty when an aya has no Arabic content.
                espacedArabicText = arabicText.arabicString(arabicString);
            }

            // initialize the other language strings
            if (transliteration != null) {
                // Line breaks are added only when something comes before: transliteration gets one
                // after Arabic, and translation gets two plus the aya number and a dot after
                // either.
                if(espacedArabicText.length() > 0 ){
                    transliteration = "\n" + transliteration;
                }
            } else {
                transliteration = "";
            }

            if (translation != null) {
                if(espacedArabicText.length() > 0 || transliteration.length() > 0) {
                    translation = "\n\n" + aya.getAyaId()+". " + translation;
                }
            } else {
                translation = "";
            }

            // we will set the colors and sizes here
            int arabicTextColor;
            int arabicNumberColor;


            // Without a chosen background, the Arabic text uses a fixed colour and the number uses
            // the theme colour; otherwise both colours come from the background entry as hex
            // strings.
            if(quranBackground == null) {
                arabicTextColor = Color.parseColor("#00426B");
                arabicNumberColor = Color.parseColor("#"+applicationSettings.getSelectedThemeColor());

            } else {
                arabicTextColor = Color.parseColor("#"+quranBackground.getArabicTextColor());
                arabicNumberColor = Color.parseColor("#"+quranBackground.getArabicNumberColor());
            }

            // Base sizes come from dimension resources in pixels and are scaled by fontSize at the
            // saved index; an index outside 0 to 8 would throw ArrayIndexOutOfBoundsException.
            float arabicSize = context.getResources().getDimension(R.dimen.aya_arabic_text_size);
            float translationSize = context.getResources().getDimension(R.dimen.aya_translation_text_size);


            arabicSize = arabicSize*fontSize[applicationSettings.getFontSizeSelected()];
            translationSize = translationSize*fontSize[applicationSettings.getFontSizeSelected()];


            // we create the final string

            Spannable resultArabicText = new SpannableString(espacedArabicText + ayaNumberString + transliteration + translation);
            if (espacedArabicText.length() > 0) {
                if(ayaNumberString.length() > 0) {
                    // The Arabic span covers the text plus the marker's leading space, the number
                    // font covers the rest of the marker, and both are centred. Example: 20 Arabic
                    // chars and a 6-char marker give 0 to 21 and 21 to 26, centred over 0 to 26.
                    resultArabicText.setSpan(new ArabicTypefaceSpan("sans-serif", arabicText.arabicFont(), arabicTextColor, arabicSize), 0, espacedArabicText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    resultArabicText.setSpan(new ArabicTypefaceSpan("sans-serif", arabicText.arabicNumberFont(), arabicNumberColor, arabicSize), espacedArabicText.length() + 1 , espacedArabicText.length() + ayaNumberString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    resultArabicText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),0, espacedArabicText.length() + ayaNumberString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    resultArabicText.setSpan(new ArabicTypefaceSpan("sans-serif", arabicText.arabicFont(), arabicTextColor, 80), 0, espacedArabicText.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            final String md5 = aya.getMd5();
            if (md5 != null) {

                final Matcher m = pattern.matcher(md5);
                // When the whole string is exactly one triple, its groups are printed to standard
                // output.
                if (m.matches()) {
                    int count = m.groupCount();
                    for (int i = 0; i <= count; i++) {
                        System.out.println("Groupe " + i + " : " + m.group(i));
                    }
                }
                // matches moves the matcher's state, so reset is needed for find to scan from the
                // start again.
                m.reset();
                while (m.find()) {
                    // Each found run is split on colons into start, end and rule; runs with fewer
                    // than three parts are skipped.
                    final String[] segments = m.group().split(":");
                    if (segments.length >= 3) {
                        // The rule is parsed as decimal and must be numeric, or parseInt throws
                        // NumberFormatException; a colour of 0 from Tajweed.getColor means no
                        // colouring.
                        final int rule = Integer.parseInt(segments[2]);

                        int color = Tajweed.getColor(rule);
                        if (color != 0) {
                            // Offsets are hex and scaled by the sura-aya key: for sura 2, aya 5
                            // the key is 2005, so segment 1f54 (8020) gives offset 4. Integer
                            // division drops any remainder. Offsets index the composite text,
                            // where the Arabic comes first, and must fall within it or setSpan
                            // throws.
                            final int key = tajweedKey(currentSura.getSuraId(), aya.getAyaId());
                            final int start = Integer.parseInt(segments[0], 16) / key;
                            final int end = Integer.parseInt(segments[1], 16) / key;

                            // From API 23, any ForegroundColorSpan already overlapping this range,
                            // such as one from an earlier rule, is removed first, so only the
                            // newest tajweed colour shows there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                ForegroundColorSpan existingSpans[] = resultArabicText.getSpans(start, end, ForegroundColorSpan.class);
                                for (ForegroundColorSpan span : existingSpans) {
                                    resultArabicText.removeSpan(span);
                                }
                            }

                            final ForegroundColorSpan span = new ForegroundColorSpan(color);
                            resultArabicText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Attach CharacterStyle
                        }
                    }
                }

            }

            // Transliteration starts right after the Arabic text and marker, using the number
            // colour at translation size and centred.
            if(transliteration.length() > 0) {
                int originStart = espacedArabicText.length() + ayaNumberString.length();
                resultArabicText.setSpan(new ArabicTypefaceSpan("sans-serif", Typeface.defaultFromStyle(Typeface.NORMAL), arabicNumberColor, translationSize), originStart, transliteration.length()+ originStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultArabicText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),originStart,transliteration.length()+ originStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Translation follows the transliteration in bold, using the Arabic text colour at
            // 1.15 times translation size and normal alignment.
            if(translation.length() > 0) {
                int originStart = espacedArabicText.length() + ayaNumberString.length() + transliteration.length();
                resultArabicText.setSpan(new ArabicTypefaceSpan("sans-serif", Typeface.defaultFromStyle(Typeface.BOLD), arabicTextColor, translationSize * 1.15f), originStart, originStart + translation.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultArabicText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL),originStart, originStart + translation.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            final boolean playingSura = currentAyaPlaying != -1;
            // With a six-digit theme colour, the 15 prefix forms an ARGB string with alpha 0x15
            // (21 of 255), so the playing row gets a faint tint; binding it also scrolls that row
            // to the centre.
            if (playingSura && currentAyaPlaying == position) {
                holder.itemView.setBackgroundColor(Color.parseColor("#15" + applicationSettings.getSelectedThemeColor()));
                recyclerView.smoothScrollToPosition(position);
            } else {
                // Recycled rows may still carry a highlight, so every non-playing row is reset to
                // transparent.
                holder.itemView.setBackgroundColor(Color.parseColor("#00000000"));
            }

            ((AyaViewHolder) holder).ayaText.setText(resultArabicText);
            ((AyaViewHolder) holder).ayaText.setInputType(InputType.TYPE_NULL);
            ((AyaViewHolder) holder).ayaText.setSingleLine(false);
            // Tapping any row shows or hides the bars through toggleActionBar.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleActionBar();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the list last assigned by a sura change or a bind, not a fresh copy from
            // currentSura.
            return ayaList.size();
        }




        public int getAyaPosition(int position) {
            int suraId;
            try {
                suraId = suraList.get(position).getSuraId();
            } catch (IndexOutOfBoundsException i) {
                return position + 1;
            }
            return suraId - 1;
        }

        public class AyaViewHolder extends RecyclerView.ViewHolder {

            public View rootView;

            public EditText ayaText;
            public GothamTextView quranAyaNumber;

            public AyaViewHolder(View v) {
                super(v);
                rootView = v;
                // The row text is an EditText; onBindViewHolder sets TYPE_NULL so no soft keyboard
                // opens, and turns off single-line mode so long ayas wrap.
                ayaText = (EditText) v.findViewById(R.id.ayaTextView2);
            }
        }
    }

    // Combines sura and aya ids into the key used to decode the tajweed offsets
    public static int tajweedKey(int suraId, int ayaId) {
        // Example: sura 18, aya 110 gives 18110; keys stay distinct across suras only while aya
        // ids are below 1000.
        return (suraId * 1000) + ayaId;
    }

    /**
     * Linear layout manager whose smooth scrolls end with the target row centred, rather than just
     * brought into view.
     */
    public class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context) {
            super(context);
        }

        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // A new scroller is made per call and targets the adapter position; the state argument
            // is not used.
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class CenterSmoothScroller extends LinearSmoothScroller {

            CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the distance that moves the view's centre onto the box's centre and
                // ignores snapPreference. Example: box 0 to 1000 and view 1200 to 1400 give 500 -
                // 1300 = -800.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        }

    }




    /**
     * ItemDecoration that adds top padding before the first item and draws
     * a divider below each item.
     */
    public class ListPaddingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Top space in density-independent pixels, added before the first row only.
         */
        private final static int PADDING_IN_DIPS = 80;

        private final int mPadding;

        private Drawable mDivider;

        public ListPaddingDecoration(Context context) {

            // Converted to pixels once: at density 2.0, 80dp becomes 160 px.
            mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_IN_DIPS,
                    context.getResources().getDisplayMetrics());
            mDivider = context.getResources().getDrawable(R.drawable.line_divider);
        }

        /**
         * Adds top padding to the first list item only.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Figure out the position for the current item.
            int position = parent.getChildAdapterPosition(view);

            // Ignore the decoration entirely when the position is unknown.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (position == 0) {

                // Only the first row gets top space; every other row keeps zero offsets, so the
                // divider takes no layout space.
                outRect.top = mPadding;
                return;

            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

            // The divider spans the list's width inside its horizontal padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Placed just below each child's bottom margin and drawn after the children, so it
                // overlaps the next row rather than pushing it down.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

}
