/*
 * Registers this device's Firebase token with the notification API and reports notification
 * tracking events. Each call is a Volley string request queued on ParentApp with caching off and
 * headers from Utils.getApiRequestHeader. sendFirebaseTokenToServer sends only when a user is
 * logged in and SharedPrefUtils accepts the token. It keeps the token in deviceAccessToken, so the
 * success listener can store it once the server answers with "status" and no "error". Error
 * responses and tracking replies are not acted on.
 */
package com.quavodor.parent.application;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quavodor.parent.dashboard.utils.CommonUtils;
import com.quavodor.parent.utils.MLog;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.parent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationManager {

    /**
     * Shared between the send and its success listener. A second send before the first reply
     * overwrites it, so the token stored is the latest one sent.
     */
    private String deviceAccessToken;

    /**
     * Only a JSON body with "status" and without "error" saves the token; a body that is not JSON
     * leaves the saved token as it was.
     */
    private Response.Listener<String> OnSuccessSendPushNotification = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // response
            MLog.d("signUp success response", response);
            JSONObject json;
            try {
                json = new JSONObject(response);
                if (json.has("status") && !json.has("error")) {
                    if (!TextUtils.isEmpty(deviceAccessToken)) {
                        SharedPrefUtils.updateFCMAccessToken(deviceAccessToken);
                    }
                }
            } catch (JSONException e) {
            }
        }
    };
    private Response.ErrorListener OnFailedSendPushNotification = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    /**
     * The given map is the form body through getParams, and headers are built for each request
     * from the application context.
     */
    public void sendPushNotificationStatus(String requestId, final Map<String, String> mPushNotificationParam) {
        StringRequest MNAPIData = new StringRequest(Request.Method.POST, ApiURLs.API_NOTIFICATION_DEVICE,
                OnSuccessSendPushNotification, OnFailedSendPushNotification) {
            @Override
            protected Map<String, String> getParams() {
                return mPushNotificationParam;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(ParentApp.getInstance().getApplicationContext());
            }
        };
        // Caching is off so each registration reaches the server.
        MNAPIData.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(MNAPIData);
    }

    private Response.Listener<String> OnSuccessPostNotificationTracking = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
        }
    };
    private Response.ErrorListener OnFailedPushNotificationTracking = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    /**
     * A null type or id returns without a request. "NB" sends the id as schedulerId, "NE" sends it
     * as statsId, and any other type sends "0" for both. For example, ("NE", "77", action 2) gives
     * "&statsId=77&action=2&deviceId=...&schedulerId=0".
     */
    public void postNotificationTracking(String tag, String type, String schedularId, int action) {
        String statsId, schedulerId;
        if (type == null || schedularId == null)
            return;
        switch (type) {
            case "NB":
                statsId = "0";
                schedulerId = schedularId;
                break;
            case "NE":
                statsId = schedularId;
                schedulerId = "0";
                break;
            default:
                statsId = "0";
                schedulerId = "0";
                break;
        }
        // Joined with "&" because the base URL already ends in "?mode=1"; the device id here comes
        // from Utils.getDeviceId, unlike the CommonUtils id used in getPushParams.
        String mApi = ApiURLs.TRACK_NOTIFICATIONS_API + "&statsId=" + statsId + "&action=" + action
                + "&deviceId=" + Utils.getDeviceId(ParentApp.getInstance().getApplicationContext()) + "&schedulerId=" + schedulerId;
        StringRequest MNAPIData = new StringRequest(Request.Method.GET, mApi,
                OnSuccessPostNotificationTracking, OnFailedPushNotificationTracking) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(ParentApp.getInstance().getApplicationContext());
            }
        };
        MNAPIData.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(MNAPIData);
    }

    public void getPushNotificationStatus(String requesterActivityName, String deviceId, String
            accessToken) {
    }

    /**
     * Reads the current Firebase token; a null or empty token sends nothing.
     */
    public void sendFirebaseTokenToServer(Context context) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            sendFirebaseTokenToServer(context,token);
        }
    }

    /**
     * Sends status 1 with the logged-in flag set.
     */
    public void sendFirebaseTokenToServer(Context context, String accessToken) {
        if (SharedPrefUtils.isUserLoggedIn() && SharedPrefUtils.isFCMTokenValid(accessToken)) {
            deviceAccessToken = accessToken;
            final Map<String, String> mPushNotificationParam = getPushParams(context, deviceAccessToken, 1, true);
            sendPushNotificationStatus("SEND_PUSH_NOTIFICATION_STATUS", mPushNotificationParam);
        }
    }

    public void postTrackingEventsOnServer(String eventName, HashMap<String, String> eventMap){
    }

    /**
     * Exactly one of "logged_in" or "isLogOut" is set to "1", depending on isAppLoggedIn. The
     * status is sent as its decimal text, and device_type is "Tab" or "Phone" from
     * CommonUtils.isTablet.
     */
    public Map<String, String> getPushParams(Context context,String token, int status, boolean isAppLoggedIn) {
        Map<String, String> pushParams = new HashMap();
        pushParams.put("package_id",context.getPackageName());
        pushParams.put("device_id", CommonUtils.getUniqueDeviceId(context));
        pushParams.put("os_version", "Android " + Build.VERSION.RELEASE);
        pushParams.put("app_version", CommonUtils.getVersion(context));
        if (isAppLoggedIn) {
            pushParams.put("logged_in", "1");
        } else {
            pushParams.put("isLogOut", "1");
        }
        pushParams.put("status", status + "");
        pushParams.put("access_token",token);
        pushParams.put("push_mode", "3");
        if (CommonUtils.isTablet(context))
            pushParams.put("device_type", "Tab");
        else
            pushParams.put("device_type", "Phone");
        return pushParams;
    }

}
