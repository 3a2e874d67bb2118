// Stand-in for the support library's ViewCompat (com.android.support:support-v4, not served here),
// used by the image slider (com.daimajia.slider): the members it calls, handed on to AndroidX's
// ViewCompat.
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;

/**
 * Holds only the members listed here; the support library's ViewCompat has many more, so any other
 * call will not compile against this class.
 */
public final class ViewCompat {

    private ViewCompat() {
    }

    public static void postInvalidateOnAnimation(View view) {
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(view);
    }

    public static void postOnAnimation(View view, Runnable action) {
        androidx.core.view.ViewCompat.postOnAnimation(view, action);
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }

    public static int getImportantForAccessibility(View view) {
        return androidx.core.view.ViewCompat.getImportantForAccessibility(view);
    }

    public static void setImportantForAccessibility(View view, int mode) {
        androidx.core.view.ViewCompat.setImportantForAccessibility(view, mode);
    }

    public static int getOverScrollMode(View view) {
        return view.getOverScrollMode();
    }

    public static boolean canScrollHorizontally(View view, int direction) {
        return view.canScrollHorizontally(direction);
    }

    public static void setAccessibilityDelegate(View view, AccessibilityDelegateCompat delegate) {
        view.setAccessibilityDelegate(delegate == null ? null : delegate.bridge);
    }
}
