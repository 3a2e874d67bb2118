/*
 * Shows every dua of one sub-category in a RecyclerView kept in step with a spinner of "Dua i/n"
 * entries filled by DuasItemAdapter. When the user picks a spinner entry, the list jumps to that
 * row. When the list scrolls, ScrollWatcher moves the spinner, and onItemSelected then scrolls
 * only forward. Each selection is saved to DataModel. Listeners that the adapter registers while
 * binding are cleared in onStop and registered again through the rebind in onRestart.
 */
package com.lansalio.bilalmuezzinapp.components.duas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.data.DataModel;

public class DuasViewer extends MediaBaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * True only from a user touch on the spinner or its arrow until the next selection callback,
     * which clears it.
     */
    private boolean fromSpinner = false;

    private Spinner spinner;

    private int mCurrentSubCategoryId;
    private String mCurrentSubCategoryName;
    /**
     * Highest position reached through selection; scroll-driven selections only jump the list past
     * it.
     */
    private int oldPosition = 0; //keep track of scrolling

    private RecyclerView.OnScrollListener mRecyclerViewListener;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.duas_viewer);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();

        // Without the sub-category id there is nothing to show, so the screen closes.
        if (intent == null || !intent.hasExtra("com.lansalio.extras.sub_category_id")) {
            finish();
            return;
        }

        mCurrentSubCategoryId = intent.getIntExtra("com.lansalio.extras.sub_category_id", 1);
        mCurrentSubCategoryName = intent.getStringExtra("com.lansalio.extras.sub_category_name");

        mLinearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView = findViewById(R.id.duas_viewer_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        spinner = findViewById(R.id.duas_spinner);

        //link recyclerView & spinner directly
        DuasItemAdapter adapter = new DuasItemAdapter(intent, spinner, this);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        //create scrollListener for recycler view
        mRecyclerViewListener = new ScrollWatcher();
        mRecyclerView.addOnScrollListener((ScrollWatcher) mRecyclerViewListener);


        findViewById(R.id.spinner_arrow).setOnClickListener((View v) -> {
            fromSpinner = true;
            spinner.performClick();

        });
        findViewById(R.id.duas_spinner).setOnTouchListener((v, event) -> {

            fromSpinner = true;
            // Returns false so the spinner still handles the touch and opens its dropdown.
            return false;
        });

        // Applies the dua requested in the intent once the list is ready.
        setSpinnerPosition(intent);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the listeners the adapter registered during binding. onRestart rebinds all rows,
        // which registers them again.
        removeAllClickListener();
        removeAllPaybackStateListeners();
        removeAllSharedPlaybackStateListener();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // User-chosen entry: the scroll listener is removed during the jump, so the scroll it
        // causes does not send a selection back to the spinner.
        if (fromSpinner) {
            fromSpinner = false;
            oldPosition = position;
            mRecyclerView.removeOnScrollListener(mRecyclerViewListener);
            mLinearLayoutManager.scrollToPositionWithOffset(position, 0);

            while (mLinearLayoutManager.isSmoothScrolling()) {
                //wait until smooting scrolling is done
            }
            mRecyclerView.addOnScrollListener(mRecyclerViewListener);

        } else {

            // Selection that came from scrolling: the list is snapped only forward. For example,
            // with oldPosition 2, a selection of 5 snaps to row 5, while a selection of 1 leaves
            // the list alone.
            if (oldPosition < position) {
                oldPosition = position;
                mLinearLayoutManager.scrollToPositionWithOffset(position, 0);

            }
        }

        // The adapter position is saved as the selected dua id, together with the current
        // sub-category.
        DataModel.getDataModel().setSelectedDuaId(position);
        DataModel.getDataModel().setSelectedSubCategoryId(mCurrentSubCategoryId);
        DataModel.getDataModel().setSelectedSubCategoryName(mCurrentSubCategoryName);

    }

    public final class ScrollWatcher extends RecyclerView.OnScrollListener {

        /**
         * Starts at 0, which matches the first row, so no selection is sent until the first
         * visible row changes.
         */
        private int oldItem;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            int newItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            if (oldItem != newItem) {
                oldItem = newItem;
                spinner.setSelection(newItem, true);
            }
        }

    }


    //let's set the position of requested dua at start
    public void setSpinnerPosition(final Intent intent) {

        // Defaults to 0, the first dua.
        final int selectedDuaId = intent.getIntExtra("com.lansalio.extras.selected_dua_id", 0);

        // Waits for running item animations, or for the current layout pass, before selecting. The
        // selection then reaches onItemSelected, which scrolls to it when it lies past
        // oldPosition.
        if (mRecyclerView.getItemAnimator().isRunning()) {
            mRecyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    setSpinnerPosition(intent);
                }
            });
        } else if (mRecyclerView.isComputingLayout()) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    setSpinnerPosition(intent);
                }
            });
        } else {
            spinner.setSelection(selectedDuaId, true);
        }

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
