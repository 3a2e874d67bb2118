/*
 * Generic CoordinatorLayout behavior that keeps its view above a showing Snackbar and hides or
 * shows the view as nested content scrolls.
 */
package com.lansalio.bilalmuezzinapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

class SpaceNavigationViewBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public SpaceNavigationViewBehavior() {
    }

    /**
     * CoordinatorLayout needs this two-argument constructor to create the behavior when it is
     * named in a layout attribute.
     */
    public SpaceNavigationViewBehavior(Context context, AttributeSet attrs) { }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        return dependency instanceof  Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        // Lifts the view by however much of the Snackbar is visible. Example: for a 48px Snackbar
        // at translation 48, min(0, 0) gives 0. Fully shown at translation 0, it gives -48. The
        // cap at 0 keeps the view from ever being pushed down.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        // Returning true tells the coordinator that the child's position changed.
        return true;

    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes) {
        // Vertical scrolls are always accepted, and other axes defer to the base behavior.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }



    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Reacts only to the distance actually consumed, so an overscroll that consumes nothing
        // leaves the view as it is. Down moves the view by its own height, and up moves it back to
        // 0.
        if (dyConsumed > 0){
            Utils.makeTranslationYAnimation(child, child.getHeight());
        } else if (dyConsumed < 0){
            Utils.makeTranslationYAnimation(child, 0f);
        }

    }
}
