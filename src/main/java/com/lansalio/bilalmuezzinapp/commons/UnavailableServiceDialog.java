/*
 * Shows a dialog whose content is a custom layout set as its title, with two controls. The
 * activate button opens Wi-Fi settings and dismisses the dialog. The skip view calls the caller's
 * UnavailableServiceSkiped callback and then dismisses. getInstance makes a new object on each
 * call, and each show builds a new dialog.
 */
package com.lansalio.bilalmuezzinapp.commons;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lansalio.bilalmuezzinapp.R;

public class UnavailableServiceDialog {

    private Context context;
    /**
     * Called from SkipStep without a null check, so callers must pass a listener.
     */
    private UnavailableServiceSkiped unavailableServiceSkiped;

    public static UnavailableServiceDialog getInstance(Context context,
                                                       UnavailableServiceSkiped unavailableServiceSkiped) {
        return new UnavailableServiceDialog(context, unavailableServiceSkiped);
    }

    private UnavailableServiceDialog(Context context,
                                     UnavailableServiceSkiped unavailableServiceSkiped) {
        this.context = context;
        this.unavailableServiceSkiped = unavailableServiceSkiped;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // LayoutInflater to inflate our custom layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent since the dialog has no parent view yet; the lint check is
        // suppressed for that.
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_unavailable_service, null);
        // The layout goes in as the custom title; no message or buttons are set on the builder.
        builder.setCustomTitle(view);
        final AlertDialog dialog = builder.create();

        // Loaded from assets on each show; only the activate button gets this font.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Book.otf");

        Button activate = view.findViewById(R.id.activate_service);
        activate.setTypeface(typeface);
        activate.setOnClickListener(new ActivateService(context, dialog));

        view.findViewById(R.id.skip).setOnClickListener(new SkipStep(dialog));

        dialog.show();
    }

    public interface UnavailableServiceSkiped {
        void onSkipStep();
    }

    class ActivateService implements View.OnClickListener {
        final Context context;
        final AlertDialog dialog;

        ActivateService(Context context, AlertDialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View it) {
            // Opens the system Wi-Fi settings screen with the stored context, and the dialog is
            // dismissed after starting it.
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            context.startActivity(intent);
            dialog.dismiss();
        }
    }

    class SkipStep implements View.OnClickListener {
        final AlertDialog dialog;

        SkipStep(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View it) {
            // The callback runs before the dialog is dismissed.
            unavailableServiceSkiped.onSkipStep();
            dialog.dismiss();
        }
    }
}
