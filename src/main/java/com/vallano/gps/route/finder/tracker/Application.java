/*
 * Starts OneSignal push handling when the process starts and reacts when the user opens a
 * notification. The opened handler clears the static fields and fills them from the notification's
 * additional data. A press of the install button then opens the store page for the given package.
 * A press of the view button, or a tap on the body, starts AnotherActivity with the image,
 * package, url and isWeb values as extras, but only when the payload asks for the in-app view. A
 * notification without additional data is ignored.
 */
package com.vallano.gps.route.finder.tracker;

import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class Application extends MultiDexApplication {
    /**
     * These statics keep the values of the latest notification that carried additional data until
     * the next such notification clears them.
     */
    static String imageUrl = null;
    static String packageName = null;
    static String url = null;
    /**
     * Cleared for each notification, so only a notification that asks for the in-app view opens it.
     */
    static boolean openInApp = false;
    static boolean isWeb = false;
    /**
     * Holds each string flag in turn while it is compared with True.
     */
    String pendingValue;

    @Override
    public void onCreate() {
        // Loading the class here runs its static initialiser on the main thread during startup; if
        // loading fails, the error is ignored and startup continues.
        try {
            // Preloads the AsyncTask class
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        super.onCreate();

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler())
                .init();
    }

    /**
     * Being an inner class, it starts activities through the enclosing application context.
     */
    class NotificationHandler implements OneSignal.NotificationOpenedHandler {
        // This fires when a notification is opened by tapping on it.
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotification notification = result.notification;

            JSONObject data = notification.payload.additionalData;
            OSNotificationAction.ActionType actionResult = result.action.type;

            // A notification with no additional data does nothing: no reset, no launch and no
            // logging.
            if (data != null) {
                // Clearing first means a field missing from this payload reads as unset rather
                // than keeping the previous notification's value.
                openInApp = false;
                isWeb = false;
                imageUrl = null;
                packageName = null;
                url = null;
                try {
                    // An absent AnotherActivity is read as not set and an absent image, package
                    // or url as null; an absent isWeb, read last, throws JSONException and stays
                    // unset. A number, boolean or null value is read as its text.
                    pendingValue = data.optString("AnotherActivity");
                    // The match is exact and case-sensitive, so true or TRUE leave the flag off.
                    if (pendingValue.equals("True")) {
                        openInApp = true;
                    }
                    imageUrl = data.optString("image", null);
                    packageName = data.optString("package_name", null);
                    url = data.optString("Url", null);
                    pendingValue = data.getString("isWeb");
                    if (pendingValue.equals("True")) {
                        isWeb = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // ActionTaken means one of the notification's buttons was pressed; a tap on the
                // body takes the else branch.
                if (actionResult == OSNotificationAction.ActionType.ActionTaken) {
                    Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
                    if (result.action.actionID.equals("install")) {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(String.format("market://details?id=%1$s", packageName)));
                        // The start comes from the application rather than an activity, so a new
                        // task is required.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else if (result.action.actionID.equals("view")) {
                        if (openInApp) {
                            Intent i = new Intent(getApplicationContext(), AnotherActivity.class);
                            i.putExtra("image", imageUrl);
                            i.putExtra("package_name", packageName);
                            i.putExtra("url", url);
                            i.putExtra("isWeb", isWeb);
                            // Reorder-to-front brings an existing AnotherActivity forward instead
                            // of stacking a second one.
                            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }

                    }
                } else {
                    if (openInApp) {
                        Intent i = new Intent(getApplicationContext(), AnotherActivity.class);
                        i.putExtra("image", imageUrl);
                        i.putExtra("package_name", packageName);
                        i.putExtra("url", url);
                        i.putExtra("isWeb", isWeb);
                        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);

                    }
                }

                // Logging runs for every notification with data, whichever branch was taken.
                Log.d("OneSignalExample", "Full additionalData:\n" + data.toString());
                Log.d("OneSignalExample", "App in focus: " + notification.isAppInFocus);
            }
        }
    }
}
