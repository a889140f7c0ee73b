/*
 * Turns raw API response text into an AppData result, choosing a handler by the request tag. Each
 * handler parses the text as JSON and reads a "status" field: success stores a value with setData,
 * and other statuses record an error message (plus an error code for the location request). JSON
 * errors are caught and printed inside the handlers, so the caller gets an AppData with nothing
 * set rather than an exception. A tag that matches no case gives null.
 */
package com.quavodor.parent.modules.dashboard.parser;

import android.util.Log;

import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.parser.ApiParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardParser extends ApiParser {

	public DashboardParser() {
		super();
	}

	@Override
	public AppData parseApiResponse(String apiResponse, String requestTag)
			throws JSONException {
		// Stays null when requestTag matches none of the cases, so callers must handle a null
		// result.
		AppData appData = null;
	        
	        // Matching is exact and case-sensitive. A null requestTag makes the String switch
	        // throw NullPointerException.
	        switch(requestTag){
	        case "callMeRequest":
	            appData = handleCallMERequest(apiResponse);
	            break;
	        case "locationRequest":
	        	appData=handlelocationRequest(apiResponse);
	            break;
	        case "registerGcmTask":
	        	appData = handleGSMRegisterRequest(apiResponse);
	        	break;
	        }
		return appData;
	}



	private AppData handleCallMERequest(String apiResponse) {
		
        AppData appData = new AppData();
        Log.e("Call response",""+apiResponse);
        try {
            JSONObject  responseJsonObject= new JSONObject(apiResponse);
            // optString returns "" for a missing status, which falls to the error branch. The test
            // ignores case, so "SUCCESS" also counts.
            if (responseJsonObject.optString("status").equalsIgnoreCase("success")) {
                appData.setData("success");
            } else {
            	appData.setErrorMessage("location send failed");

            }

        } catch (JSONException e1) {
            // On malformed JSON, neither data nor an error message is set.
            e1.printStackTrace();
        }
        return appData;
	}
	
	 private AppData handlelocationRequest(String apiResponse){
	        AppData appData=new AppData();

	        try {
	            JSONObject responseJsonObject = new JSONObject(apiResponse);
	            // Unlike the other handlers, getString throws when status is missing and equals is
	            // case-sensitive. A missing "uid" after success also throws and lands in the
	            // catch, leaving appData empty.
	            if (responseJsonObject.getString("status").equals("success")) {

	                String userId = responseJsonObject.getString("uid");

	                appData.setData(userId);
	            } else if (responseJsonObject.getString("status").equals("failed") && responseJsonObject.has("error")) {
	                // Reached only for status exactly "failed" with an "error" key. Any other
	                // status leaves appData empty.
	                JSONObject errorJson = responseJsonObject.getJSONObject("error");


	                // optInt gives 0 for a missing code, and optString gives "" for a missing
	                // message.
	                appData.setErrorCode(errorJson.optInt("code"));
	                appData.setErrorMessage(errorJson.optString("message"));

	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return appData;
	    }
	    
	
	private AppData handleGSMRegisterRequest(String apiResponse) {
		AppData appData = new AppData();
        Log.e("Call response",""+apiResponse);
        try {
            JSONObject  responseJsonObject= new JSONObject(apiResponse);
            // Same success test as handleCallMERequest: a missing or non-success status sets only
            // an error message.
            if (responseJsonObject.optString("status").equalsIgnoreCase("success")) {
                appData.setData("success");
            } else {
            	appData.setErrorMessage("location send failed");

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return appData;
	}

}
