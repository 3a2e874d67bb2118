package com.lansalio.bilalmuezzinapp.models.quran;

import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One sura of the Quran database. Its ayas are read from the database on first use, and again on
 * getAyas(true), so that a newly chosen translation or transliteration shows.
 */
public class Sura {

    private int mSuraId;
    private String mNameArabic;
    private String mNameTransliteration;
    private int mAyaCount;
    private QuranUtils mQuranUtils;
    private List<Aya> mAyas;

    public Sura() {
        mAyas = new ArrayList<>();
    }

    public Sura(QuranUtils quranUtils, int suraId, String nameArabic, String nameTransliteration, int ayaCount) {
        mQuranUtils = quranUtils;
        mSuraId = suraId;
        mNameArabic = nameArabic;
        mNameTransliteration = nameTransliteration;
        mAyaCount = ayaCount;
    }

    public List<Aya> getAyas() {
        return getAyas(false);
    }

    public List<Aya> getAyas(boolean reload) {
        if (mAyas == null || reload && mQuranUtils != null) {
            mAyas = mQuranUtils.getAyas(mSuraId);
        }
        return mAyas;
    }

    public int getSuraId() {
        return mSuraId;
    }

    public String getNameArabic() {
        return mNameArabic;
    }

    public String getNameTransliteration() {
        return mNameTransliteration;
    }

    public int getAyaCount() {
        return mAyaCount;
    }
}
