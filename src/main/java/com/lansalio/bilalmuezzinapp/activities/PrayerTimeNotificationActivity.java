/*
 * Lets the user choose the notification sound and the pre-notification lead time for one prayer,
 * picked by the "prayer_id" intent extra as an index into Prayer values. The adapter draws three
 * kinds of rows from the list ApplicationUtils returns: one pre-notification row showing the
 * stored minutes, header rows, and sound rows with an icon, a play/stop button and a check or lock
 * status. Tapping a sound row either opens the paywall screen or copies the sound into the
 * prayer's adhan file and stores its id, downloading it first if absent. Play buttons share one
 * MediaPlayer and the playingAdhanId field, and each change calls notifyDataSetChanged so every
 * row redraws its play/stop and check icons.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.api.UserHelper;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.managers.commons.DownloadManager;
import com.lansalio.bilalmuezzinapp.managers.participate.BillingManager;
import com.lansalio.bilalmuezzinapp.models.commons.DownloadRequest;
import com.lansalio.bilalmuezzinapp.models.prayertimenotification.PrayerNotification;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.Prayer;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimesUtils;
import com.lansalio.bilalmuezzinapp.views.common.CustomImageView;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.decoration.SimpleDividerItemDecoration;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class PrayerTimeNotificationActivity extends BaseActivity {
    private BillingManager billingManager;
    private boolean isPremium;
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick up its attributes.
        this.applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(this.applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prayer_time_notification);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The stored theme colour is used as hex digits after "#"; Color.parseColor throws
            // IllegalArgumentException if the result is not a valid colour string.
            window.setStatusBarColor(Color.parseColor("#" + this.applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Kept as a field because the inner listeners and the copy helpers use it for dialogs, the
        // download manager, media data sources and raw resources.
        this.context = this;

        this.billingManager = new BillingManager(this);

        this.prayerTimesUtils = PrayerTimesUtils.getInstance(this, this.applicationSettings);

        // A missing extra defaults to 0 and so to the first Prayer constant; an index outside the
        // enum range throws ArrayIndexOutOfBoundsException.
        this.prayerType = Prayer.values()[getIntent().getIntExtra("prayer_id", 0)];

        FirebaseUser currentUser = getCurrentUser();

        // Without a signed-in user, isPremium stays false and only the billing subscriptions can
        // clear the lock icons.
        if (currentUser != null) {
            UserHelper.getUser(currentUser.getUid()).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // Runs asynchronously, so rows bound before it returns show the lock state for
                    // false until they are bound again. Only a field holding the string "true"
                    // sets the flag; a missing field or any other value, including a Boolean,
                    // leaves it false.
                    isPremium = "true".equals(documentSnapshot.get("isPremiumUser"));
                }
            });
        }

        String prayerName = this.prayerTimesUtils.getPrayerName(this.prayerType.ordinal());

        GothamTextView prayerNotificationTitle = findViewById(R.id.prayer_notifications_title);
        prayerNotificationTitle.setText(getString(R.string.prayer_notification_screen_title, prayerName));

        // The list order is the row order, and each row's position indexes into this same list in
        // onBindViewHolder.
        List<PrayerNotification> prayerNotificaitons = ApplicationUtils.getPrayerNotification(this.prayerType, this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        this.recyclerView = (RecyclerView) findViewById(R.id.notification_list);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        this.recyclerView.setLayoutManager(layoutManager);
        this.prayerTimeNotification = new PrayerTimeNotification(prayerNotificaitons);
        this.recyclerView.setAdapter(this.prayerTimeNotification);
    }

    /**
     * Only the free flag decides this; callers check subscriptions and premium status separately.
     */
    public boolean isPrayerNotificationUnlocked(PrayerNotification prayerNotification) {
        return prayerNotification.isFree();
    }

    /**
     * Adapter over the fixed notification list; it reads the activity's settings, billing state,
     * media player and playingAdhanId on every bind, so any change to those needs a
     * notifyDataSetChanged to show.
     */
    public class PrayerTimeNotification extends RecyclerView.Adapter<PrayerTimeNotification.PrayerTimeNotificationViewHolder> {
        private List<PrayerNotification> prayerNotifications;

        public class PrayerTimeNotificationViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout itemView;
            private CustomImageView prayerTimeNotificationIcon;
            private GothamTextView prayerTimeNotificationName;
            private CustomImageView prayerTimeNotificationPlay;
            private ImageView prayerTimeNotificationStatus;
            private GothamTextView prayerPreNotificationTime;

            public PrayerTimeNotificationViewHolder(View v) {
                super(v);

                // This field hides the base class's itemView, so holder.itemView in this file is
                // the LinearLayout found by id, which gets the background colour and the row click
                // listener.
                this.itemView = (LinearLayout) v.findViewById(R.id.item_recycler_view_prayer_time_notification);
                this.prayerTimeNotificationIcon = (CustomImageView) v.findViewById(R.id.prayer_time_notification_icon);
                this.prayerTimeNotificationName = (GothamTextView) v.findViewById(R.id.prayer_time_notification_name);
                this.prayerTimeNotificationPlay = (CustomImageView) v.findViewById(R.id.prayer_time_notification_play);
                this.prayerTimeNotificationStatus = (ImageView) v.findViewById(R.id.prayer_time_notification_status);
                this.prayerPreNotificationTime = (GothamTextView) v.findViewById(R.id.prayer_time_pre_notification_time);
            }
        }

        public PrayerTimeNotification(List<PrayerNotification> prayerNotifications) {
            this.prayerNotifications = prayerNotifications;
        }

        @Override
        public PrayerTimeNotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_prayer_time_notification, parent, false);
            PrayerTimeNotificationViewHolder vh = new PrayerTimeNotificationViewHolder(v);

            return vh;
        }

        @Override
        public void onBindViewHolder(PrayerTimeNotificationViewHolder holder, int position) {
            // Holders are recycled across categories, so each branch sets the visibility and text
            // of the views it relies on rather than assuming the layout defaults.
            PrayerNotification prayerNotification = this.prayerNotifications.get(position);

            if (prayerNotification.getPrayerNotificationCategory() == PrayerNotification.PrayerNotificationCategory.PRENOTIFICATION) {
                if (holder.prayerPreNotificationTime.getVisibility() != View.VISIBLE) {
                    holder.prayerPreNotificationTime.setVisibility(View.VISIBLE);
                }

                int selectedPreNotificationTime = applicationSettings.getPreAdhanTime(prayerType.ordinal());

                String notificationTime;

                // A stored notification id of 0 shows "none" whatever the minutes are. Example: id
                // 0 with 15 minutes shows none; a non-zero id with 20 minutes shows "20 " plus the
                // minutes suffix; 0 minutes shows none.
                if (applicationSettings.getNotificationId(prayerType) == 0) {
                    notificationTime = getString(R.string.none);
                } else if (selectedPreNotificationTime > 0) {
                    notificationTime = selectedPreNotificationTime + " " + getString(R.string.suffix_minutes);
                } else {
                    notificationTime = getString(R.string.none);
                }

                holder.prayerPreNotificationTime.setText(notificationTime);

                if (holder.prayerTimeNotificationIcon.getVisibility() != View.GONE) {
                    holder.prayerTimeNotificationIcon.setVisibility(View.GONE);
                }

                holder.prayerTimeNotificationName.setText(prayerNotification.getPrayerNotificationName());

                if (holder.prayerTimeNotificationPlay.getVisibility() != View.INVISIBLE) {
                    holder.prayerTimeNotificationPlay.setVisibility(View.INVISIBLE);
                }

                if (holder.prayerTimeNotificationStatus.getVisibility() != View.INVISIBLE) {
                    holder.prayerTimeNotificationStatus.setVisibility(View.INVISIBLE);
                }
            } else if (prayerNotification.getPrayerNotificationCategory() == PrayerNotification.PrayerNotificationCategory.HEADER) {
                // Prefixing "15" makes an eight-digit #AARRGGBB string, so 0x15 (21 of 255)
                // becomes the alpha and the header gets a faint tint of the theme colour, assuming
                // the stored colour has six digits.
                holder.itemView.setBackgroundColor(Color.parseColor("#15" + applicationSettings.getSelectedThemeColor()));

                if (holder.prayerPreNotificationTime.getVisibility() == View.VISIBLE) {
                    holder.prayerPreNotificationTime.setVisibility(View.GONE);
                }

                holder.prayerPreNotificationTime.setText(null);

                if (holder.prayerTimeNotificationIcon.getVisibility() != View.GONE) {
                    holder.prayerTimeNotificationIcon.setVisibility(View.GONE);
                }

                if (holder.prayerTimeNotificationPlay.getVisibility() != View.INVISIBLE) {
                    holder.prayerTimeNotificationPlay.setVisibility(View.INVISIBLE);
                }

                if (holder.prayerTimeNotificationStatus.getVisibility() != View.INVISIBLE) {
                    holder.prayerTimeNotificationStatus.setVisibility(View.INVISIBLE);
                }

                holder.prayerTimeNotificationName.setText(prayerNotification.getPrayerNotificationName());

                // Headers use the bold face; the sound-row branch sets the book face again, so a
                // recycled header holder does not keep bold text.
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Bold.otf");
                holder.prayerTimeNotificationName.setTypeface(tf);
            } else {
                Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Gotham-Book.otf");
                holder.prayerTimeNotificationName.setTypeface(tf);

                // Resets the tint a recycled header holder may carry.
                holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));

                if (holder.prayerPreNotificationTime.getVisibility() == View.VISIBLE) {
                    holder.prayerPreNotificationTime.setVisibility(View.GONE);
                }

                holder.prayerPreNotificationTime.setText(null);

                if (holder.prayerTimeNotificationIcon.getVisibility() != View.VISIBLE) {
                    holder.prayerTimeNotificationIcon.setVisibility(View.VISIBLE);
                }

                // Any type other than NONE, SILENT or BEEP gets the voice icon.
                if (prayerNotification.getPrayerNotificationType() == PrayerNotification.PrayerNotificationType.NONE) {
                    holder.prayerTimeNotificationIcon.setImageResource(R.drawable.ic_not_interested);
                } else if (prayerNotification.getPrayerNotificationType() == PrayerNotification.PrayerNotificationType.SILENT) {
                    holder.prayerTimeNotificationIcon.setImageResource(R.drawable.ic_volume_off);
                } else if (prayerNotification.getPrayerNotificationType() == PrayerNotification.PrayerNotificationType.BEEP) {
                    holder.prayerTimeNotificationIcon.setImageResource(R.drawable.ic_alarm_beep);
                } else {
                    holder.prayerTimeNotificationIcon.setImageResource(R.drawable.ic_voice);
                }

                holder.prayerTimeNotificationName.setText(prayerNotification.getPrayerNotificationName());

                // Only ADHAN and BEEP rows have audio to preview, so only they show the play
                // button; other rows hide it with GONE.
                if (prayerNotification.getPrayerNotificationType() == PrayerNotification.PrayerNotificationType.ADHAN
                        || prayerNotification.getPrayerNotificationType() == PrayerNotification.PrayerNotificationType.BEEP) {

                    if (holder.prayerTimeNotificationPlay.getVisibility() != View.VISIBLE) {
                        holder.prayerTimeNotificationPlay.setVisibility(View.VISIBLE);
                    }

                    // A new listener is attached on every bind so a recycled holder never plays
                    // the sound of the row it showed before.
                    holder.prayerTimeNotificationPlay.setOnClickListener(new PrayerTimeNotificationActivity.PlayPrayerNotification(prayerNotification));

                    // The stop icon appears only while the shared player is playing and its
                    // recorded id matches this row.
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && playingAdhanId == prayerNotification.getId()) {
                        holder.prayerTimeNotificationPlay.setImageResource(R.drawable.ic_stop);
                    } else {
                        holder.prayerTimeNotificationPlay.setImageResource(R.drawable.ic_play);
                    }
                } else {
                    if (holder.prayerTimeNotificationPlay.getVisibility() != View.GONE) {
                        holder.prayerTimeNotificationPlay.setVisibility(View.GONE);
                    }
                }

                // The check mark wins over the lock: a selected paid sound shows the check even
                // without a subscription.
                if (applicationSettings.getNotificationId(prayerType) == prayerNotification.getId()) {
                    if (holder.prayerTimeNotificationStatus.getVisibility() != View.VISIBLE) {
                        holder.prayerTimeNotificationStatus.setVisibility(View.VISIBLE);
                    }

                    holder.prayerTimeNotificationStatus.setImageResource(R.drawable.ic_check);
                    holder.prayerTimeNotificationStatus.setColorFilter(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
                } else {
                    // A lock appears only for a paid sound when neither the monthly nor yearly
                    // subscription is active and the user document did not mark the user premium.
                    if (!prayerNotification.isFree()) {
                        if (!billingManager.isSubMonthly() &&
                                !billingManager.isSubYearly() &&
                                !isPremium) {
                            holder.prayerTimeNotificationStatus.setImageResource(R.drawable.ic_lock);
                            holder.prayerTimeNotificationStatus.setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_ATOP);

                            if (holder.prayerTimeNotificationStatus.getVisibility() != View.VISIBLE) {
                                holder.prayerTimeNotificationStatus.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Clears the image so a recycled holder does not keep a lock drawable.
                            holder.prayerTimeNotificationStatus.setImageResource(0);

                            if (holder.prayerTimeNotificationStatus.getVisibility() == View.VISIBLE) {
                                holder.prayerTimeNotificationStatus.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        if (holder.prayerTimeNotificationStatus.getVisibility() == View.VISIBLE) {
                            holder.prayerTimeNotificationStatus.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            // Every row gets a click listener, but header rows fall through both branches of its
            // onClick and do nothing.
            holder.itemView.setOnClickListener(new PrayerTimeNotificationActivity.SelectPrayerNotification(prayerNotification));
        }

        @Override
        public int getItemCount() {
            return this.prayerNotifications.size();
        }
    }

    /**
     * Row tap handler holding the notification bound to that row.
     */
    class SelectPrayerNotification implements View.OnClickListener {
        private PrayerNotification prayerNotification;

        SelectPrayerNotification(PrayerNotification prayerNotification) {
            this.prayerNotification = prayerNotification;
        }

        @Override
        public void onClick(View view) {
            if (this.prayerNotification.getPrayerNotificationCategory() == PrayerNotification.PrayerNotificationCategory.PRENOTIFICATION) {
                this.handlePreNotifications();
            } else if (this.prayerNotification.getPrayerNotificationCategory() == PrayerNotification.PrayerNotificationCategory.NOTIFICATION) {
                this.handleNotifications();
            }
        }

        /**
         * Builds a single-choice dialog of lead times 0, 15, 20 and 30 minutes, with 0 shown as
         * "none". Example: a stored value of 20 matches index 2, so the third option is
         * preselected. If the stored value is not one of these, preAdhanSelected keeps whatever it
         * held before, which is 0 ("none") on first use.
         */
        private void handlePreNotifications() {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            int[] preAdhanTimes = {0, 15, 20, 30};
            final String[] preAdhanValues = new String[preAdhanTimes.length];
            final CharSequence[] preAdhanStrings = new CharSequence[preAdhanTimes.length];
            // Holds the stored lead time in minutes for this prayer, compared against each option
            // below.
            int currentPrayerId = applicationSettings.getPreAdhanTime(prayerType.ordinal());

            for (int i = 0; i < preAdhanTimes.length; i++) {
                preAdhanValues[i] = Integer.toString(preAdhanTimes[i]);

                if(currentPrayerId == preAdhanTimes[i]) {
                    preAdhanSelected = i;
                }

                if (preAdhanTimes[i] == 0) {
                    preAdhanStrings[i] = getString(R.string.none);
                } else {
                    preAdhanStrings[i] = preAdhanTimes[i] + " " + getString(R.string.suffix_minutes);
                }
            }

            // Choosing an item only updates preAdhanSelected; nothing is saved until OK. Cancel
            // leaves the field changed but the next opening recomputes it from the stored setting
            // when that setting matches an option.
            alertDialog.setSingleChoiceItems(preAdhanStrings, preAdhanSelected, new PreAdhanSelected());
            // The values are passed as strings because setPreAdhanTime takes the option's text
            // form, for example "15".
            alertDialog.setPositiveButton(R.string.common_ok_text, new PreAdhanSetUp(preAdhanValues));
            alertDialog.setNegativeButton(R.string.common_cancel_text, null);
            alertDialog.setTitle(R.string.prayer_notification_prenotification);
            alertDialog.show();
        }

        /**
         * A paid sound with no monthly or yearly subscription and no premium flag in the settings
         * opens ParticipateActivity instead of selecting. Otherwise the sound is copied into the
         * prayer's adhan file and its id stored, downloading the file first when it is not on
         * disk.
         */
        private void handleNotifications() {
            if (!isPrayerNotificationUnlocked(this.prayerNotification) &&
                    !billingManager.isSubMonthly() &&
                    !billingManager.isSubYearly() &&
                    !applicationSettings.isPremiumUser()) {

                Intent intent = new Intent(PrayerTimeNotificationActivity.this, ParticipateActivity.class);

                intent.putExtra("participate_type", "prayer_notification");

                startActivity(intent);
            } else {
                if (this.prayerNotification.getPrayerNotificationType() == PrayerNotification.PrayerNotificationType.SILENT ||
                        this.prayerNotification.getPrayerNotificationType() == PrayerNotification.PrayerNotificationType.NONE) {
                    // The copy comes before the id is stored; the copy helper swallows its
                    // exceptions, so the id is stored whether or not the write succeeded.
                    copySelentFile(prayerType.ordinal());

                    applicationSettings.setNotificationId(prayerType, this.prayerNotification.getId());
                    // Redraws all rows so the check mark moves to the new selection.
                    prayerTimeNotification.notifyDataSetChanged();
                } else {
                    File audioFile = new File(this.prayerNotification.getLocalUri());

                    if (audioFile.exists()) {
                        copyAdhanFile(this.prayerNotification.getLocalUri(), prayerType.ordinal());

                        applicationSettings.setNotificationId(prayerType, this.prayerNotification.getId());
                        prayerTimeNotification.notifyDataSetChanged();
                    } else {
                        // Obtained on first use and kept in the activity field for later taps,
                        // including play taps.
                        if (downloadManager == null) {
                            downloadManager = DownloadManager.getInstance(context);
                        }
                        // The listener is set before the request so the completion callback can
                        // finish the selection.
                        downloadManager.setDownloadManagerListener(new Download());

                        // The remote path is the notification's download URL under "adhans/"; the
                        // local uri is where the file is saved and later read from.
                        String downloadUrl = "adhans/" + this.prayerNotification.getDownloadURL();
                        String audioUrl = this.prayerNotification.getLocalUri();
                        String prayerNotificationName = this.prayerNotification.getPrayerNotificationName();

                        DownloadRequest downloadRequest = new DownloadRequest(
                                downloadUrl,
                                audioUrl,
                                prayerNotificationName
                        );

                        downloadManager.downloadFile(downloadRequest);
                    }
                }
            }
        }

        /**
         * Finishes a selection once the download completes: stores the id, copies the downloaded
         * file into the prayer's adhan file, then redraws the rows.
         */
        class Download implements DownloadManager.DownloadManagerListener {
            @Override
            public void onDownloadCompleted(String file) {
                applicationSettings.setNotificationId(prayerType, prayerNotification.getId());
                copyAdhanFile(prayerNotification.getLocalUri(), prayerType.ordinal());
                prayerTimeNotification.notifyDataSetChanged();
            }

            @Override
            public void onDownloadCompleted() { }
        }
    }

    /**
     * Play button handler: previews the row's sound, downloading it first when the local file is
     * missing.
     */
    class PlayPrayerNotification implements View.OnClickListener {
        private PrayerNotification prayerNotification;

        PlayPrayerNotification(PrayerNotification prayerNotification) {
            this.prayerNotification = prayerNotification;
        }

        @Override
        public void onClick(View view) {
            File audioFile = new File(this.prayerNotification.getLocalUri());

            if (audioFile.exists()) {
                // The local path is parsed as a Uri and handed to MediaPlayer through play.
                Uri audioUri =  Uri.parse(this.prayerNotification.getLocalUri());

                this.play(audioUri);
            } else {
                if (downloadManager == null) {
                    downloadManager = DownloadManager.getInstance(context);
                }
                downloadManager.setDownloadManagerListener(new Download());

                String downloadUrl = "adhans/" + prayerNotification.getDownloadURL();
                String audioUrl = prayerNotification.getLocalUri();
                String prayerNotificationName = prayerNotification.getPrayerNotificationName();

                DownloadRequest downloadRequest = new DownloadRequest(
                        downloadUrl,
                        audioUrl,
                        prayerNotificationName
                );

                downloadManager.downloadFile(downloadRequest);
            }
        }

        /**
         * Creates the shared player once and fixes its audio routing then: the alarm usage or
         * stream when the use-alarm-volume setting is on, otherwise the notification one. The
         * field is never set back to null, so a later change to that setting does not affect this
         * player while the activity lives.
         */
        public void play(Uri audioUri){
            if(mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
                boolean useAlarmStream = applicationSettings.getUseAlarmVolume();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AudioAttributes.Builder audioAttr = new AudioAttributes.Builder();

                    audioAttr.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);

                    if (!useAlarmStream) {
                        audioAttr.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT);
                    } else {
                        audioAttr.setUsage(AudioAttributes.USAGE_ALARM);
                    }

                    mediaPlayer.setAudioAttributes(audioAttr.build());
                } else{
                    mediaPlayer.setAudioStreamType(!useAlarmStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_ALARM);
                }
                mediaPlayer.setOnCompletionListener(new Completion());
            }

            // A second tap on the item that is playing stops it
            if(mediaPlayer.isPlaying() && playingAdhanId == this.prayerNotification.getId()){
                // reset both stops playback and returns the player to the idle state; -1 marks
                // that nothing is playing so no row shows the stop icon.
                mediaPlayer.reset();
                playingAdhanId = -1;
            } else {
                try {
                    // setDataSource is only valid in the idle state, so the player is reset first
                    // whether it was playing another sound, had finished, or is new.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(context, audioUri);
                    // prepare runs synchronously on the calling thread before start.
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                    playingAdhanId = this.prayerNotification.getId();
                } catch (Exception ex) {
                    prayerTimeNotification.notifyDataSetChanged();
                }
            }
            // Redraws every row so the play/stop icons follow the new state in both branches.
            prayerTimeNotification.notifyDataSetChanged();
        }

        /**
         * When a sound ends, the player is reset to idle, the playing id cleared and the rows
         * redrawn so the stop icon turns back into play.
         */
        class Completion implements MediaPlayer.OnCompletionListener {
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
                playingAdhanId = -1;
                prayerTimeNotification.notifyDataSetChanged();
            }
        }

        /**
         * Starts playback once the download completes, using the same local path the request saved
         * to.
         */
        class Download implements DownloadManager.DownloadManagerListener {
            @Override
            public void onDownloadCompleted(String file) {
                play(Uri.parse(prayerNotification.getLocalUri()));
            }

            @Override
            public void onDownloadCompleted() { }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops playback when the activity leaves the screen; playingAdhanId is not cleared, but
        // the stop icon also needs isPlaying to be true, so rows show play.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
        }
    }

    // Copies the chosen sound into the notification file of the given prayer
    private void copyAdhanFile(String audioUrl, int prayerId) {
        // Writes to adhan-<prayerId>.mp3 appended directly to the base returned by
        // getPrayerNotificationUri; prayer ordinal 2 gives adhan-2.mp3. FileOutputStream truncates
        // any existing file, so each copy replaces the previous choice.
        try {
            InputStream in = new FileInputStream(audioUrl);

            File file = new File(ApplicationUtils.getPrayerNotificationUri(context) + "adhan-" + prayerId + ".mp3");

            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer=new byte[1024];
            int read;
            // Copies in 1 KB chunks and writes only the count actually read, so the last partial
            // chunk is not padded.
            while((read = in.read(buffer)) !=-1){
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();
        } catch (Exception e){
            return;
        }
    }

    // Writes the bundled silent sound into the notification file of the given prayer
    private void copySelentFile(int prayerId) {
        try {
            // Same copy as copyAdhanFile, but the source is the bundled raw resource, so it needs
            // no local download.
            InputStream in = context.getResources().openRawResource(R.raw.selent);

            File file = new File(ApplicationUtils.getPrayerNotificationUri(context) + "adhan-" + prayerId + ".mp3");

            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer=new byte[1024];
            int read;
            while((read = in.read(buffer)) !=-1){
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();
        } catch (Exception e){
            return;
        }
    }

    private Context context;
    /**
     * Created lazily by the first tap that needs a download.
     */
    private DownloadManager downloadManager;
    private PrayerTimesUtils prayerTimesUtils;

    /**
     * Adapter kept so the listeners and download callbacks can call notifyDataSetChanged.
     */
    private PrayerTimeNotification prayerTimeNotification;
    private RecyclerView recyclerView;

    /**
     * One player shared by all rows; created by the first play tap.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Id of the sound currently playing, or -1 after a stop or completion; the int default 0 is
     * harmless because the player is null until the first play.
     */
    private int playingAdhanId;

    private Prayer prayerType;
    /**
     * Index of the dialog option in focus, shared by handlePreNotifications, PreAdhanSelected and
     * PreAdhanSetUp.
     */
    private int preAdhanSelected;
    class PreAdhanSelected implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int position) {
            // position is the index of the tapped option in the dialog's list.
            preAdhanSelected = position;
        }
    }

    /**
     * Saves the option at preAdhanSelected for the current prayer and redraws the list.
     */
    class PreAdhanSetUp implements DialogInterface.OnClickListener {
        final String[] preAdhanValues;

        PreAdhanSetUp(String[] preAdhanValues) {
            this.preAdhanValues = preAdhanValues;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int position) {
            // For a button click the position argument is the button constant, not a list index,
            // so the chosen option comes from preAdhanSelected.
            applicationSettings.setPreAdhanTime(prayerType.ordinal(), this.preAdhanValues[preAdhanSelected]);
            prayerTimeNotification.notifyDataSetChanged();
        }
    }
}
