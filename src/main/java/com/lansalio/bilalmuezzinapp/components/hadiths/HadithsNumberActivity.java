/*
 * Shows one hadith in full: its text, narrator, title and description, under a toolbar titled with
 * its number. The theme and status-bar colour are applied the same way as on the list screen. It
 * reads the hadith_number, hadith_index and onesignal extras, reloads the whole hadith list
 * through ApplicationUtils and takes the entry at hadith_index. The title number and the content
 * therefore come from two separate extras.
 */
package com.lansalio.bilalmuezzinapp.components.hadiths;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.BodTextView;
import com.lansalio.bilalmuezzinapp.views.common.JustifyGothamTextView;

import java.util.List;

public class HadithsNumberActivity extends BaseActivity {
    private List<Hadith> hadithList;
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hadiths_number);

        // Faire que la couleur de la status bar soit la couleur de la tonalité sélectionnée
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        // The launching intent must carry extras, since getExtras returns null otherwise. A
        // missing int key reads as 0, and a missing onesignal flag reads as false.
        Bundle extras = getIntent().getExtras();
        int hadithNumber = extras.getInt("hadith_number");
        int hadithIndex =  extras.getInt("hadith_index");
        redirectToHome = extras.getBoolean("onesignal");

        Toolbar toolbar = (Toolbar) findViewById(R.id.pillar_details_toolbar);
        BodTextView hadith = (BodTextView) findViewById(R.id.hadith);
        TextView hadithOwner = (TextView) findViewById(R.id.narrateur_hadith);
        TextView hadithTitle = (TextView) findViewById(R.id.Hadiths_num_title);
        JustifyGothamTextView hadithDescription = (JustifyGothamTextView) findViewById(R.id.hadiths_text);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        hadithList =  ApplicationUtils.getHadithList(this);

        // get throws IndexOutOfBoundsException when the index lies outside the list, for example
        // -1 from a detached row. An index of 0, for example, shows the first hadith in the
        // reloaded list.
        Hadith hadithInfos = hadithList.get(hadithIndex);

        // The toolbar shows the passed number, e.g. 12 gives "Hadiths 12", whatever the hadith at
        // the index says.
        toolbar.setTitle("Hadiths " + hadithNumber);
        hadith.setText(hadithInfos.getHadith());
        System.out.println("narrateur " + hadithInfos.getHadithOwner());
        hadithOwner.setText(hadithInfos.getHadithOwner());
        hadithTitle.setText(hadithInfos.getHadithTitle());
        hadithDescription.setText(hadithInfos.getHadithDescription());
    }
}
