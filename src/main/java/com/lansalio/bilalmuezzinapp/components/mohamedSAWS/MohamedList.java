/*
 * Gson-mapped wrapper for JSON whose episodes array becomes a list of Episode; parseJSON builds a
 * default Gson and returns the mapped object.
 */
package com.lansalio.bilalmuezzinapp.components.mohamedSAWS;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MohamedList {
    /**
     * The field name differs from the JSON key, so this annotation maps one to the other.
     */
    @SerializedName("episodes")
    List<Episode> mohamedList = new ArrayList<>();

    public List<Episode> getMohamedList() {
        return mohamedList;
    }

    public void setMohamedList(List<Episode> mohamedList) {
        this.mohamedList = mohamedList;
    }

    public static MohamedList parseJSON(String json) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, MohamedList.class);
    }
}
