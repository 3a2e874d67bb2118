/*
 * Holds one automatic prayer-time setting as private fields, each with a getter and setter and no
 * logic. Settings keeps a list of these and fills it through Gson, which matches JSON keys to
 * these field names, so renaming a field changes which key it reads.
 */
package com.lansalio.bilalmuezzinapp.models.prayertimes;

import java.util.List;

public class PrayerTimesAutoSetting {
    /**
     * Every field uses a reference type, so a value absent from the input stays null instead of
     * becoming 0 or false.
     */
    private String convention;
    private String countryCode;
    private Integer hijri;
    private Integer dst;
    private String juristic;
    private List<Integer> corrections;
    private String hiLat;
    private Boolean isDefault;
    private Integer imsak;
    private Double angleFajr;
    private Double angleIsha;
    private String conventionOld;

    /**
     * Gson creates instances through this empty constructor before writing the fields.
     */
    public PrayerTimesAutoSetting() {
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Integer getHijri() {
        return hijri;
    }

    public void setHijri(Integer hijri) {
        this.hijri = hijri;
    }

    public Integer getDst() {
        return dst;
    }

    public void setDst(Integer dst) {
        this.dst = dst;
    }

    public String getJuristic() {
        return juristic;
    }

    public void setJuristic(String juristic) {
        this.juristic = juristic;
    }

    public String getConvention() {
        return convention;
    }

    public void setConvention(String convention) {
        this.convention = convention;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<Integer> getCorrections() {
        return corrections;
    }

    public void setCorrections(List<Integer> corrections) {
        this.corrections = corrections;
    }

    public String getHiLat() {
        return hiLat;
    }

    public void setHiLat(String hiLat) {
        this.hiLat = hiLat;
    }

    /**
     * Returns the Boolean object itself, so a caller that unboxes it into a boolean gets a
     * NullPointerException when the value was never set.
     */
    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getImsak() {
        return imsak;
    }

    public void setImsak(Integer imsak) {
        this.imsak = imsak;
    }

    public Double getAngleFajr() {
        return angleFajr;
    }

    public void setAngleFajr(Double angleFajr) {
        this.angleFajr = angleFajr;
    }

    public Double getAngleIsha() {
        return angleIsha;
    }

    public void setAngleIsha(Double angleIsha) {
        this.angleIsha = angleIsha;
    }

    public String getConventionOld() {
        return conventionOld;
    }

    public void setConventionOld(String conventionOld) {
        this.conventionOld = conventionOld;
    }
}
