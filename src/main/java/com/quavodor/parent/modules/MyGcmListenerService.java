/*
 * Turns incoming cloud messages into system notifications. onMessageReceived copies the message
 * bundle into a PushNotificationData, choosing which fields to read from the numeric event code.
 * It then passes that object to sendNotification, which picks the target intent by the same event
 * code and posts a notification keyed by the message id. Messages carrying a CMD key produce no
 * notification.
 */
package com.quavodor.parent.modules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.quavodor.parent.R;
import com.quavodor.parent.application.gcm.PushNotificationData;
import com.quavodor.parent.splash.SplashScreenActivity;

public class MyGcmListenerService extends GcmListenerService {
	private static final String TAG = "MyGcmListenerService";
	private NotificationManager mNotificationManager;
	private Uri alarmSound;
	private String appName;

	@Override
	public void onMessageReceived(String from, Bundle data) {
		Log.e("GCM Message", from + data.toString());

		/* messages carrying the CMD key are ignored */
		if (data.containsKey("CMD")) {

		} else {

			PushNotificationData pushdata = new PushNotificationData();

			String eventString = data.getString("he");
			String messageId = data.getString("messageId");
			// messageId and he must be present and numeric. parseInt throws on null or non-numeric
			// text, which ends handling of this message.
			pushdata.setMessageId(Integer.parseInt(messageId));

			int event = Integer.parseInt(eventString);
			pushdata.setEvent(Integer.parseInt(eventString));

			// Event 3 stores a URL to open, event 1 a page name, and event 2 an optional URL later
			// used as a store package id. Other codes copy neither.
			if (event == 3) {
				/* open url */
				pushdata.setUrl(data.getString("androidURL"));

			} else if (event == 1) {
				/* open new fragment */
				String openPage = data.getString("op");
				pushdata.setOpenPage(openPage);

			} else if (event == 2) {
				/* app launch */
				if (data.getString("androidURL") != null
						&& !data.getString("androidURL").isEmpty())
					pushdata.setUrl(data.getString("androidURL"));
			}

			pushdata.setMessage(data.getString("message"));

			String parameter = data.getString("pm");

			// pm holds ids separated by #. For example, 12#34 sets parent 12 and child 34, and 12
			// alone sets only the parent. Three or more parts set nothing.
			if (parameter != null && parameter.length() > 0) {
				String array[] = parameter.split("#");
				if (array.length == 2) {
					pushdata.setParentId(Integer.parseInt(array[0]));
					pushdata.setChildId(Integer.parseInt(array[1]));
				} else if (array.length == 1) {
					pushdata.setParentId(Integer.parseInt(array[0]));
				}
			}

			sendNotification(pushdata);
		}

	}

	private void sendNotification(PushNotificationData pushdata) {
		PendingIntent contentIntent = null;
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		/* check if app contains has event then launch the app page on playstore */
		Intent resultIntent;
		// Event 2 opens the store listing for the package named in the URL field. When that field
		// is null or empty, it falls back to this app's own package.
		if (pushdata.getEvent() == 2) {
			if (pushdata.getUrl() != null && !pushdata.getUrl().isEmpty()) {
				appName = pushdata.getUrl();
			} else {
				appName = "com.quavodor.parent";

			}
			try {
				resultIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + appName));
			} catch (ActivityNotFoundException anfe) {
				resultIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ appName));
			}
		} else if (pushdata.getEvent() == 3) {
			// Event 3 opens the stored URL directly with a view intent.
			resultIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(pushdata.getUrl()));
		} else {
			// All other events, including 1, launch the splash screen with the whole push data as
			// a serializable extra named push_data.
			resultIntent = new Intent(this, SplashScreenActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("push_data", pushdata);
			resultIntent.putExtras(bundle);
		}

		// The message id serves as both request code and notification id. Different ids therefore
		// stay separate, while a repeated id replaces the earlier notification and, through
		// FLAG_UPDATE_CURRENT, its extras.
		contentIntent = PendingIntent.getActivity(this,
				pushdata.getMessageId(), resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.parent_app_icon)
				.setContentTitle("Report Card")
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(pushdata.getMessage()))
				.setSound(alarmSound).setContentText(pushdata.getMessage())
				.setAutoCancel(true);

		mBuilder.setContentIntent(contentIntent);
		mBuilder.setPriority(Notification.PRIORITY_HIGH);
		mNotificationManager.notify(pushdata.getMessageId(), mBuilder.build());
	}

}
