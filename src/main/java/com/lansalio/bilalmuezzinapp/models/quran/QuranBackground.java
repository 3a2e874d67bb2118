package com.lansalio.bilalmuezzinapp.models.quran;

/**
 * A background of the Quran reader (assets quran_backgrounds.json): the drawable named
 * backgroundImageName (and "<backgroundImageName>_preview" in the chooser), with the colours of
 * the Arabic text and of the aya numbers drawn on it (hex, no '#').
 */
public class QuranBackground {

    public String backgroundTheme;
    public String backgroundImageName;
    public String arabicTextColor;
    public String arabicNumberColor;

    /**
     * The name stored in the settings (pref quran_background_theme).
     */
    public String getBackgroundTheme() {
        return backgroundTheme;
    }

    public String getArabicTextColor() {
        return arabicTextColor;
    }

    public String getArabicNumberColor() {
        return arabicNumberColor;
    }
}
