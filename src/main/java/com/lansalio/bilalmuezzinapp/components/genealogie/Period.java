package com.lansalio.bilalmuezzinapp.components.genealogie;

/**
 * Gson model of one entry of the "periods" array (one messenger): its number, title, summary,
 * list colour ("#RRGGBB") and the period's text.
 */
public class Period {

    private Integer periodNumber;
    private String periodTitle;
    private String periodSummary;
    private String color;
    private String periodText;

    public Integer getPeriodNumber() {
        return periodNumber;
    }

    public String getPeriodTitle() {
        return periodTitle;
    }

    public String getPeriodSummary() {
        return periodSummary;
    }

    public String getColor() {
        return color;
    }

    public String getPeriodText() {
        return periodText;
    }
}
