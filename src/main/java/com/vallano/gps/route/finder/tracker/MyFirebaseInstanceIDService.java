package com.vallano.gps.route.finder.tracker;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Gets the new token on refresh; it is logged as an event only, not its value.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * The Application's current Instance ID token is no longer valid and thus a
     * new one must be requested.
     */
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token");

        // The token currently goes nowhere.
        sendRegistrationToServer(token);
    }

    /**
     * Hook for handing the new token to a server; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
