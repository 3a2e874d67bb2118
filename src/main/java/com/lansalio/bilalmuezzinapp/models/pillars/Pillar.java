/*
 * Holds the four values of one pillar entry, title, subtitle, description and an int image value,
 * with a getter and setter for each; nothing is checked, so any field may be null or zero.
 */
package com.lansalio.bilalmuezzinapp.models.pillars;

public class Pillar {

    private String pillarTitle;
    private String pillarSubTitle;
    private String pillarDescription;
    private int pillarImage;

    /**
     * Leaves every field at its default, null for the strings and 0 for the image, until the
     * setters fill them.
     */
    public Pillar() {
    }

    public Pillar(String pillarTitle, String pillarSubTitle, String pillarDescription, int pillarImage) {
        this.pillarTitle = pillarTitle;
        this.pillarSubTitle = pillarSubTitle;
        this.pillarDescription = pillarDescription;
        this.pillarImage = pillarImage;
    }

    // Getters & Setters

    public String getPillarTitle() {
        return pillarTitle;
    }

    public void setPillarTitle(String pillarTitle) {
        this.pillarTitle = pillarTitle;
    }

    public String getPillarDescription() {
        return pillarDescription;
    }

    public void setPillarDescription(String pillarDescription) {
        this.pillarDescription = pillarDescription;
    }

    public int getPillarImage() {
        return pillarImage;
    }

    public void setPillarImage(int pillarImage) {
        this.pillarImage = pillarImage;
    }

    public String getPillarSubTitle() {
        return pillarSubTitle;
    }

    public void setPillarSubTitle(String pillarSubTitle) {
        this.pillarSubTitle = pillarSubTitle;
    }
}
