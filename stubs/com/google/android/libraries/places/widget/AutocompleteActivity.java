// Stand-in for the Places SDK's AutocompleteActivity (not served here): only its result code.
package com.google.android.libraries.places.widget;

import android.app.Activity;

public final class AutocompleteActivity {

    /** The result code of a search that failed (RESULT_FIRST_USER + 1). */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    private AutocompleteActivity() {
    }
}
