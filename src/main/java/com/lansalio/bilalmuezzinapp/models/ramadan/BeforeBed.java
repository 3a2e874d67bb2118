/*
 * Carries one day's before-bed checklist as booleans: all five are fixed by the constructor, and
 * the four remembrance flags can then be changed one by one through their setters.
 */
package com.lansalio.bilalmuezzinapp.models.ramadan;

/**
 * The before-bed remembrances of a day. The first flag tells that the record was started.
 */
public class BeforeBed {
    private boolean started;
    private boolean dhikr;
    private boolean shahada;
    private boolean hamdulah;
    private boolean allah;

    /**
     * Arguments follow the field order, started first; since all five are booleans, two swapped
     * arguments compile without error and tick the wrong remembrance.
     */
    public BeforeBed(boolean started, boolean dhikr, boolean shahada, boolean hamdulah, boolean allah) {
        this.started = started;
        this.dhikr = dhikr;
        this.shahada = shahada;
        this.hamdulah = hamdulah;
        this.allah = allah;
    }

    public boolean isDhikr() {
        return dhikr;
    }

    public void setDhikr(boolean dhikr) {
        this.dhikr = dhikr;
    }

    public boolean isShahada() {
        return shahada;
    }

    public void setShahada(boolean shahada) {
        this.shahada = shahada;
    }

    public boolean isHamdulah() {
        return hamdulah;
    }

    public void setHamdulah(boolean hamdulah) {
        this.hamdulah = hamdulah;
    }

    public boolean isAllah() {
        return allah;
    }

    public void setAllah(boolean allah) {
        this.allah = allah;
    }
}
