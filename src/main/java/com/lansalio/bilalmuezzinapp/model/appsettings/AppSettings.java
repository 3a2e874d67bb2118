/*
 * Holds the remote settings as read from JSON: a shop URL, the home sections and the daily verse
 * and hadith lists. All four are readable through getters, and only the hadith list can be
 * replaced.
 */
package com.lansalio.bilalmuezzinapp.model.appsettings;

import com.lansalio.bilalmuezzinapp.model.settings.DailyHadithSetting;
import com.lansalio.bilalmuezzinapp.model.settings.DailyVersetSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's remote home settings (Remote Config JSON), kept by ApplicationSettings.
 */
public class AppSettings {

    public String umashopUrl;
    private List<HomeContent> homeContent;
    private List<DailyVersetSetting> dailyVersetSettings;
    private List<DailyHadithSetting> dailyHadithSettings;

    public String getUmashopUrl() {
        return umashopUrl;
    }

    public List<HomeContent> getHomeContent() {
        return homeContent;
    }

    public List<DailyVersetSetting> getDailyVersetSettings() {
        return dailyVersetSettings;
    }

    public List<DailyHadithSetting> getDailyHadithSettings() {
        return dailyHadithSettings;
    }

    /** The hadiths of the back office (model.appsettings.DailyHadithSettings) replace the list. */
    public void setDailyHadithSettings(List<? extends DailyHadithSetting> dailyHadithSettings) {
        // Copying into a new ArrayList turns a list of any subtype into List<DailyHadithSetting>,
        // so later changes to the caller's list do not reach this object; a null argument throws
        // NullPointerException.
        this.dailyHadithSettings = new ArrayList<>(dailyHadithSettings);
    }
}
