/*
 * Receives each FCM message and passes only its data map to a new FCMNotificationHandling built on
 * this service. No state carries from one message to the next.
 */
package com.quavodor.parent.application.fcm_push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The app's FCM service (declared with the com.google.firebase.MESSAGING_EVENT filter): hands each
 * message's data to FCMNotificationHandling, which shows it.
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		new FCMNotificationHandling(this).sendPushNotifications(remoteMessage.getData());
	}
}
