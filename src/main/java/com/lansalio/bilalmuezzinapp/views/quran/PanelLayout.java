package com.lansalio.bilalmuezzinapp.views.quran;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The panel of a Quran reading screen, behind its text: the reader sets the chosen background on
 * it.
 */
public class PanelLayout extends FrameLayout {

    public PanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
