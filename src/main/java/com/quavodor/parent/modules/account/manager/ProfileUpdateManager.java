/*
 * Sends a parent's profile changes to the server as one multipart request and reports the outcome
 * through a callback. updateParentDetailVolleyMultiPart turns the non-null fields of
 * ProfileChangesData into form fields, attaches an optional image file, and adds the request to
 * the app-wide queue with headers from Utils. Both listeners report to profileUpdateCallback, so
 * setProfileUpdateCallback must be called before a request completes. A reply that carries an
 * "error" object counts as a failure even though it arrives on the success path.
 */
package com.quavodor.parent.modules.account.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.utilities.MultiPartRequest;
import com.quavodor.parent.modules.account.model.ProfileChangesData;
import com.quavodor.parent.modules.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdateManager {

    /**
     * Used only when request headers are built, which happens when the request is sent.
     */
    private Context context;
    /**
     * Both listeners call this directly, so it must be set before any response arrives.
     */
    private ProfileUpdateCallback profileUpdateCallback;

    public ProfileUpdateManager(Context context) {
        this.context = context;
    }

    public void setProfileUpdateCallback(ProfileUpdateCallback profileUpdateCallback) {
        this.profileUpdateCallback = profileUpdateCallback;
    }


    /**
     * For a lost session the caller receives onSessionOut and then onProfileUpdateFailed for the
     * same response.
     */
    public interface ProfileUpdateCallback {
        void onProfileUpdateSuccess(JSONObject jsonData);

        void onProfileUpdateFailed(String message);

        void onSessionOut();
    }

    /**
     * Any body with an "error" key is a failure, and only a body without one reaches
     * onProfileUpdateSuccess, passed as the whole parsed object.
     */
    private Response.Listener<String> profileUpdateSuccess = new Response.Listener<String>() {

        @Override
        public void onResponse(String jsonData) {
            Log.d("profile update success response", jsonData);
            try {
                JSONObject responseJsonObject = new JSONObject(jsonData);
                if (responseJsonObject.has("error")) {
                    JSONObject errorObject = responseJsonObject.getJSONObject("error");
                    String errorCode = errorObject.getString("code");
                    String errorMessage = errorObject.getString("message");
                    // Code and message are trimmed and compared ignoring case, so {"code":" 0
                    // ","message":"unauthorized access"} also counts as a lost session.
                    if (errorCode.trim().equalsIgnoreCase("0") && errorMessage.trim().equalsIgnoreCase("Unauthorized access")) {
                        profileUpdateCallback.onSessionOut();
                        profileUpdateCallback.onProfileUpdateFailed("Oops you have logged in to your learnportal account from any other device. Please login again");
                    } else {
                        profileUpdateCallback.onProfileUpdateFailed(errorMessage);
                    }
                } else {
                    profileUpdateCallback.onProfileUpdateSuccess(responseJsonObject);
                }
            } catch (JSONException e) {
                // Covers a body that is not JSON and an error object that lacks "code" or
                // "message".
                profileUpdateCallback.onProfileUpdateFailed("Something went wrong");
            }
        }
    };

    /**
     * Every transport-level Volley error, such as a timeout or a non-2xx status, becomes the same
     * fixed message, and the detail is only logged.
     */
    private Response.ErrorListener profileUpdateFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            //user update failed
            Log.d("profile update failed response", " " + error.getMessage());
            profileUpdateCallback.onProfileUpdateFailed("Internal Server Error");
        }
    };

    /**
     * A field left null in data is left out of the request.
     */
    public void updateParentDetailVolleyMultiPart(ProfileChangesData data) {
        File imageFile = null;
        Map<String, String> params = new HashMap<>();
        if (data.getEmail() != null) {
            params.put("email", data.getEmail());
        }
        if (data.getName() != null) {
            // Splits on single spaces: the first token is the first name and the rest is the last
            // name. For "Ana Maria Lopez", first_name is "Ana", and the array becomes ["",
            // "Maria", "Lopez"], which joins to " Maria Lopez" and trims to "Maria Lopez". A
            // one-word name sends an empty last_name.
            String[] arrVal = data.getName().split(" ");
            params.put("first_name", arrVal[0]);
            if (arrVal.length > 1) {
                // Blanking the first token keeps the rest in order, and the leading space this
                // leaves is removed by trim.
                arrVal[0] = "";
                params.put("last_name", TextUtils.join(" ", arrVal).trim());
            } else {
                params.put("last_name", "");
            }
        }
        if (data.getMobile() != null) {
            params.put("mobile", data.getMobile());
        }
        if (data.getImageExtension() != null) {
            params.put("profileImageExt", data.getImageExtension());
        }
        if (data.getImage() != null) {
            // The image is given as a file path, and imageFile stays null when there is none.
            imageFile = new File(data.getImage());
        }

        // The error listener comes before the success listener in this constructor's arguments.
        MultiPartRequest profileUpdateRequest = new MultiPartRequest("https://www.learnportal.example/userapi/users/" +
                data.getUserId() + "/", profileUpdateFailed, profileUpdateSuccess, imageFile, params) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }

        };
        // Turns off response caching, so the reply to each update comes from the server.
        profileUpdateRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(profileUpdateRequest);
    }

}
