/*
 * Auto-cycling runs through one runnable on a main-looper handler: startAutoCycle schedules it,
 * each run moves one page and schedules itself again, and detaching from the window stops it. The
 * cycling flag and the handler's queue together decide whether a next move happens.
 */
package com.lansalio.bilalmuezzinapp.util.slider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lansalio.bilalmuezzinapp.util.slider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * A pager of slides that, once startAutoCycle is called, moves to the next slide every
 * scrollTimeInSec seconds and back to the first after the last.
 */
public class SliderView extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IndicatorAnimationType indicatorAnimation = IndicatorAnimationType.NONE;
    private int scrollTimeInSec = 2;
    private boolean cycling;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // Once cycling is off or the adapter is missing or empty, nothing is posted again, so
            // the loop ends.
            if (cycling && adapter != null && adapter.getCount() > 0) {
                // Wraps around, e.g. with 3 slides page 2 goes to (2 + 1) % 3 = 0; the move is
                // animated only when an animation other than NONE is set.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), indicatorAnimation != IndicatorAnimationType.NONE);
                handler.postDelayed(this, scrollTimeInSec * 1000L);
            }
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(PagerAdapter adapter) {
        setAdapter(adapter);
    }

    public void setIndicatorAnimation(IndicatorAnimationType animation) {
        indicatorAnimation = animation;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void startAutoCycle() {
        // Clearing any pending run first keeps a second call from starting a second, overlapping
        // loop.
        handler.removeCallbacks(advance);
        cycling = true;
        handler.postDelayed(advance, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        cycling = false;
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
