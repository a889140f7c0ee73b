/*
 * Posts a click-to-call request carrying the user's phone number and reports the outcome to a
 * CallMeRequestCallBack. makeCallMeRequest stores the callback on the instance and queues a form
 * POST. The two handlers read that field when the reply arrives, so a later call redirects the
 * replies to earlier ones.
 */
package com.quavodor.parent.dashboard.model;

import android.content.Context;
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

public class DashBoardManager {

	public interface CallMeRequestCallBack{
		
		public void onCallMeRequestSuccess();
		public void onCallMeRequestFailed(String errMsg);
	}
	
	private CallMeRequestCallBack callMeRequestCallBack;
	
	private Response.Listener<String> callMeRequestSuccess = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			Log.e("Call response",""+result);
			
			// Only a trimmed body of exactly "1" or "2" counts as success. Any other text,
			// including an empty body, gets the fixed failure message.
			if(result.trim().equals("2")||result.trim().equals("1")){
				callMeRequestCallBack.onCallMeRequestSuccess();
			}else{
				callMeRequestCallBack.onCallMeRequestFailed("Call me request failed, please try after some time.");
			}
		}
		
	};

	private Response.ErrorListener callMeRequestFailed = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			 // Every Volley error gets the same message, whatever its cause.
			 callMeRequestCallBack.onCallMeRequestFailed("Internal Server Error");
		}
	};
	
	public void makeCallMeRequest(CallMeRequestCallBack callMeRequestCallBack,final Context context,final String myPhoneNumber){
		
		// The callback is stored before the null check, so a call that throws still replaces the
		// previous callback.
		this.callMeRequestCallBack = callMeRequestCallBack;
		
		if(myPhoneNumber == null){
			throw new IllegalArgumentException("PhoneNumber Can not be null");
		}
		
		
		StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.studyportal.example/users/click_to_call",
				callMeRequestSuccess, callMeRequestFailed) {
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<String, String>();
				
				params.put("phone_number", myPhoneNumber);
				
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
