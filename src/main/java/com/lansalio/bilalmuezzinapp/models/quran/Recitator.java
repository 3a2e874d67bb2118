package com.lansalio.bilalmuezzinapp.models.quran;

import java.io.Serializable;

/**
 * A reciter of the lists in assets quran_recitators.json (aya by aya) and
 * quran_streaming_recitators.json (whole suras). url is the folder of the recitation's files:
 * "SSSAAA.mp3" per aya, "SSS.mp3" per sura (three-digit sura and aya numbers).
 */
public class Recitator implements Serializable {

    private String id;
    private String recitatorName;
    private String language;
    private String languageName;
    private String url;
    private boolean free;
    private long size;

    public String getId() {
        return id;
    }

    public String getRecitatorName() {
        return recitatorName;
    }

    /**
     * Language code, the suffix of its flag drawable "flag_<language>".
     */
    public String getLanguage() {
        return language;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A recitator that is not free is open to subscribers and premium users only.
     */
    public boolean isFree() {
        return free;
    }

    /**
     * Size in bytes of the whole recitation.
     */
    public long getSize() {
        return size;
    }
}
