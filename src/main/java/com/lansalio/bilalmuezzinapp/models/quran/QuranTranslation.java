package com.lansalio.bilalmuezzinapp.models.quran;

/**
 * A row of the translation chooser (assets quran_translations.json): a language HEADER, or a
 * translation or transliteration whose text is the Quran database table named by id. A table
 * not yet in the database is downloaded as the SQL script "translations/<path>".
 */
public class QuranTranslation {

    public enum QuranTranslationCategory {HEADER, ITEM}

    private QuranTranslationCategory quranTranslationCategory = QuranTranslationCategory.ITEM;
    private String id;
    private String languageName;
    private String flag;
    private String author;
    private String path;
    private boolean transliteration;

    public QuranTranslationCategory getQuranTranslationCategory() {
        return quranTranslationCategory;
    }

    public String getId() {
        return id;
    }

    public String getLanguageName() {
        return languageName;
    }

    /**
     * Suffix of the flag drawable "flag_<flag>".
     */
    public String getFlag() {
        return flag;
    }

    public String getAuthor() {
        return author;
    }

    public String getPath() {
        return path;
    }

    public boolean isTransliteration() {
        return transliteration;
    }
}
