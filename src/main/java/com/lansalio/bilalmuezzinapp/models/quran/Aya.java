/*
 * Holds one aya read-only: an int id with its Arabic, transliterated and translated text and an
 * md5 string, all fixed by the constructor since there are no setters.
 */
package com.lansalio.bilalmuezzinapp.models.quran;

public class Aya {

    private int mAyaId;
    private String mArabicContent;
    private String mTransliterationContent;
    private String mTranslationContent;
    private String md5;

    /**
     * Stores md5 as given, without computing it or checking it against the content.
     */
    public Aya(int id, String arabicScript, String transliteration,
               String translation,String md5) {
        mAyaId = id;
        mArabicContent = arabicScript;
        mTransliterationContent = transliteration;
        mTranslationContent = translation;
        this.md5=md5;

    }

    public int getAyaId() {
        return mAyaId;
    }

    public String getArabicContent() {
        return mArabicContent;
    }

    public String getTransliterationContent() {
        return mTransliterationContent;

    }

    public String getTranslationContent() {
        return mTranslationContent;
    }

    public String getMd5() {
        return md5;
    }
}
