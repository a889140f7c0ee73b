// Stand-in for the Facebook SDK 3.x UiLifecycleHelper (sign-in service, plain stand-in): makes sure an active session exists for the activity.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Activity activity;

    /** The callback reaches the session through Session.openActiveSession. */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
    }

    /** Sets a new, unopened active session when there is none. */
    public void onCreate(Bundle savedInstanceState) {
        synchronized (Session.class) {
            if (Session.getActiveSession() == null) {
                Session.setActiveSession(new Session(activity));
            }
        }
    }

    /**
     * Empty here, while the SDK's helper attaches the constructor's callback to the active session
     * on resume and detaches it in onPause.
     */
    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
