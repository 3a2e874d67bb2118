/*
 * Shows a list of duas loaded from one of three sources: a sub-category passed in the intent, the
 * favorites, or a search query. Each constructor also fills the host's spinner with "Dua i/n"
 * labels, one per row, and sends spinner selections to the host activity. onBindViewHolder joins a
 * dua's Arabic text, transliteration, translation and reference into one styled Spannable. It also
 * wires the row's share, repeat, speed, favorite and play/pause buttons. Playback runs through the
 * activity's MediaControllerCompat transport controls. mCurrentPlyingItem records the row last
 * started, so the next press can choose between acting on the session's state and starting a new
 * item.
 */
package com.lansalio.bilalmuezzinapp.components.duas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.data.DuasModel;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicText;
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicTypefaceSpan;

import java.util.ArrayList;
import java.util.List;

final class DuasItemAdapter extends RecyclerView.Adapter<DuasItemAdapter.ItemViewHolder> {


    /**
     * Host activity, used for resources, drawables and the media controller. onBindViewHolder
     * casts it to MediaBaseActivity, so any activity passed in must extend that class.
     */
    private final AppCompatActivity mActivity;

    /**
     * One toast shared by all rows. Each button handler cancels it first, so only the newest
     * message is visible.
     */
    private Toast mToast;
    /**
     * Adapter position of the row last started through playFromUri. It is -1 until the first play,
     * so the first press always takes the fresh-start branch.
     */
    private int mCurrentPlyingItem = -1;


    /**
     * Set from the parent in onCreateViewHolder, so it is null until a holder has been created;
     * onBindViewHolder reads it for the theme color.
     */
    private Context context;

    private final int subcategory;
    /**
     * Sent as the playback title extra. It is null in favorites and search modes.
     */
    private final String subcategoryName;
    /**
     * Rows to display. An index here is both the adapter position and the spinner entry index.
     */
    private final List<DuasModel.DuaItem> items;

    private ArabicText arabicText;

    /**
     * Constructor used in Item Adpter for Viewer
     */
    DuasItemAdapter(final Intent intent, final Spinner spinner, final DuasViewer mActivity) {


        // Falls back to 1 when the extra is absent, although DuasViewer finishes before building
        // the adapter if the extra is missing.
        subcategory = intent.getIntExtra("com.lansalio.extras.sub_category_id", 1);
        subcategoryName = intent.getStringExtra("com.lansalio.extras.sub_category_name");

        this.mActivity = mActivity;

        arabicText = ArabicText.getInstance(mActivity);

        // The list is fetched once at construction and kept for the adapter's lifetime.
        items = DataModel.getDataModel().getDuaItemsForSubCategory(subcategory);

        final List<String> itemsList = new ArrayList<>(items.size());

        // Builds one 1-based label per item; for example, three items give "Dua 1/3", "Dua 2/3"
        // and "Dua 3/3", so spinner index i matches row i.
        for (int i = 0; i < items.size(); i++) {
            itemsList.add(i, "Dua " + (i + 1) + "/" + items.size());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.mActivity, R.layout.duas_viewer_spinner_item, itemsList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Selections go to DuasViewer.onItemSelected, which scrolls the RecyclerView to the chosen
        // row.
        spinner.setOnItemSelectedListener((DuasViewer) mActivity);

        spinner.setAdapter(adapter);
        // Starts on the first entry; DuasViewer moves it to the requested dua after setup.
        spinner.setSelection(0);

    }

    /**
     * Constructor used for FavoriteTab
     */
    DuasItemAdapter(FavoritesActivity mActivity, Spinner spinner, int subcategory) {

        //assign subcategory
        this.subcategory = 0;

        // Favorites mode has no sub-category, so the playback title extra will be null.
        this.subcategoryName = null;

        this.mActivity = mActivity;

        arabicText = ArabicText.getInstance(mActivity);

        items = DataModel.getDataModel().getDuaItemsForFavoritesTab();

        final List<String> itemsList = new ArrayList<>(items.size());

        for (int i = 0; i < items.size(); i++) {
            itemsList.add(i, "Dua " + (i + 1) + "/" + items.size());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.mActivity, R.layout.duas_viewer_spinner_item, itemsList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setOnItemSelectedListener(mActivity);

        spinner.setAdapter(adapter);
        spinner.setSelection(0);

    }


    /**
     * Constructor used by SearchView Tab
     */
    DuasItemAdapter(String query, Spinner spinner, SearchableActivity mActivity) {


        // Search mode does the same setup as the other constructors, except that the rows come
        // from the query.
        subcategory = 0;

        this.subcategoryName = null;

        this.mActivity = mActivity;

        arabicText = ArabicText.getInstance(mActivity);

        items = DataModel.getDataModel().getDuaItemsForSearchQuery(query);

        final List<String> itemsList = new ArrayList<>(items.size());

        for (int i = 0; i < items.size(); i++) {
            itemsList.add(i, "Dua " + (i + 1) + "/" + items.size());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.mActivity, R.layout.duas_viewer_spinner_item, itemsList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setOnItemSelectedListener(mActivity);

        spinner.setAdapter(adapter);
        spinner.setSelection(0);


    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.duas_viewer_item, parent, false);

        // Kept so onBindViewHolder can read application settings.
        context = parent.getContext();

        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        final DuasModel.DuaItem item = items.get(position);

        String arabicTransliterationContent = item.transliterationContent;
        String translationContent = item.translationContent;
        String arabicContent = item.arabicContent;
        String referenceContent = item.referenceContent;

        //obtaing arabic string with tashkeel
        String arabicString = arabicText.arabicString(arabicContent);


        // Null parts become "" so the length sums and span offsets below stay valid and their
        // spans are skipped. A part gets a newline prefix only when text of an earlier part
        // precedes it, so the combined text never starts with blank lines.
        if (arabicTransliterationContent != null && arabicString.length() > 0) {
            arabicTransliterationContent = "\n" + arabicTransliterationContent;
        } else if (arabicTransliterationContent == null) {
            arabicTransliterationContent = "";
        }

        // Example: with empty Arabic text and a null transliteration, the transliteration becomes
        // "", so the translation gets no prefix and the combined text starts directly with it.
        if (translationContent != null && (arabicString.length() > 0 || arabicTransliterationContent.length() > 0)) {
            translationContent = "\n\n" + translationContent;
        } else if (translationContent == null) {
            translationContent = "";
        }


        if (referenceContent != null && (arabicString.length() > 0 || arabicTransliterationContent.length() > 0
                || translationContent.length() > 0)) {
            referenceContent = "\n\n" + referenceContent;
        } else if (referenceContent == null) {
            referenceContent = "";
        }

        //setup colors
        final int arabicTextColor = Color.parseColor("#00426B");
        // The stored theme color is a hex value without '#', so '#' is added here.
        // Color.parseColor throws IllegalArgumentException if the value is malformed.
        final int otherTextColor = Color.parseColor("#" + ApplicationSettings.getInstance(context).getSelectedThemeColor());

        // Dimensions are in pixels. The translation uses 75% and the reference 50% of the
        // translation dimension; for example, 40px gives 30px and 20px.
        final float arabicTextSize = mActivity.getResources().getDimension(R.dimen.aya_arabic_text_size);
        final float enTranslationTextSize = mActivity.getResources().getDimension(R.dimen.aya_translation_text_size) * 0.75F;
        final float enReferenceTextSize = mActivity.getResources().getDimension(R.dimen.aya_translation_text_size) * 0.5F;

        // The order of concatenation fixes every span offset below. Arabic is [0,a),
        // transliteration [a,a+t), translation [a+t,a+t+r), and reference starts at a+t+r. For
        // example, with a=10, t=6, r=8 and a reference of 5 characters, the reference spans
        // [24,29).
        final Spannable combinedSpannable = new SpannableString(
                arabicString
                        + arabicTransliterationContent
                        + translationContent
                        + referenceContent
        );

        if (arabicString.length() > 0) {
            // Styles the Arabic part with the font from ArabicText, the fixed color #00426B and a
            // fixed size of 80.
            combinedSpannable.setSpan(new ArabicTypefaceSpan(
                            "sans-serif",
                            arabicText.arabicFont(),
                            arabicTextColor,
                            80.0F
                    ),
                    0,
                    arabicString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (arabicTransliterationContent.length() > 0) {
            // The range includes the leading newline, so the newline carries the span as well.
            combinedSpannable.setSpan(new ArabicTypefaceSpan(
                            "sans-serif",
                            Typeface.defaultFromStyle(Typeface.ITALIC),
                            otherTextColor,
                            enTranslationTextSize
                    ),
                    0 + arabicString.length(),
                    0 + arabicString.length() + arabicTransliterationContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Centers the transliteration paragraph. The Arabic part gets no alignment span and
            // keeps the view's default alignment.
            combinedSpannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                    0 + arabicString.length(),
                    0 + arabicString.length() + arabicTransliterationContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The translation is bold, in the same color as the Arabic text.
        if (translationContent.length() > 0) {
            combinedSpannable.setSpan(new ArabicTypefaceSpan(
                            "sans-serif",
                            Typeface.defaultFromStyle(Typeface.BOLD),
                            arabicTextColor,
                            enTranslationTextSize
                    ),
                    0 + arabicString.length() + arabicTransliterationContent.length(),
                    0 + arabicString.length() + arabicTransliterationContent.length() + translationContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            combinedSpannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                    0 + arabicString.length() + arabicTransliterationContent.length(),
                    0 + arabicString.length() + arabicTransliterationContent.length() + translationContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The reference is italic, in the theme color, at half the translation dimension.
        if (referenceContent.length() > 0) {
            combinedSpannable.setSpan(new ArabicTypefaceSpan(
                            "sans-serif",
                            Typeface.defaultFromStyle(Typeface.ITALIC),
                            otherTextColor,
                            enReferenceTextSize
                    ),
                    0 + arabicString.length() + arabicTransliterationContent.length() + translationContent.length(),
                    0 + arabicString.length() + arabicTransliterationContent.length() + translationContent.length()
                            + referenceContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            combinedSpannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                    0 + arabicString.length() + arabicTransliterationContent.length() + translationContent.length(),
                    0 + arabicString.length() + arabicTransliterationContent.length() + translationContent.length()
                            + referenceContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // The header number is 1-based.
        holder.header.setText("Dua " + (position + 1));
        holder.tv_1.setText(combinedSpannable);

        // Input type and single-line setting are reset on every bind, so the multi-line spanned
        // text wraps.
        holder.tv_1.setInputType(InputType.TYPE_NULL);
        holder.tv_1.setSingleLine(false);

        // Sets the icon from flag_favorite on every bind, because a recycled holder still shows
        // the previous row's drawable.
        holder.mFav.setImageDrawable(
                item.flag_favorite ?
                        ContextCompat.getDrawable(mActivity, R.drawable.ic_baseline_favorite_24px)
                        :
                        ContextCompat.getDrawable(mActivity, R.drawable.ic_baseline_favorite_opacity_45_24px));


        ((MediaBaseActivity) mActivity).addSharedPlaybackStateListener((ListenableButton) holder.mSpeed);
        ((MediaBaseActivity) mActivity).addSharedPlaybackStateListener((ListenableImageButton) holder.mRepeat);
        ((ListenablePlayPauseImageButton) holder.mPlayPause).setPosition(position);

        // Shares through a chooser with a plain-text SEND intent built by buildShareContent.
        holder.mShareButton.setOnClickListener(v -> {
            if (mToast != null) {
                mToast.cancel();
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            // The number shown to the user is 1-based.
            sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareContent(item, position + 1));
            mActivity.startActivity(Intent.createChooser(sendIntent, "shareVia"));
        });

        // Makes this button the activity's only click listener, then sends a repeat custom action
        // with a true flag to the media session.
        holder.mRepeat.setOnClickListener(v -> {

            if (mToast != null) {
                mToast.cancel();
            }

            ((MediaBaseActivity) mActivity).removeAllClickListener();
            ((MediaBaseActivity) mActivity).addClickListener((ListenableImageButton) holder.mRepeat);

            //send the control to mediaSession
            Bundle bundle = new Bundle();
            bundle.putBoolean("ACTION_DUAS_REPEAT_MODE", true);

            MediaControllerCompat.getMediaController(mActivity)
                    .getTransportControls().sendCustomAction("ACTION_DUAS_REPEAT_MODE", bundle);
        });

        // Swaps in this button as the only click listener, like repeat does, then sends a speed
        // custom action with no extras.
        holder.mSpeed.setOnClickListener(v -> {

            if (mToast != null) {
                mToast.cancel();
            }

            ((MediaBaseActivity) mActivity).removeAllClickListener();
            ((MediaBaseActivity) mActivity).addClickListener((ListenableButton) holder.mSpeed);
            MediaControllerCompat.getMediaController(mActivity)
                    .getTransportControls().sendCustomAction("ACTION_EXO_SPEED_MODE", null);
        });

        holder.mFav.setOnClickListener((View v) -> {

            ((MediaBaseActivity) mActivity).removeAllClickListener();

            if (mToast != null) {
                mToast.cancel();
            }

            // Flips the in-memory flag first, then saves it by id, then refreshes the icon and
            // toast from the new value.
            item.flag_favorite = !item.flag_favorite;

            DataModel.getDataModel().updateDuaItemFavoriteField(item.id, item.flag_favorite);

            holder.mFav.setImageDrawable(
                    item.flag_favorite ?
                            ContextCompat.getDrawable(mActivity, R.drawable.ic_baseline_favorite_24px)
                            :
                            ContextCompat.getDrawable(mActivity, R.drawable.ic_baseline_favorite_opacity_45_24px));

            mToast = Toast.makeText(v.getContext(), item.flag_favorite
                    ?
                    v.getContext().getString(R.string.duas_viewer_favorite_toast_text)
                    :
                    v.getContext().getString(R.string.duas_viewer_unfavorite_toast_text)
                    , Toast.LENGTH_SHORT);

            // The toast is centered on screen.
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();

        });

        holder.mPlayPause.setOnClickListener((View v) -> {

            ((MediaBaseActivity) mActivity).removeAllClickListener();

            if (mToast != null) {
                mToast.cancel();
            }

            //fail to play item
            if (!item.flag_playable) {
                // Unplayable items return before the playback listeners are swapped, so the button
                // that is registered now keeps receiving state.
                return;
            }

            ((MediaBaseActivity) mActivity).removeAllPaybackStateListeners();
            ((MediaBaseActivity) mActivity).addPlaybackStateListener((MediaBaseActivity.OnPlaybackStateListener) holder.mPlayPause);

            // Read only for the current-row branch below.
            PlaybackStateCompat stateCompat = MediaControllerCompat.getMediaController(mActivity).getPlaybackState();

            // Same row pressed again: act on the session state. Paused resumes, playing or
            // buffering pauses, and stopped or none restarts from the URI; any other state does
            // nothing.
            if (mCurrentPlyingItem == position) {
                switch (stateCompat.getState()) {
                    case PlaybackStateCompat.STATE_PAUSED:
                        MediaControllerCompat.getMediaController(mActivity).getTransportControls()
                                .play();
                        break;


                    case PlaybackStateCompat.STATE_PLAYING:
                    case PlaybackStateCompat.STATE_BUFFERING:
                        MediaControllerCompat.getMediaController(mActivity).getTransportControls()
                                .pause();
                        break;


                    case PlaybackStateCompat.STATE_STOPPED:
                    case PlaybackStateCompat.STATE_NONE:
                        Bundle extras = new Bundle();
                        // Sends the position as a string and the "Dua i/n" label as the artist;
                        // for example, position 2 of 5 gives "2" and "Dua 3/5".
                        extras.putString("duas_item_id", String.valueOf(position));
                        extras.putString("duas_sub_category_title", subcategoryName);
                        extras.putString("duas_sub_category_artist", "Dua " + (position + 1) + "/" + getItemCount());

                        // The remote URI is formatted from a string resource with the item's
                        // category, sub-category and id.
                        Uri itemUri = Uri.parse(
                                mActivity.getString(R.string.duas_remote_base_uri,
                                        item.category,
                                        item.subcategory,
                                        item.id));

                        MediaControllerCompat.getMediaController(mActivity).getTransportControls()
                                .playFromUri(itemUri, extras);
                        break;
                }

            }
            // Else we need to start playing from the new position. The check above is done to avoid
            // initializing Player again if same playable is clicked.
            else {
                // Records the new row before stopping, so a later press on the same row takes the
                // branch above. The stop ends the previous item before playFromUri starts this
                // one.
                mCurrentPlyingItem = position;
                MediaControllerCompat.getMediaController(mActivity).getTransportControls().stop();

                Bundle extras = new Bundle();
                extras.putString("duas_item_id", String.valueOf(position));
                extras.putString("duas_sub_category_title", subcategoryName);
                extras.putString("duas_sub_category_artist", "Dua " + (position + 1) + "/" + getItemCount());
                Uri itemUri = Uri.parse(mActivity.getString(R.string.duas_remote_base_uri, item.category, item.subcategory, item.id));
                MediaControllerCompat.getMediaController(mActivity).getTransportControls()
                        .playFromUri(itemUri, extras);
            }

        });

    }


    @Override
    public int getItemCount() {
        // The count matches the number of spinner labels built in the constructor.
        return items.size();
    }

    /**
     * Joins a header line, the Arabic text, the transliteration and the translation with blank
     * lines between them. A null transliteration or translation is written as an empty string.
     */
    private String buildShareContent(DuasModel.DuaItem model, int number) {
        final StringBuilder sb = new StringBuilder();

        sb.append("Dua ").append(number).append(": ").append("name").append("\n\n")
                .append(model.arabicContent).append("\n\n")
                .append(model.transliterationContent != null ? model.transliterationContent : "").append("\n\n")
                .append(model.translationContent != null ? model.translationContent : "")
                .append("\n\n").append("https://www.google.Fr");

        sb.append("\n");
        return sb.toString();
    }

    /**
     * Holds one row's views. The play/pause button comes from its own layout and is added to the
     * container.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {


        private AppCompatTextView header;

        private ImageButton mFav;
        private ImageButton mShareButton;
        private ImageButton mPlayPause;
        private ImageButton mRepeat;
        private AppCompatButton mSpeed;

        private AppCompatTextView tv_1;

        private FrameLayout mFrameLayout; //container to wrap playPause inflated instance


        private ItemViewHolder(View itemView) {
            super(itemView);

            tv_1 = itemView.findViewById(R.id.tv_1);
            mFav = itemView.findViewById(R.id.favorite_toggle);
            header = itemView.findViewById(R.id.header);
            mRepeat = itemView.findViewById(R.id.repeat);
            mSpeed = itemView.findViewById(R.id.speed_control);
            mShareButton = itemView.findViewById(R.id.share);
            mFrameLayout = itemView.findViewById(R.id.play_pause_caontainer);


            // Inflated with attachToRoot false, so the button is added to the frame by hand below.
            mPlayPause = LayoutInflater.from(itemView.getContext()).inflate(R.layout.listenable_play_pause,
                    mFrameLayout,
                    false).findViewById(R.id.play_pause_button);

            //add the playpause inflated into the frame layout
            mFrameLayout.addView(mPlayPause);
        }
    }

}
