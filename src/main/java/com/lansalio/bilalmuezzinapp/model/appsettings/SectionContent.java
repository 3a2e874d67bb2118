package com.lansalio.bilalmuezzinapp.model.appsettings;

import com.lansalio.bilalmuezzinapp.models.home.Parameter;

import java.util.List;

/**
 * An item of a home section: icon (drawable name, or remote image URL), title and subtitle
 * (string resource names, else the *Text values), and its action: a URL, or an Activity class
 * name opened with the first parameter as an extra; actionType "webView" opens a URL in the app.
 */
public class SectionContent {

    private String remoteIcom;
    private String icon;
    private String title;
    private String titleText;
    private String subTitle;
    private String subTitleText;
    private String action;
    private String actionType;
    private List<Parameter> parameters;

    public String getRemoteIcom() {
        return remoteIcom;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubTitleText() {
        return subTitleText;
    }

    public String getAction() {
        return action;
    }

    public String getActionType() {
        return actionType;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }
}
