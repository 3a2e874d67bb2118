// Stand-in for OneSignal 4.x's OSNotificationAction (not served here): whether the notification
// itself was opened or one of its buttons (with the button's id) was tapped.
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType { Opened, ActionTaken }

    private final ActionType type;
    private final String actionId;

    public OSNotificationAction(ActionType type, String actionId) {
        this.type = type;
        this.actionId = actionId;
    }

    public ActionType getType() {
        return type;
    }

    public String getActionId() {
        return actionId;
    }
}
