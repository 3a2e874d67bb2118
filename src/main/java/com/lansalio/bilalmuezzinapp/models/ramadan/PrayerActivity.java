/*
 * Carries one day's prayer checklist as seven booleans: the constructor sets them all at once, and
 * each prayer flag after started can later be flipped alone through its setter, so a screen can
 * tick one prayer without rebuilding the record.
 */
package com.lansalio.bilalmuezzinapp.models.ramadan;

/**
 * Which of a day's prayers were made. The first flag tells that the record was started.
 */
public class PrayerActivity {
    private boolean started;
    private boolean sobh;
    private boolean dohr;
    private boolean asr;
    private boolean maghreb;
    private boolean isha;
    private boolean tarawih;

    /**
     * Order is started, sobh, dohr, asr, maghreb, isha, tarawih; for example new
     * PrayerActivity(true, true, false, false, false, false, false) records a started day with
     * only sobh made.
     */
    public PrayerActivity(boolean started, boolean sobh, boolean dohr, boolean asr, boolean maghreb,
            boolean isha, boolean tarawih) {
        this.started = started;
        this.sobh = sobh;
        this.dohr = dohr;
        this.asr = asr;
        this.maghreb = maghreb;
        this.isha = isha;
        this.tarawih = tarawih;
    }

    public boolean isSobh() {
        return sobh;
    }

    public void setSobh(boolean sobh) {
        this.sobh = sobh;
    }

    public boolean isDohr() {
        return dohr;
    }

    public void setDohr(boolean dohr) {
        this.dohr = dohr;
    }

    public boolean isAsr() {
        return asr;
    }

    public void setAsr(boolean asr) {
        this.asr = asr;
    }

    public boolean isMaghreb() {
        return maghreb;
    }

    public void setMaghreb(boolean maghreb) {
        this.maghreb = maghreb;
    }

    public boolean isIsha() {
        return isha;
    }

    public void setIsha(boolean isha) {
        this.isha = isha;
    }

    public boolean isTarawih() {
        return tarawih;
    }

    public void setTarawih(boolean tarawih) {
        this.tarawih = tarawih;
    }
}
