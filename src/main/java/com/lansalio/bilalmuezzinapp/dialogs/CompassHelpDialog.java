/*
 * Shows a help dialog for the compass, with two icons tinted in the theme color taken from
 * ApplicationSettings. The close button only dismisses the dialog. The other button stores true
 * under "disply_dialog_compass_help" in the default SharedPreferences. getInstance creates a fresh
 * object on every call. The constructor inflates and tints a layout, but show inflates a new one
 * and repoints the icon fields, so only the views built in show appear on screen.
 */
package com.lansalio.bilalmuezzinapp.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

public class CompassHelpDialog  {

    private Context context;
    private SharedPreferences sharedPreferences;
    private ApplicationSettings applicationSettings;

    private ImageView iconHelp1;
    private ImageView iconHelp2;

    /**
     * Returns a new instance on each call, so no state carries over between dialogs.
     */
    public static CompassHelpDialog getInstance(Context context) {
        return new CompassHelpDialog(context);
    }

    private CompassHelpDialog(Context context) {

        this.context = context;
        this.applicationSettings = ApplicationSettings.getInstance(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View titleView = inflater.inflate(R.layout.dialog_compass_help, null);

        iconHelp1 = titleView.findViewById(R.id.dialg_compass_icon_help_1);
        iconHelp2 = titleView.findViewById(R.id.dialg_compass_icon_help_2);

        // The stored color has no leading '#', so one is added before parsing. For example,
        // "1E88E5" becomes "#1E88E5". Color.parseColor throws IllegalArgumentException on a
        // malformed value.
        iconHelp1.setColorFilter(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
        iconHelp2.setColorFilter(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
    }

    public void show () {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        // This second inflation replaces the constructor's views, and the icon fields now refer to
        // the views that are actually shown.
        View titleView = inflater.inflate(R.layout.dialog_compass_help, null);

        iconHelp1 = titleView.findViewById(R.id.dialg_compass_icon_help_1);
        iconHelp2 = titleView.findViewById(R.id.dialg_compass_icon_help_2);

        iconHelp1.setColorFilter(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);
        iconHelp2.setColorFilter(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()), PorterDuff.Mode.SRC_ATOP);

        builder.setView(titleView);

        // A null listener makes the close button just dismiss the dialog.
        builder.setNegativeButton(R.string.dialg_close_button, null);
        builder.setPositiveButton(R.string.dialog_not_disply_button, new UpdateSharedPreferences());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * This is an inner class so it can read sharedPreferences, which show assigns before it
     * creates this listener.
     */
    class UpdateSharedPreferences implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // apply writes in the background, and AlertDialog dismisses itself after a button
            // listener runs.
            sharedPreferences.edit().putBoolean("disply_dialog_compass_help", true).apply();
        }
    }
}
