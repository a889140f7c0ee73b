/*
 * Sends the two password-recovery calls to the server and reports both through the single
 * FPCallback. One call asks for a verification code by username or email, and the other sets a new
 * password using that code. Each call is a form-encoded Volley POST with the shared API headers
 * and caching turned off, added to the app-wide queue, so replies arrive later through the
 * listener fields. Both listener pairs turn replies into the same callbacks, so a caller running
 * both calls cannot tell from the callback which one answered.
 */
package com.quavodor.parent.account.model;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordManager {

    private Context context;
    /**
     * The listeners read this field when a reply arrives, so they use the value set in the
     * constructor.
     */
    private FPCallback fpCallback;

    public ForgotPasswordManager(Context context, FPCallback fpCallback) {
        this.context = context;
        this.fpCallback = fpCallback;
    }

    /**
     * A JSON body with an "error" key fails with that error's message; otherwise the body's
     * "message" is reported as success. For example, {"message":"Code sent"} gives
     * onFPSuccess("Code sent"), and {"error":{"message":"Unknown user"}} gives onFPFailed("Unknown
     * user").
     */
    private Response.Listener<String> fpRequestSuccess = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            Log.d("FP success response", response);
            try {
                JSONObject responseJsonObj = new JSONObject(response);
                if (responseJsonObj.has("error")) {
                    JSONObject errorObj = responseJsonObj.getJSONObject("error");
                    // optString yields an empty string when the error object has no message.
                    fpCallback.onFPFailed(errorObj.optString("message"));
                } else {
                    fpCallback.onFPSuccess(responseJsonObj.getString("message"));
                }

            } catch (JSONException exp) {
                // Reached for a body that is not JSON, for a non-object "error" value, or for a
                // success body with no "message".
                fpCallback.onFPFailed("Something went wrong");
            }
        }
    };
    /**
     * Every kind of network or HTTP error collapses into one fixed message; the cause appears only
     * in the log.
     */
    private Response.ErrorListener fpRequestFailed = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("FP failed response", " " + error.getMessage());
            fpCallback.onFPFailed("Internal Server Error");
        }
    };
    /**
     * Parses exactly as fpRequestSuccess does; only the log tag differs.
     */
    private Response.Listener<String> cpRequestSuccess = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            Log.d("CP success response", response);
            try {
                JSONObject responseJsonObj = new JSONObject(response);
                if (responseJsonObj.has("error")) {
                    JSONObject errorObj = responseJsonObj.getJSONObject("error");
                    fpCallback.onFPFailed(errorObj.optString("message"));
                } else {
                    fpCallback.onFPSuccess(responseJsonObj.getString("message"));
                }

            } catch (JSONException exp) {
                fpCallback.onFPFailed("Something went wrong");
            }
        }
    };
    private Response.ErrorListener cpRequestFailed = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("CP failed response", " " + error.getMessage());
            fpCallback.onFPFailed("Internal Server Error");
        }
    };

    /**
     * Posts the given value under the key usernameemail; the reply goes to fpRequestSuccess or
     * fpRequestFailed.
     */
    public void forgotPassword(final String userNameEmail) {
        String verificationCodeUrl = "https://www.learnportal.example/mnapi/json/forgot_password";
        StringRequest forgotPasswordRequest = new StringRequest(
                Request.Method.POST, verificationCodeUrl, fpRequestSuccess, fpRequestFailed) {

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map into the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("usernameemail", userNameEmail);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };

        // With caching off, each call reaches the server instead of reusing an earlier stored
        // reply.
        forgotPasswordRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(forgotPasswordRequest);
    }

    /**
     * Sends both password fields as given, together with the code; the reply goes to
     * cpRequestSuccess or cpRequestFailed.
     */
    public void recoverPassword(final String newPassword,
                                final String newConfirmPassword, final String verificationCode) {
        String verificationCodeUrl = "https://www.learnportal.example/mnapi/json/change_forgot_password";
        StringRequest recoverPasswordRequest = new StringRequest(
                Request.Method.POST, verificationCodeUrl, cpRequestSuccess, cpRequestFailed) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("verificationcode", verificationCode);
                params.put("password", newPassword);
                params.put("confirmpassword", newConfirmPassword);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };

        recoverPasswordRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(recoverPasswordRequest);
    }

    public interface FPCallback {
        public void onFPSuccess(String message);

        public void onFPFailed(String message);
    }
}
