/*
 * Sends a screen-view tracking event to the server. sentTrackingRequest packs the screen name and
 * an optional child id into a JSON string and hands it, with the user id, to UserManager. The
 * instance registers itself as the response listener, but all three callbacks are empty, so
 * results and errors are dropped.
 */
package com.quavodor.parent.modules.utils;

import android.content.Context;

import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.modules.account.Parser.UserApiParser;
import com.quavodor.parent.modules.account.manager.UserManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingUtils implements OnAPIResponseListener {

    public Context context;

    public TrackingUtils(Context context) {
        this.context = context;
    }

    public void sentTrackingRequest(Map<String, String> map) {
        // sends the screen name and, if present, the child id
        JSONObject jsonObj = new JSONObject();
        try {
            String screenName = map.get("screenName");
            ParentApp app = ParentApp.getInstance();
            app.getPageViewTimeSpent();
            // If the map has no "screenName", get returns null, and Android's JSONObject.put
            // removes the key instead of storing null, so the body can be "{}".
            jsonObj.put("screenName", map.get("screenName"));
            if (map.containsKey("childId")) {
                jsonObj.put("childId", map.get("childId"));
            }

            // The user id goes to the manager as a separate argument and is not part of the JSON
            // body.
            String userId = map.get("userId");

            String json = jsonObj.toString();

            UserManager manager = new UserManager(new UserApiParser(), this);
            manager.requestTrackingUtils("trackingUtils", context, userId, json);
        } catch (JSONException e) {
        }
    }


    @Override
    public void onAPIResponse(AppData data, String tag) {

    }

    @Override
    public void onInternalServerError(String message, String tag) {

    }

    @Override
    public void onAPIParsingException(JSONException e, String tag) {

    }

}
