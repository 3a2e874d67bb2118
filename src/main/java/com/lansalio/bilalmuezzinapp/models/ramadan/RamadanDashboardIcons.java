package com.lansalio.bilalmuezzinapp.models.ramadan;

/**
 * The icons of the Ramadan dashboard. Each has the id that the saved order
 * (ApplicationSettings.getRamadanDashboardIconsOrder, "1,2,3,4,5,6,7" by default) lists.
 */
public enum RamadanDashboardIcons {
    LECTURE(1), HADITS(2), MAJOURNEE(3), BILAN(4), JEUNE(5), QUIZ(6), GENEALOGIE(7), MOHAMED(8);

    private final int order;

    RamadanDashboardIcons(int order) {
        this.order = order;
    }

    /** The icon with that id, or null. */
    public static RamadanDashboardIcons getRamadanIconFromOrder(int order) {
        for (RamadanDashboardIcons icon : values()) {
            if (icon.order == order) {
                return icon;
            }
        }
        return null;
    }
}
