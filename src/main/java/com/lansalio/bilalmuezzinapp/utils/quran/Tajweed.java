/*
 * Maps a tajweed rule number to an Android colour int for display, and declares eight rule names
 * whose declaration order matches switch cases 0 to 7.
 */
package com.lansalio.bilalmuezzinapp.utils.quran;

import android.graphics.Color;

public class Tajweed {

    /**
     * Rules 3 and 4 share one colour, as do 6 and 7; any number outside 0 to 7 returns 0, which
     * Android treats as fully transparent.
     */
    public static int getColor(int tajweedEnum) {
        switch (tajweedEnum) {
            case 0:
                return Color.parseColor("#4CAF50");
            case 1:
                return Color.parseColor("#0288D1");
            case 2:
                return Color.parseColor("#9C27B0");
            case 3:
            case 4:
                return Color.parseColor("#B71C1C");
            case 5:
                return Color.parseColor("#E57373");
            case 6:
            case 7:
                return Color.parseColor("#009688");
            default:
                return 0;
        }
    }

    public enum TajweedEnum {
        Ghunnah,
        Qalqalah,
        Iqlab,
        Idgham,
        IdghamMeemSakin,
        IdghamWithoutGhunnah,
        Ikhfa,
        IkhfaMeemSakin
    }

}
