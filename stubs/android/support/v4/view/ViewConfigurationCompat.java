// Stand-in for the support library's ViewConfigurationCompat (com.android.support:support-v4, not
// served here), used by the image slider (com.daimajia.slider).
package android.support.v4.view;

import android.view.ViewConfiguration;

public final class ViewConfigurationCompat {

    private ViewConfigurationCompat() {
    }

    public static int getScaledPagingTouchSlop(ViewConfiguration configuration) {
        return configuration.getScaledPagingTouchSlop();
    }
}
