// Stand-in for the WebEngage SDK entry point (not served by any registry): holds the user and events in memory and lets a test deliver a push to the registered callbacks.
package com.webengage.sdk.android;

import android.content.Context;
import android.os.Bundle;

import com.webengage.sdk.android.actions.render.PushNotificationData;
import com.webengage.sdk.android.callbacks.InAppNotificationCallbacks;
import com.webengage.sdk.android.callbacks.PushNotificationCallbacks;

public class WebEngage {
    private static WebEngage instance = new WebEngage();
    private static PushNotificationCallbacks pushCallbacks;

    private final Analytics analytics = new Analytics();
    private final User user = new User();

    public static synchronized WebEngage get() {
        return instance;
    }

    public Analytics analytics() {
        return analytics;
    }

    public User user() {
        return user;
    }

    /** Registering again replaces the earlier callbacks. */
    public static synchronized void registerPushNotificationCallback(PushNotificationCallbacks callbacks) {
        pushCallbacks = callbacks;
    }

    /** The stand-in delivers no in-app messages, so these callbacks are never called. */
    public static void registerInAppNotificationCallback(InAppNotificationCallbacks callbacks) {
    }

    /** Test hook: forgets the recorded user attributes and events; registered callbacks stay. */
    public static synchronized void reset() {
        instance = new WebEngage();
    }

    /**
     * Test hook: a push arrives and is shown. The registered callbacks may change it before it is
     * shown; the shown push is returned (null when no callbacks are registered).
     */
    public static PushNotificationData deliverPush(Context context, String experimentId, Bundle customData) {
        PushNotificationCallbacks callbacks = pushCallbacks;
        if (callbacks == null) {
            return null;
        }
        PushNotificationData data = callbacks.onPushNotificationReceived(context,
                new PushNotificationData(experimentId, customData));
        // Only the received, shown and clicked hooks ever run here; unlike the WebEngage SDK,
        // which calls onPushNotificationDismissed and onPushNotificationActionClicked when a push
        // is swiped away or a button is tapped, this stub never calls them.
        callbacks.onPushNotificationShown(context, data);
        return data;
    }

    /** Test hook: the user taps a shown push; returns whether the app handled the tap itself. */
    public static boolean clickPush(Context context, PushNotificationData data) {
        PushNotificationCallbacks callbacks = pushCallbacks;
        return callbacks != null && callbacks.onPushNotificationClicked(context, data);
    }
}
