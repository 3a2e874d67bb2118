/*
 * Lists the verse media items published by MediaService and starts playback when one is tapped.
 * The browser is built in onCreateView, connected in onStart and disconnected in onStop.
 * ConnectionCallback reacts to each connection by creating mMediaController and subscribing to
 * "/verses". SubscriptionCallback then refills the adapter with the loaded items. A tap sends the
 * item's media id, plus the URL and name of the selected duo recitator, through the controller,
 * and then opens DuoActivity.
 */
package com.lansalio.bilalmuezzinapp.components.quran.duo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.components.quran.QuranFragment;
import com.lansalio.bilalmuezzinapp.data.DataModel;
import com.lansalio.bilalmuezzinapp.media.MediaService;
import com.lansalio.bilalmuezzinapp.models.quran.Recitator;
import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DuoFragment extends QuranFragment {

    public DuoFragment() {
        super(UiDataModel.QuranTab.QURAN1);
    }

    private BrowseAdapter mBrowserAdapter;
    private MediaBrowserCompat mMediaBrowser;
    /**
     * Stays null until onConnected builds it from the browser's session token; the click handler
     * and onConnectionSuspended both read it.
     */
    private MediaControllerCompat mMediaController;


    /**
     * Kept as a field so that the same instance is passed to every subscribe call.
     */
    private MediaBrowserCompat.SubscriptionCallback mSubscriptionCallback =
            new SubscriptionCallback();
    /**
     * A single instance is held so that onConnectionSuspended can unregister exactly the callback
     * that onConnected registered.
     */
    private MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCallback();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.verses_fragment_layout, container, false);

        // Set up ListView and its adapter.
        mBrowserAdapter = new BrowseAdapter(getActivity());
        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(mBrowserAdapter);

        // Set up a click listener. When an item is clicked, start its playback with the
        // selected recitator and open the player screen.

        listView.setOnItemClickListener((parent, view, position, id) -> {
            MediaItem item = mBrowserAdapter.getItem(position);
            if (item == null) {
                return;
            }
            Bundle bundle = new Bundle();
            DataModel dataModel = DataModel.getDataModel();
            // The stored value is used as an index into the recitator list, so it must lie between
            // 0 and the list size minus one, or get throws IndexOutOfBoundsException.
            int selectedDuoRecitator = dataModel.getSelectedDuoRecitator();
            List<Recitator> recitatorList =
                    ApplicationUtils.getRecitatorList(view.getContext(), false);
            Recitator recitator = recitatorList.get(selectedDuoRecitator);
            // PlayPauseButton sends these same two extras keys when it starts playback from a
            // media id.
            bundle.putString("base_url", recitator.getUrl());
            bundle.putString("recitator_name",
                    recitator.getRecitatorName());
            // Items reach the list only through the subscription made in onConnected, which runs
            // after that method has tried to create the controller. Playback is requested before
            // DuoActivity is started.
            mMediaController.getTransportControls().playFromMediaId(item.getDescription().getMediaId(), bundle);
            Context context = view.getContext();
            Intent mediaPlayerActivityIntent = new Intent(context,
                    DuoActivity.class);
            context.startActivity(mediaPlayerActivityIntent);
        });

        // Set up MediaBrowserCompat to connect to the MediaBrowserService later in onStart().
        mMediaBrowser = new MediaBrowserCompat(getActivity(),
                new ComponentName(getActivity(), MediaService.class),
                new ConnectionCallback(), null);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart opens a new connection, so onConnected runs again and subscribes afresh
        // after every onStop disconnect.
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMediaBrowser.disconnect();
    }

    // An adapter for showing the list of browsed MediaItem's
    private static class BrowseAdapter extends ArrayAdapter<MediaItem> {

        static class ViewHolder {
            GothamTextView mIdView;
            TextView mTitleView;
            TextView mDescriptionView;
        }

        BrowseAdapter(Context context) {
            super(context, R.layout.item_recycler_view_sura, new ArrayList<>());
        }

        @Override
        public View getView(int id, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Holder pattern: a new row is inflated and its three views are looked up once, then
            // cached in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.verses_list_item, parent, false);
                holder = new ViewHolder();
                holder.mIdView = (GothamTextView) convertView.findViewById(R.id.play_eq);
                holder.mTitleView = (TextView) convertView.findViewById(R.id.title);
                holder.mDescriptionView = (TextView) convertView.findViewById(R.id.description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The parameter named id is really the row position in the adapter, not a media id.
            MediaItem item = getItem(id);

            // The shown number is one-based, so position 0 displays "1" and position 9 displays
            // "10".
            holder.mIdView.setText(String.valueOf(id + 1));
            // Throws NullPointerException on a null item before any text is set. The counter text
            // above has already been written by then.
            Objects.requireNonNull(item);
            holder.mTitleView.setText(item.getDescription().getTitle());
            holder.mDescriptionView.setText(item.getDescription().getDescription());

            return convertView;
        }
    }

    // Receive callbacks from the MediaController; no state is updated here.
    private final class MediaControllerCallback extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
        }
    }

    // Receive callbacks from the MediaBrowser and fill the ListView adapter with the loaded items.
    private final class SubscriptionCallback extends MediaBrowserCompat.SubscriptionCallback {
        @Override
        public void onChildrenLoaded(String parentId, List<MediaItem> children) {

            // Replaces the list wholesale instead of merging. An empty children list leaves the
            // list empty, and duplicate items are added as they come. Invalidating first tells the
            // ListView that the old rows are gone before the new items arrive.
            mBrowserAdapter.clear();
            mBrowserAdapter.notifyDataSetInvalidated();
            for (MediaItem item : children) {
                mBrowserAdapter.add(item);
            }
            // One final change notification after the loop makes the ListView redraw with the full
            // new contents.
            mBrowserAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(String id) {
            // Nothing to do.
        }
    }

    // Once the MediaBrowser is connected, creates the MediaController and subscribes
    // to the verse list of the MediaBrowserService.
    private final class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {

        @Override
        public void onConnected() {
            try {
                // If this throws RemoteException, the controller is left unchanged and no callback
                // is registered, but the subscription below still runs.
                mMediaController = new MediaControllerCompat(getActivity(),
                        mMediaBrowser.getSessionToken());
                mMediaController.registerCallback(mMediaControllerCallback);
            } catch (RemoteException e) {
                // Nothing to do
            }
            // Sits outside the try block, so the verse list is requested even when controller
            // creation fails.
            mMediaBrowser.subscribe("/verses", mSubscriptionCallback);
        }

        @Override
        public void onConnectionSuspended() {
            // The check guards the case where no connection ever created a controller.
            if (mMediaController != null) {
                mMediaController.unregisterCallback(mMediaControllerCallback);
            }
        }

        @Override
        public void onConnectionFailed() {
            // Nothing to do
        }
    }
}
