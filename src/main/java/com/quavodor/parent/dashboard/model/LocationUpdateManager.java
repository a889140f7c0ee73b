/*
 * Posts the device's latitude and longitude for the cached parent user and reports the outcome to
 * a LocationSendHandler. makeLocationRequest stores the handler on the instance, builds the
 * user-specific URL and queues a form POST. The two handlers read that field, so the latest call's
 * handler receives every reply.
 */
package com.quavodor.parent.dashboard.model;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUpdateManager {

	public interface LocationSendHandler{
		
		public void locationSendSuccessfull();
		public void locationSendUnSuccessfull(String errMsg);
	}
	
	private LocationSendHandler callMeRequestCallBack;
	
	private Response.Listener<String> callMeRequestSuccess = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			Log.e("Call response",""+result);
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				
				// optString yields an empty string when status is missing, so such a reply is a
				// failure rather than an exception. The comparison ignores case.
				if(jsonObject.optString("status").equalsIgnoreCase("success")){
					callMeRequestCallBack.locationSendSuccessfull();
				}else{
					callMeRequestCallBack.locationSendUnSuccessfull("location send failed");
				}
				
			} catch (JSONException e) {
				// A body that is not a JSON object lands here and gets the same failure message as
				// a non-success status.
				e.printStackTrace();
				callMeRequestCallBack.locationSendUnSuccessfull("location send failed");
			}
		}
		
	};

	private Response.ErrorListener callMeRequestFailed = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			 callMeRequestCallBack.locationSendUnSuccessfull("Internal Server Error");
		}
	};
	
	public void makeLocationRequest(LocationSendHandler callMeRequestCallBack,final Context context,final String latitude,final String longitude){
		
		this.callMeRequestCallBack = callMeRequestCallBack;		
	
		
		// If the cached user cannot be read, any exception is swallowed and userId stays empty,
		// which makes the path users//location.
		String userId="";
		UserManager userManager = new UserManager(context);
		try {
			 userId = userManager.getParentUserFromCache().getUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.studyportal.example/userapi/users/"+userId+"/location",
				callMeRequestSuccess, callMeRequestFailed) {
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				
				// The source value is fixed. Latitude and longitude go through as given, with no
				// range or format check.
				params.put("source", "lat-long-gps");
				params.put("latitude",latitude);
				params.put("longitude", longitude);
				
				return params;
			}
				
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> headers = Utils.getApiRequestHeader(context);
				return headers;
			}
		};
		strReq.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(strReq);
	}
	
}
