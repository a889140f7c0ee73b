// Stand-in for Google Play services' analytics Tracker (not served by any registry): nothing here receives analytics hits, so the hits it is sent are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    /**
     * Public here, while real Trackers come from GoogleAnalytics.newTracker.
     */
    public Tracker(String trackingId) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
