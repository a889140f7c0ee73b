/*
 * Builds a JSON tracking body from a map of screen data and sends it through a new
 * TrackingManager, registering itself as the handler for the result. The body carries screenName
 * and, when present, childId. userId is passed to the request separately. The success and failure
 * callbacks do nothing.
 */
package com.quavodor.parent.application.utils;

import android.content.Context;

import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.model.TrackingManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingUtils implements TrackingManager.TrackingSendHandler{

    public Context context;
    public TrackingUtils(Context con) {
        context = con;
    }

    public void sentTrackingRequest(Map<String, String> map){
        TrackingManager trackingManager = new TrackingManager();
        JSONObject jsonBody = new JSONObject();
        try {
            String pageindex = map.get("screenName");
            ParentApp.getInstance().getPageViewTimeSpent();
            jsonBody.put("screenName", map.get("screenName"));
            // childId is added only when the key exists, so a body without a child has only
            // screenName.
            if(map.containsKey("childId"))
                jsonBody.put("childId", map.get("childId"));

            // A missing userId key gives null, and that null is passed on unchanged.
            String userId = map.get("userId");
            String requestBody = jsonBody.toString();
            trackingManager.makeTrackingRequest(this, context, userId,requestBody);
        } catch (JSONException e) { }

    }

    @Override
    public void trackingSuccess() {

    }

    @Override
    public void trackingFailure(String message) {

    }
}
