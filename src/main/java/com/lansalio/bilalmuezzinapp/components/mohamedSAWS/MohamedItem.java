/*
 * Holds the values of one row of the episode list, fixed at construction. The color field is an
 * int colour, not the "#RRGGBB" string that Episode carries.
 */
package com.lansalio.bilalmuezzinapp.components.mohamedSAWS;

/**
 * One row of the episode list.
 */
public class MohamedItem {

    private Integer episodeNumber;
    private String title;
    private String description;
    private int color;

    public MohamedItem(Integer episodeNumber, String title, String description, int color) {
        this.episodeNumber = episodeNumber;
        this.title = title;
        this.description = description;
        this.color = color;
    }

    public Integer getEpisodeNumber() {
        return episodeNumber;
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
