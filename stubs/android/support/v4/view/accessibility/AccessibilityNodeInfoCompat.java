// Stand-in for the support library's AccessibilityNodeInfoCompat (com.android.support:support-v4,
// not served here), used by the image slider (com.daimajia.slider): wraps the platform's node info.
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoCompat {

    public final AccessibilityNodeInfo info;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public void addAction(int action) {
        info.addAction(action);
    }

    public void setScrollable(boolean scrollable) {
        info.setScrollable(scrollable);
    }

    public void setClassName(CharSequence className) {
        info.setClassName(className);
    }
}
