/*
 * Sends a parent's profile edits to the server as one multipart request and reports the result
 * through a ProfileUpdateCallback. The update method copies only the non-null fields of
 * ProfileChangesData into form parameters, attaches the image file if there is one, and puts the
 * request on the app-wide queue held by ParentApp. The response comes back to one of two listener
 * fields: the success listener parses the body and sends it to success, failure or session-out,
 * and the error listener always reports failure. The callback has to be set before any response
 * arrives, because both listeners call it directly.
 */
package com.quavodor.parent.settings.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultiPartRequest;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdateManager {

    /**
     * Receives every outcome of a request; it is set through setProfileUpdateCallback and is not
     * passed to the constructor.
     */
    private ProfileUpdateCallback profileUpdateCallback;
    private Context context;

    public ProfileUpdateManager(Context context) {
        this.context = context;
    }

    public interface ProfileUpdateCallback {

        void onProfileUpdateSuccess(JSONObject jsonObject);

        void onProfileUpdateFailed(String errorMsg);

        void onSessionOut();
    }

    public void setProfileUpdateCallback(ProfileUpdateCallback profileUpdateCallback) {
        this.profileUpdateCallback = profileUpdateCallback;
    }

    /**
     * Builds the parameters and the file part, then sends them with the API headers; the call
     * returns at once and the result arrives later on a listener.
     */
    public void updateParentDetailVolleyMultiPart(final ProfileChangesData profileChangesData) {
        Map<String, String> params = new HashMap<>();
        if (profileChangesData.getEmail() != null) {
            params.put("email", profileChangesData.getEmail());

        }
        if (profileChangesData.getName() != null) {
            // first word is the first name, the remaining words form the last name
            String[] nameArray = profileChangesData.getName().split(" ");
            // Example: "Ann Marie Lee" gives first_name "Ann"; the first slot is then blanked, so
            // the join gives " Marie Lee" and trim leaves "Marie Lee". A one-word name gives an
            // empty last_name.
            params.put("first_name", nameArray[0]);
            if (nameArray.length > 1) {
                nameArray[0] = "";
                params.put("last_name", TextUtils.join(" ", nameArray).trim());
            } else {
                params.put("last_name", "");
            }
        }
        if (profileChangesData.getMobile() != null) {
            params.put("mobile", profileChangesData.getMobile());

        }

        if (profileChangesData.getImageExtension() != null) {
            params.put("profileImageExt", profileChangesData.getImageExtension());
        }

        // Stays empty when there is no image, so the request then carries only the text
        // parameters.
        HashMap<String, File> fileHashMap = new HashMap<>();
        if (profileChangesData.getImage() != null) {
            File file1 = new File(profileChangesData.getImage());
            fileHashMap.put("user_image", new File(profileChangesData.getImage()));

        }

        // The user id is placed in the path, and the URL ends with a slash.
        String url = "https://www.learnportal.example/userapi/users/" + profileChangesData.getUserId() + "/";
        MultiPartRequest multipartRequest = new MultiPartRequest(url, profileUpdateSuccess, profileUpdateFailed, fileHashMap, params) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are fetched when the request is built for sending, so they come from the
                // context's current state and not from construction time.
                return Utils.getApiRequestHeader(context);
            }

        };
        // Turns off Volley's response cache so a later update never reuses an earlier reply.
        multipartRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(multipartRequest);
    }

    /**
     * A reply counts as a failure whenever it has an "error" object, even if the HTTP call itself
     * succeeded.
     */
    private Response.Listener<String> profileUpdateSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            Log.d("profile update success response", s);
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(s);
                if (jsonObject.has("error")) {
                    JSONObject obj = jsonObject.getJSONObject("error");
                    String errorCode = obj.getString("code");
                    String errorMessage = obj.getString("message");

                    // Only code "0" together with the message "Unauthorized access" (trimmed, any
                    // case) means an ended session; the callback then gets onSessionOut first and
                    // a failure message after it.
                    if (errorCode.trim().equalsIgnoreCase("0") &&
                            errorMessage.trim().equalsIgnoreCase("Unauthorized access")) {
                        profileUpdateCallback.onSessionOut();
                        profileUpdateCallback.onProfileUpdateFailed("Oops you have logged in to your learnportal account from any other device. Please login again");
                    } else {
                        profileUpdateCallback.onProfileUpdateFailed(errorMessage);
                    }

                } else {
                    profileUpdateCallback.onProfileUpdateSuccess(jsonObject);
                }
            } catch (JSONException e) {
                // Reached when the body is not valid JSON or when the error object lacks a string
                // code or message.
                profileUpdateCallback.onProfileUpdateFailed("Something went wrong");
            }

        }
    };
    /**
     * Network errors, timeouts and non-success statuses all report the same fixed text; the Volley
     * message is only logged.
     */
    private Response.ErrorListener profileUpdateFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Log.d("profile update failed response", " " + volleyError.getMessage());
            String message = "Internal Server Error";
            profileUpdateCallback.onProfileUpdateFailed(message);
        }
    };
}
