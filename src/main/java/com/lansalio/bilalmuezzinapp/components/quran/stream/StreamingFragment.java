/*
 * Lists the streaming suras offered by MediaService and starts playback when one is tapped. A
 * MediaBrowserCompat connects in onStart and disconnects in onStop. On connection it builds a
 * MediaControllerCompat from the session token, attaches the list adapter and subscribes to the
 * "/streaming" node. SubscriptionCallback replaces the adapter contents with each loaded set of
 * children. A tap sends playFromMediaId with the selected recitator's URL and name, then opens
 * StreamingActivity.
 */
package com.lansalio.bilalmuezzinapp.components.quran.stream;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.MediaControllerCompat;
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

public class StreamingFragment extends QuranFragment {
    private MediaBrowserCompat mMediaBrowser;
    private BrowseAdapter mBrowserAdapter;
    private ListView listView;
    private MediaControllerCompat mMediaController;
    /**
     * Kept in a field so every subscribe call uses this one callback instance.
     */
    private MediaBrowserCompat.SubscriptionCallback mSubscriptionCallback = new SubscriptionCallback();

    public StreamingFragment() {
        super(UiDataModel.QuranTab.QURAN2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.verses_fragment_layout, container, false);
        mBrowserAdapter = new BrowseAdapter(getActivity());

        listView = (ListView) view.findViewById(R.id.list_view);

        // Taps can happen only after the adapter is attached, and onConnected attaches it right
        // after creating mMediaController, so the controller is not null here.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            MediaItem item = mBrowserAdapter.getItem(position);
            if (item == null) {
                return;
            }
            Bundle extras = new Bundle();
            // The recitator comes from the index stored in DataModel, the same index
            // RecitatorPickerActivity writes. Its URL and name go to the service as the base_url
            // and recitator_name extras.
            int selectedStreamingRecitator = DataModel.getDataModel().getSelectedStreamingRecitator();
            Recitator recitator = ApplicationUtils.getRecitatorList(view1.getContext(), true).get(selectedStreamingRecitator);
            extras.putString("base_url", recitator.getUrl());
            extras.putString("recitator_name", recitator.getRecitatorName());

            mMediaController.getTransportControls().playFromMediaId(item.getDescription().getMediaId(), extras);

            Intent intent = new Intent(view1.getContext(), StreamingActivity.class);
            view1.getContext().startActivity(intent);
        });

        // The browser is built with each view creation, while connect and disconnect follow
        // onStart and onStop, so the service connection lasts only while the fragment is started.
        mMediaBrowser = new MediaBrowserCompat(getActivity(),
                new ComponentName(getActivity(), MediaService.class),
                new ConnectionCallback(),
                null);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMediaBrowser.disconnect();
    }

    private final class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            // If the controller cannot be created, the adapter is never attached, so the list
            // stays empty and cannot be tapped; the subscription still goes ahead.
            try {
                mMediaController = new MediaControllerCompat(getActivity(), mMediaBrowser.getSessionToken());
                listView.setAdapter(mBrowserAdapter);
            } catch (RemoteException ignore) {
            }

            mMediaBrowser.subscribe("/streaming", mSubscriptionCallback);
        }

        @Override
        public void onConnectionSuspended() {
        }

        @Override
        public void onConnectionFailed() {
        }
    }

    private final class SubscriptionCallback extends MediaBrowserCompat.SubscriptionCallback {
        @Override
        public void onChildrenLoaded(String parentId, List<MediaItem> children) {
            // Each load replaces the whole list: it is cleared first, then refilled in the order
            // the service returns. A repeated load therefore leaves no duplicates.
            mBrowserAdapter.clear();
            mBrowserAdapter.notifyDataSetInvalidated();
            for (MediaItem item : children) {
                mBrowserAdapter.add(item);
            }
            mBrowserAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(String id) {
        }
    }

    private static class BrowseAdapter extends ArrayAdapter<MediaItem> {

        static class ViewHolder {
            TextView mDescriptionView;
            GothamTextView mIdView;
            TextView mTitleView;
        }

        BrowseAdapter(Context context) {
            super(context, R.layout.item_recycler_view_sura, new ArrayList<>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled row views carry their ViewHolder as a tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.verses_list_item, parent, false);
                holder = new ViewHolder();
                holder.mIdView = (GothamTextView) convertView.findViewById(R.id.play_eq);
                holder.mTitleView = (TextView) convertView.findViewById(R.id.title);
                holder.mDescriptionView = (TextView) convertView.findViewById(R.id.description);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            MediaItem item = getItem(position);
            // Rows show a 1-based number taken from the position rather than from the item, e.g.
            // position 0 shows "1".
            holder.mIdView.setText(String.valueOf(position + 1));
            // An item is expected at every position the list asks for; requireNonNull throws if
            // getItem returns null.
            holder.mTitleView.setText(Objects.requireNonNull(item).getDescription().getTitle());
            holder.mDescriptionView.setText(item.getDescription().getDescription());
            return convertView;
        }
    }
}
