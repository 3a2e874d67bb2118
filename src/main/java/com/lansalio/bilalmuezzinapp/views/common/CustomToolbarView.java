/*
 * A Toolbar subclass that adds nothing; its one constructor takes attributes, so layout inflation
 * builds it.
 */
package com.lansalio.bilalmuezzinapp.views.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The app's toolbar.
 */
public class CustomToolbarView extends Toolbar {

    public CustomToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
