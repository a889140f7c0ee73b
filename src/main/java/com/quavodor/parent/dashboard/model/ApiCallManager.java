/*
 * Sends Volley string requests and turns each reply into a callback on one ApiCallbackListener.
 * getApiData and postData both build a request with headers from Utils.getApiRequestHeader, switch
 * off caching and queue it through ParentApp. Both share the success and error handlers below, and
 * with them the listener and the isgcm flag held on the instance.
 */
package com.quavodor.parent.dashboard.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.listeners.ParseListener;
import com.quavodor.parent.dashboard.controller.RecentUpdateTabFragment;
import com.quavodor.parent.utils.JsonConstants;
import com.quavodor.parent.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCallManager {

	public interface ApiCallbackListener {

		public void onApiSuccess(BaseModel baseModel);

		public void onApiFailed(String errMSG);
	}

	private ParseListener parseListener;

	private ApiCallbackListener apiCallbackListener;

	private Context context;

	/**
	 * The listener must also implement ParseListener, since the cast here fails for any other
	 * type.
	 */
	public ApiCallManager(Context context, ApiCallbackListener apiCallbackListener) {
		this.context = context;
		this.apiCallbackListener = apiCallbackListener;
		this.parseListener = (ParseListener) apiCallbackListener;
	}

	private boolean isgcm;

	/**
	 * Unlike the other constructor, this one accepts a listener that is not a ParseListener and
	 * leaves parseListener null. A success reply then calls parseResponse on null, and the
	 * catch-all below reports that as "Something went wrong".
	 */
	public ApiCallManager(Context context,
			ApiCallbackListener apiCallbackListener, boolean isgcm) {
		this.context = context;
		this.apiCallbackListener = apiCallbackListener;
		this.isgcm = isgcm;
		if (apiCallbackListener instanceof ParseListener) {
			this.parseListener = (ParseListener) apiCallbackListener;
		}

	}

	private Response.Listener<String> apiRequestSuccess = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {

			// With isgcm set, the listener gets onApiSuccess(null) before the body is looked at,
			// and the handling below still runs, so it can hear a second result for the same
			// reply.
			if (isgcm) {
				apiCallbackListener.onApiSuccess(null);
			}

			try {
				// RecentUpdateTabFragment listeners skip the status checks and get whatever their
				// parser makes of the body.
				if (apiCallbackListener instanceof RecentUpdateTabFragment) {
					// this is a fragment, parse the model
					BaseModel baseModel = parseListener
							.parseResponse(result);
					apiCallbackListener.onApiSuccess(baseModel);

				} else {
					JSONObject jsonObject = new JSONObject(result);
					// An error key wins over status. A status that matches neither code produces
					// no callback at all, and a missing status makes getInt throw into the generic
					// failure.
					if (jsonObject.has("error")) {
						apiCallbackListener.onApiFailed(jsonObject
								.optString("error"));
					} else if (jsonObject.getInt("status") == JsonConstants.SUCCESS_CODE) {
						BaseModel baseModel = parseListener
								.parseResponse(result);
						apiCallbackListener.onApiSuccess(baseModel);

					} else if (jsonObject.getInt("status") == JsonConstants.FAILED_CODE) {
						apiCallbackListener.onApiFailed(jsonObject
								.getString("message"));

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				apiCallbackListener.onApiFailed("Something went wrong");
			} catch (Exception e) {
				e.printStackTrace();
				apiCallbackListener.onApiFailed("Something went wrong");
			}
		}
	};

	/**
	 * Network and HTTP failures pass Volley's own message on, and are dropped when no listener was
	 * given.
	 */
	private Response.ErrorListener apiRequestFailed = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (apiCallbackListener == null)
				return;
			apiCallbackListener.onApiFailed(error.getMessage());
		}
	};

	public void getApiData(String apiUrl, int method) {

		StringRequest strReq = new StringRequest(method, apiUrl,
				apiRequestSuccess, apiRequestFailed) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = Utils
						.getApiRequestHeader(context);
				return headers;
			}
		};
		// Caching is off so each call reaches the server rather than reusing an earlier reply.
		strReq.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(strReq);

	}

	public void postData(String apiUrl, final Map<String, String> params,
			boolean gcm) {
		// Sets the instance-wide isgcm flag, so it also governs replies to requests from this
		// manager that are already in flight.
		this.isgcm = gcm;
		StringRequest strReq = new StringRequest(Request.Method.POST, apiUrl,
				apiRequestSuccess, apiRequestFailed) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> headers = Utils
						.getApiRequestHeader(context);
				return headers;

			}
		};
		strReq.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(strReq);
	}

}
