package com.lansalio.bilalmuezzinapp.models.prayertimenotification;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a prayer's notification list (asset prayer_notifications.json, read by Gson through
 * Notifications): a header, the pre-notification row, or a sound the user can pick. The id of a
 * sound is the one stored in "prayer_notification_id_<prayer ordinal>".
 */
public class PrayerNotification {

    public enum PrayerNotificationCategory {
        PRENOTIFICATION, HEADER, NOTIFICATION
    }

    public enum PrayerNotificationType {
        NONE, SILENT, BEEP, ADHAN
    }

    private int id;

    @SerializedName("name")
    private String prayerNotificationName;

    @SerializedName("category")
    private PrayerNotificationCategory prayerNotificationCategory;

    @SerializedName("type")
    private PrayerNotificationType prayerNotificationType;

    private boolean free;

    /**
     * File name on the download server, under "adhans/".
     */
    private String downloadURL;

    /**
     * Path of the sound on the device, set by ApplicationUtils from the download name.
     */
    private String localUri;

    public int getId() {
        return id;
    }

    public String getPrayerNotificationName() {
        return prayerNotificationName;
    }

    public PrayerNotificationCategory getPrayerNotificationCategory() {
        return prayerNotificationCategory;
    }

    public PrayerNotificationType getPrayerNotificationType() {
        return prayerNotificationType;
    }

    public boolean isFree() {
        return free;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }
}
