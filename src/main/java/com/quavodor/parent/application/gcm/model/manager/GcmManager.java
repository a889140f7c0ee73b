/*
 * Builds the registration payload for a push token and posts it through the inherited postData,
 * tagged with the caller's request id. The payload carries the token plus the package name, device
 * id, app version, Android release and device size.
 */
package com.quavodor.parent.application.gcm.model.manager;

import android.content.Context;
import android.os.Build;

import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.model.manager.Manager;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class GcmManager extends Manager {
	
	public static final String API_SEND_GCM_TOKEN = "https://www.learning-site.example/notificationapi/devices";
	
	public GcmManager(ApiParser apiParser, OnAPIResponseListener responseListener) {
        super(apiParser, responseListener);
    } 
	
	public GcmManager() {
		super();
	}
	
	public void sendGcmTokenToServer(String requestId,  String token, Context context){
		 Map<String, String> postParams = new HashMap<String, String>();
		 postParams.put("access_token", token);
		 postParams.put("package_id",  context.getPackageName());
		 postParams.put("device_id",  Utils.getDeviceId(context));
		 postParams.put("app_version",  Utils.getAppVersionName(context));
		 postParams.put("os_version", "Android "+Build.VERSION.RELEASE);
		 // Tablets report "tab" and every other device reports "phone"; concatenating with the
		 // empty string only turns the result into a String.
		 postParams.put("device_type",  ""+(Utils.isTablet(context)?"tab":"phone"));
		 postData(API_SEND_GCM_TOKEN, null, postParams, requestId);
	}
}
