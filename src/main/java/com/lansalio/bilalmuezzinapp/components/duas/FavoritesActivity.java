/*
 * Shows the favourites in a vertical RecyclerView whose adapter, made by createAdapter, is also
 * given the spinner. Scrolling moves the spinner to the first visible dua, and a spinner selection
 * that reaches onItemSelected scrolls that dua to the top. Each side checks the other's position
 * first, so they do not keep setting each other. Playback comes from MediaBaseActivity; the three
 * listener lists are emptied on stop, and every row is bound again on restart.
 */
package com.lansalio.bilalmuezzinapp.components.duas;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;

/**
 * The favourite duas in the dua viewer, opened at the one tapped in the favourites tab (extra
 * com.lansalio.extras.selected_dua_id, its position there). The "Dua i/n" spinner and the list
 * follow each other.
 */
public class FavoritesActivity extends MediaBaseActivity implements AdapterView.OnItemSelectedListener {

    private Spinner spinner;
    /**
     * Kept as a field because both the scroll listener and onItemSelected read the first visible
     * position from it.
     */
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duas_viewer);

        setSupportActionBar(findViewById(R.id.toolbar));
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        spinner = findViewById(R.id.duas_spinner);
        mLinearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.duas_viewer_recycler_view);
        recyclerView.setAdapter(createAdapter(spinner));
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int first = mLinearLayoutManager.findFirstVisibleItemPosition();
                // NO_POSITION means no row is laid out yet; the second check keeps small scrolls
                // within the same dua from selecting it again.
                if (first != RecyclerView.NO_POSITION && first != spinner.getSelectedItemPosition()) {
                    spinner.setSelection(first, true);
                }
            }
        });
        // Runs after the adapter is set; without the extra, the list opens at position 0.
        spinner.setSelection(getIntent().getIntExtra("com.lansalio.extras.selected_dua_id", 0), true);
    }

    /**
     * Package-private so SearchableActivity can supply its search results instead; here it builds
     * the favourites adapter.
     */
    DuasItemAdapter createAdapter(Spinner spinner) {
        return new DuasItemAdapter(this, spinner, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the lists after super.onStop, which has already unregistered the media callback
        // and disconnected, so no state reaches these buttons while the screen is stopped.
        removeAllClickListener();
        removeAllPaybackStateListeners();
        removeAllSharedPlaybackStateListener();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        RecyclerView recyclerView = findViewById(R.id.duas_viewer_recycler_view);
        if (recyclerView.getAdapter() != null) {
            // Binds every row again on return, since onStop emptied the listener lists the rows'
            // buttons were in.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * A pick in the spinner brings that dua to the top; a selection that follows scrolling leaves
     * the list where it is.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // For example, with dua 3 at the top, selecting 7 puts 7 at the top with no offset, while
        // selecting 3 does nothing.
        if (mLinearLayoutManager.findFirstVisibleItemPosition() != position) {
            mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
