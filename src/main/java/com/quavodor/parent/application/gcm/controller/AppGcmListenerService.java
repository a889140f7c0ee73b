/*
 * Turns incoming push messages into a single system notification whose tap opens a target chosen
 * by the message. onMessageReceived drops null data, messages carrying a CMD key and topic
 * messages. It reports receipt to the internal tracker when nt and messageId are both present. It
 * then switches on the numeric he value to build an intent that relaunches the app, opens the
 * splash screen with PushNotificationData, opens the store or opens a web URL. Each branch passes
 * its intent to sendNotification, which wraps it in a PendingIntent and posts it.
 */
package com.quavodor.parent.application.gcm.controller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.gcm.GCMConstants;
import com.quavodor.parent.application.gcm.PushNotificationData;
import com.quavodor.parent.splash.SplashScreenActivity;

/**
 * This listener will listen for message from GCM server. Message will be received on this method.
 */
public class AppGcmListenerService extends GcmListenerService {

    private static final String TAG = "AppGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // A CMD key marks a message that must not produce a notification, so it is checked before
        // anything reads the payload.
        if (data == null || data.containsKey("CMD")) {
            // Message Do Nothing.
            return;
        } else {
            Log.d(TAG, "From: " + from);
            // Topic messages, including those for the global topic the registration service
            // subscribes to, return here and never reach the switch, so only direct messages show
            // a notification.
            if (from.startsWith("/topics/")) {
                // message received from some topic.
                return;
            } else {
                // normal downstream message.
            }
        }
        // display notification.
        final String hosEvent = data.getString("he");
        final String messageId = data.getString("messageId");
        // A missing or non-numeric he value makes parseInt throw NumberFormatException, and
        // nothing after this line runs.
        final int event = Integer.parseInt(hosEvent);
        final String message = data.getString("message");

        String notificationType = data.getString("nt");
        // track that the notification was received
        if (!TextUtils.isEmpty(notificationType) && !TextUtils.isEmpty(messageId))
            ParentApp.getInstance().getInternalTracker().sendNotificationTracking(notificationType,messageId);

        // Tracking has already been sent at this point, so an event code that no case matches is
        // still counted as received but shows nothing.
        switch (event) {
            case GCMConstants.APP_OPEN_EVENT:
                // Restart the app's launch activity task.
                PackageManager manager = this.getPackageManager();
                Intent i = manager.getLaunchIntentForPackage(this.getPackageName());
                ComponentName cn = i.getComponent();
                // makeRestartActivityTask clears the existing task and starts the launcher
                // activity fresh, rather than resuming whatever screen was on top.
                Intent mainIntent = IntentCompat.makeRestartActivityTask(cn);
                sendNotification(mainIntent, message);
                break;

            case GCMConstants.APP_CONSUMABLE_EVENT:
                final String operation = data.getString("op");

                final String params = data.getString("pm");
                // Only this branch parses messageId as a number, inside handleParams.
                handleParams(message, operation, params, messageId);
                break;
            case GCMConstants.PLAY_STORE_CONSUMABLE_EVENT:
                // Check app update notification.
                final String playStoreUrl = data.getString("androidURL");
                Intent updateIntent = null;
                if (TextUtils.isEmpty(playStoreUrl)) {
                    updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                } else {
                    try {
                        updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + playStoreUrl));
                        // If no installed app handles the market scheme, the catch switches to the
                        // Play Store web page for the same id, so the notification still has a
                        // target.
                        if (updateIntent.resolveActivity(getPackageManager()) == null) {
                            throw new ActivityNotFoundException();
                        }
                    } catch (ActivityNotFoundException anf) {
                        updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + playStoreUrl));
                    }
                }

                sendNotification(updateIntent, message);
                break;
            case GCMConstants.WEB_CONSUMABLE_EVENT:
                final String webUrl = data.getString("androidURL");
                Intent webViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                sendNotification(webViewIntent, message);
                break;
            default:
                break;
        }
    }

    /**
     * Both the PendingIntent request code and the notification id are fixed at 0, so each new push
     * replaces the previous notification instead of stacking. FLAG_UPDATE_CURRENT writes the new
     * intent's extras into any existing PendingIntent with the same request code, and
     * FLAG_ONE_SHOT lets it fire only once.
     */
    private void sendNotification(Intent intent, String messageBody) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(pendingIntent);
        // setColor exists only from Lollipop on; older versions keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getResources().getColor(R.color.color_accent));
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Will display the notification
        notificationManager.notify(0, notificationBuilder.build());
    }

    private int getNotificationIcon() {
        // from lollipop release, if we use simple icon for notification then that notifocation
        // will be visible on black backgroung in notification bar, so we need to use background
        // transparent icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        // Before Lollipop the launcher icon is used unchanged.
        return useWhiteIcon ? R.drawable.notification : R.mipmap.ic_launcher;
    }

    private void handleParams(String message, String operation, String params, String messageId) {
        // A null or non-numeric messageId throws NumberFormatException here, before any
        // notification is built.
        final int id = Integer.parseInt(messageId);
        PushNotificationData data = new PushNotificationData();
        data.setMessageId(id);
        data.setOpenPage(operation);

        String[] parameters = null;
        if (params != null && params.length() > 0) {
            // Parameters arrive joined by '#' as parentId#childId, or parentId alone. An empty or
            // null pm leaves parameters null.
            parameters = params.split("#");
            // Worked example: pm "12#34" gives parentId 12 and childId 34, and "12" gives parentId
            // 12 with childId left unset. Any parts after the second are ignored, and a
            // non-numeric part throws NumberFormatException.
            data.setParentId(Integer.parseInt(parameters[0]));
            if (parameters.length > 1) {
                data.setChildId(Integer.parseInt(parameters[1]));
            }
        }

        // The splash opens the page for the signed-in parent the push names.
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // The splash screen must read the data under this same push_data key.
        intent.putExtra("push_data", data);
        sendNotification(intent, message);
    }
}
