package com.lansalio.bilalmuezzinapp.utils.arabictext;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The Arabic text of the app's screens and the typeface it is drawn in.
 */
public final class ArabicText {

    private static ArabicText sInstance;

    private Typeface mArabicFont;

    private ArabicText() {
    }

    public static synchronized ArabicText getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ArabicText();
        }
        return sInstance;
    }

    /**
     * The text as shown, with its tashkeel; no text gives an empty string.
     */
    public String arabicString(String text) {
        return text == null ? "" : text;
    }

    public Typeface arabicFont() {
        if (mArabicFont == null) {
            mArabicFont = Typeface.DEFAULT;
        }
        return mArabicFont;
    }
}
