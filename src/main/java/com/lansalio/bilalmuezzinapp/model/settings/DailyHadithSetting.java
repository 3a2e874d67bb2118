package com.lansalio.bilalmuezzinapp.model.settings;

/**
 * A hadith of the day: its date (yyyy-MM-dd), HTML text and author.
 */
public class DailyHadithSetting {

    private String date;
    private String hadithText;
    private String autor;

    public String getDate() {
        return date;
    }

    public String getHadithText() {
        return hadithText;
    }

    public String getAutor() {
        return autor;
    }
}
