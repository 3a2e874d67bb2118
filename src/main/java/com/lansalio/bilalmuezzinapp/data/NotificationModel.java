/*
 * Holds one flag that records whether the application is in the foreground, with plain setter and
 * getter.
 */
package com.lansalio.bilalmuezzinapp.data;

final class NotificationModel {

    private boolean mApplicationInForeground;

    void setApplicationInForeground(boolean foreground) {
        mApplicationInForeground = foreground;
    }

    boolean isApplicationInForeground() {
        return mApplicationInForeground;
    }
}
