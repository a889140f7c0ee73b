/*
 * Turns response strings into AppData and handles only the "feedback_post" tag; any other tag
 * returns null, so callers must check for null.
 */
package com.quavodor.parent.account.user;

import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.parser.ApiParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends ApiParser {

    public UserParser() {
    }

    @Override
    public AppData parseApiResponse(String response, String apiTag) throws JSONException {
        if ("feedback_post".equals(apiTag)) {
            return parseFeedbackResponse(response);
        }
        return null;
    }


    /**
     * A status of 0 sets error code 0 and copies the server message. Any other status returns an
     * empty AppData. A missing "status" key, or a missing "message" when status is 0, throws
     * JSONException.
     */
    private AppData parseFeedbackResponse(String response) throws JSONException {
        AppData appData = new AppData();
        JSONObject result = new JSONObject(response);
        //Error handling
        if(result.getInt("status") == 0){
            appData.setErrorCode(0);
            appData.setErrorMessage(result.getString("message"));
        }
        return appData;
    }
}
