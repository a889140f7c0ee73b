/*
 * Hooks into WebEngage push handling in two places. On receipt, every notification gets the
 * default sound, vibration, the app's accent colour and icons. On click, custom data whose screen
 * value is funFact opens FunFactActivity with the image URL and HTML from the payload, and the
 * click is reported as handled. Every other click returns false. Shown, dismissed and
 * action-button events are only logged.
 */
package com.quavodor.parent.application.webengage;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quavodor.parent.R;
import com.webengage.sdk.android.actions.render.PushNotificationData;
import com.webengage.sdk.android.callbacks.PushNotificationCallbacks;

public class PushNotificationCallbacksImpl implements PushNotificationCallbacks {

    private static final String TAG = "WebEngPushImpl";

    @Override
    public PushNotificationData onPushNotificationReceived(final Context context, PushNotificationData pushNotificationData) {
        // The styling is applied to every push before it is returned, whatever its payload.
        pushNotificationData.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        pushNotificationData.setVibrateFlag(true);
        pushNotificationData.setAccentColor(context.getResources().getColor(R.color.primarycolor));
        pushNotificationData.setSmallIcon(getNotificationIcon());
        pushNotificationData.setLargerIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.parent_app_icon));
        return pushNotificationData;
    }

    private int getNotificationIcon() {
        // From Lollipop on, small icons are drawn as a single-colour silhouette, so the dedicated
        // notification drawable is used there. Earlier versions use the full app icon.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.notification : R.drawable.parent_app_icon;
    }

    @Override
    public void onPushNotificationShown(Context context, PushNotificationData pushNotificationData) {
        Log.d(TAG, "Experiment Id : "+ pushNotificationData.getExperimentId());
    }

    @Override
    public boolean onPushNotificationClicked(Context context, PushNotificationData pushNotificationData) {
        Bundle customData = pushNotificationData.getCustomData();
        // Pushes without custom data skip routing and fall through to false.
        if (customData != null) {
            // the custom data names the screen to open
            String screenToOpen = customData.getString("screen", null);
            // An empty or missing screen value also falls through to false.
            if (!TextUtils.isEmpty(screenToOpen)) {
                switch (screenToOpen) {
                    case DeepLinkActivity.DEEP_LINK_HOSTS.FUN_FACT:
                        Bundle bundle = new Bundle();
                        // FunFactActivity reads only imageUrl and funFact from these extras, so
                        // this flag is only carried along.
                        bundle.putBoolean(DeepLinkActivity.IS_DEEP_LINK_BUNDLE_SPLASH, true);
                        String imageUrl = customData.getString("imageUrl", null);
                        String htmlString = customData.getString("htmlString", null);
                        bundle.putString("imageUrl", imageUrl);
                        bundle.putString("funFact", htmlString);

                        Intent intent = new Intent(context, FunFactActivity.class);
                        intent.putExtras(bundle);
                        // The callback's context may not be an activity, and starting an activity
                        // from such a context needs FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Returning true reports that the app has handled this click itself.
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPushNotificationDismissed(Context context, PushNotificationData pushNotificationData) {
        Log.d(TAG, "Experiment Id : "+ pushNotificationData.getExperimentId());
    }

    @Override
    public boolean onPushNotificationActionClicked(Context context, PushNotificationData pushNotificationData, String actionId) {
        Log.d(TAG, " , Experiment Id : "+ pushNotificationData.getExperimentId() + " button Id : "+actionId);
        return false;
    }
}
