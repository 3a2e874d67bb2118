// Stand-in for the OneSignal 4.x push SDK (not served here; no push service is reached): keeps the
// app id, tags and push switch in memory and hands a notification open to the stored handler.
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class OneSignal {

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static String appId;
    private static OSNotificationOpenedHandler openedHandler;
    private static final Map<String, String> tags = new HashMap<>();
    private static boolean pushDisabled;

    private OneSignal() {
    }

    /** Starts the SDK for a new app process: no tags, push on, no handler. */
    public static void initWithContext(Context context) {
        appId = null;
        openedHandler = null;
        tags.clear();
        pushDisabled = false;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static void disablePush(boolean disable) {
        pushDisabled = disable;
    }

    /** The tags sent so far. */
    public static Map<String, String> getTags() {
        return new HashMap<>(tags);
    }

    public static boolean isPushDisabled() {
        return pushDisabled;
    }

    /** What the push service does when the user opens a notification: calls the handler, if any. */
    public static void openNotification(OSNotificationOpenedResult result) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }
}
