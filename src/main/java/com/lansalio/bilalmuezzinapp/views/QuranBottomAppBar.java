/*
 * Bottom bar of Quran playback controls that passes button presses to one registered listener and
 * changes the play/stop button to match a playback mode. When attached to a window it finds its
 * six child buttons, gives each the shared click handler, and stores a drawable id as each
 * button's tag. The handler switches on that tag to pick the listener callback. switchMode
 * rewrites the play/stop icon and tag together, so the next press of that button reports play or
 * pause to match what it shows.
 */
package com.lansalio.bilalmuezzinapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.lansalio.bilalmuezzinapp.R;
import com.google.android.material.button.MaterialButton;

public class QuranBottomAppBar extends LinearLayoutCompat {

    /**
     * Mode values for switchMode. currentMode starts at 0, which matches none of them, so the
     * first call is never skipped as a repeat.
     */
    public static final int STOPPED_MODE = 1;
    public static final int DOWNLOADING_MODE = 2;

    public static final int LOADING_MODE = 3;
    public static final int PLAYING_MODE = 4;
    public static final int PAUSED_MODE = 5;
    public static final int PROMPT_DOWNLOAD_MODE = 6;

    private MaterialButton playStop;
    private MaterialButton next;
    private MaterialButton previous;
    private MaterialButton displaySettings;
    private MaterialButton audioSettings;
    private MaterialButton quranMushaf;
    /**
     * Apart from its initial 0, only STOPPED_MODE, PLAYING_MODE or PAUSED_MODE is ever stored
     * here. The download and loading modes leave it unchanged.
     */
    private int currentMode;

    private QuranBottomAppBarListener quranBottomAppBarListener;
    private Context context;





    /**
     * The constructors look up no children, so playStop stays null until onAttachedToWindow runs,
     * and switchMode must not be called before then.
     */
    public QuranBottomAppBar(Context context) {

        super(context);
        this.context = context;
    }

    public QuranBottomAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public QuranBottomAppBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        // The buttons must already be children of this bar when it is attached, because
        // findViewById searches only this view's subtree.
        super.onAttachedToWindow();

        // Each button's tag holds its icon id, which selects the action in onClickListener.
        playStop = findViewById(R.id.play_stop);
        playStop.setOnClickListener(onClickListener);
        playStop.setTag(R.drawable.ic_play);
        next = findViewById(R.id.next);
        next.setOnClickListener(onClickListener);
        next.setTag(R.drawable.ic_skip_next);
        previous = findViewById(R.id.previous);
        previous.setOnClickListener(onClickListener);
        previous.setTag(R.drawable.ic_skip_previous);
        displaySettings = findViewById(R.id.display_settings);
        displaySettings.setOnClickListener(onClickListener);
        displaySettings.setTag(R.drawable.baseline_video_settings_24);
        audioSettings = findViewById(R.id.audio_settings);
        audioSettings.setOnClickListener(onClickListener);
        audioSettings.setTag(R.drawable.baseline_headset_24);
        quranMushaf = findViewById(R.id.quran_mushaf);
        quranMushaf.setOnClickListener(onClickListener);
        quranMushaf.setTag(R.drawable.outline_description_24);




    }

    private void init() {


        //inflate the layout
        inflate(getContext(), R.layout.activity_quran_1, this);
        playStop = findViewById(R.id.play_stop);
        playStop.setOnClickListener(onClickListener);
        next = findViewById(R.id.next);
        previous = findViewById(R.id.previous);


    }


    /**
     * The host implements these callbacks to react to bar presses. Only one listener is held at a
     * time, and each setQuranBottomAppBarListener call replaces it.
     */
    public interface QuranBottomAppBarListener {
        void onPlayPressed();
        void onStopPressed();
        void onNextPressed();
        void onPreviousPressed();
        void onDisplaySettingsPressed();
        void onAudioSettingsPressed();
        void onQuranMushafPressed();
        void onAcceptPressed();
        void onCancelPressed(boolean remember);
        void setRepeatCount(int count);

        void onPausePressed();
    }

    public void setQuranBottomAppBarListener(QuranBottomAppBarListener quranBottomAppBarListener) {
        this.quranBottomAppBarListener = quranBottomAppBarListener;
    }
    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * All six buttons share this handler, and the tag chooses the callback rather than the view
     * id. That is how the one play/stop button calls onPlayPressed or onPausePressed, depending on
     * the tag switchMode last set.
     */
    View.OnClickListener onClickListener = new OnClickListener() {


        // Lint objects to switching on resource ids used as plain ints, hence the suppression.
        @SuppressLint("ResourceType")
        @Override
        public void onClick(View view) {
            // Presses made before a listener is set are dropped without any effect.
            if (quranBottomAppBarListener != null) {
                // Unboxes the Integer tag. A tag that matches no case does nothing.
                switch ((int) view.getTag()) {
                    case R.drawable.ic_skip_next:
                        quranBottomAppBarListener.onNextPressed();
                        break;
                    case R.drawable.ic_skip_previous:
                        quranBottomAppBarListener.onPreviousPressed();
                        break;
                    case R.drawable.baseline_video_settings_24:
                        quranBottomAppBarListener.onDisplaySettingsPressed();
                        break;
                    case R.drawable.baseline_headset_24:
                        quranBottomAppBarListener.onAudioSettingsPressed();
                        break;
                    case R.drawable.outline_description_24:
                        quranBottomAppBarListener.onQuranMushafPressed();
                        break;
                    case R.drawable.ic_pause_36dp:
                        quranBottomAppBarListener.onPausePressed();
                        break;
                    case R.drawable.ic_stop:
                        quranBottomAppBarListener.onStopPressed();
                        break;
                    case R.drawable.ic_play:
                        quranBottomAppBarListener.onPlayPressed();
                        break;

                }
            }
        }
    };



    /**
     * A repeat of the current mode returns early. Example: switchMode(PLAYING_MODE) shows
     * ic_pause_36dp and tags it, so the next press calls onPausePressed. A later
     * switchMode(PAUSED_MODE), or any value other than 1, 2, 3, 4 or 6, shows ic_play and routes
     * presses to onPlayPressed.
     */
    public void switchMode(int mode) {
        if (mode == currentMode) {
            return;
        } else if (mode == STOPPED_MODE) {
            showStoppedMode();
        }
        else if (mode == PROMPT_DOWNLOAD_MODE || mode == DOWNLOADING_MODE || mode == LOADING_MODE) {
            // these modes leave the bar unchanged
        }
        else if (mode == PLAYING_MODE) {
            showPlayingMode(false);
        }
        else {
            showPlayingMode(true);
        }

    }


    /**
     * Stopped mode sets the same icon and tag as paused mode and differs only in currentMode. In
     * both modes a press leads to onPlayPressed.
     */
    private void showStoppedMode() {
        currentMode = STOPPED_MODE;
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_play);
        playStop.setIcon(drawable);
        playStop.setTag(R.drawable.ic_play);
        currentMode = STOPPED_MODE;
    }



    /**
     * Icon and tag change together, so the tag used for dispatch always matches the icon the user
     * sees.
     */
    private void showPlayingMode(boolean isPaused) {
        Drawable drawable;
        if (isPaused){
            drawable = context.getResources().getDrawable(R.drawable.ic_play);
            playStop.setTag(R.drawable.ic_play);
            currentMode = PAUSED_MODE;
        } else {
            drawable = context.getResources().getDrawable(R.drawable.ic_pause_36dp);
            currentMode = PLAYING_MODE;
            playStop.setTag(R.drawable.ic_pause_36dp);
        }
        playStop.setIcon(drawable);
    }


}
