// Stand-in for Firebase Instance ID: no server here, so there is never a token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Always null here; the real one returns a token once one is issued.
     */
    public String getToken() {
        return null;
    }
}
