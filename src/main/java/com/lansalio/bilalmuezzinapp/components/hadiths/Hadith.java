package com.lansalio.bilalmuezzinapp.components.hadiths;

/**
 * Gson model of one entry of the "hadiths" array: its number, title, summary and list colour
 * ("#RRGGBB"), the hadith text, its narrator and an explanation.
 */
public class Hadith {

    private Integer hadithNumber;
    private String hadithTitle;
    private String hadithSummary;
    private String color;
    private String hadith;
    private String hadithOwner;
    private String hadithDescription;

    public Integer getHadithNumber() {
        return hadithNumber;
    }

    public String getHadithTitle() {
        return hadithTitle;
    }

    public String getHadithSummary() {
        return hadithSummary;
    }

    public String getColor() {
        return color;
    }

    public String getHadith() {
        return hadith;
    }

    public String getHadithOwner() {
        return hadithOwner;
    }

    public String getHadithDescription() {
        return hadithDescription;
    }
}
