/*
 * Registers this device's push access token with the notification backend. sendData checks
 * connectivity first. makeGcmRegisterCall then builds a form with the package, device id, OS and
 * app versions, login flag, notification status, token and device type, and posts it through
 * ApiCallManager with this object as the listener. Both callbacks are empty, so the server's
 * answer has no effect. Any exception while building or posting is printed and goes no further.
 */
package com.quavodor.parent.application.gcm;

import android.content.Context;
import android.os.Build;

import com.quavodor.parent.dashboard.model.ApiCallManager;
import com.quavodor.parent.dashboard.model.BaseModel;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ResigterGcmTask implements ApiCallManager.ApiCallbackListener {

	private Context context;
	private String deviceAccesstoken;
	private int isLogout;
	/**
	 * The only constructor always replaces this initial value.
	 */
	private int pushNotificationStatus= 2;

	public ResigterGcmTask(Context context, String deviceAccesstoken, int isLogOut, int pushNotificationStatus) {
		this.context = context;
		this.deviceAccesstoken = deviceAccesstoken;
		this.isLogout = isLogOut;
		this.pushNotificationStatus = pushNotificationStatus;
	}

	public void sendData() {
		// When offline nothing is sent, and nothing here retries later.
		if (NetworkUtils.isConnected(context)) {
			makeGcmRegisterCall(context);
		}
	}

	private void makeGcmRegisterCall(Context context) {
		try {
			String deviceId= Utils.getDeviceId(context);
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("package_id", "com.quavodor.parent");
			postData.put("device_id", deviceId);
			postData.put("os_version", "Android " + Build.VERSION.RELEASE);
			postData.put("app_version", Utils.getVersion(context));
			// An isLogout of 0 sends "1"; any other value sends "0".
			if (isLogout == 0) {
				postData.put("logged_in", "1");
			} else {
				postData.put("logged_in", "0");
			}
			// The status goes as a decimal string; for example, 2 becomes "2".
			postData.put("status", ""+pushNotificationStatus);
			postData.put("access_token", deviceAccesstoken);
			if(Utils.isTablet(context))
				postData.put("device_type", "Tablet");
			else
				postData.put("device_type", "Phone");

			new ApiCallManager(context, this, false).postData(
					"https://www.study-portal.example/notificationapi/devices", postData, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiSuccess(BaseModel result) {
		
	}

	@Override
	public void onApiFailed(String error) {
		
	}
}
