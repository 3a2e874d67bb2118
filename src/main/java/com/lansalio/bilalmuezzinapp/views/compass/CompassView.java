package com.lansalio.bilalmuezzinapp.views.compass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A compass dial or pointer image. Its first rotation turns it smoothly to the angle; when that
 * turn ends the Callback is told, and later rotations are applied at once.
 */
public class CompassView extends AppCompatImageView {

    public interface Callback {
        void animation();
    }

    private Callback callback;
    private boolean animated;
    private boolean inAnim;

    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the size of the dial artwork (width x height px) as the smallest size of the view. */
    public void init(int width, int height) {
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    public void setAnimListener(Callback callback) {
        this.callback = callback;
    }

    public boolean isInAnim() {
        return inAnim;
    }

    @Override
    public void setRotation(float rotation) {
        if (animated || inAnim) {
            if (!inAnim) {
                super.setRotation(rotation);
            }
            return;
        }
        inAnim = true;
        ValueAnimator turn = ValueAnimator.ofFloat(getRotation(), rotation);
        turn.setDuration(800);
        turn.addUpdateListener(update -> CompassView.super.setRotation((float) update.getAnimatedValue()));
        turn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                inAnim = false;
                animated = true;
                if (callback != null) {
                    callback.animation();
                }
            }
        });
        turn.start();
    }
}
