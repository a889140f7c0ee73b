/*
 * Turns each get, post, put or upload call into a Volley request tagged with its action, with
 * caching turned off, and adds it to ParentApp's queue. send builds a form StringRequest and
 * uploadFiles builds a MultiPartRequest. Both use enqueue and the two listener factories, which
 * take the current parser and listener at send time. Headers fall back to the app default only
 * when the caller passes null. getHelper reaches ParentApp's database helper for subclasses that
 * store rows locally.
 */
package com.quavodor.parent.application.model.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultiPartRequest;
import com.android.volley.toolbox.StringRequest;
import com.j256.ormlite.dao.Dao;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.model.database.ORMDatabaseHelper;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.utils.Utils;

import org.json.JSONException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the managers that talk to the backend through ParentApp's request queue. Each request
 * carries an action tag. A 2xx body is handed to the parser with that tag, and the parsed AppData
 * (possibly null) goes to onAPIResponse. A JSONException while parsing goes to
 * onAPIParsingException, and any HTTP or network failure to onInternalServerError. Without a parser
 * and listener (see initWebService) the answer is dropped.
 */
public class Manager implements WebServiceRules {

	/**
	 * Both fields stay null after the no-argument and Dao constructors until initWebService runs,
	 * and answers to requests sent before then go nowhere.
	 */
	private ApiParser apiParser;
	private OnAPIResponseListener apiResponseListener;

	public Manager() {
	}

	public Manager(ApiParser apiParser, OnAPIResponseListener apiResponseListener) {
		initWebService(apiParser, apiResponseListener);
	}

	/**
	 * The managers that keep rows locally reach their tables through getHelper; the dao is not kept.
	 */
	public Manager(Dao dao) {
	}

	/**
	 * Sets who parses and who receives the answers of the requests sent from now on.
	 */
	public void initWebService(ApiParser apiParser, OnAPIResponseListener apiResponseListener) {
		this.apiParser = apiParser;
		this.apiResponseListener = apiResponseListener;
	}

	public ORMDatabaseHelper getHelper() {
		return ParentApp.getInstance().getHelper();
	}

	@Override
	public void getData(String url, Map<String, String> headers, String action) {
		send(Request.Method.GET, url, headers, null, action);
	}

	@Override
	public void postData(String url, Map<String, String> headers, Map<String, String> params, String action) {
		send(Request.Method.POST, url, headers, params, action);
	}

	@Override
	public void putData(String url, Map<String, String> headers, Map<String, String> params, String action) {
		send(Request.Method.PUT, url, headers, params, action);
	}

	@Override
	public void uploadFiles(String url, final Map<String, String> headers, Map<String, String> params,
							Map<String, File> body, String action) {
		// body is copied into a new map when the request is built, so the caller may change or
		// reuse its own map afterwards.
		MultiPartRequest request = new MultiPartRequest(url, listenerFor(action), errorListenerFor(action),
				new HashMap<String, File>(body), params) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return headersOrDefault(headers);
			}
		};
		enqueue(request, action);
	}

	@Override
	public void cancelRequestByTag(String tag) {
		// Cancels every queued or running request whose tag equals tag. Because enqueue tags by
		// action, passing an action stops all of its outstanding requests, and Volley then
		// delivers nothing for them.
		ParentApp.getInstance().getRequestQueue().cancelAll(tag);
	}

	private void send(int method, String url, final Map<String, String> headers,
					  final Map<String, String> params, String action) {
		StringRequest request = new StringRequest(method, url, listenerFor(action), errorListenerFor(action)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley builds the form body from this map for POST and PUT. getData passes null,
				// so a GET sends no body.
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return headersOrDefault(headers);
			}
		};
		enqueue(request, action);
	}

	private void enqueue(Request<?> request, String action) {
		// The tag is what cancelRequestByTag matches on.
		request.setTag(action);
		// With caching off, every call reaches the server and Volley never answers from its cache.
		request.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(request);
	}

	/**
	 * Callers pass null headers; they then get the app's standard request headers.
	 */
	private static Map<String, String> headersOrDefault(Map<String, String> headers) {
		return headers != null ? headers : Utils.getApiRequestHeader(ParentApp.getInstance());
	}

	/**
	 * The parser and listener are taken when the request is sent, so a later initWebService on the
	 * same manager does not redirect an answer already on its way.
	 */
	private Response.Listener<String> listenerFor(final String action) {
		final ApiParser parser = apiParser;
		final OnAPIResponseListener listener = apiResponseListener;
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A manager that lacks a parser or a listener drops the answer here without
				// parsing the body.
				if (parser == null || listener == null) {
					return;
				}
				try {
					listener.onAPIResponse(parser.parseApiResponse(response, action), action);
				} catch (JSONException e) {
					listener.onAPIParsingException(e, action);
				}
			}
		};
	}

	private Response.ErrorListener errorListenerFor(final String action) {
		// Only the listener is captured, since failures need no parser: a manager with a listener
		// but no parser still hears about errors.
		final OnAPIResponseListener listener = apiResponseListener;
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					// Every VolleyError becomes the same fixed text, whether it is a timeout, a
					// lost connection or any non-2xx status; the error's details and status code
					// are not passed on.
					listener.onInternalServerError("Internal Server Error", action);
				}
			}
		};
	}
}
