/*
 * Turns the version-status response into an AppVersionStatusData. A status of 1 with a data object
 * fills the notice fields and the image list; anything else marks an error carrying the top-level
 * message.
 */
package com.quavodor.parent.application.upgrade.model.parser;

import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.application.upgrade.model.data.AppVersionStatusData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *Parser class for Get version upgrade status API
 */
public class VersionUpgradeParser extends ApiParser {

    @Override
    public AppData parseApiResponse(String jsonResponse, String tag) throws JSONException {
        // Only TAG_APP_VERSION_UPDATE is handled; any other tag yields null.
        switch (tag) {
            case "TAG_APP_VERSION_UPDATE":
               return parseVersionUpdateResponse(jsonResponse);
            default:
                return null;
        }
    }

    /**
     * Parser for get version upgrade status API
     */
    private AppData parseVersionUpdateResponse(String jsonResponse) throws JSONException {
        AppVersionStatusData appVersionStatusData = new AppVersionStatusData();
        JSONObject jsonObj = new JSONObject(jsonResponse);
        // getInt throws JSONException when status is missing or not a number, and that exception
        // propagates to the caller.
        int status = jsonObj.getInt("status");
        // For example, {"status":1} without a data object falls to the error branch just as status
        // 0 does.
        if (status == 1 && jsonObj.has("data")) {
            JSONObject dataObj = jsonObj.getJSONObject("data");
            appVersionStatusData.setId(dataObj.optString("id"));
            appVersionStatusData.setStatus(dataObj.optString("status"));
            appVersionStatusData.setMessage(dataObj.optString("message"));
            appVersionStatusData.setText(dataObj.optString("text"));
            appVersionStatusData.setUrl(dataObj.optString("url"));
            appVersionStatusData.setStart_date(dataObj.optString("start_date"));
            appVersionStatusData.setEnd_date(dataObj.optString("end_date"));
            // The image list is set only when images is present; otherwise getData keeps the
            // object's default.
            if (dataObj.has("images")) {
                ArrayList<String> slideListArray = new ArrayList<>();
                JSONArray slideList = dataObj.getJSONArray("images");
                for (int i = 0; i < slideList.length(); i++) {
                    slideListArray.add(slideList.optString(i));
                }
                appVersionStatusData.setData(slideListArray);
            }
        } else {
            // Error code 0 and the top-level message describe the failure, and the notice fields
            // stay unset.
            appVersionStatusData.setErrorCode(0);
            appVersionStatusData.setErrorMessage(jsonObj.optString("message"));
        }
        return appVersionStatusData;
    }
}
