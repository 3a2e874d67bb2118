/*
 * Holds the values of one row of the hadith list, fixed at construction and read back through the
 * getters. The color field is an int colour, unlike the "#RRGGBB" string that Hadith carries.
 */
package com.lansalio.bilalmuezzinapp.components.hadiths;

/**
 * One row of the hadith list.
 */
public class HadithsItem {

    private Integer hadithNumber;
    private String title;
    private String description;
    private int color;

    public HadithsItem(Integer hadithNumber, String title, String description, int color) {
        this.hadithNumber = hadithNumber;
        this.title = title;
        this.description = description;
        this.color = color;
    }

    public Integer getHadithNumber() {
        return hadithNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getColor() {
        return color;
    }
}
