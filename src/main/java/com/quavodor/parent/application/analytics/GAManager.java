/*
 * Sends Google Analytics events and screen views through the app tracker that ParentApp hands out.
 * Both methods cast the activity's application to ParentApp, so they only work from this app's
 * activities. sendScreenView sets the screen name on the shared tracker before sending, and that
 * name stays on the tracker for later hits.
 */
package com.quavodor.parent.application.analytics;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quavodor.parent.application.ParentApp;

public class GAManager {

    public static void sendTrackingEvent(Activity context, String category, String action, String label) {
        ParentApp application = (ParentApp) context.getApplication();
        Tracker mTracker = application.getTracker(ParentApp.TrackerName.APP_TRACKER);
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public static void sendScreenView(Activity context,String screenName){
        ParentApp application = (ParentApp) context.getApplication();
        Tracker mTracker = application.getTracker(ParentApp.TrackerName.APP_TRACKER);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
