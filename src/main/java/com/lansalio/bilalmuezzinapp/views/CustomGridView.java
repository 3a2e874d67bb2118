/*
 * A GridView subclass that adds nothing; its one constructor takes attributes, so it is built by
 * layout inflation.
 */
package com.lansalio.bilalmuezzinapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The app's GridView, inflated from layouts.
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
