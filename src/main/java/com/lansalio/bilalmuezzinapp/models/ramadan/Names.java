package com.lansalio.bilalmuezzinapp.models.ramadan;

/**
 * The user's answer for each of the day's three names. The flag given to the constructor tells
 * that the record was started.
 */
public class Names {
    private boolean started;
    private boolean name1;
    private boolean name2;
    private boolean name3;

    public Names(boolean started) {
        this.started = started;
    }

    public boolean isName1() {
        return name1;
    }

    public void setName1(boolean name1) {
        this.name1 = name1;
    }

    public boolean isName2() {
        return name2;
    }

    public void setName2(boolean name2) {
        this.name2 = name2;
    }

    public boolean isName3() {
        return name3;
    }

    public void setName3(boolean name3) {
        this.name3 = name3;
    }
}
