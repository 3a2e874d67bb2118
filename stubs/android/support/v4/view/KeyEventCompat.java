// Stand-in for the support library's KeyEventCompat (com.android.support:support-v4, not served
// here), used by the image slider (com.daimajia.slider).
package android.support.v4.view;

import android.view.KeyEvent;

public final class KeyEventCompat {

    private KeyEventCompat() {
    }

    public static boolean hasNoModifiers(KeyEvent event) {
        return event.hasNoModifiers();
    }

    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return event.hasModifiers(modifiers);
    }
}
