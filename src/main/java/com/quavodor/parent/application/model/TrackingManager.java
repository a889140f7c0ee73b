/*
 * Posts a page-view tracking event through the app-wide Volley queue. makeTrackingRequest stores
 * the handler in a field, then queues a POST whose form parameters are built only when Volley
 * calls getParams. The success and error listeners both forward to that stored handler, so a
 * second call made before the first reply replaces it, and both replies go to the newer handler.
 * The screen name kept on ParentApp becomes the referer and is then replaced by this event's
 * screenName.
 */
package com.quavodor.parent.application.model;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingManager {
	
	/**
	 * Shared by both listeners and overwritten on every makeTrackingRequest call.
	 */
	private TrackingSendHandler callMeRequestCallBack;
	public TrackingManager(){
		 
	}
	
	public void makeTrackingRequest(TrackingSendHandler callMeRequestCallBack,final Context mContext,final String UserId,final String trackingData ){
        this.callMeRequestCallBack = callMeRequestCallBack;
        
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
        		"https://www.learning-site.example/trackingapi/v1/activity",
        		callMeRequestSuccess, callMeRequestFailed
        		) {
        	
	    @Override
	    protected Map<String, String> getParams() {
	        Map<String, String> params = new HashMap<String, String>();
	    	// Read before the update below, so the referer is the screen that was recorded before
	    	// this event.
	    	String screenName = ParentApp.getInstance().getPageViewRefrer();
	    	
	    	try {
	    		// trackingData must be JSON with a screenName string. Otherwise the exception
	    		// leaves params empty and the stored referer unchanged, yet the request is still
	    		// sent.
	    		JSONObject obj = new JSONObject(trackingData);
				String newScreenName = obj.getString("screenName");
				ParentApp.getInstance().setPageViewRefrer(newScreenName);
		        String deviceId = Utils.getDeviceId(mContext);
		        String appId =mContext.getPackageName();
		        String OS = "Android "+ Build.VERSION.RELEASE;
		        String appVersion = Utils.getVersion(mContext);
		        long rtimespent = ParentApp.getInstance().getPageViewTimeSpent();
		        
		        params.put("userId", UserId);
		        params.put("referer", screenName);
		        params.put("refererTimeSpent", rtimespent+"");
		        params.put("requestSource", "Android");
		        params.put("otype", "PAGEVIEW");
		        params.put("trackInfo", "1");
		        params.put("appId", appId);
		        params.put("OS", OS);
		        params.put("appVersion", appVersion);
		        params.put("deviceId", deviceId);
		        params.put("trackingData", trackingData);
		    	
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	Log.i("trackingData::", trackingData);
	        return params;
	    }

	    @Override
	    public Map<String, String> getHeaders() throws AuthFailureError {
	        return Utils.getApiRequestHeader(mContext);
	    }
	};
	stringRequest.setShouldCache(false);
	// Add the request to the RequestQueue.
	ParentApp.getInstance().addToRequestQueue(stringRequest);
}
    
    public interface TrackingSendHandler {
		public void trackingSuccess();
		public void trackingFailure(String string);
	}

    private Response.ErrorListener callMeRequestFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Every Volley error reaches the handler as the fixed text "Internal Server Error",
            // whatever its cause.
            callMeRequestCallBack.trackingFailure("Internal Server Error");
        }
    };

    private Response.Listener<String> callMeRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
        	Log.e("Call response", "" + response);
        	callMeRequestCallBack.trackingSuccess();

        }
    };
}
