package com.lansalio.bilalmuezzinapp.models.home;

import java.util.List;

/**
 * One card of the card home: its type ("ads", "in_app_message", "theme" or a two-row card), icon and
 * title resource names, and its services.
 */
public class Theme {

    private String type;
    private String icon;
    private String title;
    private List<Service> services;
    private List<Setting> settings;

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public List<Service> getServices() {
        return services;
    }

    public List<Setting> getSettings() {
        return settings;
    }
}
