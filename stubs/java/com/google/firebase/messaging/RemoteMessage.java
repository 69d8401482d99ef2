// Stand-in for Firebase Cloud Messaging: no push server here; messages arrive only as intents a host starts the service with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    @SuppressWarnings("deprecation")
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.startsWith(NOTIFICATION_PREFIX)) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        return data;
    }

    /**
     * Here the notification holds only the body, and this gives null when the extras lack
     * gcm.notification.body.
     */
    public Notification getNotification() {
        if (!extras.containsKey(NOTIFICATION_PREFIX + "body")) {
            return null;
        }
        return new Notification(extras.getString(NOTIFICATION_PREFIX + "body"));
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
