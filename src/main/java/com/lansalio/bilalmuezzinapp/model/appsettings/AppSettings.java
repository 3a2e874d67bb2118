package com.lansalio.bilalmuezzinapp.model.appsettings;

/**
 * The app's remote home settings (Remote Config JSON), kept by ApplicationSettings.
 */
public class AppSettings {

    public String umashopUrl;

    public String getUmashopUrl() {
        return umashopUrl;
    }
}
