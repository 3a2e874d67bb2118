package com.lansalio.bilalmuezzinapp.models.home;

import java.util.List;

/**
 * A service cell: icon and title resource names, and an action (a URL or an Activity class name).
 */
public class Service {

    private String icon;
    private String title;
    private String action;
    private List<Parameter> parameters;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }
}
