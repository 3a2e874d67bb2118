/*
 * Plays a sura verse by verse next to a scrolling list of its verses, with playback controls and a
 * verse spinner, using the media connection from QuranBaseActivity. The first non-null metadata
 * identifies the sura. onMetadataChanged then builds the VersesAdapter for that sura, sets the
 * title, hands later metadata updates to the adapter and fills the spinner. Choosing a verse in
 * the spinner asks the session to play that verse with the selected recitator's URL and name. Menu
 * items open pickers for theme, recitator, translation and font, and their RESULT_OK replies
 * either restart playback, rebuild the adapter or reload the background.
 */
package com.lansalio.bilalmuezzinapp.components.quran.duo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.quran.QuranBaseActivity;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.media.util.MediaIDHelper;
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground;
import com.lansalio.bilalmuezzinapp.models.quran.Recitator;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

import java.util.ArrayList;
import java.util.List;

public class DuoActivity extends QuranBaseActivity implements QuranBaseActivity.OnMetadataListener, QuranBaseActivity.OnPlaybackStateListener, AdapterView.OnItemSelectedListener {
    /**
     * Request codes that onActivityResult uses to tell which picker replied.
     */
    private static final int PICK_DUO_RECITATOR_REQUEST = 1;
    private static final int PICK_DUO_LANGUAGE_REQUEST = 2;
    private static final int PICK_DUO_POLICY_REQUEST = 3;
    private static final int PICK_DUO_THEME_REQUEST = 4;

    private ImageButton arrow;
    private Spinner mSpinner;
    private RecyclerView mVersesList;
    private VersesAdapter mVersesAdapter;
    /**
     * True until the first non-null metadata arrives; it guards the one-time adapter and spinner
     * setup.
     */
    private boolean shouldSetAdapter = true;
    private LinearLayoutManager mLayoutManager;
    private SpeedButton mSpeedButton;
    private RepeatButton mRepeatButton;
    private PlayPauseButton mPlayPauseButton;
    /**
     * Zero-based sura index taken from the latest media ID. resetAdapter and onItemSelected rely
     * on it, and onItemSelected adds 1 back for the media ID.
     */
    private int currentSuraIndexAsInt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_duo);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(toolbar);
        // Access the configuration of the action bar
        ActionBar actionBar = getSupportActionBar();
        // Hide the title
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mLayoutManager = new LinearLayoutManager(this);

        mVersesList = (RecyclerView) findViewById(R.id.verses);
        mVersesList.setLayoutManager(mLayoutManager);
        // With no item animator, rows change without animation.
        mVersesList.setItemAnimator(null);

        setBackground(this);
        // Set up click listeners for the playback controls
        findViewById(R.id.skip_next_button).setOnClickListener(v -> MediaControllerCompat.getMediaController(this).getTransportControls().skipToNext());
        findViewById(R.id.skip_previous_button).setOnClickListener(v -> MediaControllerCompat.getMediaController(this).getTransportControls().skipToPrevious());
        mPlayPauseButton = (PlayPauseButton) findViewById(R.id.play_pause_button);
        // Each of these buttons is given the activity and serves as its own click listener.
        mPlayPauseButton.setActivity(this);
        mPlayPauseButton.setOnClickListener(mPlayPauseButton);
        mRepeatButton = (RepeatButton) findViewById(R.id.repeat_button);
        mRepeatButton.setActivity(this);
        mRepeatButton.setOnClickListener(mRepeatButton);
        mSpeedButton = (SpeedButton) findViewById(R.id.speed_button);
        mSpeedButton.setActivity(this);
        mSpeedButton.setOnClickListener(mSpeedButton);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are added here. The base class immediately replays any cached state or
        // metadata to each one.
        addMediaMetadataListener(this);
        addPlaybackStateListener(this);
        addPlaybackStateListener(mSpeedButton);
        addPlaybackStateListener(mRepeatButton);
        addPlaybackStateListener(mPlayPauseButton);
    }

    @Override
    public void onDestroy() {
        removeMediaMetadataListener(mVersesAdapter);
        removePlaybackStateListener(mSpeedButton);
        removePlaybackStateListener(mRepeatButton);
        removePlaybackStateListener(mPlayPauseButton);
        removePlaybackStateListener(this);

        // Stops the session's playback when this screen is destroyed; it runs before
        // super.onDestroy.
        stopPlayer();
        super.onDestroy();
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        state.getState();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        if (metadata == null)
            return;
        String mediaId = metadata.getDescription().getMediaId();
        // Media IDs carry a 1-based sura number, so sura 2 gives index 1. parseInt throws if the
        // extracted part is not a number.
        currentSuraIndexAsInt = Integer.parseInt(MediaIDHelper.extractSuraIDFromMediaID(mediaId)) - 1;
        mPlayPauseButton.setMediaId(mediaId);
        if (shouldSetAdapter) {
            // Cleared first, so later metadata never repeats this setup.
            shouldSetAdapter = false;
            int suraIndex = Integer.parseInt(MediaIDHelper.extractSuraIDFromMediaID(mediaId)) - 1;
            ((GothamTextView) findViewById(R.id.toolbar_title)).setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            mVersesAdapter = new VersesAdapter(this, suraIndex, mLayoutManager, mVersesList);
            mVersesList.setAdapter(mVersesAdapter);
            // From here on the adapter receives metadata instead of this activity.
            addMediaMetadataListener(mVersesAdapter);
            removeMediaMetadataListener(this);
            // The spinner is built after the adapter because it needs the adapter's item count.
            setSpinner();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.duo_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_theme) {
            Intent intent =
                    new Intent(DuoActivity.this, BackgroundPickerActivity.class);
            startActivityForResult(intent, PICK_DUO_THEME_REQUEST);
            return true;
        } else if (itemId == R.id.action_font_size) {
            DataModel dataModel = DataModel.getDataModel();
            // The larger font appears only once the adapter is rebuilt.
            dataModel.incrementArabicFontSize();
            resetAdapter();
            return true;
        } else if (itemId == R.id.action_recitator) {
            Intent intent =
                    new Intent(DuoActivity.this, RecitatorPickerActivity.class);
            startActivityForResult(intent, PICK_DUO_RECITATOR_REQUEST);
            return true;
        } else if (itemId == R.id.action_language) {
            Intent intent =
                    new Intent(DuoActivity.this, TranslationPickerActivity.class);
            startActivityForResult(intent, PICK_DUO_LANGUAGE_REQUEST);
            return true;
        } else if (itemId == R.id.action_policy) {
            Intent intent =
                    new Intent(DuoActivity.this, FontPickerActivity.class);
            startActivityForResult(intent, PICK_DUO_POLICY_REQUEST);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Sura and verse numbers are 1-based and position is the 0-based spinner index: sura index
        // 1, position 4 gives "duo_category/2|5". A Spinner also reports its initial selection, so
        // this runs once with position 0 after setSpinner.
        String compoundID = "duo_category/" + (currentSuraIndexAsInt + 1) + "|" + (position + 1);
        Bundle bundle = new Bundle();
        DataModel dataModel = DataModel.getDataModel();
        // Index into the list returned by getRecitatorList(..., false), the same call used in
        // onActivityResult.
        int pos = dataModel.getSelectedDuoRecitator();
        List<Recitator> duoRecitatorList = ApplicationUtils.getRecitatorList(view.getContext(), false);
        Recitator recitator = duoRecitatorList.get(pos);
        bundle.putString("base_url", recitator.getUrl());
        bundle.putString("recitator_name", recitator.getRecitatorName());
        MediaControllerCompat.getMediaController(this).getTransportControls().playFromMediaId(compoundID, bundle);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_DUO_RECITATOR_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                DataModel dataModel = DataModel.getDataModel();
                int pos = dataModel.getSelectedDuoRecitator();
                Bundle bundle = new Bundle();
                List<Recitator> recitatorList = ApplicationUtils.getRecitatorList(this, false);
                Recitator recitator = recitatorList.get(pos);
                bundle.putString("base_url", recitator.getUrl());
                bundle.putString("recitator_name", recitator.getRecitatorName());
                removePlaybackStateListener(this);
                MediaControllerCompat.getMediaController(this).getTransportControls().stop();
                // Replays the current media ID, meaning the same sura and verse, with the newly
                // picked recitator's URL and name.
                MediaControllerCompat.getMediaController(this).getTransportControls().playFromMediaId(String.valueOf(mMetadata.getDescription().getMediaId()), bundle);
                addPlaybackStateListener(this);
            }
        } else if (requestCode == PICK_DUO_LANGUAGE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                resetAdapter();
            }
        } else if (requestCode == PICK_DUO_THEME_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                setBackground(this);
            }
        } else if (requestCode == PICK_DUO_POLICY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                resetAdapter();
            }
        }
    }

    void setBackground(Context context) {
        List<QuranBackground> quranBackgroundList = ApplicationUtils.getQuranBackgroundList(context);
        String quranBackgroundId = ApplicationSettings.getInstance(context).getQuranBackground();

        // If no background matches the stored id, the current background stays as it is.
        QuranBackground quranBackground = ApplicationUtils.getQuranBackground(quranBackgroundList, quranBackgroundId);

        if (quranBackground != null) {
            // getIdentifier returns 0 when no drawable has that name.
            int resId = getResources().getIdentifier(quranBackground.backgroundImageName, "drawable", context.getPackageName());
            findViewById(R.id.main_frame).setBackgroundResource(resId);
        }
    }

    /**
     * Rebuilds the adapter for the current sura so that new font or translation settings take
     * effect. The old adapter is unregistered first so it stops receiving metadata.
     */
    void resetAdapter() {
        removeMediaMetadataListener(mVersesAdapter);
        mVersesAdapter = new VersesAdapter(this, currentSuraIndexAsInt, mLayoutManager, mVersesList);
        mVersesList.setAdapter(mVersesAdapter);
        addMediaMetadataListener(mVersesAdapter);
    }

    void setSpinner() {
        mSpinner = (Spinner) findViewById(R.id.mode_spinner);

        // One spinner entry per adapter row, numbered from 1: seven rows give "Versé 1" to "Versé
        // 7".
        int count = mVersesAdapter.getItemCount();

        List<String> strings = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            strings.add(i, "Versé " + (i + 1));
        }

        ArrayAdapter spinnerAdapter = new ArrayAdapter<String>(this, R.layout.duas_viewer_spinner_item, strings);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(spinnerAdapter);
        mSpinner.setOnItemSelectedListener(this);

        // Both the arrow and the toolbar open the spinner's dropdown.
        findViewById(R.id.spinner_arrow).setOnClickListener(v -> mSpinner.performClick());

        findViewById(R.id.toolbar).setOnClickListener(v -> mSpinner.performClick());
    }
}
