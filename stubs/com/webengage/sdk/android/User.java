// Stand-in for WebEngage's User profile (not served by any registry): keeps the user attributes in memory instead of uploading them.
package com.webengage.sdk.android;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class User {
    private final Map<String, Object> attributes = new HashMap<>();

    private String userId;

    User() {
    }

    public synchronized void login(String userId) {
        this.userId = userId;
    }

    /** Test hook: the id last logged in, or null. */
    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public synchronized void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public synchronized void setAttribute(String name, Date value) {
        attributes.put(name, value);
    }

    /** Test hook: the value last set under this name, or null. */
    public synchronized Object getAttribute(String name) {
        return attributes.get(name);
    }
}
