package com.lansalio.bilalmuezzinapp.model.appsettings;

import com.lansalio.bilalmuezzinapp.model.settings.DailyHadithSetting;

/**
 * A hadith of the day as the back office lists it (api.DailyHadithInterface).
 */
public class DailyHadithSettings extends DailyHadithSetting {
}
