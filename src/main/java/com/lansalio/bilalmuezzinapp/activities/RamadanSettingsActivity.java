/*
 * Shows eight switches that mirror and edit the on/off state of items 0 to 7 held by
 * DataModel.getDataModel(). onCreate applies the saved theme and toolbar, then sets each switch
 * from isItemEnabled with its fixed index. Only after that does it attach listeners, so restoring
 * the shown state does not call setItemState. From then on, each toggle passes its fixed index and
 * new state straight to setItemState.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.data.DataModel;

public class RamadanSettingsActivity extends BaseActivity {

    /**
     * Switch n drives DataModel item n-1: mSwitch1 is item 0 and mSwitch8 is item 7.
     */
    Switch mSwitch1, mSwitch2, mSwitch3, mSwitch4, mSwitch5, mSwitch6,
            mSwitch7, mSwitch8;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Initialize application settings instance to get saved application configuration.
        ApplicationSettings applicationSettings = ApplicationSettings.getInstance(this);

        // Specific the theme to apply on activity.
        setTheme(applicationSettings.getSelectedThemeColorId());

        // The theme is applied before this call and before setContentView so that the inflated
        // switches are styled with it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ramadan_settings);

        // OVERRIDE THE COLOR OF STATUS BAR FOR LOLLIPOP DEVICES AFTER THE LAYOUT ELEMENT
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        mSwitch1 = (Switch) findViewById(R.id.switch1);
        mSwitch2 = (Switch) findViewById(R.id.switch2);
        mSwitch3 = (Switch) findViewById(R.id.switch3);
        mSwitch4 = (Switch) findViewById(R.id.switch4);
        mSwitch5 = (Switch) findViewById(R.id.switch5);
        mSwitch6 = (Switch) findViewById(R.id.switch6);
        mSwitch7 = (Switch) findViewById(R.id.switch7);
        mSwitch8 = (Switch) findViewById(R.id.switch8);

        // Initial states are set before any listener is attached, so these setChecked calls do not
        // write back to DataModel.
        mSwitch1.setChecked(DataModel.getDataModel().isItemEnabled(0));
        mSwitch2.setChecked(DataModel.getDataModel().isItemEnabled(1));
        mSwitch3.setChecked(DataModel.getDataModel().isItemEnabled(2));
        mSwitch4.setChecked(DataModel.getDataModel().isItemEnabled(3));
        mSwitch5.setChecked(DataModel.getDataModel().isItemEnabled(4));
        mSwitch6.setChecked(DataModel.getDataModel().isItemEnabled(5));
        mSwitch7.setChecked(DataModel.getDataModel().isItemEnabled(6));
        mSwitch8.setChecked(DataModel.getDataModel().isItemEnabled(7));


        // Each listener forwards its fixed index and the new checked state. Nothing else on this
        // screen writes to DataModel, so the switches and DataModel stay in step only through
        // these calls.
        mSwitch1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DataModel.getDataModel().setItemState(0, isChecked);
        });

        mSwitch2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DataModel.getDataModel().setItemState(1, isChecked);
        });

        mSwitch3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DataModel.getDataModel().setItemState(2, isChecked);
        });

        mSwitch4.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DataModel.getDataModel().setItemState(3, isChecked);
        });

        mSwitch5.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DataModel.getDataModel().setItemState(4, isChecked);
        });

        mSwitch6.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DataModel.getDataModel().setItemState(5, isChecked);
        });

        mSwitch7.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DataModel.getDataModel().setItemState(6, isChecked);
        });

        // The last switch writes item 7, the highest index used on this screen.
        mSwitch8.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DataModel.getDataModel().setItemState(7, isChecked);
        });
    }
}
