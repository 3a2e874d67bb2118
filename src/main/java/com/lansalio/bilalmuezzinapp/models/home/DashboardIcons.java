package com.lansalio.bilalmuezzinapp.models.home;

/**
 * The icons of the old dashboard. Each has the id that the saved order
 * (ApplicationSettings.getDashboardIconsOrder) lists.
 */
public enum DashboardIcons {
    SETTINGS(1), QURAN(2), RATING(3), ISLAM(4), MEDINNATV(5), MECCATV(6), COMPASS(7), MOHAMED(8), HADITS(9),
    MOSQUE(10), ABLUTION(11), TIME(12), SHARE(13), PILLARS(14), HALAL(15), NAMES(16), SALAT(17), INVOCATIONS(18),
    FRISE(19), GENEALOGY(20), PARTICIPATE(21), QUIZ(22), HAJJ(23), AID(24), SHAHADA(25), DHIKR(26), LECTURE(27);

    private final int order;

    DashboardIcons(int order) {
        this.order = order;
    }

    /** The icon with that id, or null. */
    public static DashboardIcons getIconFromOrder(Integer order) {
        for (DashboardIcons icon : values()) {
            if (order != null && icon.order == order) {
                return icon;
            }
        }
        return null;
    }
}
