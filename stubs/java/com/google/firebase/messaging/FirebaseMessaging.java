// Stand-in for Firebase Cloud Messaging: no push server here; messages arrive only as intents a host starts the service with.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new HashSet<String>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** No server here: the topic is only remembered. */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
