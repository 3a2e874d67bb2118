// Stand-in for the Places SDK's Autocomplete (not served here; the search screen is Google's and
// can't run here). The request intent names ACTION_AUTOCOMPLETE, the mode and the fields; whoever
// answers it (a run, or a test through Robolectric's receiveResult) puts the chosen Place under
// EXTRA_PLACE, or a Status under EXTRA_STATUS with AutocompleteActivity.RESULT_ERROR.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {

    public static final String ACTION_AUTOCOMPLETE = "com.google.android.libraries.places.AUTOCOMPLETE";
    public static final String EXTRA_MODE = "places/mode";
    public static final String EXTRA_FIELDS = "places/fields";
    public static final String EXTRA_PLACE = "places/place";
    public static final String EXTRA_STATUS = "places/status";

    private Autocomplete() {
    }

    public static class IntentBuilder {

        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            return new Intent(ACTION_AUTOCOMPLETE)
                    .putExtra(EXTRA_MODE, mode)
                    .putExtra(EXTRA_FIELDS, new ArrayList<>(fields));
        }
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return (Place) intent.getSerializableExtra(EXTRA_PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }
}
