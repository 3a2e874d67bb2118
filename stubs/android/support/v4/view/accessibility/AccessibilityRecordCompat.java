// Stand-in for the support library's AccessibilityRecordCompat (com.android.support:support-v4,
// not served here), used by the image slider (com.daimajia.slider): wraps a platform record.
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordCompat {

    private final AccessibilityRecord record;

    private AccessibilityRecordCompat(AccessibilityRecord record) {
        this.record = record;
    }

    public static AccessibilityRecordCompat obtain() {
        return new AccessibilityRecordCompat(AccessibilityRecord.obtain());
    }

    public void setScrollable(boolean scrollable) {
        record.setScrollable(scrollable);
    }

    public void setItemCount(int itemCount) {
        record.setItemCount(itemCount);
    }

    public void setFromIndex(int fromIndex) {
        record.setFromIndex(fromIndex);
    }

    public void setToIndex(int toIndex) {
        record.setToIndex(toIndex);
    }
}
