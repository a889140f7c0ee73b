// Stand-in for WebEngage's event Analytics (not served by any registry): keeps tracked events in memory instead of uploading them.
package com.webengage.sdk.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Analytics {
    private final List<String> names = new ArrayList<>();
    private final List<Map<String, Object>> attributes = new ArrayList<>();

    Analytics() {
    }

    public synchronized void track(String eventName, Map<String, Object> eventAttributes) {
        names.add(eventName);
        attributes.add(eventAttributes == null ? Collections.<String, Object>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(eventAttributes)));
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    /** Test hook: the names of the events tracked so far, oldest first. */
    public synchronized List<String> getTrackedEventNames() {
        return Collections.unmodifiableList(new ArrayList<>(names));
    }

    /** Test hook: the attributes of the latest event with this name, or null if none was tracked. */
    public synchronized Map<String, Object> getLastEvent(String eventName) {
        int index = names.lastIndexOf(eventName);
        return index < 0 ? null : attributes.get(index);
    }
}
