package com.quavodor.parent.modules.dashboard.model;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.modules.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * DashBoardManager makes the call me API request and reports the result
 * through {@link CallMeRequestCallBack}.
 */
public class DashBoardManager {

	/** Registered listener which is used to make callbacks to View. */
	private CallMeRequestCallBack callMeRequestCallBack;

	/**
	 * Callback for the result of a call me request.
	 */
	public interface CallMeRequestCallBack {
		
		/**
		 * On call me request success.
		 */
		public void onCallMeRequestSuccess();
		
		/**
		 * On call me request failed.
		 *
		 * @param object the failure message
		 */
		public void onCallMeRequestFailed(String object);
	}
	
	/**
	 * Make call me request.
	 *
	 * @param callMeRequestCallBack the call me request call back
	 * @param context the context
	 * @param myPhoneNumber the my phone number
	 */
	public void makeCallMeRequest(	final CallMeRequestCallBack callMeRequestCallBack, final Context context, final String myPhoneNumber) {

		// The callback is kept in a field, so a second call replaces it for responses still
		// pending from the first.
		this.callMeRequestCallBack = callMeRequestCallBack;

		// The null check comes after the callback is stored and before anything is queued, so a
		// null number sends nothing.
		if (myPhoneNumber == null) {
			throw new IllegalArgumentException("PhoneNumber Can not be null");
		}
		StringRequest callMeRequest = new StringRequest(Request.Method.POST,
				"https://www.parentapi.example/users/click_to_call", callMeRequestSuccess, callMeRequestFailed) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// The number is read when Volley builds the body, from the captured final
				// parameter.
				params.put("phone_number", myPhoneNumber);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return Utils.getApiRequestHeader(context);
			}

		};

		// Caching is off, so each request reaches the server.
		callMeRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(callMeRequest);
	}

	/** The call me request success. */
	private Response.Listener<String> callMeRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {

			// The raw response is logged at error level on every call.
			Log.e("Call response", "" + response);
			// Only a trimmed body of exactly "1" or "2" counts as success; any other text,
			// including JSON, is a failure.
			if (response.trim().equals("2") || response.trim().equals("1")) {
				callMeRequestCallBack.onCallMeRequestSuccess();
			} else {
				callMeRequestCallBack.onCallMeRequestFailed("Call me request failed, please try after some time.");
			}
		}

	};

	/** The call me request failed. */
	private Response.ErrorListener callMeRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Every transport error, whatever its cause, is reported with this one fixed message.
			callMeRequestCallBack.onCallMeRequestFailed("Internal Server Error");
		}
	};
}
