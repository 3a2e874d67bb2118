/*
 * Floating action button that clears its pressed state after any touch event the superclass does
 * not consume, and on finger-up also cancels a pending long press.
 */
package com.lansalio.bilalmuezzinapp.views;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CentreButton extends FloatingActionButton {

    public CentreButton(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event ) {
        boolean result = super.onTouchEvent(event);

        // The result is returned unchanged, so whether the event is consumed stays as the
        // superclass decided.
        if (!result) {

            // Cancel a long press
            if ( event.getAction() == MotionEvent.ACTION_UP ) {
                this.cancelLongPress();
            }

            // Clear the pressed state
            this.setPressed(false);
        }

        return result;
    }
}
