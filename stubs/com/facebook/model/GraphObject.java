// Stand-in for the Facebook SDK 3.x GraphObject (sign-in service, plain stand-in): a Graph API object over its JSON.
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class here, while the SDK's GraphObject is an interface built through GraphObject.Factory.
 */
public class GraphObject {
    private final JSONObject json;

    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }

    /** The value under this name, or null when there is none. */
    public Object getProperty(String name) {
        Object value = json.opt(name);
        return value == JSONObject.NULL ? null : value;
    }

    public void setProperty(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
