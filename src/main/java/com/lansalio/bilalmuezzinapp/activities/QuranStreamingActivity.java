/*
 * Plays a chosen sura through MediaPlayerService by streaming from the selected reciter's URL and
 * mirrors the service's state in the on-screen controls. Every button sends an action intent to
 * the service; play builds a QuranAudioRequest and starts the service in the foreground. The
 * service reports back through local broadcasts on the AudioUpdate action, which the receiver
 * built in the constructor uses to switch the play and pause buttons, update the progress bar and
 * sura name, and track the last request. That last request, held in lastAudioRequest, gates the
 * repeat and auto-advance updates: without it those settings are not sent to the service.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.quran.AudioRequest;
import com.lansalio.bilalmuezzinapp.models.quran.QuranAudioRequest;
import com.lansalio.bilalmuezzinapp.models.quran.Recitator;
import com.lansalio.bilalmuezzinapp.models.quran.SuraAyah;
import com.lansalio.bilalmuezzinapp.utils.audio.MediaPlayerService;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.quran.RepeatButton;

import java.util.List;

public class QuranStreamingActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;
    private Recitator recitator;
    /**
     * Created in the constructor and registered in onCreate and again on each play; it is
     * unregistered in onDestroy.
     */
    private BroadcastReceiver audioReceiver;
    /**
     * The request currently known to the service, set when playback is started here or reported in
     * a broadcast, and cleared on stop.
     */
    private AudioRequest lastAudioRequest;
    private ImageButton playSura, pauseSura, skipNextSura, skipPreviousSura;
    private GothamTextView suraName;
    private ProgressBar progressBar;
    /**
     * True only between onCreate and the first onResume, so the CONNECT action is sent once per
     * creation.
     */
    private boolean shouldReconnect;
    private boolean currentAutoMoveToNextSura;
    /**
     * Repeat choices cycled by the repeat button: 0 means none, positive values are counts, and -1
     * means repeat without limit.
     */
    private int[] repeatValues;
    /**
     * Index into repeatValues, not the repeat count itself.
     */
    private int currentRepeat;
    /**
     * Zero-based sura index; the displayed name and the request use this value plus one.
     */
    private int currentSuraNumber;
    private QuranUtils quranUtils;
    private RepeatButton repeatButton;

    public QuranStreamingActivity() {
        audioReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // Missing extras fall back to -1, or -200 for the repeat count, so absent
                    // values cannot match a real status.
                    int status = intent.getIntExtra("status", -1);
                    int updatedSura = intent.getIntExtra("sura", -1);
                    int updatedAyah = intent.getIntExtra("ayah", -1);
                    int updatedRepeatCount = intent.getIntExtra("repeat_count", -200);
                    AudioRequest request = intent.getParcelableExtra("request");
                    // A request in the broadcast replaces the cached one, keeping the repeat and
                    // auto-advance controls tied to what the service is playing.
                    if (request != null) {
                        lastAudioRequest = request;
                    }

                    // Progress updates also refresh the sura name from the broadcast, so it
                    // follows automatic moves to another sura.
                    if (status == MediaPlayerService.PROGRESS) {
                        int progress = intent.getIntExtra("progress_bar", -1);
                        int duration = intent.getIntExtra("duration", -1);
                        progressBar.setProgress(progress);
                        suraName.setText(quranUtils.getSuraName(QuranStreamingActivity.this, updatedSura, false, false));
                    }
                    if (status == MediaPlayerService.PLAYING) {

                        // While playing, only the pause button is shown.
                        if ((playSura.getVisibility() == View.VISIBLE)) {
                            playSura.setVisibility(View.GONE);
                        }
                        if (pauseSura.getVisibility() != View.VISIBLE) {
                            pauseSura.setVisibility(View.VISIBLE);
                        }
                        suraName.setText(quranUtils.getSuraName(QuranStreamingActivity.this, updatedSura, false, false));
                    } else if (status == MediaPlayerService.PAUSED) {

                        // When paused, only the play button is shown.
                        if ((playSura.getVisibility() != View.VISIBLE)) {
                            playSura.setVisibility(View.VISIBLE);
                        }
                        if (pauseSura.getVisibility() == View.VISIBLE) {
                            pauseSura.setVisibility(View.GONE);
                        }

                    } else if (status == MediaPlayerService.STOPPED) {

                        // On stop the controls return to the play state and the cached request is
                        // dropped, so later repeat presses only change the label.
                        if ((playSura.getVisibility() != View.VISIBLE)) {
                            playSura.setVisibility(View.VISIBLE);
                        }
                        if (pauseSura.getVisibility() == View.VISIBLE) {
                            pauseSura.setVisibility(View.GONE);
                        }

                        lastAudioRequest = null;
                        AudioRequest playInfo = intent.getParcelableExtra("com.lansalio.bilalmuezzinapp.PLAY_INFO");

                    }
                }
            }
        };
        // Initial values: reconnect off until onCreate, auto-advance on, and repeat at index 0,
        // whose value is 0, meaning no repeat.
        shouldReconnect = false;
        currentAutoMoveToNextSura = true;
        repeatValues = new int[]{0, 1, 2, 3, -1};
        currentRepeat = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_streaming);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.quran_streaming_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Arms the one-time reconnect that onResume performs.
        shouldReconnect = true;
        // The index from the recitator screen is zero-based already, because that screen subtracts
        // one before sending it.
        currentSuraNumber = getIntent().getExtras().getInt("sura_index", 0);
        List<Recitator> recitatorList = ApplicationUtils.getRecitatorList(this, true);
        // A stored selection beyond the end of the streaming list, for example 5 when the list has
        // 3 entries, is reset to 0 before it is used as an index.
        if (applicationSettings.getSelectedStreamingRecitator() >= recitatorList.size()) {
            applicationSettings.setSelectedStreamingRecitator(0);
        }
        recitator = recitatorList.get(applicationSettings.getSelectedStreamingRecitator());
        quranUtils = QuranUtils.getInstance(this);

        // Local name for the toolbar button; it hides the recitator field inside this method, so
        // the field is reached as this.recitator below.
        ImageButton recitator = (ImageButton) findViewById(R.id.quran_streaming_recitator);
        recitator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop audio
                stop();
                Intent intent = new Intent(QuranStreamingActivity.this, QuranRecitatorActivity.class);
                // Sends the index plus one, which the recitator screen subtracts again, and marks
                // the request as streaming so that screen loads the streaming list.
                intent.putExtra("sura_index", currentSuraNumber + 1);
                intent.putExtra("recitator_type", "streaming");
                startActivity(intent);
            }
        });
        suraName = (GothamTextView) findViewById(R.id.suraName);
        GothamTextView recitatorName = (GothamTextView) findViewById(R.id.recitatorName);
        suraName.setText(quranUtils.getSuraName(QuranStreamingActivity.this, currentSuraNumber + 1, false, false));
        // Falls back to the language name when the reciter has no name.
        recitatorName.setText(this.recitator.getRecitatorName() != null ? this.recitator.getRecitatorName() : this.recitator.getLanguageName());
        playSura = (ImageButton) findViewById(R.id.play_sura);
        pauseSura = (ImageButton) findViewById(R.id.pause_sura);
        skipNextSura = (ImageButton) findViewById(R.id.quran_streaming_skip_next_sura);
        skipPreviousSura = (ImageButton) findViewById(R.id.quran_streaming_skip_previous_sura);
        progressBar = (ProgressBar) findViewById(R.id.quran_streaming_progress_bar);
        repeatButton = (RepeatButton) findViewById(R.id.quran_streaming_repeat);

        // Each press advances the repeat choice and then pushes it to the service if a request is
        // active.
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuranStreamingActivity.this.incrementRepeat();
                setRepeatCount();
            }
        });
        playSura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
        pauseSura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
            }
        });
        skipNextSura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
        skipPreviousSura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewind();
            }
        });

        // Listens only on the app-local AudioUpdate action, so only broadcasts from inside this
        // app process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver((audioReceiver), new IntentFilter("com.lansalio.bilalmuezzinapp.audio.AudioUpdate"));

    }


    /**
     * Pause, stop, rewind and skip send plain action intents through startService and rely on the
     * service's own current state.
     */
    private void pause() {
        Intent intent = new Intent(QuranStreamingActivity.this, MediaPlayerService.class);
        intent.setAction("com.lansalio.bilalmuezzinapp.action.PAUSE");
        startService(intent);
    }

    /**
     * Builds a request starting at ayah 1 of the current sura; SuraAyah takes the one-based sura
     * number while SURA_NUM_AYAHS is indexed zero-based, so index 0 gives sura 1 with the first
     * table entry as its ayah count.
     */
    private void play() {
        SuraAyah suraAyah = new SuraAyah(currentSuraNumber + 1, 1);
        // Registers the receiver again before playback so that state broadcasts reach this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver((audioReceiver),
                new IntentFilter("com.lansalio.bilalmuezzinapp.audio.AudioUpdate"));
        String streamingUrl = recitator.getUrl();
        QuranAudioRequest quranAudioRequest = new QuranAudioRequest(
                streamingUrl,
                suraAyah, recitator, "", QuranUtils.SURA_NUM_AYAHS[currentSuraNumber]);
        // Marks the request as streaming so it is treated apart from downloaded audio.
        quranAudioRequest.setAudioType("streaming");
        play(quranAudioRequest);
    }

    private void stop() {
        Intent intent = new Intent(QuranStreamingActivity.this, MediaPlayerService.class);
        intent.setAction("com.lansalio.bilalmuezzinapp.action.STOP");
        lastAudioRequest = null;
        startService(intent);
    }

    private void rewind() {
        Intent intent = new Intent(QuranStreamingActivity.this, MediaPlayerService.class);
        intent.setAction("com.lansalio.bilalmuezzinapp.action.REWIND");
        startService(intent);
    }

    private void skip() {
        Intent intent = new Intent(QuranStreamingActivity.this, MediaPlayerService.class);
        intent.setAction("com.lansalio.bilalmuezzinapp.action.SKIP");
        startService(intent);
    }

    /**
     * A non-null request is attached as PLAY_INFO and cached; a null one instead asks the service
     * to ignore the call if it is already playing.
     */
    private void play(AudioRequest request) {
        Intent intent = new Intent(QuranStreamingActivity.this, MediaPlayerService.class);
        intent.setAction("com.lansalio.bilalmuezzinapp.action.PLAYBACK");
        if (request != null) {
            intent.putExtra("com.lansalio.bilalmuezzinapp.PLAY_INFO", request);
            lastAudioRequest = request;
        } else {
            intent.putExtra("com.lansalio.bilalmuezzinapp.IGNORE_IF_PLAYING", true);
        }

        // Started as a foreground service so playback can continue outside this screen on newer
        // Android versions.
        ContextCompat.startForegroundService(QuranStreamingActivity.this, intent);


    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldReconnect) {
            Intent intent = getAudioIntent(this, "com.lansalio.bilalmuezzinapp.action.CONNECT");
            startService(intent);
            shouldReconnect = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy so broadcasts stop reaching a destroyed activity's
        // views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(audioReceiver);
    }

    /**
     * Builds an intent for MediaPlayerService with the given action and no extras.
     */
    public Intent getAudioIntent(Context context, String action) {
        Intent intent = new Intent(context, MediaPlayerService.class);
        intent.setAction(action);
        return intent;
    }

    /**
     * Sends the current auto-advance flag only while a request is known, and copies it into the
     * cached request so both sides stay in step.
     */
    public void setAutoMoveToNextSura() {
        if (lastAudioRequest != null) {
            Intent intent = new Intent(QuranStreamingActivity.this, MediaPlayerService.class);
            intent.setAction("com.lansalio.bilalmuezzinapp.action.AUTO_MOVE_TO_NEXT_SURA");
            intent.putExtra("com.lansalio.bilalmuezzinapp.AUTO_MOVE_TO_NEXT_SURA", currentAutoMoveToNextSura);
            startService(intent);
            lastAudioRequest.setAutoMoveToNextSura(currentAutoMoveToNextSura);
        }
    }

    /**
     * Maps the current choice to the button label: empty for 0, the number for positive counts,
     * and the infinity string for -1.
     */
    private void updateRepeatButtonText() {
        int count = this.repeatValues[this.currentRepeat];
        String txt = "";

        if (count == 0) {
            txt = "";
        } else if (count > 0) {
            txt = repeatValues[this.currentRepeat] + "";
        } else {
            txt = getString(R.string.infinity);
        }
        repeatButton.setText(txt);
    }

    /**
     * Cycles through the five choices; from index 4 (value -1) the next press wraps to index 0,
     * which clears the label.
     */
    private void incrementRepeat() {
        this.currentRepeat = currentRepeat + 1;
        if (currentRepeat == repeatValues.length) {
            currentRepeat = 0;
        }
        updateRepeatButtonText();
    }

    /**
     * Sends the chosen repeat value only while a request is known, then copies it into the cached
     * request.
     */
    public void setRepeatCount() {
        if (lastAudioRequest != null) {
            Intent intent = new Intent(this, MediaPlayerService.class);
            intent.setAction("com.lansalio.bilalmuezzinapp.action.UPDATE_REPEAT");
            intent.putExtra("com.lansalio.bilalmuezzinapp.VERSE_REPEAT_COUNT", repeatValues[currentRepeat]);
            startService(intent);
            lastAudioRequest.setVerseRepeatCount(repeatValues[currentRepeat]);
        }
    }
}
