package com.lansalio.bilalmuezzinapp.models.home;

import java.util.List;

/**
 * The card home's remote settings (Remote Config key app_settings_android_v3, read with Gson).
 */
public class Themes {

    private List<Theme> themes;

    public List<Theme> getThemes() {
        return themes;
    }
}
