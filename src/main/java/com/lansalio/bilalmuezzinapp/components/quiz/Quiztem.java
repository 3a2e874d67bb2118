/*
 * A quiz theme row whose expanded flag records whether the row shows its buttons.
 */
package com.lansalio.bilalmuezzinapp.components.quiz;

/**
 * One row of the quiz themes list; a tap expands it to show its buttons.
 */
public class Quiztem {

    private Integer themeNumber;
    private String title;
    private String description;
    private int color;
    /**
     * False until setExpanded is called, because the constructor never sets it.
     */
    private boolean expanded;

    public Quiztem(Integer themeNumber, String title, String description, int color) {
        this.themeNumber = themeNumber;
        this.title = title;
        this.description = description;
        this.color = color;
    }

    public Integer getThemeNumber() {
        return themeNumber;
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

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
