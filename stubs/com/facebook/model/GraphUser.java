// Stand-in for the Facebook SDK 3.x GraphUser (sign-in service, plain stand-in): a Graph user object.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here, not the SDK's interface.
 */
public class GraphUser extends GraphObject {

    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getId() {
        return text("id");
    }

    public String getName() {
        return text("name");
    }

    private String text(String name) {
        Object value = getProperty(name);
        return value == null ? null : value.toString();
    }
}
