/*
 * Holds the Hadith entries read from JSON under the key hadiths. parseJSON builds a fresh default
 * Gson on every call and fills this class from the given string. If the key is missing, the field
 * keeps its initial empty list instead of becoming null.
 */
package com.lansalio.bilalmuezzinapp.components.hadiths;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HadithList {
    @SerializedName("hadiths")
    List<Hadith> hadithList = new ArrayList<Hadith>();

    public List<Hadith> getHadithList() {
        return hadithList;
    }

    public void setHadithList(List<Hadith> hadithList) {
        this.hadithList = hadithList;
    }

    // Method that parses a JSON string and returns an instance of the class HadithList
    public static HadithList parseJSON(String chaineJSON) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        return gson.fromJson(chaineJSON, HadithList.class);
    }
}
