/*
 * Handles incoming Firebase Cloud Messaging messages by reading named fields from the data
 * payload, downloading the picture at the "image" URL, and posting a big-picture notification. A
 * notification is posted only when isFireBase is "True" and isOneSignal is "False". Tapping it
 * opens LocationTrackerHome with the payload's fields copied into the intent extras.
 */
package com.vallano.gps.route.finder.tracker;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	/**
	 * Written on each message, then passed to showNotification as both the large icon and the big
	 * picture.
	 */
	Bitmap notificationImage;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d("FirebaseMessageService", "From: " + remoteMessage.getFrom());

		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {
			Log.d("FirebaseMessageService", "Message data payload: " + remoteMessage.getData());
		}

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			Log.d("FirebaseMessageService",
					"Message Notification Body: " + remoteMessage.getNotification().getBody());
		}

		// Keys are case-sensitive; the payload's "Url" is passed on as the "url" extra, and any
		// missing key reads as null.
		String message = remoteMessage.getData().get("message");
		String image = remoteMessage.getData().get("image");
		String anotherActivity = remoteMessage.getData().get("AnotherActivity");
		String isFireBase = remoteMessage.getData().get("isFireBase");
		String isOneSignal = remoteMessage.getData().get("isOneSignal");
		String packageName = remoteMessage.getData().get("package_name");
		String isWeb = remoteMessage.getData().get("isWeb");
		String url = remoteMessage.getData().get("Url");
		String title = remoteMessage.getData().get("title");
		// The picture is downloaded before the flags are checked, so it is fetched even when no
		// notification is shown.
		notificationImage = downloadBitmap(image);
		try {
			// If either flag key is missing, equals throws on null and the catch drops the message
			// without a notification.
			if (isFireBase.equals("True") && isOneSignal.equals("False")) {
				showNotification(message, notificationImage, anotherActivity, image,
						packageName, title, isWeb, url);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Create and show a simple notification containing the received FCM message.
	 *
	 */
	private void showNotification(String message, Bitmap largeIcon,
								  String anotherActivity, String image, String package_name, String title,
								  String isWeb, String url) {
		Intent intent = new Intent(this, LocationTrackerHome.class);
		// CLEAR_TOP reuses a running LocationTrackerHome and removes activities above it instead
		// of stacking another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("AnotherActivity", anotherActivity);
		intent.putExtra("image", image);
		intent.putExtra("message", message);
		intent.putExtra("package_name", package_name);
		intent.putExtra("isWeb", isWeb);
		intent.putExtra("url", url);
		// Request code 0 and notification id 0 mean that each new message replaces the previous
		// notification and, through FLAG_UPDATE_CURRENT, its intent's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// If the download failed the bitmap is null, and the notification is built without its
		// picture.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setLargeIcon(largeIcon)
				.setSmallIcon(R.drawable.icon)
				.setContentText(message)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(largeIcon)).setAutoCancel(true)
				.setSound(defaultSoundUri).setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(0, notificationBuilder.build());
	}

	/**
	 * Returns null on any failure, including content that BitmapFactory can't decode, which
	 * returns null by itself.
	 */
	public Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			// A null or malformed url throws, is caught, and null is returned. The stream is closed
			// and the connection let go once the picture is read.
			URL urlDisplay = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) urlDisplay
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return bitmap;
	}
}
