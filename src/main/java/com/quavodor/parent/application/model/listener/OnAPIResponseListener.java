package com.quavodor.parent.application.model.listener;

import com.quavodor.parent.application.model.data.AppData;

import org.json.JSONException;

/**
 * Results of Manager requests, each tagged with the request id. isSucceeded() is also false when
 * only an error message was set, even with code 0.
 */
public interface OnAPIResponseListener
{

	    /**
	     * Calls when some data received from server successfully
	     *
	     * @param appData    if appData.getErrorCode() != 0 then it is error response else it is data response
	     * @param apiRequest
	     */
	    public void onAPIResponse(AppData appData, String apiRequest);

	    /**
	     * Calls when internal server error occurs
	     *
	     * @param serverError
	     * @param apiRequest
	     */
	    public void onInternalServerError(String serverError, String apiRequest);

	    /**
	     * Calls when exception occurs while parsing server json response
	     *
	     * @param exception
	     * @param apiRequest
	     */
	    public void onAPIParsingException(JSONException exception, String apiRequest);
}
