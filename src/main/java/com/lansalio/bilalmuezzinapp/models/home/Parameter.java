package com.lansalio.bilalmuezzinapp.models.home;

/**
 * An extra handed to the Activity a service opens.
 */
public class Parameter {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
