package com.lansalio.bilalmuezzinapp.components.mohamedSAWS;

/**
 * Gson model of one entry of the "episodes" array: its number, title, summary, list colour
 * ("#RRGGBB") and the episode's text.
 */
public class Episode {

    private Integer episodeNumber;
    private String episodeTitle;
    private String episodeSummary;
    private String color;
    private String episodeText;

    public Integer getEpisodeNumber() {
        return episodeNumber;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getEpisodeSummary() {
        return episodeSummary;
    }

    public String getColor() {
        return color;
    }

    public String getEpisodeText() {
        return episodeText;
    }
}
