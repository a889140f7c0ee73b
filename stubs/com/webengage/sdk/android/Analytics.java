// Stand-in for WebEngage's event Analytics (not served by any registry): nothing here receives events, so the events it is given are dropped.
package com.webengage.sdk.android;

import java.util.Map;

public class Analytics {

    Analytics() {
    }

    public void track(String eventName, Map<String, Object> eventAttributes) {
    }

    public void track(String eventName) {
        track(eventName, null);
    }
}
