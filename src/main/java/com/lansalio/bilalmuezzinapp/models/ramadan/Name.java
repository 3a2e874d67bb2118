package com.lansalio.bilalmuezzinapp.models.ramadan;

/**
 * One name of Allah: Arabic, transliteration and French meaning (asset ramadan_names.json).
 */
public class Name {
    private String arabicName;
    private String transliteration;
    private String frdescription;

    public String getArabicName() {
        return arabicName;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public String getFrdescription() {
        return frdescription;
    }
}
