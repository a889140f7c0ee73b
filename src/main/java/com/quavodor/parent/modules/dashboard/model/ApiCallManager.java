/*
 * Sends string requests through the app-wide Volley queue with headers from
 * Utils.getApiRequestHeader, and turns responses into calls on one ApiCallbackListener. Responses
 * go through apiRequestSuccess, which checks the JSON for an error or status field and asks the
 * listener, cast to ParseListener, to build a BaseModel; network failures go through
 * apiRequestFailed. The isgcm flag is shared state: postData sets it, and it is read when a
 * response arrives.
 */
package com.quavodor.parent.modules.dashboard.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.modules.dashboard.controller.RecentUpdateTabFragment;
import com.quavodor.parent.modules.dashboard.listeners.ParseListener;
import com.quavodor.parent.modules.utils.JsonConstants;
import com.quavodor.parent.modules.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ApiCallManager.
 */
public class ApiCallManager {

	/** The context. */
	private Context context;

	/** The api call back listener. */
	private ApiCallbackListener apiCallbackListener;

	/** The parse listener. */
	private ParseListener parseListener;

	/** The isgcm. */
	private boolean isgcm;
	
	/**
	 * Constructor of ApiCallManager
	 * @param ctx the context
	 * @param listener the api callback listener, also used as parse listener
	 */
	public ApiCallManager(Context ctx, ApiCallbackListener listener){
		context = ctx;
		apiCallbackListener = listener;
		// The listener must also implement ParseListener, or this cast throws ClassCastException.
		parseListener=(ParseListener) listener;
	}

	public ApiCallManager(Context ctx, ApiCallbackListener listener,boolean isGcm){
		context = ctx;
		apiCallbackListener = listener;
		// A listener that is not a ParseListener leaves parseListener null here; parsing a
		// response then throws inside onResponse, and the catch-all reports "Something went
		// wrong".
		parseListener = (listener instanceof ParseListener) ? (ParseListener) listener : null;
	}


	/**
	 * Api data.
	 *
	 * @param URL the url
	 * @param post the request method
	 */
	public void getApiData(String URL, int post) {
		// The method argument is a Volley Request.Method value, so one call serves GET or POST;
		// caching is off, so each call goes to the network.
		StringRequest loginRequest = new StringRequest(post,
				URL,
				apiRequestSuccess, apiRequestFailed
				) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return  Utils.getApiRequestHeader(context);
			}
		};
		loginRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(loginRequest);
	}

	/**
	 * Post data.
	 *
	 * @param URL the url
	 * @param params the params
	 * @param isgcm the isgcm
	 */
	public void postData(String URL, final Map<String, String> params, boolean isgcm) {
		// Stored on the instance, so it also governs responses to later getApiData calls until
		// postData sets it again.
		this.isgcm=isgcm;
		StringRequest loginRequest = new StringRequest(Request.Method.POST,
				URL,
				apiRequestSuccess, apiRequestFailed
				) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return  Utils.getApiRequestHeader(context);
			}
		};
		loginRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(loginRequest);
	}

	/**
	 * Callback for API results.
	 */
	public interface ApiCallbackListener {
		public  void onApiSuccess(BaseModel response);
		public  void onApiFailed(String message);
	}

	/**
	 * Handles a successful API response.
	 */
	private Response.Listener<String>  apiRequestSuccess = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			// With isgcm set, the listener gets onApiSuccess(null) first, and the response is
			// still handled by the checks below.
			if(isgcm){
				apiCallbackListener.onApiSuccess(null);
			}

			try {
				// A RecentUpdateTabFragment listener skips the JSON checks and gets whatever its
				// parser returns.
				if(apiCallbackListener instanceof RecentUpdateTabFragment){
					BaseModel basemodel = parseListener.parseResponse(response);
					apiCallbackListener.onApiSuccess(basemodel);

				} else {

					JSONObject responseJsonObject = new JSONObject(response);
					// Order matters: an "error" key wins, a missing "status" counts as success,
					// then status is compared with SUCCESS_CODE and FAILED_CODE; any other status
					// gets no callback.
					if (responseJsonObject.has("error")) {
						apiCallbackListener.onApiFailed(responseJsonObject.optString("error"));
					} else if (!responseJsonObject.has("status")) {
						BaseModel basemodel = parseListener.parseResponse(response);
						apiCallbackListener.onApiSuccess(basemodel);
					} else if (responseJsonObject.getInt("status") == JsonConstants.SUCCESS_CODE) {
						BaseModel basemodel = parseListener.parseResponse(response);
						apiCallbackListener.onApiSuccess(basemodel);

					} else if (responseJsonObject.getInt("status") == JsonConstants.FAILED_CODE) {
						apiCallbackListener.onApiFailed(responseJsonObject.getString("message"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				apiCallbackListener.onApiFailed("Something went wrong");
			}catch (Exception e) {
				e.printStackTrace();
				apiCallbackListener.onApiFailed("Something went wrong");
			}

		}
	};

	/**
	 * Handles a failed API request.
	 */
	private Response.ErrorListener apiRequestFailed = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// The Volley error message is passed through as it is, and it may be null.
			if(apiCallbackListener !=  null){
				apiCallbackListener.onApiFailed(error.getMessage());
			}
		}
	};
}
