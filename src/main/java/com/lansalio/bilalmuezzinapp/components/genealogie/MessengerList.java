/*
 * Holds the list of Period entries read from JSON under the key periods, with a static parseJSON
 * helper that builds the object with a default Gson instance. If the JSON has no periods key, Gson
 * keeps the empty list created by the field initialiser, because it builds the object through the
 * no-argument constructor.
 */
package com.lansalio.bilalmuezzinapp.components.genealogie;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MessengerList {


    @SerializedName("periods")
    List<Period> messengerList = new ArrayList<Period>();

    public List<Period> getMessengerList() {
        return messengerList;
    }

    public void setMessengerList(List<Period> messengerList) {
        this.messengerList = messengerList;
    }

    // Method that parses a JSON string and returns an instance of the class MessengerList
    public static MessengerList parseJSON(String chaineJSON) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        return gson.fromJson(chaineJSON, MessengerList.class);
    }
}
