/*
 * Shows a dialog that lets the user set their location in one of two ways: automatic retrieval
 * through LocationManager, or a manual search on the Places autocomplete screen. show inflates
 * dialog_change_location as the custom title and creates the AlertDialog. It then attaches one
 * click listener to each button, and both listeners hold that same dialog and dismiss it after
 * acting. The manual path starts autocomplete with startActivityForResult, so the chosen place
 * comes back to the Activity's own result callback and not to this class.
 */
package com.lansalio.bilalmuezzinapp.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.managers.LocationManager;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.Arrays;
import java.util.List;

public class ChangeLocationDialog {

    /**
     * The Activity's onActivityResult compares against this value (1) to tell the autocomplete
     * result apart from other results.
     */
    private final static int REQUEST_CODE_AUTOCOMPLETE = 1;

    public static void show (final Context mContext, final LocationManager.LocationManagerListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);


        View titleView = inflater.inflate(R.layout.dialog_change_location, null);

        builder.setCustomTitle(titleView);

        // The dialog is created before the listeners are built so that each listener can keep a
        // reference to it and dismiss it.
        final AlertDialog alertDialog = builder.create();

        ((ImageView)titleView.findViewById(R.id.imageView)).setBackgroundResource(R.drawable.plan_geolocation);

        // The font is loaded from assets on every call to show, and only the automatic button uses
        // it.
        Typeface ArticleFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Gotham-Book.otf");

        Button geolocalisation = titleView.findViewById(R.id.geolocalisation);

        geolocalisation.setTypeface(ArticleFont);

        geolocalisation.setOnClickListener(new AutomaticMode(mContext, listener, alertDialog));

        titleView.findViewById(R.id.manual).setOnClickListener(new ManualMode(mContext, alertDialog));

        alertDialog.show();
    }


    static class ManualMode implements View.OnClickListener {

        final Context context;
        final AlertDialog dialog;

        ManualMode(final Context context, final AlertDialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {

            openAutocompleteActivity(context);

            dialog.dismiss();
        }

        /**
         * Asks only for the place ID, name and coordinates. The context must be an Activity,
         * because a non-Activity context makes both casts throw ClassCastException.
         */
        private static void openAutocompleteActivity(Context context) {
            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
            Autocomplete.IntentBuilder builder= new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields);

            ((Activity)context).startActivityForResult(builder.build(((Activity)context)), REQUEST_CODE_AUTOCOMPLETE);
        }
    }


    static class AutomaticMode implements View.OnClickListener {

        final Context context;
        final LocationManager.LocationManagerListener listener;
        final AlertDialog dialog;

        AutomaticMode (final Context context, final LocationManager.LocationManagerListener listener, final AlertDialog dialog) {
            this.context = context;
            this.listener = listener;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(final View view) {
            // The caller's listener is handed to LocationManager along with the retrieval call,
            // and the dialog is dismissed once retrieveLocation returns.
            LocationManager.getInstance(context, listener).retrieveLocation();
            dialog.dismiss();
        }
    }
}
