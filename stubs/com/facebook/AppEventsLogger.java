// Stand-in for the Facebook SDK 3.x AppEventsLogger (sign-in service, plain stand-in): app activation events go nowhere.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    /**
     * Does nothing in this stub, while the SDK's activateApp logs an app-activation event for
     * Facebook.
     */
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
