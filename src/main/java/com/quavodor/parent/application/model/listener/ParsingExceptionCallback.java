package com.quavodor.parent.application.model.listener;

import org.json.JSONException;

public interface ParsingExceptionCallback {
    // On parsing a API response, if an exception is occurred it will be called.
    public void onException();

    /**
     * Like onException, but receives the JSONException that was thrown.
     */
    public void onApiParsingException(JSONException mException);
}
