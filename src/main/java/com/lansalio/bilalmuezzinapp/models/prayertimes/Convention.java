package com.lansalio.bilalmuezzinapp.models.prayertimes;

/**
 * A calculation convention: its code (e.g. "MWL") and its display name.
 */
public class Convention {

    public final String conventionCode;
    public final String conventionName;

    public Convention(String conventionCode, String conventionName) {
        this.conventionCode = conventionCode;
        this.conventionName = conventionName;
    }

    public String getConventionCode() {
        return conventionCode;
    }

    public String getConventionName() {
        return conventionName;
    }
}
