/*
 * Starts the registration service again whenever the instance ID token is refreshed, so the new
 * token is fetched, sent to the server and subscribed to the topics.
 */
package com.quavodor.parent.application.gcm.controller;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class AppInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "AppInstanceIDListenerService";

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, AppGcmRegistrationIntentService.class);
        startService(intent);
    }
}
