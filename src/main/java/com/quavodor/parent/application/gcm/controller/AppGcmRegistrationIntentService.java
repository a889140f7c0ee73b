/*
 * Fetches a GCM registration token, passes it to the app server through GcmManager and subscribes
 * the token to the topics in TOPICS. The server result returns through the OnAPIResponseListener
 * callbacks. Success stores sentTokenToServer as true. Any failure path stores false through
 * handleTokenFailure. Both outcomes send the same local registrationComplete broadcast, so
 * receivers must read the sentTokenToServer preference to tell them apart.
 */
package com.quavodor.parent.application.gcm.controller;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.quavodor.parent.application.gcm.model.manager.GcmManager;
import com.quavodor.parent.application.gcm.model.parser.GcmParser;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;

import java.io.IOException;

import org.json.JSONException;

public class AppGcmRegistrationIntentService extends IntentService implements OnAPIResponseListener {

    private static final String TAG = "AppGcmRegistration";

    
    public static final String SENDER_ID = "32670831119";

    private static final String[] TOPICS = {"global"};

    public AppGcmRegistrationIntentService() {
        // The name passed to IntentService names its worker thread; onHandleIntent runs on that
        // thread, off the main thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Initially this call goes out to GCM servers to get registration key for this device.
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken contacts the GCM servers and may block or throw; any exception from it,
            // from sending or from subscribing lands in the catch below.
            String token = instanceID.getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Reg Token received");

            // Once we get registration key from GCM server, we send it to our server.
            sendRegistrationToServer(token);

            // Subscribe to topic channels
            subscribeTopics(token);
        } catch (Exception e) {
            Log.d(TAG,"NcertGcmRegService onHandleIntent"+e);
            handleTokenFailure();
        }
    }

    /**
     * Send the received token to server
     *
     * @param token GCM registration token
     */
    private void sendRegistrationToServer(String token) {
        Log.d(TAG, "GcmRegService sending token");
        // The flag string passed here is the one onAPIResponse compares against, so the two must
        // be changed together.
        new GcmManager(new GcmParser(), AppGcmRegistrationIntentService.this).sendGcmTokenToServer("SEND_GCM_ACCESS_TOKEN", token, this);
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM server
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // Topic names are sent with the /topics/ prefix; messages arriving from these topics
            // are dropped by the listener service.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    public void onAPIResponse(AppData responseData, String apiFlag) {
        Log.d(TAG, "NcertGcmRegService onAPIResponse" +responseData);
        // A null or unsucceeded response counts as a failure whatever the flag; a succeeded
        // response with any other flag does nothing.
        if (responseData != null && responseData.isSucceeded()) {
            if (apiFlag.equals("SEND_GCM_ACCESS_TOKEN")) {
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
                final Intent registrationComplete = new Intent("registrationComplete");
                LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
            }
        } else {
            handleTokenFailure();
        }
    }

    /**
     * Marks the token as not sent and still broadcasts registrationComplete, so anything waiting
     * for registration is released on failure too.
     */
    private void handleTokenFailure(){
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Log.d(TAG, "Failed to complete token refresh");
        sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        final Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }
    @Override
    public void onInternalServerError(String responseError, String apiFlag) {
        Log.d(TAG, "NcertGcmRegService onInternalServerError"+responseError);
        handleTokenFailure();
    }

    @Override
    public void onAPIParsingException(JSONException exception, String apiFlag) {
        Log.d(TAG, "NcertGcmRegService onAPIParsingException"+exception);
        handleTokenFailure();
    }
}
