// Stand-in for the OneSignal SDK: no push service here; a host opens a notification through OneSignal.openNotification.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
