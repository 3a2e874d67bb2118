/*
 * Text views that load their typeface from the assets fonts folder when constructed; subclasses
 * choose the file by overriding fontName().
 */
package com.lansalio.bilalmuezzinapp.views.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's Gotham Book font (assets/fonts).
 */
public class GothamTextView extends AppCompatTextView {

    public GothamTextView(Context context) {
        this(context, null);
    }

    public GothamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fontName() is a virtual call made from the constructor, so an override must not read
        // subclass fields, which are not yet set here.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName()));
    }

    protected String fontName() {
        return "Gotham-Book.otf";
    }
}
