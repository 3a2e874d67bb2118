package com.lansalio.bilalmuezzinapp.models.islam;

/**
 * One row of the Islam topics list: title, subtitle, description and image.
 */
public class IslamItem {

    private String title;
    private String subTitle;
    private String description;
    private int image;

    public IslamItem(String title, String subTitle, String description, int image) {
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public int getImage() {
        return image;
    }
}
