/*
 * Turns JSON responses from the account endpoints into AppData results, choosing a handler by the
 * request tag passed to parseApiResponse. Sign-in or sign-up credentials given to the constructor
 * or setSignInData are kept in static fields, along with the last parsed ParentUser, so every
 * instance shares them. SESSION_TYPE decides which credential set is copied into the user. A
 * profile response builds the ParentUser and its students. A later school/subscription response
 * fills in each student's school and course, then caches the user and stores its id and sign-in
 * type in preferences. Sign-out clears a preference file and cancels a broadcast alarm.
 */
package com.quavodor.parent.modules.account.Parser;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.application.upgrade.model.data.AppVersionStatusData;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.parent.account.model.SignInData;
import com.quavodor.parent.account.model.SignUpData;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.application.controller.AlarmManagerBroadcastReceiver;
import com.quavodor.parent.utils.JsonConstants;
import com.quavodor.parent.utils.MLog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApiParser extends ApiParser {

	private static final String				TAG					= "UserApiParser";

	/**
	 * Static, so a user parsed by one instance is seen by all instances. It is assigned only by
	 * handleParentStudentProfileResponse and is read by the school subscription and notification
	 * handlers. It stays null until a profile response has parsed.
	 */
	private static ParentUser		parentUser			= null;
	/**
	 * Static and shared. The three-argument constructor overwrites it only with a non-null value,
	 * so a value set by an earlier instance survives.
	 */
	private static SignInData				signInData			= null;
	private final int									SIGN_IN				= 0;
	/**
	 * Static like signInData. It is read only when SESSION_TYPE equals SIGN_UP.
	 */
	private static SignUpData				signUpData			= null;
	private final int									SIGN_UP				= 1;
	/**
	 * Per instance, defaulting to SIGN_IN. The constructor stores any int unchecked; a value other
	 * than SIGN_IN or SIGN_UP makes the profile handlers skip both the credential copy and the
	 * preference write.
	 */
	private int									SESSION_TYPE		= SIGN_IN;
	/**
	 * Holds a notification status that arrived while no ParentUser existed, and
	 * getParsedParentUser copies it into the next user it builds. It starts at 1, so a user parsed
	 * on an instance that never saw a status response gets 1.
	 */
	private int									apiPushNotificationStatus	= 1;
	Context			context;

	public UserApiParser() {
		this.context = context;
	}

	/**
	 * The context is used only by handleNotificationResponse to build its UserManager.
	 */
	public UserApiParser(Context context) {
		this.context = context;
	}

	/**
	 * Null arguments keep the earlier static values. For example, new UserApiParser(null, signUp,
	 * SIGN_UP) keeps any sign-in data set earlier and switches this instance to SIGN_UP.
	 */
	public UserApiParser(SignInData signInData, SignUpData signUpData, int Sign) {
		if (signInData != null)
			UserApiParser.signInData = signInData;
		if (signUpData != null)
			UserApiParser.signUpData = signUpData;
		SESSION_TYPE = Sign;
	}

	/**
	 * Matches the tag by exact string, and some tags share one handler. Each handler reads its own
	 * JSON layout: some key off a string status, some an int status, some the mere presence of
	 * "error" or "data".
	 */
	@Override
	public AppData parseApiResponse(String apiResponse, String requestTag) throws JSONException {
		AppData appData ;
		MLog.d(TAG,"Request tag::::::::::::"+requestTag);
		MLog.d(TAG,"apiResponse::::::::::::"+apiResponse);
		switch (requestTag) {

		case "LogInRequest":
			
			appData=handleLogin(apiResponse);
			break;
			
		case "checkSession":
			appData=handleCheckSessionResponse(apiResponse);
			break;
		case "mobileVerificationRequestOtp":
			appData=handleMobileVerificationResponse(apiResponse);
			break;
		case "mobileVerificationRequestCall":
			appData=handleMobileVerificationCallResponse(apiResponse);
			break;
		case "signout":
			appData=handleSignoutResponseResponse(apiResponse);
			break;
		case "registration":
		// Facebook registration uses the same format as plain registration, so both go through the
		// string-status handler.
		case "FacebookRegisterRequest":
			appData=handleRegistrationResponse(apiResponse);
			break;
		case "FacebookLogInRequest":
			appData=handleFacebookLoginResponse(apiResponse);
			break;
		case "forget_password":
			appData =handleForgotPasswordResponse(apiResponse);
			break;
		case "trackingUtils":
			appData = handleManageUtilsResponse(apiResponse);
			break;
		case "UpdateProfile":
			appData = handleUpdateProfileResponse(apiResponse);
			break;
		case "getParentUserProfile":
			appData = handleParentStudentProfileResponse(apiResponse);
			break;
		case "getSchoolSubscriptionProfile":
			appData = handleSchoolSubscriptionProfileResponse(apiResponse);
			break;
		case "recoverPassword":
			appData = handleRecoverPasswordResponse(apiResponse);
			break;
		case "TAG_APP_VERSION_UPDATE":
			appData = parseVersionUpdateResponse(apiResponse);
			break;
		case "getNotificationStatus":
			appData = handleNotificationResponse(apiResponse);
			break;
		case "changeNotificationStatus":
		// Both tags only need the status compared against the success code, so they share one
		// handler.
		case "mobileVerificationRequest":
			appData = handleChangenotificationResponse(apiResponse);
			break;
		// Unknown tags return null rather than an empty AppData, so callers must check for null.
		default:
			appData = null;
			break;
		}
		return appData;
	}

	/**
	 * Switches this instance back to SIGN_IN. The static signUpData is left as it was.
	 */
	public void setSignInData(SignInData signInData) {
		UserApiParser.signInData = signInData;
		SESSION_TYPE = SIGN_IN;
	}

	/**
	 * Status 1 puts data.is_valid into the result as a Boolean. Any other status sets error code 2
	 * and a generic message. A missing key throws JSONException to the caller.
	 */
	private AppData parsePinCodeValidation(String apiResponse) throws JSONException {
		AppData appData = new AppData() ;
		JSONObject jsonObject = new JSONObject(apiResponse);
		if (jsonObject.getInt("status") == 1) {
			JSONObject dataObject = jsonObject.getJSONObject("data");
			boolean valueIsValid = dataObject.getBoolean("is_valid");
			appData.setData(valueIsValid);
		} else {
			appData.setErrorCode(2);
			appData.setErrorMessage("Something went wrong");
		}
		return appData;
	}

	/**
	 * Here status is a string: "failed" copies the error object's message and code, and "success"
	 * stores userId as data. Any other status leaves the AppData empty. Parse failures are printed
	 * and swallowed, so the caller gets an empty AppData rather than an exception.
	 */
	private AppData handleRegistrationResponse(String response){
		JSONObject updateProfileResponseJSONObject;
		AppData appData=new AppData();
		try{
			updateProfileResponseJSONObject=new JSONObject(response);
			// optString yields an empty string when status is absent, so the equals calls never
			// throw and the result simply stays empty.
			String status=updateProfileResponseJSONObject.optString("status");
			if(status.equals("failed")){
				JSONObject jsonErrorObject=updateProfileResponseJSONObject.getJSONObject("error");
				appData.setErrorMessage(jsonErrorObject.optString("message"));
				appData.setErrorCode(jsonErrorObject.optInt("code"));
			}else if(status.equals("success")){
				appData.setData(updateProfileResponseJSONObject.getString("userId"));
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return appData;
	}

	/**
	 * Here status is an int, and getInt throws JSONException to the caller when it is missing or
	 * not numeric. Any value other than 1 requires an "error" object; 1 stores data.message as the
	 * result.
	 */
	private AppData handleForgotPasswordResponse(String response) throws JSONException {
		AppData appData = new AppData() ;
		JSONObject updateProfileResponseJSONObject;
		updateProfileResponseJSONObject=new JSONObject(response);
		int status=updateProfileResponseJSONObject.getInt("status");
		if (status != 1) {
			JSONObject jsonErrorObject=updateProfileResponseJSONObject.getJSONObject("error");
			appData.setErrorMessage(jsonErrorObject.optString("message"));
			appData.setErrorCode(jsonErrorObject.optInt("code"));
		}else if (status == 1) {
			JSONObject responseData=updateProfileResponseJSONObject.getJSONObject("data");
			String message = responseData.optString("message");
			appData.setData(message);
		}
		return appData;
	}

	/**
	 * The outcome depends on whether an "error" key exists, not on a status field. A success
	 * response with no top-level "message" falls into the catch and gets the generic message.
	 */
	private AppData handleRecoverPasswordResponse(String response) throws JSONException {
		AppData appData = new AppData();

		try {
			JSONObject responseJsonObject = new JSONObject(response);
			if (responseJsonObject.has("error")) {
				JSONObject errorJson = responseJsonObject.getJSONObject("error");
				appData.setErrorMessage(errorJson.optString("message"));
				appData.setErrorCode(errorJson.optInt("code"));
			} else {
				appData.setData(responseJsonObject.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			appData.setErrorMessage("Something went wrong");
		}
		return appData;
	}

	/**
	 * Returns the AppVersionStatusData subtype so callers can read the version fields. Both status
	 * 1 and a "data" object are needed; otherwise it sets error code 0 with the top-level message.
	 * A missing status throws to the caller.
	 */
	private AppData parseVersionUpdateResponse(String apiResponse) throws JSONException {
		AppVersionStatusData appData = new AppVersionStatusData();
		JSONObject jsonObject = new JSONObject(apiResponse);
		if (jsonObject.getInt("status") == 1 && jsonObject.has("data")) {

			JSONObject jsonObjectData = jsonObject.getJSONObject("data");
			// optString gives an empty string for any absent field, so every setter below receives
			// a non-null string.
			String id = jsonObjectData.optString("id");
			appData.setId(id);

			String status = jsonObjectData.optString("status");
			appData.setStatus(status);

			String message = jsonObjectData.optString("message");
			appData.setMessage(message);

			String text = jsonObjectData.optString("text");
			appData.setText(text);

			String url = jsonObjectData.optString("url");
			appData.setUrl(url);

			String start_date = jsonObjectData.optString("start_date");
			appData.setStart_date(start_date);

			String end_date = jsonObjectData.optString("end_date");
			appData.setEnd_date(end_date);

			// The images array becomes the result data as a list of strings. Without "images",
			// data stays unset even on success.
			if (jsonObjectData.has("images")) {
				ArrayList<String> imageList = new ArrayList<String>();
				JSONArray jsonArray = jsonObjectData.getJSONArray("images");

				for (int i = 0; i < jsonArray.length(); i++) {
					String imageUrl = jsonArray.optString(i);
					imageList.add(imageUrl);
				}
				appData.setData(imageList);
			}

		} else {
			appData.setErrorCode(0);
			appData.setErrorMessage(jsonObject.optString("message"));
		}
		return appData;
	}

	/**
	 * Needs parentUser from a prior getParentUserProfile response, because it walks that user's
	 * students and updates them in place. The "data" object is keyed by student id. Students with
	 * no entry get hasSchool false.
	 */
	private AppData handleSchoolSubscriptionProfileResponse(String response) throws JSONException {
		AppData appData = new AppData();
		JSONObject responseJsonObject;
		try {
			responseJsonObject = new JSONObject(response);
			if (!responseJsonObject.has("error")) {
				JSONObject dataJson = responseJsonObject.optJSONObject("data");
				for (Student student : parentUser.getChildStudentList()) {
					String sId = student.getId();
					if (dataJson.has(sId)) {
						// get throws JSONException when "school" is absent. That ends the loop,
						// leaves earlier students already updated, and returns an empty AppData.
						Object responseSchoolObject = dataJson.getJSONObject(sId).get("school");	
						// Only a JSON object with a "name" marks the student as having a school.
						// An array, string or null value counts as no school.
						if(responseSchoolObject instanceof JSONObject){
							JSONObject responseJsonSchoolObject = dataJson.getJSONObject(sId).getJSONObject("school");
							if (responseJsonSchoolObject.has("name")) {
								student.setHasSchool(true);
								student.setSchoolName(responseJsonSchoolObject.getString("name"));
								// An absent, empty or literal "null" address is stored as "--", so
								// the address is never left blank once a school name is set.
								if (responseJsonSchoolObject.has("address") && !responseJsonSchoolObject.getString("address").equals("") && !responseJsonSchoolObject.getString("address").equals("null")) {
									student.setSchoolAddress(responseJsonSchoolObject.getString("address"));
								} else {
									student.setSchoolAddress("--");
								}
							} else 
								student.setHasSchool(false);
						} else 
							student.setHasSchool(false);
						if (dataJson.getJSONObject(sId).has("subscription")) {

							Object responseSubscriptionObject = dataJson.getJSONObject(sId).get("subscription");
							if(responseSubscriptionObject instanceof JSONObject){
								JSONObject responseJsonSubscriptionObject = dataJson.getJSONObject(sId).getJSONObject("subscription");
								if (responseJsonSubscriptionObject.has("paid")) {
									// paid is stored as a string. Students keep the "0" set in
									// getParsedParentUser when the key is absent.
									student.setIsPaid(responseJsonSubscriptionObject.getString("paid"));
								}
								// Reset before the search, so a student with a subscription object
								// but no matching product ends with course id "0".
								student.setCourseId("0");
								// The product lookup path is details, then the student's
								// curriculum id, then the student's grade id. All three levels
								// must exist.
								if (responseJsonSubscriptionObject.has("details") && responseJsonSubscriptionObject.getJSONObject("details").has(student.getCurriculumId()) && responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).has(student.getGradeId())) {
									JSONArray productList = new JSONArray();
									Object boardGradeObject = responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).get(student.getGradeId());
									// A single product object is wrapped in a one-element array,
									// so the loop below handles both response shapes.
									if(boardGradeObject instanceof JSONObject)
										productList.put(boardGradeObject);
									else{
										productList = responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).getJSONArray(student.getGradeId());
									}
									for(int j =0; j< productList.length(); j++){
										JSONObject productDetails = productList.getJSONObject(j);
										// Only products with course_id "1" change the course. The
										// course id comes from the curriculum/grade pair: for
										// example, curriculum "1" with grade "9" gives "13". Pairs
										// not listed here keep "0".
										if (productDetails.has("course_id") && productDetails.getString("course_id").equals(("1"))) {
											if (student.getCurriculumId().equals("1") && student.getGradeId().equals("10")) {
												student.setCourseId("14");
											} else if (student.getCurriculumId().equals("1") && student.getGradeId().equals("9")) {
												student.setCourseId("13");
											} else if (student.getCurriculumId().equals("2") && student.getGradeId().equals("10")) {
												student.setCourseId("15");
											} else if (student.getCurriculumId().equals("2") && student.getGradeId().equals("9")) {
												student.setCourseId("16");
											}
										} 
									}
								}
							}
						}
					} else {
						student.setHasSchool(false);
					}
				}

				// Runs after every student is updated. The user is cached, and its id is saved
				// with the sign-in type from whichever credential set SESSION_TYPE selects.
				UserManager userManager = new UserManager(ParentApp.getInstance());
				userManager.setParentUserInCache(parentUser);
				
				if (SESSION_TYPE == SIGN_IN) {
					SharedPrefUtils.putUserDetails(parentUser.getUserId(), signInData.getSignInType());
				} else if (SESSION_TYPE == SIGN_UP) {
					SharedPrefUtils.putUserDetails(parentUser.getUserId(), signUpData.getSignInType());
				}
				// The result carries the shared static user object itself, so later handlers that
				// change parentUser change what callers already hold.
				appData.setData(parentUser);
			}
		}  catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return appData;
	}

	/**
	 * Replaces the static parentUser with the newly parsed user. A user with no students is cached
	 * and persisted at once. A user with students is returned uncached, because
	 * handleSchoolSubscriptionProfileResponse does the caching after adding school data.
	 */
	private AppData handleParentStudentProfileResponse(String response) throws JSONException {
		AppData appData = new AppData();
		JSONObject responseJsonObject;
		JSONObject dataJson;
		MLog.d(TAG,response);
		try {
			responseJsonObject = new JSONObject(response);
			if (!responseJsonObject.has("error")) {
				dataJson = responseJsonObject.optJSONObject("data");
				parentUser = getParsedParentUser(dataJson);
				if (parentUser == null){
					appData.setErrorMessage("Something went wrong");
				} else if (parentUser.getNumberOfChildStudent() == 0) {
					UserManager userManager = new UserManager(ParentApp.getInstance());
					userManager.setParentUserInCache(parentUser);
					if (SESSION_TYPE == SIGN_IN) {
						SharedPrefUtils.putUserDetails(parentUser.getUserId(), signInData.getSignInType());
					} else if (SESSION_TYPE == SIGN_UP) {
						SharedPrefUtils.putUserDetails(parentUser.getUserId(), signUpData.getSignInType());
					}
					appData.setData(parentUser);
				} else {
					appData.setData(parentUser);
				}
			} else {
				// On an error response the message is read from the error object's "error" key. A
				// missing status or key is caught and leaves the AppData empty.
				if (responseJsonObject.getString("status").equals("failed")) {
					if (responseJsonObject.has("error")) {
						appData.setErrorMessage(responseJsonObject.getJSONObject("error").getString("error"));
					} 
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return appData;
	}

	/**
	 * Builds the user from data.profile and data.pupils. Every field uses getString, so one
	 * missing key throws JSONException. Because the throw happens before the caller assigns the
	 * result, the previous static parentUser stays in place.
	 */
	private ParentUser getParsedParentUser(JSONObject responseJsonObject) throws JSONException {

		ParentUser parentUser = new ParentUser();
		JSONObject profileJson;
		JSONArray studentJArray;
		Student student;
		JSONObject studentJObject;

		profileJson = responseJsonObject.getJSONObject("profile");

		parentUser.setUserId(profileJson.getString("uid"));
		parentUser.setUserName(profileJson.getString("username"));

		// The password and sign-in type come from the request-side credentials, not the response.
		// Sign-in type 1 also copies the Facebook fields and stores the picture URL under the new
		// user id.
		if (SESSION_TYPE == SIGN_IN) {
			parentUser.setPassword(signInData.getPassword());
			parentUser.setSignInType(signInData.getSignInType());
			if(parentUser.getSignInType()==1){
				parentUser.setFacebookImageUrl(signInData.getFacebookImageUrl());
				parentUser.setFacebookId(signInData.getFacebookId());
				parentUser.setFacebookUserJson(signInData.getFacebookUserJson());
				SharedPrefUtils.setUserFbPicUrl(parentUser.getUserId(), signInData.getFacebookImageUrl());
			}
		} else if (SESSION_TYPE  == SIGN_UP) {
			parentUser.setPassword(signUpData.getPassword());
			parentUser.setSignInType(signUpData.getSignInType());
			if(parentUser.getSignInType()==1){
				parentUser.setFacebookImageUrl(signUpData.getFacebookImageUrl());
				parentUser.setFacebookId(signUpData.getFacebookId());
				parentUser.setFacebookUserJson(signUpData.getFacebookUserJson());
				SharedPrefUtils.setUserFbPicUrl(parentUser.getUserId(), signUpData.getFacebookImageUrl());
			}
		}

		parentUser.setGender(profileJson.getString("gender"));
		parentUser.setCurriculumId(profileJson.getString("curriculum_id"));
		parentUser.setGradeId(profileJson.getString("grade_id"));
		parentUser.setFirstName(profileJson.getString("first_name"));
		parentUser.setLastName(profileJson.getString("last_name"));
		parentUser.setCurriculumName(profileJson.getString("curriculum_name"));
		parentUser.setGradeName(profileJson.getString("grade_name"));
		parentUser.setName(profileJson.getString("name"));
		parentUser.setPicture(profileJson.getString("picture"));
		parentUser.setLink(profileJson.getString("link"));
		parentUser.setMobileNo(profileJson.getString("mobile"));
		parentUser.setEmail(profileJson.getString("email"));
		parentUser.setIsMobileVerified(profileJson.getString("is_mobile_verified"));

		// Copies the status stored by an earlier getNotificationStatus response on this same
		// instance, or the default 1.
		parentUser.setPushNotificationStatus(apiPushNotificationStatus);

		if (responseJsonObject.has("pupils")) {
			studentJArray = responseJsonObject.getJSONArray("pupils");
			// The count is taken from the array length before the loop, so it equals the number of
			// students added when every entry parses.
			parentUser.setNumberOfChildStudent(studentJArray.length());
			ArrayList<String> studentIdArray = new ArrayList<String>();
			for (int i = 0; i < studentJArray.length(); i++) {
				student = new Student();
				studentJObject = studentJArray.getJSONObject(i);
				student.setId(studentJObject.getString("uid"));
				student.setUserName(studentJObject.getString("username"));
				student.setEmail(studentJObject.getString("email"));
				student.setCurriculumId(studentJObject.getString("curriculum_id"));
				student.setGradeId(studentJObject.getString("grade_id"));
				student.setMobileNumber(studentJObject.getString("mobile"));
				student.setCurriculumName(studentJObject.getString("curriculum_name"));
				student.setGradeName(studentJObject.getString("grade_name"));
				student.setName(studentJObject.getString("name"));
				student.setProfilePictureUrl(studentJObject.getString("picture"));
				// Every student starts unpaid. The subscription response later sets the real
				// value.
				student.setIsPaid("0");
				parentUser.getChildStudentList().add(student);
				studentIdArray.add(studentJObject.getString("uid"));
			}
			if(studentJArray.length()>0){
			}
		} else {
			parentUser.setNumberOfChildStudent(0);
		}

		return parentUser;
	}

	/**
	 * A data.status of "0" maps to 0 and any other value maps to 1. With no user yet, the value is
	 * kept in apiPushNotificationStatus for the next profile parse on this instance; otherwise the
	 * cached user is updated through this instance's context. An error response leaves the AppData
	 * empty with no message.
	 */
	private AppData handleNotificationResponse(String response)  {
		AppData appData = new AppData();
		JSONObject responseJsonObject;
		try {
			responseJsonObject = new JSONObject(response);
			if (!responseJsonObject.has("error")) {
				String pushNotificationStatus = responseJsonObject.getJSONObject("data").getString("status");
				int pushNotificationStatusvalue = 1;
				if(pushNotificationStatus.equals("0")){
					pushNotificationStatusvalue = 0;
				}
				if(parentUser == null){
					apiPushNotificationStatus = pushNotificationStatusvalue;
				} 
				else{
					parentUser.setPushNotificationStatus(pushNotificationStatusvalue);
					UserManager userManagerCache = new UserManager(context);
					userManagerCache.setParentUserInCache(parentUser);
				}

			}
		} catch (JSONException e) {
			appData.setErrorMessage("Something went wrong");
		}catch (IOException e) {
			appData.setErrorMessage("Something went wrong");
		}
		return appData;
	}

	private AppData handleFacebookLoginResponse(String response) throws JSONException {
		AppData appData = new AppData();
		JSONObject responseJsonObject;
		MLog.d(TAG,response);
		try {
			responseJsonObject = new JSONObject(response);
			if (responseJsonObject.has("error")) {
				JSONObject errorJson = responseJsonObject.getJSONObject("error");
				int errorCode = errorJson.optInt("code");
				String errorMessage = errorJson.optString("message");
				// Codes 1506 and 1424 are mapped to fixed message keys that callers can match on.
				// All other codes pass the server's message through.
				if (errorCode == 1506) {
					appData.setErrorMessage("onFacebookNotRegisteredYet");
					appData.setErrorCode(errorCode);
				}else if(errorCode == 1424){
					appData.setErrorMessage("onThisUserIsAlreadyRegisteredAsOtherType");
					appData.setErrorCode(errorCode);
				}	
				else{
					appData.setErrorMessage(errorMessage);
					appData.setErrorCode(errorCode);
				}
			} else {
				// Success needs status "success" and a userId. A response with neither an error
				// nor that status gets the generic message.
				if (responseJsonObject.has("status") && responseJsonObject.getString("status").equals("success")) {
					appData.setData(responseJsonObject.getString("userId"));
				} else {
					appData.setErrorMessage("Something went wrong");	
				}
			}
		} catch (JSONException e) {
			appData.setErrorMessage("Something went wrong");
		}
		return appData;
	}

	/**
	 * Parses first, so non-JSON input throws to the caller. Success is decided by substring
	 * matches on the raw text rather than parsed fields. On success the location_reminder
	 * preferences are cleared synchronously with commit, and then the alarm is cancelled.
	 */
	private AppData handleSignoutResponseResponse(String response) throws JSONException {
		AppData appData = new AppData();
		JSONObject updateProfileResponseJSONObject;
		updateProfileResponseJSONObject=new JSONObject(response);
		if(response!=null&&response.contains("Successfully")||response.contains("session does not exist")){
			SharedPreferences location_reminderPref=ParentApp.getInstance().getSharedPreferences("location_reminder", Context.MODE_PRIVATE);
			location_reminderPref.edit().clear().commit();

			CancelAlarm(ParentApp.getInstance());
			
			appData.setData("Sign out");
		}else{
			appData.setErrorMessage("Something went wrong");
		}
		return appData;
	}

	/**
	 * getString returns the status as text even when the JSON holds a number, so comparing it with
	 * SUCCESS_CODE turned into a string works for both forms. A non-success status gets the
	 * generic message.
	 */
	private AppData handleChangenotificationResponse(String response) throws JSONException{
		AppData appData=new AppData();
		
		MLog.e("verificationSuccess", response);
		try{
			JSONObject jsonObject = new JSONObject(response);
			String status=jsonObject.getString("status");
			if(status.equals(JsonConstants.SUCCESS_CODE+"")){
				appData.isSucceeded();
			}
			else{
				appData.setErrorMessage("Something went wrong");
			}

		}catch(JSONException e){
			appData.setErrorMessage("Something went wrong");
		}
		return appData;
	}

	/**
	 * A success status stores "verificationSuccess" as data. Otherwise the server's error message
	 * is used when present, and the generic one when not.
	 */
	private AppData handleMobileVerificationResponse(String response) throws JSONException{
		AppData appData=new AppData();
		
		MLog.e("verificationSuccess", response);
		try{
			JSONObject jsonObject = new JSONObject(response);
			String status=jsonObject.getString("status");
			if(status.equals(JsonConstants.SUCCESS_CODE+"")){
				appData.setData("verificationSuccess");
			}
			else if(jsonObject.has("error")){
				appData.setErrorMessage(jsonObject.getJSONObject("error").getString("message"));
			}else{
				appData.setErrorMessage("Something went wrong");
			}

		}catch(JSONException e){
			appData.setErrorMessage("Something went wrong");
		}
		return appData;
	}

	/**
	 * Reads profile.is_mobile_verified. "0" sets the message explicitly to null, while any other
	 * value besides "1" gets the generic message, so the two failure cases can be told apart.
	 */
	private AppData handleMobileVerificationCallResponse(String response)  throws JSONException{
		AppData appData=new AppData();
		
		MLog.e("verificationSuccess", response);
		try{
			JSONObject jsonObject = new JSONObject(response);
			JSONObject profileDataObject = jsonObject.getJSONObject("profile");
			String is_mobile_verifiued =profileDataObject.optString("is_mobile_verified").trim();

			if(is_mobile_verifiued != null && is_mobile_verifiued.equals("1")){
				appData.isSucceeded();
			}
			else if(is_mobile_verifiued != null && is_mobile_verifiued.equals("0")){
				appData.setErrorMessage(null);
			}else{
				appData.setErrorMessage("Something went wrong");
			}

		}catch(JSONException e){
			e.printStackTrace();
			appData.setErrorMessage("Something went wrong");
		}
		return appData;
	}

	/**
	 * When a "data" key exists, a null or non-object value yields "Session Expired" and an object
	 * with uid yields that uid. Without "data", only a "failed" status with an error object sets a
	 * code and message.
	 */
	private AppData handleCheckSessionResponse(String response)  throws JSONException{
		AppData appData=new AppData();
		
		MLog.e("verificationSuccess", response);
		try{
			JSONObject jsonObject = new JSONObject(response);
			if(jsonObject.has("data")){
				JSONObject dataObject = jsonObject.optJSONObject("data");
				
				if(dataObject == null){
					appData.setData("Session Expired");
				} else if(dataObject.has("uid")){
					appData.setData(dataObject.getString("uid"));
				}
			}else{
				String status=jsonObject.getString("status");
				if(status.equals("failed") && jsonObject.has("error")){
					JSONObject jsonObjectError = jsonObject.getJSONObject("error");
					appData.setErrorCode(jsonObjectError.optInt("code"));
					appData.setErrorMessage(jsonObjectError.optString("message"));
				}
			}

		}catch(JSONException e){
			e.printStackTrace();
			appData.setErrorMessage("");
		}
		return appData;
	}
	/**
	 * Builds a PendingIntent for AlarmManagerBroadcastReceiver with request code 0 and flags 0.
	 * cancel removes any alarm whose PendingIntent matches this one.
	 */
	public static void CancelAlarm(Context context)
	{
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);

		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(sender);
	}
	/**
	 * A "data" object yields its uid as the result. Otherwise, a status equal to FAILED_CODE with
	 * an error object sets code and message. Parse errors are printed and leave the AppData empty.
	 */
	private AppData handleLogin(String content) {
		
		JSONObject responseJsonObject;
		String userId=null;
		AppData appData=new AppData();
		try {
			responseJsonObject = new JSONObject(content);
			if (responseJsonObject.has("data")) {
				userId=responseJsonObject.optJSONObject("data").getString("uid");
				appData.setData(userId);
			} else if (responseJsonObject.getInt("status") == JsonConstants.FAILED_CODE) {
				if (responseJsonObject.has("error")) {
					JSONObject errorJson = responseJsonObject.getJSONObject("error");
					appData.setErrorCode(errorJson.optInt("code"));
					appData.setErrorMessage(errorJson.optString("message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return appData;
	}
	

	private AppData handleManageUtilsResponse(String response) throws JSONException {
		AppData appData = new AppData();
		return appData;
	}

	/**
	 * A successful response stores the whole JSONObject as data. An error whose trimmed code is
	 * "0" and whose message is "Unauthorized access", compared ignoring case, is replaced by a
	 * fixed message asking the user to log in again.
	 */
	private AppData handleUpdateProfileResponse(String response) throws JSONException {
		AppData appData = new AppData();
		JSONObject responseJsonObject = null;
		try {
			responseJsonObject = new JSONObject(response);
			JSONObject errorObject;
			/** if error tag is there return with error message **/
			if (responseJsonObject.has("error")) {
				errorObject = responseJsonObject.getJSONObject("error");
				// getString throws when code or message is missing, which is caught and becomes
				// the generic message.
				String errorCode = errorObject.getString("code");
				String errorMessage = errorObject.getString("message");
				if(errorCode.trim().equalsIgnoreCase("0") && errorMessage.trim().equalsIgnoreCase("Unauthorized access")){
					appData.setErrorMessage("Oops you have logged in to your studyhub account from any other device. Please login again");
				}else{
				appData.setErrorMessage(errorMessage);
				}
			} else {
				appData.setData(responseJsonObject);
			}
		} catch (JSONException e) {
			appData.setErrorMessage("Something went wrong");
		}
		return appData;
	}

	

}
