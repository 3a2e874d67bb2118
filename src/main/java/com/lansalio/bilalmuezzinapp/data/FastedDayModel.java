/*
 * Holds one day's record, a date string and a fasted flag, with equality and hashing based on the
 * day string alone.
 */
package com.lansalio.bilalmuezzinapp.data;

public class FastedDayModel {

    private String day;
    private boolean fasted;

    public FastedDayModel(String day, boolean fasted) {
        this.day = day;
        this.fasted = fasted;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isFasted() {
        return fasted;
    }

    public void setFasted(boolean fasted) {
        this.fasted = fasted;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof FastedDayModel)) {
            return false;
        }

        FastedDayModel that = (FastedDayModel) o;
        // Returns false when the other object's day is null, so two distinct objects that both
        // have a null day are not equal.
        return that.getDay() != null && that.getDay().equals(getDay());
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal days give equal hashes; a null day hashes to 31.
        return 31 + (day == null ? 0 : day.hashCode());
    }

    @Override
    public String toString() {
        return "FastedDayModel: day:" + day + ";fasted:" + fasted;
    }
}
