package com.lansalio.bilalmuezzinapp.media.util;

/**
 * Reads the media ids of the Quran player: "category/sura" for a whole sura and
 * "category/sura|verse" for one verse, both numbers 1-based, e.g. "duo_category/2|255".
 */
public final class MediaIDHelper {

    private MediaIDHelper() {
    }

    public static String extractSuraIDFromMediaID(String mediaID) {
        String suraAndVerse = mediaID.substring(mediaID.indexOf('/') + 1);
        int separator = suraAndVerse.indexOf('|');
        return separator < 0 ? suraAndVerse : suraAndVerse.substring(0, separator);
    }

    public static String extractVersesIDFromMediaID(String mediaID) {
        int separator = mediaID.indexOf('|');
        return separator < 0 ? null : mediaID.substring(separator + 1);
    }
}
