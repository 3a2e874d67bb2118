package com.lansalio.bilalmuezzinapp.models.quran;

/**
 * A row of the mushaf index: a juz header (type 0), a sura (type 1) or the last saved / last read
 * card (type 2), with the page it opens.
 */
public class QuranOrJuzItem {

    private int mItemType;
    private String mItemNumber;
    private String mItemTitle;
    private int mItemPageStart;
    private String mHizbNumber;
    private int mAyaCount;

    public QuranOrJuzItem(int itemType, String itemNumber, String itemTitle, int pageStart, String hizb, int ayaCount) {
        mItemType = itemType;
        mItemNumber = itemNumber;
        mItemTitle = itemTitle;
        mItemPageStart = pageStart;
        mHizbNumber = hizb;
        mAyaCount = ayaCount;
    }

    public int getItemType() {
        return mItemType;
    }

    public String getItemNumber() {
        return mItemNumber;
    }

    public void setItemNumber(String itemNumber) {
        mItemNumber = itemNumber;
    }

    public String getItemTile() {
        return mItemTitle;
    }

    public int getItemPageStart() {
        return mItemPageStart;
    }

    public void setItemPageStart(int itemPageStart) {
        mItemPageStart = itemPageStart;
    }

    public String getHizbNumber() {
        return mHizbNumber;
    }

    public int getAyaCount() {
        return mAyaCount;
    }
}
