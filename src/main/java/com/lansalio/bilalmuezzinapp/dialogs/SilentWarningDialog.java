/*
 * Warns that silent mode is on, building the dialog the same way as the notification warning on
 * the dialog_change_location layout, with the image, message and labels swapped. The reactivate
 * button opens the system sound settings when an activity can handle that intent. Both buttons
 * dismiss the same AlertDialog that was created before the listeners were attached.
 */
package com.lansalio.bilalmuezzinapp.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

public class SilentWarningDialog {


    public static void show (final Context mContext) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // The location layout is reused, so geolocalisation acts as the reactivate button and
        // manual acts as cancel.
        View titleView = inflater.inflate(R.layout.dialog_change_location, null);

        builder.setCustomTitle(titleView);

        AlertDialog alertDialog = builder.create();

        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Gotham-Book.otf");

        Button okButton = titleView.findViewById(R.id.geolocalisation);
        GothamTextView message = titleView.findViewById(R.id.message);
        GothamTextView dismiss = titleView.findViewById(R.id.manual);

        ((ImageView)titleView.findViewById(R.id.imageView)).setBackgroundResource(R.drawable.warning_sound_off);

        message.setText(R.string.dialog_mode_silent_enabled);
        okButton.setTypeface(font);
        okButton.setText(R.string.action_button_dialog_reactivate);
        // The qualified names pick this file's nested classes, which share their simple names with
        // those in NotificationDisabledWarning.
        okButton.setOnClickListener(new SilentWarningDialog.OkAction(mContext, alertDialog));

        dismiss.setText(R.string.action_dialog_cancel);
        dismiss.setOnClickListener(new SilentWarningDialog.DismissAction(mContext, alertDialog));

        alertDialog.show();
    }

    static class OkAction implements View.OnClickListener {

        final Context context;
        final AlertDialog dialog;

        OkAction(final Context context, final AlertDialog dialog) {
            this.context    = context;
            this.dialog     = dialog;
        }

        @Override
        public final void onClick(View v) {

            Intent intent = new Intent();
            // This is the action string of Settings.ACTION_SOUND_SETTINGS. No app-specific extras
            // are added.
            intent.setAction("android.settings.SOUND_SETTINGS");

            // When no activity resolves, nothing is launched, which avoids
            // ActivityNotFoundException, and the dialog is still dismissed below.
            if (intent.resolveActivity(context.getPackageManager()) != null)
                    context.startActivity(intent);

            dialog.dismiss();
        }
    }

    static class DismissAction implements View.OnClickListener {

        final Context context;
        final AlertDialog dialog;

        DismissAction(final Context context, final AlertDialog dialog) {
            this.context    = context;
            this.dialog     = dialog;
        }

        @Override
        public final void onClick(View v) {
            dialog.dismiss();
        }
    }
}
