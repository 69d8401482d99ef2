// Stand-in for the OneSignal SDK: no push service here; a host opens a notification through OneSignal.openNotification.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
