package com.lansalio.bilalmuezzinapp.model.appsettings;

import java.util.List;

/**
 * A section of the Kotlin home: its type ("message", "ad_caroussel", "largeButton", "mediumButton",
 * "smallButton" or a two-row grid), title and subtitle (string resource names, else the *Text
 * values) and its items.
 */
public class HomeContent {

    private String sectionType;
    private String sectionName;
    private String sectionNameText;
    private String sectionSubTitle;
    private String sectionSubTitleText;
    private String showAllAction;
    private String remoteIcon;
    private String action;
    private String sectionContentSource;
    private Integer sectionHeight;
    private List<SectionContent> sectionContent;

    public String getSectionType() {
        return sectionType;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSectionNameText() {
        return sectionNameText;
    }

    public String getSectionSubTitle() {
        return sectionSubTitle;
    }

    public String getSectionSubTitleText() {
        return sectionSubTitleText;
    }

    public String getShowAllAction() {
        return showAllAction;
    }

    public String getRemoteIcon() {
        return remoteIcon;
    }

    public String getAction() {
        return action;
    }

    public String getSectionContentSource() {
        return sectionContentSource;
    }

    public Integer getSectionHeight() {
        return sectionHeight;
    }

    public List<SectionContent> getSectionContent() {
        return sectionContent;
    }
}
