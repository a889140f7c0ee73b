/*
 * Declares the requests a web service client must support: GET, POST, PUT, file uploads (a
 * key-to-File map) and cancelling by tag. Every method returns void, so results cannot come back
 * through the call.
 */
package com.quavodor.parent.application.model.manager;

import java.io.File;
import java.util.Map;

public interface WebServiceRules {

    void getData(String url, Map<String, String> Headers, String action);

    void postData(String url, Map<String, String> Headers, Map<String, String> params, String action);

    void putData(String url, Map<String, String> Headers, Map<String, String> params, String action);

    void uploadFiles(String url, Map<String, String> Headers, Map<String, String> params,
                            Map<String,File> body, String action);

    void cancelRequestByTag(String tag);
}
