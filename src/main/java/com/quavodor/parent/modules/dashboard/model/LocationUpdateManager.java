package com.quavodor.parent.modules.dashboard.model;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.modules.account.user.UserManagerCache;
import com.quavodor.parent.modules.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LocationUpdateManager sends the user's location to the server and reports
 * the result through {@link LocationSendHandler}.
 */
public class LocationUpdateManager {
	/** Registered listener which is used to make callbacks to View. */
	private LocationSendHandler callMeRequestCallBack;

	/**
	 * Callback for the result of a location send request.
	 */
	public interface LocationSendHandler {

		/**
		 * On location send success.
		 */
		public void locationSendSuccessfull();

		/**
		 * On location send failed.
		 * 
		 * @param object
		 *            the failure message
		 */
		public void locationSendUnSuccessfull(String object);
	}

	/**
	 * Make a location send request.
	 * 
	 * @param callMeRequestCallBack
	 *            the location send call back
	 * @param context
	 *            the context
	 * @param latitude
	 *            the latitude
	 * @param longitude
	 *            the longitude
	 */
	public void makeLocationRequest(final LocationSendHandler callMeRequestCallBack, final Context context, final String latitude, final String longitude) {

		// The handler is stored in a field, so a later call replaces it for any response still
		// pending.
		this.callMeRequestCallBack = callMeRequestCallBack;
		String userId = "";
		UserManagerCache userManagerCache = new UserManagerCache(context);
		try {
			// If the cache read throws, userId stays "" and the URL gets an empty path segment.
			userId = userManagerCache.getParentUserFromCache().getUserId();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// userId is joined into the path without encoding.
		StringRequest callMeRequest = new StringRequest(Request.Method.POST, "https://www.parentapi.example/userapi/users/" + userId + "/location", callMeRequestSuccess, callMeRequestFailed) {

			@Override
			protected Map<String, String> getParams() {
				// The parameters are built when Volley asks for the body, from the captured final
				// arguments.
				Map<String, String> params = new HashMap<String, String>();
				params.put("source", "lat-long-gps");
				params.put("latitude", latitude);
				params.put("longitude", longitude);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return Utils.getApiRequestHeader(context);
			}
		};

		// Caching is off, so every location send reaches the server.
		callMeRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(callMeRequest);
	}

	/**
	 * Handles the server response of a location send request.
	 */
	private Response.Listener<String> callMeRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.e("Call response", "" + response);
				try {
					// "status" is compared without regard to case, so "SUCCESS" also counts. A
					// missing key gives "" and reports failure.
					if (new JSONObject(response).optString("status").equalsIgnoreCase("success")) {
						callMeRequestCallBack.locationSendSuccessfull();
					} else {
						callMeRequestCallBack.locationSendUnSuccessfull("location send failed");
					}
				} catch (JSONException e) {
					// A body that is not JSON prints the stack trace and is reported as a failure.
					e.printStackTrace();
					callMeRequestCallBack.locationSendUnSuccessfull("location send failed");
				}
		}

	};

	/**
	 * Handles a failed location send request.
	 */
	private Response.ErrorListener callMeRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Every transport error, whatever its cause, is reported with this one fixed message.
			callMeRequestCallBack.locationSendUnSuccessfull("Internal Server Error");
		}
	};
}
