package com.lansalio.bilalmuezzinapp.views.common;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.AttributeSet;

/**
 * A Gotham TextView whose paragraphs are justified (where the platform can).
 */
public class JustifyGothamTextView extends GothamTextView {

    public JustifyGothamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
