// Stand-in for OneSignal 3.x's com.onesignal.OSNotificationAction: how the notification was opened
// (the whole notification, or one of its buttons by id).
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType {
        Opened, ActionTaken
    }

    public ActionType type;
    public String actionID;
}
