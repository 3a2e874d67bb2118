/*
 * Shows the detail page for one ablution step, choosing one of twelve fixed layouts from the
 * "ablution_step_index" extra. The steps grid sets that extra to a 1-based step number. Values 2
 * to 12 select their own layout, and 1, a missing extra or any out-of-range value shows step 1.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

public class AblutionStepDetailsActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        // setTheme runs before any setContentView below, so whichever layout is chosen is inflated
        // with the selected theme.
        setTheme(applicationSettings.getSelectedThemeColorId());

        // The extras bundle is dereferenced directly, so the activity must be started with at
        // least one extra.
        Bundle b = getIntent().getExtras();
        // The default is 1 because step numbers are 1-based, unlike the 0-based index used by the
        // rules screens.
        int ablution_step_index = b.getInt("ablution_step_index", 1);

        // For example, an index of 7 selects activity_ablution_step7_details, while 0 or 13
        // reaches the final else branch.
        if (ablution_step_index == 2) {
            setContentView(R.layout.activity_ablution_step2_details);
        } else if (ablution_step_index == 3) {
            setContentView(R.layout.activity_ablution_step3_details);
        } else if (ablution_step_index == 4) {
            setContentView(R.layout.activity_ablution_step4_details);
        } else if (ablution_step_index == 5) {
            setContentView(R.layout.activity_ablution_step5_details);
        } else if (ablution_step_index == 6) {
            setContentView(R.layout.activity_ablution_step6_details);
        } else if (ablution_step_index == 7) {
            setContentView(R.layout.activity_ablution_step7_details);
        } else if (ablution_step_index == 8) {
            setContentView(R.layout.activity_ablution_step8_details);
        } else if (ablution_step_index == 9) {
            setContentView(R.layout.activity_ablution_step9_details);
        } else if (ablution_step_index == 10) {
            setContentView(R.layout.activity_ablution_step10_details);
        } else if (ablution_step_index == 11) {
            setContentView(R.layout.activity_ablution_step11_details);
        } else if (ablution_step_index == 12) {
            setContentView(R.layout.activity_ablution_step12_details);
        } else {
            setContentView(R.layout.activity_ablution_step1_details);
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        // Every step layout must contain this toolbar id, because it is looked up after the chosen
        // layout is set.
        Toolbar mToolbar = findViewById(R.id.ablution_details_toolbar);

        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }
}
