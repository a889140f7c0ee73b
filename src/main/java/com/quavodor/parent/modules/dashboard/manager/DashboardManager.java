package com.quavodor.parent.modules.dashboard.manager;

import android.content.Context;
import android.os.Build;

import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.model.manager.Manager;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This Class is used to perform the Network operations of the Dashboard Module.
 */
public class DashboardManager extends Manager {

	/**
	 * Creates a new DashboardManager object.
	 *
	 * @param handler the handler
	 * @param onApiResponse the on api response
	 */
	public DashboardManager(ApiParser handler, OnAPIResponseListener onApiResponse) {
		super(handler, onApiResponse);
	}

	/**
	 * Creates a new DashboardManager object.
	 */
	public DashboardManager(){

	}

	/**
	 * make Call Me Request.
	 *
	 * @param reqTag the req tag
	 * @param myPhoneNumber the my phone number
	 */
	public void makeCallMeRequest(String reqTag,String myPhoneNumber) {
		Map<String, String> params= new HashMap<>();
		params.put("phone_number", myPhoneNumber);
		// The phone number goes as a form parameter; a null number is put into the map as it is.
		postData("https://www.parentapi.example/users/click_to_call", null,params,reqTag);
	}

	/**
	 * make location send request.
	 *
	 * @param reqTag the req tag
	 * @param context the context
	 * @param latitude the latitude
	 * @param longitude the longitude
	 */
	public void makeLocationRequest(String reqTag, Context context, String latitude, String longitude) {
		// If the cached user cannot be read, userId stays empty and the path becomes
		// ".../users//location".
		String userId = "";
		UserManager userManagerCache = new UserManager(context);
		try {
			userId = userManagerCache.getParentUserFromCache().getUserId();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Map<String, String> params= new HashMap<>();
		params.put("source", "lat-long-gps");
		params.put("latitude", latitude);
		params.put("longitude",longitude);
		// The user id goes into the URL path as is, with no encoding.
		postData("https://www.parentapi.example/userapi/users/"+userId+"/location", null,params,reqTag);
	}

	/**
	 * make GCM register .
	 *
	 * @param reqTag the req tag
	 * @param context the context
	 * @param isLogout the is logout
	 * @param deviceAccesstoken the device accesstoken
	 * @param pushNotificationStatus the push notification status
	 */
	public void makeGcmRegisterCall(String reqTag, Context context, int isLogout, String deviceAccesstoken, int pushNotificationStatus) {
		Map<String, String> params= new HashMap<>();
		String deviceId= Utils.getDeviceId(context);
		// The package id is fixed here, not read from the running context.
		params.put("package_id", "com.quavodor.parent");
		params.put("device_id", deviceId);
		// This produces text such as "Android 9", built from the platform's release string.
		params.put("os_version", "Android "+Build.VERSION.RELEASE);
		params.put("app_version", Utils.getVersion(context));
		// The flag is inverted: isLogout 0 sends logged_in "1", and any other value, not only 1,
		// sends "0".
		if(isLogout == 0){
			params.put("logged_in", "1");
		}else{
			params.put("logged_in", "0");
		}
		// Sent as a decimal string, so a status of 1 goes as "1".
		params.put("status", "" + pushNotificationStatus);
		params.put("access_token", deviceAccesstoken);
		// device_type is always exactly "Tablet" or "Phone".
		if(Utils.isTablet(context)){
			params.put("device_type", "Tablet");
		}else{
			params.put("device_type", "Phone");
		}

		postData("https://www.parentapi.example/notificationapi/devices", null,params,reqTag);
	}
}
