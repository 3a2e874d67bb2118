/*
 * Holds one genealogy row: its period number, title, description and colour, set in the
 * constructor and only read afterwards.
 */
package com.lansalio.bilalmuezzinapp.components.genealogie;

/**
 * One row of the genealogy list.
 */
public class GenealogieItem {

    /**
     * A boxed Integer, so it can hold null.
     */
    private Integer periodNumber;
    private String title;
    private String description;
    private int color;

    public GenealogieItem(Integer periodNumber, String title, String description, int color) {
        this.periodNumber = periodNumber;
        this.title = title;
        this.description = description;
        this.color = color;
    }

    public Integer getPeriodNumber() {
        return periodNumber;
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
