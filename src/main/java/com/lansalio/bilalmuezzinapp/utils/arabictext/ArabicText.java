package com.lansalio.bilalmuezzinapp.utils.arabictext;

import android.content.Context;
import android.graphics.Typeface;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

/**
 * The Arabic text of the app's screens and the typefaces it is drawn in: the Quran font chosen in
 * the settings (pref selectedFontIndex, an index into arabicFonts) and the font of the aya
 * numbers.
 */
public final class ArabicText {

    /**
     * The Quran fonts offered by the font chooser, by index.
     */
    public static final String[] arabicFonts = {"Serif", "Sans Serif Light", "Sans Serif", "Sans Serif Bold"};

    private static final char[] ARABIC_DIGITS = {'٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩'};

    private static ArabicText sInstance;

    private final Context mContext;
    private Typeface mArabicFont;

    private ArabicText(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ArabicText getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ArabicText(context);
        }
        return sInstance;
    }

    /**
     * The number in Arabic-Indic digits, e.g. 255 gives "٢٥٥".
     */
    public static String getArabicNumberString(int number) {
        StringBuilder builder = new StringBuilder();
        for (char c : String.valueOf(number).toCharArray()) {
            builder.append(Character.isDigit(c) ? ARABIC_DIGITS[c - '0'] : c);
        }
        return builder.toString();
    }

    /**
     * The text as shown, with its tashkeel; no text gives an empty string.
     */
    public String arabicString(String text) {
        return text == null ? "" : text;
    }

    /**
     * The Quran font chosen in the settings.
     */
    public Typeface arabicFont() {
        if (mArabicFont == null) {
            mArabicFont = getArabicTypefaceFromIndex(ApplicationSettings.getInstance(mContext).getQuranArabicFont());
        }
        return mArabicFont;
    }

    public Typeface arabicNumberFont() {
        return Typeface.DEFAULT;
    }

    public Typeface getArabicTypefaceFromIndex(int index) {
        switch (index) {
            case 0:
                return Typeface.SERIF;
            case 1:
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            case 3:
                return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            default:
                return Typeface.SANS_SERIF;
        }
    }

    /**
     * Forgets the font, so that the next arabicFont() reads the settings' choice again.
     */
    public void resetArabicFont() {
        mArabicFont = null;
    }
}
