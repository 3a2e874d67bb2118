/*
 * Holds one mushaf edition's description as plain string and string-array fields behind getters
 * and setters, with no checking or conversion, so a caller that needs the page count or a start
 * page as a number parses it itself.
 */
package com.lansalio.bilalmuezzinapp.models.quran;

/**
 * A mushaf edition: the root of its page images, its page count and the first page of each sura
 * (114) and juz (30), as numeric strings.
 */
public class QuranPdfDetail {

    private String id;
    private String languageName;
    private String pathroot;
    private String pageNumber;
    /**
     * Both arrays are stored and returned as the same reference, so a change made to an array
     * after setting or getting it shows in this object.
     */
    private String[] suraPageStart;
    private String[] juzPageStart;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getPathroot() {
        return pathroot;
    }

    public void setPathroot(String pathroot) {
        this.pathroot = pathroot;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String[] getSuraPageStart() {
        return suraPageStart;
    }

    public void setSuraPageStart(String[] suraPageStart) {
        this.suraPageStart = suraPageStart;
    }

    public String[] getJuzPageStart() {
        return juzPageStart;
    }

    public void setJuzPageStart(String[] juzPageStart) {
        this.juzPageStart = juzPageStart;
    }
}
