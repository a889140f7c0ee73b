/*
 * Turns a push payload, a map of string keys, into a notification data object and posts it on the
 * notification panel. sendPushNotifications drops command messages and payloads without a
 * non-blank "he" event. It then parses the event and message ids, reports tracking when "nt" is
 * present, copies event-specific fields and the optional "pm" page meta, and calls
 * sendNotification. That method builds a Play Store, web or splash-screen intent from the event
 * and notifies under the message id. The manager, sound and app name fields are only filled during
 * sendNotification.
 */
package com.quavodor.parent.application.fcm_push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.quavodor.parent.R;
import com.quavodor.parent.application.PushNotificationManager;
import com.quavodor.parent.application.gcm.GCMConstants;
import com.quavodor.parent.application.gcm.PushNotificationData;
import com.quavodor.parent.splash.SplashScreenActivity;
import com.quavodor.parent.utils.MLog;

import java.util.Map;

public class FCMNotificationHandling {

	private NotificationManager mNotificationManager;
	private Context mContext;
	private String appName;
	private Uri alarmSound;
	private static final String TAG = "FcmNotificationHandling";

	/**
	 * <p>Constructor of this class.</p>
	 * @param mContext
	 */
	public FCMNotificationHandling(Context mContext) {
		// The constructor keeps only the context; all other state is set when a notification is
		// sent.
		this.mContext = mContext;
	}

	/**
	 * <p>Parses the received push payload and shows it on the device notification panel.</p>
	 * <p>Command messages and payloads without an event are ignored.</p>
	 *
	 * @param data the data of notification.
	 */
	public void sendPushNotifications(Map<String, String> data) {
		//----------------------------consumable notifications-----------------------------------
		if (data.containsKey("CMD")) {
			return;
		}

		PushNotificationData pushdata = new PushNotificationData();
		String event = null;
		// A payload is only shown if "he" is present and is not blank after trimming.
		if(!data.containsKey("he")){
			return;
		}else{
			event = data.get("he");
			if(event==null || event.trim().equalsIgnoreCase("")){
				return;
			}
		}
		String messageId= data.get("messageId");
		String notificationType = data.get("nt");
		pushdata.setMNotificationType(notificationType);
		pushdata.setMessageIdStr(messageId);
		// A missing or non-numeric messageId leaves the numeric id unset, while its string form is
		// still kept.
		try {
			pushdata.setMessageId(Integer.parseInt(messageId));
		} catch (Exception e) {}
		// Unlike messageId, a non-numeric event is not caught here, so the NumberFormatException
		// leaves this method and no notification is posted.
		int messageHasEvent = Integer.parseInt(event);
		pushdata.setEvent(messageHasEvent);

		if( notificationType!=null)
			new PushNotificationManager().postNotificationTracking("track_notifications", notificationType, messageId, 2);

		if(messageHasEvent == GCMConstants.WEB_CONSUMABLE_EVENT){
			pushdata.setUrl(data.get("url"));
		}else if(messageHasEvent == GCMConstants.APP_CONSUMABLE_EVENT){
			pushdata.setOpenPage(data.get("op"));
		}else if (messageHasEvent == GCMConstants.PLAY_STORE_CONSUMABLE_EVENT) {
			// The URL is copied only when it is non-empty, so sendNotification can fall back to
			// this app's own package.
			if(data.get("url")!=null && !data.get("url").isEmpty()){
				pushdata.setUrl(data.get("url"));
			}
		}

		pushdata.setMessage(data.get("message"));

		// CHECK PAGE META :: START
		String pageMeta= data.get("pm");
		// Page meta is a list of integers separated by '#'. For "5#7#12#30": curriculum 5, grade
		// 7, subject 12, and 30 becomes the test id when the open page is "LT", or the textbook id
		// otherwise. For "5#7#12" the third value is the test id for "LT", or else the subject id.
		// One or two parts set only the leading ids, and any other count sets nothing.
		if (pageMeta != null && pageMeta.length() > 0) {
			String[] pmSplit= pageMeta.split("#");
			if(pmSplit.length == 4){
			
				pushdata.setCurrId(Integer.parseInt(pmSplit[0]));
				pushdata.setGradeId(Integer.parseInt(pmSplit[1]));
				pushdata.setSubjectId(Integer.parseInt(pmSplit[2]));
				if("LT".equals(pushdata.getOpenPage())){
					pushdata.setTestId(Integer.parseInt(pmSplit[3]));
				}else{
					pushdata.setTextBookId(Integer.parseInt(pmSplit[3]));
				}
			
			} else if(pmSplit.length == 3){
			
				pushdata.setCurrId(Integer.parseInt(pmSplit[0]));
				pushdata.setGradeId(Integer.parseInt(pmSplit[1]));
				if("LT".equals(pushdata.getOpenPage())){
					pushdata.setTestId(Integer.parseInt(pmSplit[2]));
				}else{
					pushdata.setSubjectId(Integer.parseInt(pmSplit[2]));
				}
				
			} else if(pmSplit.length == 2){
				
				pushdata.setCurrId(Integer.parseInt(pmSplit[0]));
				pushdata.setGradeId(Integer.parseInt(pmSplit[1]));
			
			} else if(pmSplit.length == 1) {
			
				pushdata.setCurrId(Integer.parseInt(pmSplit[0]));
			
			}
		}
		// CHECK PAGE META :: END
		sendNotification(pushdata,mContext);
	}

	/**
	 * <p> Called when a notification need to be sent.
	 * <p> It build notification using notification builder and set the notification to notifiacation manager to notify.
	 * @param context the context of active activity.
	 */
	private void sendNotification( PushNotificationData pushdata, Context context) {
		// Uses the stored mContext, not the context argument.
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent;
		alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		Intent intent;
		if (pushdata.getEvent() == GCMConstants.PLAY_STORE_CONSUMABLE_EVENT) {
			//google consumable event...
			if(pushdata.getUrl()!=null && !pushdata.getUrl().isEmpty()){
				// For Play Store events the URL field holds a package name, which becomes the id
				// in the store link.
				appName = pushdata.getUrl();
			}else{
				appName = "com.quavodor.parent";
			}

			try {
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + appName));
			} catch (ActivityNotFoundException anfe) {
				intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ appName));
			}
		} else if (pushdata.getEvent() ==  GCMConstants.WEB_CONSUMABLE_EVENT) {
			//consumable event
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushdata.getUrl()));
		} else {
			//App opening event
			
			MLog.e(TAG, "pushdata.getMessageId()"+pushdata.getMessageId());

			// Every other event, including app-open and app-consumable, restarts the app at the
			// splash screen in a cleared task and carries the payload as "push_data".
			intent = new Intent(mContext, SplashScreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			final Bundle mBundle = new Bundle();
			mBundle.putSerializable("push_data", pushdata);
			intent.putExtras(mBundle);
		}
		// The message id serves as both the PendingIntent request code and the notification id.
		// Two pushes with messageId 7 therefore share one slot: FLAG_UPDATE_CURRENT refreshes the
		// intent's extras and the second notification replaces the first.
		contentIntent = PendingIntent.getActivity(mContext, pushdata.getMessageId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mContext);
		mBuilder.setContentTitle("Parent App");
		mBuilder.setContentText(pushdata.getMessage());
		mBuilder.setSound(alarmSound);
		mBuilder.setAutoCancel(true);
		mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setSmallIcon(getNotificationIcon(mBuilder));
		mBuilder.setSmallIcon(getNotificationIcon(mBuilder));

		// The big-text style lets a long message expand past one line.
		NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
		bigText.bigText(pushdata.getMessage());
		mBuilder.setStyle(bigText);

		mNotificationManager.notify(pushdata.getMessageId(), mBuilder.build());
	}
	
	/**
	 * On API 21 and above this tints the builder with an opaque ARGB accent colour and returns the
	 * white icon; older versions get the other drawable with no tint.
	 */
	private int getNotificationIcon(
			NotificationCompat.Builder notificationBuilder) {
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		if (useWhiteIcon) {
			int color = 0xff159f85;
			notificationBuilder.setColor(color);
			return R.drawable.app_icon_lollipop_above;
		}
		return R.drawable.app_icon_lollipop_below;
	}
}
