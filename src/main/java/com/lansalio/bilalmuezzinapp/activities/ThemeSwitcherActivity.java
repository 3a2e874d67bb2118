/*
 * Lets the user pick an app theme color from a grid of circles and stores the choice in
 * ApplicationSettings. onCreate applies the stored theme and status bar color, starts an
 * asynchronous Firestore read of the user's premium flag, and binds ColorsAdapter to the
 * theme_colors array. A tap on the first circle always saves the default theme. Any other tap
 * saves a color only when BillingManager reports a monthly or yearly subscription or the settings
 * mark a premium user; otherwise it opens ParticipateActivity. Each choice saved for positions 0
 * to 17 then starts MainActivity.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.api.UserHelper;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.managers.participate.BillingManager;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

public class ThemeSwitcherActivity extends BaseActivity {

    /**
     * Settings singleton obtained in onCreate; the theme applied on launch and the values written
     * on each grid tap both go through it.
     */
    private ApplicationSettings applicationSettings;
    private BillingManager billingManager;
    private boolean isPremium;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        // The theme must be set before setContentView so the inflated views and toolbar use the
        // stored style; setting it after inflation would not restyle views already created.
        setTheme(applicationSettings.getSelectedThemeColorId());

        setContentView(R.layout.activity_theme_switch);
        // Only Lollipop above devices have status bar color API
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The stored color is kept without a leading '#', so one is prepended;
            // Color.parseColor throws IllegalArgumentException if the result is not a valid color
            // string.
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            // The built-in title is hidden because the toolbar's own GothamTextView shows the page
            // title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        GothamTextView titleTextView = findViewById(R.id.main_toolbar_title);
        titleTextView.setText(R.string.theme_switch_page_title_text);

        // The click listener queries this instance. onResume also runs right after onCreate and
        // replaces it with a new one, and it does so again on every return to the foreground.
        billingManager = new BillingManager(this);

        FirebaseUser firebaseUser = getCurrentUser();
        // With nobody signed in the premium lookup is skipped and isPremium stays false.
        if(firebaseUser != null) {
            UserHelper.getUser(firebaseUser.getUid()).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // Runs later, only on success. Only a field holding the string "true" sets the
                    // flag, so a stored Boolean true or a missing field gives false; a failed read
                    // leaves the flag unchanged.
                    isPremium = "true".equals(documentSnapshot.get("isPremiumUser"));
                }
            });
        }

        GridView gridview = findViewById(R.id.gridview);
        // Both arrays are indexed by grid position and theme_colors sets the grid size, so
        // theme_second_colors needs at least as many entries; a shorter second array throws
        // ArrayIndexOutOfBoundsException on tap.
        final String[] themeColors = getResources().getStringArray(R.array.theme_colors);
        final String[] themeSecondColors = getResources().getStringArray(R.array.theme_second_colors);
        gridview.setAdapter(new ColorsAdapter(this, themeColors));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 is the free default theme and skips the subscription check.
                if(position == 0) {
                    // default color
                    applicationSettings.setSelectedThemeColor(themeColors[position]);
                    applicationSettings.setSelectedThemeSecondColor(themeSecondColors[position]);
                    applicationSettings.setSelectedThemeColorId(R.style.AppTheme0);
                    applicationSettings.setSelectedThemeColorName("default");
                    startActivity();
                } else if(!billingManager.isSubMonthly() && !billingManager.isSubYearly() &&
                        !applicationSettings.isPremiumUser()) {
                    // Reached for any non-default color when neither subscription is active and
                    // the settings hold no premium flag. Nothing is saved, and CLEAR_TOP closes
                    // any activities above an existing ParticipateActivity in the task.
                    Intent intent = new Intent(ThemeSwitcherActivity.this, ParticipateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // Both color strings are stored before the switch, so a position above 17
                    // still saves them but keeps the old style id and name and does not open
                    // MainActivity.
                    applicationSettings.setSelectedThemeColor(themeColors[position]);
                    applicationSettings.setSelectedThemeSecondColor(themeSecondColors[position]);
                    // Each case maps a grid position to a style resource and a fixed name, and its
                    // order must match theme_colors. For example, tapping position 7 stores
                    // R.style.AppTheme_green with the name "green" and then starts MainActivity.
                    switch (position) {
                        case 1:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_amber);
                            applicationSettings.setSelectedThemeColorName("amber");
                            startActivity();
                            break;
                        case 2:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_blue);
                            applicationSettings.setSelectedThemeColorName("blue");
                            startActivity();
                            break;
                        case 3:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_bluegrey);
                            applicationSettings.setSelectedThemeColorName("bluegrey");
                            startActivity();
                            break;
                        case 4:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_brown);
                            applicationSettings.setSelectedThemeColorName("brown");
                            startActivity();
                            break;
                        case 5:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_cyan);
                            applicationSettings.setSelectedThemeColorName("cyan");
                            startActivity();
                            break;
                        case 6:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_deeporange);
                            applicationSettings.setSelectedThemeColorName("deeporange");
                            startActivity();
                            break;
                        case 7:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_green);
                            applicationSettings.setSelectedThemeColorName("green");
                            startActivity();
                            break;
                        case 8:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_grey);
                            applicationSettings.setSelectedThemeColorName("grey");
                            startActivity();
                            break;
                        case 9:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_indigo);
                            applicationSettings.setSelectedThemeColorName("indigo");
                            startActivity();
                            break;
                        case 10:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_lightblue);
                            applicationSettings.setSelectedThemeColorName("lightblue");
                            startActivity();
                            break;
                        case 11:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_lightgreen);
                            applicationSettings.setSelectedThemeColorName("lightgreen");
                            startActivity();
                            break;
                        case 12:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_orange);
                            applicationSettings.setSelectedThemeColorName("orange");
                            startActivity();
                            break;
                        case 13:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_pink);
                            applicationSettings.setSelectedThemeColorName("pink");
                            startActivity();
                            break;
                        case 14:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_purple);
                            applicationSettings.setSelectedThemeColorName("purple");
                            startActivity();
                            break;
                        case 15:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_red);
                            applicationSettings.setSelectedThemeColorName("red");
                            startActivity();
                            break;
                        case 16:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_teal);
                            applicationSettings.setSelectedThemeColorName("teal");
                            startActivity();
                            break;
                        case 17:
                            applicationSettings.setSelectedThemeColorId(R.style.AppTheme_yellow);
                            applicationSettings.setSelectedThemeColorName("yellow");
                            startActivity();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Overload with no arguments that starts MainActivity. This activity is not finished, so it
     * stays on the back stack.
     */
    private void startActivity() {
             startActivity(new Intent(ThemeSwitcherActivity.this, MainActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the manager on each resume, so checks after a return from ParticipateActivity
        // use a new instance.
        billingManager = new BillingManager(this);
    }

    /**
     * Grid adapter that turns each hex string into a colored circle. getItem and getItemId return
     * placeholders because the click listener uses only the position.
     */
    public class ColorsAdapter extends BaseAdapter {
        Context context;
        String[] themeColors;

        public ColorsAdapter(Context context, String[] colors) {
            this.context = context;
            themeColors = colors;
        }

        public int getCount() {
            return themeColors.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new colored circle view for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call creates a new View, including during
            // scrolling.
            View circleView = new View(context);

            // View.setBackground exists only from API 16; older releases need the deprecated
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= 16)
                circleView.setBackground(getResources().getDrawable(R.drawable.circle_color));
            else
                circleView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_color));


            // mutate() gives this view its own drawable state, so setColor recolors only this
            // circle and not every view sharing circle_color. The cast requires that drawable, or
            // its current state, to be a GradientDrawable; anything else throws
            // ClassCastException.
            GradientDrawable drawable = (GradientDrawable) circleView.getBackground().mutate().getCurrent();

            drawable.setColor(Color.parseColor("#" + themeColors[position]));

            return circleView;
        }


    }
}
