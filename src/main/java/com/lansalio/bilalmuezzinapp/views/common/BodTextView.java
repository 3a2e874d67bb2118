package com.lansalio.bilalmuezzinapp.views.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView in the app's Gotham Bold font.
 */
public class BodTextView extends GothamTextView {

    public BodTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String fontName() {
        return "Gotham-Bold.otf";
    }
}
