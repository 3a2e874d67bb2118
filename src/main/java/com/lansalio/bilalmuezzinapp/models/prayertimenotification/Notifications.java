/*
 * Turns a JSON body into a list of prayer notifications with Gson, reading the array found under
 * the notifications key.
 */
package com.lansalio.bilalmuezzinapp.models.prayertimenotification;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Notifications {

    @SerializedName("notifications")
    List<PrayerNotification> notificationList = new ArrayList<PrayerNotification>();

    public List<PrayerNotification> getNotificationList() {
        return notificationList;
    }

    /**
     * Gson builds the object through the no-arg constructor, so a missing key leaves the empty
     * list; malformed JSON makes fromJson throw JsonSyntaxException.
     */
    public static Notifications parseJSON(String responseBody) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(responseBody, Notifications.class);
    }

}
