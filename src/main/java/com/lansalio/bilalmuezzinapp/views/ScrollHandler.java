/*
 * CoordinatorLayout behavior that slides a LinearLayoutCompat bar off the bottom edge while
 * content scrolls down and brings it back when content scrolls up.
 */
package com.lansalio.bilalmuezzinapp.views;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class ScrollHandler extends CoordinatorLayout.Behavior<LinearLayoutCompat> {



    public ScrollHandler() {

    }

    /**
     * Any FrameLayout sibling becomes a dependency, which orders layout only. Nothing here reacts
     * to its changes.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayoutCompat child, View dependency) {
        return dependency instanceof FrameLayout;
    }





    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, LinearLayoutCompat child, View target, int dx, int dy, int[] consumed) {
        // Only the sign of dy matters, and a dy of 0 changes nothing. consumed is left untouched,
        // so the scrolling view still gets the full distance.
        if (dy < 0) {
            showBottomNavigationView(child);
        } else if (dy > 0) {
            hideBottomNavigationView(child);
        }
    }

    private void hideBottomNavigationView(LinearLayoutCompat child) {
        // Moving by the bar's current height puts it just below its laid-out position.
        child.animate().translationY(child.getHeight());
    }
    private void showBottomNavigationView(LinearLayoutCompat child) {
        child.animate().translationY(0f);
    }


    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayoutCompat child, View directTargetChild, View target, int axes) {
        // Only purely vertical nested scrolls are accepted. Horizontal or combined axes never
        // reach onNestedPreScroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
