/*
 * Wraps WebEngage analytics tracking, with and without event attributes. Any Exception from the
 * SDK is printed and not rethrown, so a tracking failure does not stop the caller.
 */
package com.quavodor.parent.application.utils;

import com.webengage.sdk.android.WebEngage;

import java.util.Map;

public class Utils {

    public static void trackWebEngageEvent(String eventName, Map<String, Object> eventData) {
        try {
            WebEngage.get().analytics().track(eventName, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackWebEngageEvent(String eventName) {
        try {
            WebEngage.get().analytics().track(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
