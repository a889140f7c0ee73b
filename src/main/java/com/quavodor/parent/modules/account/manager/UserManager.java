/*
 * Turns account actions such as password reset, sign-up, sign-in, profile edits, phone
 * verification, push settings, sign-out and page-view tracking into string parameter maps. Each
 * map goes to the inherited postData, getData or uploadFiles along with the caller's request tag,
 * and none of these methods returns a server result. Several calls read shared app state: the
 * current user from ParentApp, the stored page-view referer and time, the cached push status and a
 * saved access token. The class also checks usernames locally. It keeps the parent profile in a
 * local ORMLite table, where only the first row is read back.
 */
package com.quavodor.parent.modules.account.manager;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.j256.ormlite.dao.Dao;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.model.manager.Manager;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.modules.account.model.ProfileChangesData;
import com.quavodor.parent.modules.account.model.SignInData;
import com.quavodor.parent.modules.account.model.SignUpData;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.account.user.UserManagerCache;
import com.quavodor.parent.modules.utils.MLog;
import com.quavodor.parent.modules.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager extends Manager {

	/**
	 * TAG is taken from UserManagerCache's class name, so log lines from this class carry that
	 * name.
	 */
	private static final String TAG = UserManagerCache.class.getSimpleName();

	public UserManager(ApiParser apiParser, OnAPIResponseListener onApiResponseListener) {
		super(apiParser, onApiResponseListener);
	}

	public UserManager() {
	}

	/**
	 * A single field, usernameemail, carries whichever the user typed, a username or an email.
	 */
	public void forgotPassword(String requestTag, String userNameOrEmail) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("usernameemail",userNameOrEmail);
		postData("https://www.learnportal.example/mnapi/json/forgot_password?version=2", null, params, requestTag);
	}
	
	/**
	 * SignUpData holds one password, so the same value is sent as both password and
	 * confirmpassword. Curriculum and grade ids become strings by concatenation, e.g. 3 becomes
	 * "3". userType and login are fixed values.
	 */
	public void doRegister(String reqTag,
			SignUpData data) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("email",data.getEmail());
		param.put("password",data.getPassword());
		param.put("confirmpassword",data.getPassword());
		param.put("fullname",data.getName());
		param.put("curriculumId",data.getCurriculumId()+"");
		param.put("gradeId",data.getGradeId()+"");
		param.put("mobile",data.getMobileNumber());
		param.put("userType","2");
		param.put("login","1");
		postData("https://www.learnportal.example/userapi/users/", null, param, reqTag);
	}

	public void doLogin(String reqTag,
			SignInData data) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("username",data.getUserName());
		param.put("password",data.getPassword());
		param.put("login","1");
		postData("https://www.learnportal.example/userapi/users/authenticate?version=2", null, param, reqTag);
	}
	
	/**
	 * Sends the same fields as doRegister plus fbLinkedId, to the same users endpoint. The log
	 * line is written at error level.
	 */
	public void doFbRegister(String reqTag, SignUpData data) {
		MLog.e(TAG, "Fb connect url");

		Map<String, String> param = new HashMap<String, String>();
		param.put("email",data.getEmail());
		param.put("password",data.getPassword());
		param.put("confirmpassword",data.getPassword());
		param.put("fullname",data.getName());
   		param.put("curriculumId",data.getCurriculumId()+"");
   		param.put("gradeId",data.getGradeId()+"");
   		param.put("mobile",data.getMobileNumber());
   		param.put("fbLinkedId",data.getFacebookId());
   		param.put("userType","2");
   		param.put("login","1");
   		postData("https://www.learnportal.example/userapi/users/",null,param,reqTag);
	}

	/**
	 * Unlike doRegister, the confirmation value comes from the caller, so two separate entries
	 * reach the server.
	 */
	public void changePassword(String requestTag, String verificationCode,
			String newPassword, String confirmedPassword) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("verificationcode",verificationCode);
		param.put("password",newPassword);
		param.put("confirmpassword",confirmedPassword);
		postData("https://www.learnportal.example/mnapi/json/change_forgot_password", null, param, requestTag);
	}
	
	/**
	 * Only non-null fields are added, so a null value is left out of the request rather than sent
	 * empty. The image path becomes a File under user_image in a separate map passed to
	 * uploadFiles, and the user id is part of the URL.
	 */
	public void updateUserProfileData(String requestTag,ProfileChangesData data) {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, File> imageFile = new HashMap<String, File>();
		if (data.getEmail() != null) {
			params.put("email", data.getEmail());
		}
		if (data.getName() != null) {
			// The full name is split on single spaces: the first word becomes first_name and the
			// rest, rejoined, becomes last_name. For example, "first middle last" gives "first"
			// and "middle last", and a one-word name sends an empty last_name.
			String[] arrVal = data.getName().split(" ");
			params.put("first_name", arrVal[0]);
			if (arrVal.length > 1) {
				// Blanking the first word before the join leaves a leading space, which trim
				// removes.
				arrVal[0] = "";
				params.put("last_name",
						TextUtils.join(" ", arrVal).trim());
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
			File file = new File(data.getImage());
			imageFile.put("user_image", file);
		}
		uploadFiles("https://www.learnportal.example/userapi/users/" + data.getUserId()
				+ "/", null, params, imageFile, requestTag);
	}
	
	/**
	 * Returns a ContentValues with a boolean isValid and, on failure, a message. Length is checked
	 * first, so "abcd" (4 characters) gets the length message without the regex running.
	 */
	public ContentValues validateUserName(String username){
		// The pattern is lowercase only: "abcde" matches as one leading character plus four
		// repeats, but "Abcde" fails. Each repeat ends in a letter or digit, so a name ending in
		// ".", "_" or "-" is rejected.
		String USERNAME_PATTERN = "^[a-z0-9_-]+([._-]{0,1}[a-z0-9]){4,20}$";
		ContentValues contentValues = new ContentValues();
		contentValues.put("isValid", true);
		if(username.length() >= 5 && username.length() <= 20){
		  Pattern pattern = Pattern.compile(USERNAME_PATTERN);
		  Matcher matcher = pattern.matcher(username);
		  contentValues.put("isValid", matcher.matches());
		  // A message is added only when the pattern fails; a valid name carries isValid true and
		  // no message.
		  if(!matcher.matches())
			  contentValues.put("message", "Invalid username. Username can contain a-z, 0-9, ., - and _ only");
		}else{
			contentValues.put("isValid", false);
			contentValues.put("message", "Username should be between 5 to 20 characters");
		}
		return contentValues;
	}
	
	/**
	 * Ids become indexed keys in list order, e.g. ["11","12"] gives user_id[0]=11 and
	 * user_id[1]=12. An empty list posts no ids.
	 */
	public void getSchoolsubscription(String reqTag, ArrayList<String> studentIdArray) {
		Map<String, String> param = new HashMap<String, String>();
		int i =0;
		for (String sId : studentIdArray) {
			param.put("user_id["+i+"]",sId);
			i++;
		}
		postData("https://www.learnportal.example/userapi/users/search?type=school,subscription&version=2",null,param,reqTag);
	}
	
	
	
	/**
	 * Asks for profile and pupils together in one GET by naming both types in the query.
	 */
	public void getParentDetail(String reqTag, String userId) {
		getData("https://www.learnportal.example/userapi/users/" + userId + "?type=profile,pupils&version=2", null, reqTag);
	}
	
	/**
	 * Filters the device entry by this app's package name.
	 */
	public void getUserNotificationStatus(String reqTag, String userID, Context context) {
		getData("https://www.learnportal.example/notificationapi/devices/"+ userID+"?fields=status&filters[package_id]="+context.getPackageName(), null,reqTag);
	}
	
	/**
	 * The Facebook user JSON is sent unchanged, with the package name as appId.
	 */
	public void faceBookSignIn(String reqTag,SignInData signInData, Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fbUser",signInData.getFacebookUserJson());
		params.put("appId",context.getPackageName());
		postData("https://www.learnportal.example/mnapi/json/app_fb_process" , null, params, reqTag);
	}
	
	
	public void SignOut(String reqTag,Context context) {
		String deviceId = Utils.getDeviceId(context);
		
		UserManagerCache objUserManagerCache = new UserManagerCache(context);
		// Starts at 1 and stays 1 when reading the cached parent user throws IOException, so
		// sign-out still posts a status.
		int pushnotification_status = 1;
		
		try {
			 pushnotification_status = objUserManagerCache.getParentUserFromCache().getPushNotificationStatus();
		} catch (IOException e) {
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// Requires a current user in ParentApp; its id is read at call time.
		params.put("userId", ParentApp.getInstance().getCurrentUser().getUserId());
		params.put("appId", context.getPackageName());
		params.put("deviceId", deviceId);
		params.put("source", "1");
		params.put("osVersion", "Android "+android.os.Build.VERSION.RELEASE);
		params.put("appVersion", Utils.getVersion(context));
		if(Utils.isTablet(context)){
			params.put("deviceType", "Tablet");
		}else{
			params.put("deviceType", "Phone");
		}
		
		
		params.put("isLogOut", "1");
		params.put("pushNotificationStatus", pushnotification_status+"");
		// The GCM registration id is read through the application context and sent alongside
		// isLogOut=1.
		params.put("deviceAccessToken", GCMRegistrar
				.getRegistrationId(context.getApplicationContext()));
		
		postData("https://www.learnportal.example/mnapi/json/logout/" , null, params, reqTag);
	}
	
	/**
	 * Describes the device as SignOut does, but with snake_case keys, and adds the caller's status
	 * string.
	 */
	public void changePushNotificationStatus(String reqTag,String status, Context context) {
		String deviceId = Utils.getDeviceId(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ParentApp.getInstance().getCurrentUser().getUserId());
		params.put("package_id", context.getPackageName());
		params.put("device_id", deviceId);
		params.put("os_version", "Android "+android.os.Build.VERSION.RELEASE);
		params.put("app_version", Utils.getVersion(context));
		if(Utils.isTablet(context)){
			params.put("device_type", "Tablet");
		}else{
			params.put("device_type", "Phone");
		}
		params.put("status", status);
		// Falls back to an empty string when nothing is stored under sharePreferenceAccessToken.
		params.put("access_token", PreferenceManager
				.getDefaultSharedPreferences(context).getString(
						"sharePreferenceAccessToken",
						""));
		
		postData("https://www.learnportal.example/notificationapi/devices" , null, params, reqTag);
	}
	
	public void requestMobileVerification(String reqTag, String mobileNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobileNo);
		postData("https://www.learnportal.example/userapi/verify/phone?op_code=send_otp&version=2", null, params, reqTag);
	}
	
	public void checkSession(String reqTag) {
		getData("https://www.learnportal.example/userapi/users/me?version=2", null, reqTag);
	}
	
	
	/**
	 * Sends the code with the number and this device's id to the user-specific verify endpoint.
	 */
	public void requestMobileVerificationwithOTP(String reqTag, String userId, String mobileNo, String code, Context context) {
		String deviceId = Utils.getDeviceId(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("otp", code);
		params.put("mobile", mobileNo);
		
		params.put("device_id", deviceId);
		
		postData("https://www.learnportal.example/userapi/users/" + userId + "/verify/phone?mode=3&version=2", null, params, reqTag);
	}
	
	/**
	 * Reads only the profile.is_mobile_verified field of the user.
	 */
	public void requestMobileVerificationMissedCall(String reqTag,String userId) {
		getData("https://www.learnportal.example/userapi/users/" + userId + "?fields=profile.is_mobile_verified", null, reqTag);
	}
	
	public void requestTrackingUtils(String reqTag, Context context, String userId, String trackingData) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			String deviceId = Utils.getDeviceId(context);
			JSONObject jsonObj = new JSONObject(trackingData);
			// getString throws if screenName is missing, before the stored referer is touched. Bad
			// tracking JSON therefore sends nothing and leaves the referer state as it was.
			String referer = jsonObj.getString("screenName");
			
			// the previously stored screen is sent as referer, the current one becomes the next referer
			String refererAfterUpdated = ParentApp.getInstance().getPageViewRefrer();
			
			ParentApp.getInstance().setPageViewRefrer(referer);
			
			long timeSpent = ParentApp.getInstance().getPageViewTimeSpent();
			
			params.put("userId", userId);
			params.put("referer", refererAfterUpdated);
			params.put("refererTimeSpent", timeSpent+"");
			params.put("requestSource", "Android");
			params.put("otype", "PAGEVIEW");
			params.put("trackInfo", "1");
			params.put("appId", context.getPackageName());
			params.put("OS", "Android "+ android.os.Build.VERSION.RELEASE);
			params.put("appVersion", Utils.getVersion(context));
			params.put("deviceId", deviceId);
			// The raw tracking JSON is sent in full next to the fields taken from it.
			params.put("trackingData", trackingData);
			postData("https://www.learnportal.example/trackingapi/v1/activity" , null, params, reqTag);
		} catch (JSONException e) {
		} 
	}

	/**
	 * ORMLite createOrUpdate inserts the row or updates the one with the same id. SQL errors are
	 * only printed.
	 */
	public void saveDataOrUpdateProfileData(ParentUser data) {
		try {

			Dao<ParentUser, Integer> registerDao = this
					.getHelper().getProfilerDao();
			registerDao.createOrUpdate(data);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteProfileData() {
		try {

			Dao<ParentUser, Integer> registerDao = this
					.getHelper().getProfilerDao();
			// Every stored row is loaded and then deleted as a list. The status logged is the
			// count ORMLite returns for the delete.
			List<ParentUser> userProfileDataList = registerDao.queryForAll();
			int status = 0;
			status = registerDao.delete(userProfileDataList);
			MLog.e(TAG, "profile data deleted" + status);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first stored row, or null when the table is empty or the query throws.
	 */
	public ParentUser getUserProfile() {
		ParentUser profileData = null;
		try {

			Dao<ParentUser, Integer> profileDao = this.getHelper().getProfilerDao();
			List<ParentUser> profileDataList = profileDao.queryForAll();
			if (profileDataList.size() > 0) {
				profileData = profileDataList.get(0);
			}
		} catch (SQLException e) {
		}
		return profileData;
	}

}
