// Stand-in for the support library's VelocityTrackerCompat (com.android.support:support-v4, not
// served here), used by the image slider (com.daimajia.slider).
package android.support.v4.view;

import android.view.VelocityTracker;

public final class VelocityTrackerCompat {

    private VelocityTrackerCompat() {
    }

    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }
}
