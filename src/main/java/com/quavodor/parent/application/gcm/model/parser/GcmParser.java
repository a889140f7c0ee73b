/*
 * Turns the JSON reply to a request into an AppData, choosing how to parse it by the request id.
 */
package com.quavodor.parent.application.gcm.model.parser;

import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.parser.ApiParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmParser extends ApiParser
{


    @Override
    public AppData parseApiResponse(String apiResponse, String requestId) throws JSONException
    {
        // Only "SEND_GCM_ACCESS_TOKEN" is parsed; any other id yields null instead of an AppData.
        switch (requestId)
        {
            case "SEND_GCM_ACCESS_TOKEN":
                return parseSendGcmTokenResponse( apiResponse);
            default:
                return null;
        }
    }
    
    private AppData parseSendGcmTokenResponse(String apiResponse) throws JSONException {
    	AppData appData = new AppData();
    	JSONObject dataObj = new JSONObject(apiResponse);
    	// A status other than 1 copies the error code and message, and setting them flips
    	// succeeded to false. A missing status counts as success, and data.id, or "" when absent,
    	// becomes the data.
    	if(dataObj.has(STATUS) && dataObj.getInt(STATUS)!=1){
    		JSONObject errObj = dataObj.getJSONObject(ERROR);
    		appData.setErrorCode(errObj.getInt(CODE));
    		appData.setErrorMessage(errObj.getString(MESSAGE));
    	}else{
    		if(dataObj.has(DATA)){
    			appData.setData(dataObj.getJSONObject(DATA).optString("id", ""));
    		}
    	}
    	return appData;
    }
}
