/*
 * Shows a dialog offering two ways to set the location. The geolocation button asks the
 * LocationManager instance, obtained with the given listener, to retrieve the location. The manual
 * button opens the Places autocomplete screen in fullscreen mode, which returns the place ID and
 * name. Each click handler starts its action and then dismisses the dialog. The autocomplete
 * result goes to the host activity's result callback with request code 1, so the context passed to
 * show must be an Activity.
 */
package com.lansalio.bilalmuezzinapp.dialogs

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.managers.LocationManager
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.dialog.MaterialAlertDialogBuilder


class ChangeLocationAlertDialog() {
    private val REQUEST_CODE_AUTOCOMPLETE = 1

    companion object {

        fun show(
            context: Context, callback: LocationManager.LocationManagerListener
        ) {

            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.dialog_change_location_view, null, false)
            val largeMosqueAlertDialogBuilder = MaterialAlertDialogBuilder(context)
            largeMosqueAlertDialogBuilder.setView(view)

            val  alertDialog = largeMosqueAlertDialogBuilder.create()
            // The animation style and transparent background are set on the window before show().
            // The !! operators throw if the dialog has no window.
            alertDialog.window?.attributes!!.windowAnimations = R.style.DialogAnimationn
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
             // Location results reach the callback through LocationManager, not through this
             // dialog.
             view.findViewById<Button>(R.id.geolocalisation).setOnClickListener(
                AutomaticMode(
                    context,
                    callback,
                    alertDialog
                )
            )
            view.findViewById<Button>(R.id.manual).setOnClickListener(
                ManualMode(
                    context,
                    alertDialog
                )
            )

            alertDialog.show()



        }

        /**
         * The cast throws ClassCastException when the context is not an Activity, for example an
         * application context.
         */
        private fun openAutocompleteActivity(context: Context) {

            // Set the fields to specify which types of place data to
            // return after the user has made a selection.
            val fields = listOf(Place.Field.ID, Place.Field.NAME)

            // Start the autocomplete intent.
            val intent = Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields
            ).build(context as Activity)
            // The host's onActivityResult must check for request code 1 to read the chosen place.
            context.startActivityForResult(intent, 1)
        }

        class AutomaticMode(
            val context: Context,
            val locationManagerListener: LocationManager.LocationManagerListener,
            val alertDialog: AlertDialog
        ) :
            View.OnClickListener {
            override fun onClick(view: View) {
                LocationManager.getInstance(context, locationManagerListener)
                    .retrieveLocation()
                alertDialog.dismiss()
            }
        }

        class ManualMode(val context: Context, val alertDialog: AlertDialog) :
            View.OnClickListener {
            override fun onClick(view: View) {
                openAutocompleteActivity(context)
                alertDialog.dismiss()

            }
        }
    }
}
