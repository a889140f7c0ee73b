/*
 * Sends and verifies one-time codes for a mobile number. Each call is a POST through the inherited
 * postData, tagged with the caller's request id.
 */
package com.quavodor.parent.application.model.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class OTPManager extends Manager{
	
	public static final String API_SEND_OTP_TO_MOBILE = "https://www.learning-site.example/userapi/verify/phone?op_code=send_otp&version=2";
	public static final String OTP_FILE_NAME = "OtpFile";
	
	public OTPManager(ApiParser apiParser, OnAPIResponseListener responseListener) {
		super(apiParser, responseListener);
	}

	public OTPManager() {
		super();
	}
	
	public OTPManager(Dao dao) {
		super(dao);
	}
	
	public void sendOtp(String requestId, String mobile){
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("mobile", mobile);
		// The mobile number goes in the form body, while the URL fixes the send_otp operation and
		// version 2.
		postData(API_SEND_OTP_TO_MOBILE, null, postParams, requestId);
	}
	
	public void verifyOtp(String requestId, String userId, String otp, String mobile, Context context){
		HashMap<String, String> queryParams = new HashMap<String, String>();
		
		queryParams.put("mobile", mobile);
		queryParams.put("otp", otp);
		queryParams.put("device_id", Utils.getUniqueDeviceId(context));
		// userId is placed into the path without encoding, so it must already be URL-safe. Mobile,
		// otp and device id go in the POST body despite the map's name.
		String verifyUrl = "https://www.learning-site.example/userapi/users/"+userId+"/verify/phone?mode=3&version=2";
		postData(verifyUrl, null, queryParams, requestId);
	}
}
