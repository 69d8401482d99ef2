// Stand-in for the OneSignal SDK: no push service here; a host opens a notification through OneSignal.openNotification.
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType {
        Opened, ActionTaken
    }

    public ActionType type;
    public String actionID;
}
