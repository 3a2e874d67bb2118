/*
 * Warns the user that notifications are disabled. It reuses the dialog_change_location layout and
 * replaces its image, message and button labels. The geolocalisation button becomes the activate
 * action, and the manual view becomes cancel. Both listeners hold the created AlertDialog and
 * dismiss it. Activate opens the system notification settings for this app, but only if some
 * installed activity can handle that intent.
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

public class NotificationDisabledWarning {

    public static void show (final Context mContext) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // This is the same layout as the location dialog, so the IDs below keep their location
        // names while carrying this warning's content.
        View titleView = inflater.inflate(R.layout.dialog_change_location, null);

        builder.setCustomTitle(titleView);

        AlertDialog alertDialog = builder.create();

        // Only the OK button gets this font, since message and dismiss are GothamTextView
        // instances.
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Gotham-Book.otf");

        Button okButton = titleView.findViewById(R.id.geolocalisation);
        GothamTextView message = titleView.findViewById(R.id.message);
        GothamTextView dismiss = titleView.findViewById(R.id.manual);

        ((ImageView)titleView.findViewById(R.id.imageView)).setBackgroundResource(R.drawable.warning_notif_off);

        okButton.setTypeface(font);
        message.setText(R.string.dialog_notification_disabled);
        okButton.setText(R.string.action_button_dialog_activate);
        dismiss.setText(R.string.action_dialog_cancel);

        okButton.setOnClickListener(new OkAction(mContext, alertDialog));
        dismiss.setOnClickListener(new DismissAction(mContext, alertDialog));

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

            //Open Settings Notification in Android Settings
            Intent intent = new Intent();
            // This is the action string of Settings.ACTION_APP_NOTIFICATION_SETTINGS. The two
            // extras identify this app's package and uid to that settings screen.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);

            // resolveActivity returns null when no activity handles the intent. Then nothing is
            // started and startActivity cannot throw ActivityNotFoundException, but the dialog
            // still closes.
            if (intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);

            dialog.dismiss();
        }
    }

    /**
     * Only dismisses the dialog and has no other effect.
     */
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
