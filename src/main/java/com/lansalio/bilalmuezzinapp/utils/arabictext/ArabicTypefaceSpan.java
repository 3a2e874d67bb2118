/*
 * A text span that forces a fixed typeface, colour and size onto the paint; the family name plays
 * no part in drawing.
 */
package com.lansalio.bilalmuezzinapp.utils.arabictext;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its text in the given typeface, colour and size (in pixels).
 */
public class ArabicTypefaceSpan extends TypefaceSpan {

    private final Typeface mTypeface;
    private final int mColor;
    private final float mTextSize;

    public ArabicTypefaceSpan(String family, Typeface typeface, int color, float textSize) {
        // The family only reaches TypefaceSpan; both overrides replace its typeface with
        // mTypeface.
        super(family);
        mTypeface = typeface;
        mColor = color;
        mTextSize = textSize;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Applying the same settings when measuring keeps line widths in step with the drawn text.
        apply(paint);
    }

    private void apply(TextPaint paint) {
        paint.setTypeface(mTypeface);
        paint.setColor(mColor);
        paint.setTextSize(mTextSize);
    }
}
