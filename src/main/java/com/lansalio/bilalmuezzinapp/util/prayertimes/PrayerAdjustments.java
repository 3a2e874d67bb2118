/*
 * Holds seven per-prayer integer offsets in public mutable fields. They can be built from ints,
 * from numeric strings, or as all zeros.
 */
package com.lansalio.bilalmuezzinapp.util.prayertimes;

public class PrayerAdjustments {
    public int fajr, dhoha, dhuhr, asr, maghrib, isha, qiyaama;

    public PrayerAdjustments() {
        this(0, 0, 0, 0, 0, 0,0);
    }

    public PrayerAdjustments(int fajr,int dhoha, int dhuhr, int asr, int maghrib, int isha,int qiyaama) {
        this.fajr = fajr;
        this.dhoha = dhoha;
        this.dhuhr = dhuhr;
        this.asr = asr;
        this.maghrib = maghrib;
        this.isha = isha;
        this.qiyaama=qiyaama;
    }

    /**
     * Each string is parsed with Integer.valueOf. A null or non-numeric argument throws
     * NumberFormatException, and fields parsed before the failing one are not kept, because no
     * object is created.
     */
    public PrayerAdjustments(String fajr,String dhoha, String dhuhr, String asr, String maghrib, String isha,String qiyaama ) {
        this.fajr = Integer.valueOf(fajr);
        this.dhoha=Integer.valueOf(dhoha);
        this.dhuhr =Integer.valueOf(dhuhr);
        this.asr = Integer.valueOf(asr);
        this.maghrib = Integer.valueOf(maghrib);
        this.isha = Integer.valueOf(isha);
        this.qiyaama = Integer.valueOf(qiyaama);
    }

}
