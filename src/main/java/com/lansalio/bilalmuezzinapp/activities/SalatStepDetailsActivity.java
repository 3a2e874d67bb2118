/*
 * Shows one step of one prayer: a title, an image and a description. Each is found by building a
 * resource name from the "salat_index" and "salat_step_index" extras. SalatStepsActivity sends
 * those extras, and both default to 1 when absent. The title string is shown twice, once as given
 * and once upper-cased.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.common.JustifyGothamTextView;

public class SalatStepDetailsActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());

        final Bundle bundle = getIntent().getExtras();
        // Both indexes are 1-based, and the defaults of 1 point to the first step of the first
        // prayer.
        final int stepIndex = bundle.getInt("salat_step_index", 1);
        final int salatIndex = bundle.getInt("salat_index", 1);
        // setContentView comes after setTheme so the layout is inflated with the selected theme.
        setContentView(R.layout.activity_salat_step_details);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        final Toolbar toolbar = findViewById(R.id.ablution_details_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        final GothamTextView salatTextView = this.findViewById(R.id.salat_step_details_title);
        // For salatIndex 2 and stepIndex 5 the name is "salat_salat2_step5_text1". getIdentifier
        // returns 0 for an unknown name, and getString(0) throws Resources.NotFoundException, so
        // every reachable pair needs this string.
        final String salatTitle = getString(getResources().getIdentifier("salat_salat" + salatIndex + "_step" + stepIndex + "_text1", "string", getPackageName()));
        salatTextView.setText(salatTitle);
        final ImageView stepImageView = findViewById(R.id.salat_step_image);
        final JustifyGothamTextView stepDescriptionTextTextView = findViewById(R.id.salat_step_desc);
        final GothamTextView stepTitleTextView = findViewById(R.id.salat_step_title);
        // Same scheme for the image: salatIndex 2, stepIndex 5 looks up drawable
        // "salat2_detail_step5".
        stepImageView.setImageResource(getResources().getIdentifier("salat" + salatIndex + "_detail_step" + stepIndex, "drawable", getPackageName()));
        // The step header repeats the title in upper case, using the default locale.
        stepTitleTextView.setText(salatTitle.toUpperCase());
        // The description comes from the matching "_text2" string, which must exist for the same
        // reason as "_text1".
        stepDescriptionTextTextView.setText(getString(getResources().getIdentifier("salat_salat" + salatIndex + "_step" + stepIndex + "_text2", "string", getPackageName())));
    }
}
