// Stand-in for the old play-services-places PlaceAutocomplete (removed API, not served): its
// result code and status reader, which read what the new Autocomplete stand-in reads.
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;

public final class PlaceAutocomplete {

    public static final int RESULT_ERROR = AutocompleteActivity.RESULT_ERROR;

    private PlaceAutocomplete() {
    }

    public static Status getStatus(Context context, Intent intent) {
        return Autocomplete.getStatusFromIntent(intent);
    }
}
