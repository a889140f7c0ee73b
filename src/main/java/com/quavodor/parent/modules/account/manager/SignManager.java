/*
 * Runs the parent account lifecycle against a remote user API through Volley string requests:
 * sign-up and sign-in by email or Facebook, session checks, sign-out, push-notification status and
 * phone verification. Each public method stores its input, sets SESSION_TYPE and queues a request.
 * The matching listener field then parses the JSON reply and reports to a callback interface set
 * by the caller. Sign-in, sign-up and session checks all lead to one profile fetch, which may add
 * a school and subscription search before the parsed ParentUser is cached and onSignSuccess fires.
 * The listeners read shared fields (SESSION_TYPE, signInData or signUpData, parentUser,
 * apiPushNotificationStatus), so a flow started before an earlier one replies changes the state
 * the earlier listeners see.
 */
package com.quavodor.parent.modules.account.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gcm.GCMRegistrar;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.utilities.SharedPrefUtils;
import com.quavodor.parent.modules.account.model.SignInData;
import com.quavodor.parent.modules.account.model.SignUpData;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.account.user.UserManagerCache;
import com.quavodor.parent.modules.dashboard.AlarmManagerBroadcastReceiver;
import com.quavodor.parent.modules.utils.JsonConstants;
import com.quavodor.parent.modules.utils.MLog;
import com.quavodor.parent.modules.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignManager implements OnAPIResponseListener {

	/**
	 * Values for SESSION_TYPE. They choose whether signInData or signUpData supplies the password,
	 * sign-in type and Facebook fields when the profile reply is parsed and stored.
	 */
	private final int SIGN_IN = 0;
	private final int SIGN_UP = 1;
	/**
	 * Every entry point sets this before queuing its request, and the listeners read it later, so
	 * it always reflects the most recently started flow.
	 */
	private int SESSION_TYPE = SIGN_IN;

	private static final String TAG = "SignManager";

	/**
	 * Used for request headers, the package name, the user cache and preferences for as long as
	 * this manager lives.
	 */
	private Context context;

	/**
	 * Inputs of the latest sign-up or sign-in. The listeners read them again after the network
	 * reply, so they must stay set until the callback fires.
	 */
	private SignUpData signUpData;
	private SignInData signInData;
	/**
	 * Apart from facebookSignCallback, which is null-checked, each callback must be set before the
	 * flow that reports to it starts, because the listeners call it directly.
	 */
	private SignCallback signCallback;
	private FacebookSignCallback facebookSignCallback;
	private SessionCallBack sessionCallBack;
	private SignOutCallbackListener signOutCallbackListener;
	private RequestMobileVerificationCallBack requestMobileVerificationCallBack;
	private MissedCallVerificationCallBack missedCallVerificationCallBack;

	/**
	 * The user parsed from the latest profile reply. The school search and push-status listeners
	 * update this same object before it is cached.
	 */
	ParentUser parentUser;

	/**
	 * Holds the push status when that reply arrives before the profile has been parsed;
	 * getParsedParentUser then copies it into the new user. The default of 1 is the same value
	 * that any server status other than "0" maps to.
	 */
	private int apiPushNotificationStatus=1;
	
	public void setMissedCallVerificationCallBack(
			MissedCallVerificationCallBack missedCallVerificationCallBack) {
		this .missedCallVerificationCallBack =  missedCallVerificationCallBack;
	}

	/**
	 * Told whether the parent's number shows as verified on the server.
	 * checkNumberVerificationStatus refuses to run without it.
	 */
	public interface MissedCallVerificationCallBack {
		public void onNumberVerificationDone();
		public void onNumberVerificationFailed(String message);
	}

	/**
	 * Sends nothing here; callbacks are attached afterwards through the setters.
	 */
	public SignManager(Context context) {
		this.context = context;
	}

	/**
	 * Left empty because every request in this class reports through its own Volley listener
	 * field, not through this interface.
	 */
	@Override
	public void onAPIResponse(AppData appData, String requestTag) {}

	@Override
	public void onInternalServerError(String errorMessage, String requestTag) {}

	@Override
	public void onAPIParsingException(JSONException e, String requestTag) {}

	public void setSignCallback(SignCallback signCallback) {
		this.signCallback = signCallback;
	}

	public void setFacebookSignCallback(FacebookSignCallback facebookSignCallback) {
		this.facebookSignCallback = facebookSignCallback;
	}

	public void setRequestMobileVerificationCallBack(
			RequestMobileVerificationCallBack requestMobileVerificationCallBack) {
		this.requestMobileVerificationCallBack = requestMobileVerificationCallBack;
	}

	/**
	 * Handles the sign-up reply. On status "success" it fetches the new user's profile by the
	 * returned userId, which later ends in onSignSuccess or onSignFailed. A "failed" status with
	 * an error object passes the server message on, and any other status sends no callback.
	 * Missing keys or invalid JSON give a generic failure.
	 */
	private Response.Listener<String> registerRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			MLog.d("signUp success response", response);
			try {
				JSONObject responseJsonObject = new JSONObject(response);
				if (responseJsonObject.getString("status").equals("success")) {
					getUserDetailAfterCreatingSession(responseJsonObject.getString("userId"));
				} else {
					if (responseJsonObject.getString("status").equals("failed") && responseJsonObject.has("error")) {
						JSONObject errorJson = responseJsonObject.getJSONObject("error");
						signCallback.onSignFailed(errorJson.optString("message"));
					}
				}
			} catch (JSONException e) {
				signCallback.onSignFailed("Something went wrong");
			}
		}
	};

	/**
	 * Any transport-level failure (timeout, no network, HTTP error status) is reported as a server
	 * error; Volley's message is only logged.
	 */
	private Response.ErrorListener registerRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			MLog.d("signUp failed response", " " + error.getMessage());
			signCallback.onSignFailed("Internal Server Error");
		}
	};

	/**
	 * Registers a new parent with a form POST. The same password fills both password and
	 * confirmpassword, and userType and login are fixed values. Setting SIGN_UP makes the later
	 * profile parsing read the password and sign-in type from signUpData.
	 */
	public void signUp(final SignUpData signUpData) {
		this.signUpData = signUpData;
		SESSION_TYPE = SIGN_UP;
		StringRequest loginRequest = new StringRequest(Request.Method.POST,	"https://www.learning-portal.example/userapi/users/", registerRequestSuccess, registerRequestFailed) {
			// Volley calls getParams when it builds the body, so signUpData is read at send time,
			// not when signUp is called.
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String>  params = new HashMap<String, String>();
				params.put("email", signUpData.getEmail());
				params.put("password", signUpData.getPassword());
				params.put("confirmpassword", signUpData.getPassword());
				params.put("fullname", signUpData.getName());
				params.put("curriculumId", signUpData.getCurriculumId() + "");
				params.put("gradeId", signUpData.getGradeId() + "");
				params.put("mobile", signUpData.getMobileNumber());
				params.put("userType", "2");
				params.put("login", "1");

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return  Utils.getApiRequestHeader(context);
			}
		};
		// Caching is off so every call reaches the server. The request goes on the
		// application-wide queue, and its reply arrives at the listeners above.
		loginRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(loginRequest);
	}

	/**
	 * Prepares sign-in state without sending anything, so that a later profile reply is parsed in
	 * SIGN_IN mode with these credentials.
	 */
	public void setSignInData(SignInData signInData)
	{
		this.signInData = signInData;
		SESSION_TYPE = SIGN_IN;
	}
	/**
	 * Authenticates with username and password. On success both the profile fetch and the
	 * push-status fetch start, and either may answer first.
	 */
	public void signIn(final SignInData signInData) {
		this.signInData = signInData;
		SESSION_TYPE = SIGN_IN;
		StringRequest loginRequest = new StringRequest(Request.Method.POST,	"https://www.learning-portal.example/userapi/users/authenticate?version=2", loginRequestSuccess, loginRequestFailed) {
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String>  params = new HashMap<String, String>();
				params.put("username", signInData.getUserName());
				params.put("password", signInData.getPassword());
				params.put("login", "1");
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return  Utils.getApiRequestHeader(context);
			}
		};
		loginRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(loginRequest);
	}

	public void setSessionCallBack(SessionCallBack sessionCallBack)
	{
		this.sessionCallBack = sessionCallBack;
	}
	/**
	 * Sends a GET with no body; only the headers from Utils.getApiRequestHeader go with it.
	 * signInData is saved so that a still-valid session can go straight into the profile fetch as
	 * a sign-in.
	 */
	public void checkSession(final SignInData signInData) 
	{
		//	checks if	the	session	of the user	is not	expired.
		this.signInData = signInData;
		SESSION_TYPE = SIGN_IN;

		StringRequest checkSessionRequest = new StringRequest(Request.Method.GET, "http://www.learning-portal.example/userapi/users/me?version=2", checkSessionRequestSuccess, checkSessionRequestFailed) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return  Utils.getApiRequestHeader(context);
			}
		};
		checkSessionRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(checkSessionRequest);
	}
	/**
	 * A body of exactly "[]" (in any letter case) means there is no session and goes to
	 * sessionCallBack. An object with uid continues the normal profile flow. Anything else,
	 * including text that won't parse, reports a failure with an empty message through
	 * signCallback.
	 */
	Response.Listener<String> checkSessionRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				if(response.equalsIgnoreCase("[]"))
				{
					sessionCallBack.onSessionExpired();
				}
				else
				{
					JSONObject resJsonObject = new JSONObject(response);
					if(resJsonObject.has("uid")) {
						getUserDetailAfterCreatingSession(resJsonObject.getString("uid"));
					} else {
						signCallback.onSignFailed("");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				signCallback.onSignFailed("");
			}
		}
	};
	/**
	 * Transport errors here go to signCallback, so both callbacks need to be set before
	 * checkSession is called.
	 */
	Response.ErrorListener checkSessionRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			signCallback.onSignFailed("Internal Server Error");
		}
	};

	/**
	 * Works like the sign-up handler but reads the id from "uid" and also starts
	 * getUserNotificationStatus. The two replies are brought together through parentUser and
	 * apiPushNotificationStatus.
	 */
	private Response.Listener<String> loginRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			MLog.d("signIn success response", response);
			try {
				JSONObject responseJsonObject = new JSONObject(response);
				if (responseJsonObject.getString("status").equals("success")) {
					String userId = responseJsonObject.getString("uid");
					getUserDetailAfterCreatingSession(userId);
					getUserNotificationStatus(userId);
				} else {
					if (responseJsonObject.getString("status").equals("failed") && responseJsonObject.has("error")) {
						JSONObject errorJson = responseJsonObject.getJSONObject("error");
						signCallback.onSignFailed(errorJson.optString("message"));
					}
				}
			} catch (JSONException e) {
				signCallback.onSignFailed("Something went wrong");
			}
		}
	};

	private Response.ErrorListener loginRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			MLog.d("signIn failed response", " " + error.getMessage());
			signCallback.onSignFailed("Internal Server Error");
		}
	};

	/**
	 * Fetches the profile and pupils for userId, and postMLoginRequestSuccess turns the reply into
	 * parentUser. Every successful sign-in, sign-up and session check passes through here.
	 */
	private void getUserDetailAfterCreatingSession(String userId) {

		StringRequest loginRequest = new StringRequest(Request.Method.GET, "http://www.learning-portal.example/userapi/users/" + userId + "?type=profile,pupils", postMLoginRequestSuccess, postMLoginRequestFailed) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return Utils.getApiRequestHeader(context);
			}
		};

		loginRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(loginRequest);
	}

	/**
	 * Asks for this device record's status, filtered by the app's package name. The result only
	 * sets the push flag; a failure here ends the sign flow only when the cache write throws.
	 */
	private void getUserNotificationStatus(String userId) {
		StringRequest loginRequest = new StringRequest(Request.Method.GET, "http://www.learning-portal.example/notificationapi/devices/" + userId + "?fields=status&filters[package_id]=" + context.getPackageName(), pushStatusRequestSuccess, pushStatusRequestFailed) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return Utils.getApiRequestHeader(context);
			}
		};

		loginRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(loginRequest);
	}

	/**
	 * Parses the profile, and what happens next depends on the pupil count. With no pupils, the
	 * user is cached, the credentials are stored and success is reported here. With one or more
	 * pupils nothing is reported here, because getParsedParentUser has already queued the school
	 * search, whose listener caches the user and reports instead. A body with an error key reports
	 * the server message only when status is "failed".
	 */
	private Response.Listener<String> postMLoginRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			MLog.d(TAG, response);
			try {
				JSONObject responseJsonObject = new JSONObject(response);

				if (!responseJsonObject.has("error")) {
					parentUser = getParsedParentUser(responseJsonObject);
					if (parentUser == null) {
						signCallback.onSignFailed("Something went wrong");
					} else if (parentUser.getNumberOfChildStudent() == 0) {
						UserManagerCache userManagerCache = new UserManagerCache(context);
						userManagerCache.setParentUserInCache(parentUser);
						// Stores the user id with the sign-in type and password from whichever
						// input matches SESSION_TYPE.
						if (SESSION_TYPE == SIGN_IN) {
							SharedPrefUtils.putUserDetails(parentUser.getUserId(), signInData.getSignInType(), signInData.getPassword());
						} else if (SESSION_TYPE == SIGN_UP) {
							SharedPrefUtils.putUserDetails(parentUser.getUserId(), signUpData.getSignInType(), signUpData.getPassword());
						}
						signCallback.onSignSuccess(parentUser);
					}
				} else {
					if (responseJsonObject.getString("status").equals("failed") && responseJsonObject.has("error")) {
						JSONObject errorJson = responseJsonObject.getJSONObject("error");
						signCallback.onSignFailed(errorJson.optString("message"));
					}
				}
			} catch (JSONException | IOException e) {
				signCallback.onSignFailed("Something went wrong");
			}
		}
	};

	private Response.ErrorListener postMLoginRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			MLog.d(TAG, error.getMessage());
			signCallback.onSignFailed("Internal Server Error");
		}
	};

	/**
	 * Maps the status string to 0 or 1: "0" gives 0 and anything else, such as "2", gives 1. If
	 * the profile has not been parsed yet, the value waits in apiPushNotificationStatus for
	 * getParsedParentUser. Otherwise it is written onto parentUser and the cache is rewritten.
	 */
	private Response.Listener<String> pushStatusRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			MLog.d(TAG, response);
			try {
				JSONObject responseJsonObject = new JSONObject(response);
				if (!responseJsonObject.has("error")) {
					String status = responseJsonObject.getJSONObject("data").getString("status");
					int pushNotificationStatus = 0;
					if (status.equals("0")) {
						pushNotificationStatus = 0;
					} else {
						pushNotificationStatus = 1;
					}
					if (parentUser == null) {
						apiPushNotificationStatus = pushNotificationStatus;
					} else {
						parentUser.setPushNotificationStatus(pushNotificationStatus);
						UserManagerCache userManagerCache = new UserManagerCache(context);
						userManagerCache.setParentUserInCache(parentUser);
					}

				}
			} catch (JSONException | IOException e) {
				signCallback.onSignFailed("Something went wrong");
			}
		}
	};

	/**
	 * The failure is only logged, so the sign flow goes on with the default or earlier push
	 * status.
	 */
	private Response.ErrorListener pushStatusRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			MLog.d(TAG, error.getMessage());
		}
	};

	/**
	 * Builds a ParentUser from the profile and pupils objects. Every listed field is read with
	 * getString, so a missing key throws JSONException, which the caller turns into a generic
	 * failure. The credentials and Facebook details come from signInData or signUpData, depending
	 * on SESSION_TYPE. As side effects it stores the Facebook picture URL and, when there are
	 * pupils, queues the school search.
	 */
	private ParentUser getParsedParentUser(JSONObject responseJsonObject) throws JSONException {
		ParentUser parentUser = new ParentUser();
		JSONObject profileJson = responseJsonObject.getJSONObject("profile");
		parentUser.setUserId(profileJson.getString("uid"));
		parentUser.setUserName(profileJson.getString("username"));
		if (SESSION_TYPE == SIGN_IN)
		{
			parentUser.setPassword(signInData.getPassword());
			parentUser.setSignInType(signInData.getSignInType());

			// sign-in type 1 is Facebook
			if(parentUser.getSignInType()==1)
			{
				parentUser.setFacebookImageUrl(signInData.getFacebookImageUrl());
				parentUser.setFacebookId(signInData.getFacebookId());
				parentUser.setFacebookUserJson(signInData.getFacebookUserJson());
				SharedPrefUtils.setUserFbPicUrl(parentUser.getUserId(), signInData.getFacebookImageUrl());
			}
		}
		else if(SESSION_TYPE == SIGN_UP)
		{
			parentUser.setPassword(signUpData.getPassword());
			parentUser.setSignInType(signUpData.getSignInType());

			if(parentUser.getSignInType()==1)
			{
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
		// Copies the push status that may have come earlier from getUserNotificationStatus. If
		// that reply comes later, pushStatusRequestSuccess updates parentUser directly.
		parentUser.setPushNotificationStatus(apiPushNotificationStatus);

		// The pupil count is set from the array length before the loop. postMLoginRequestSuccess
		// uses it to decide whether to report now or wait for the school search.
		if (responseJsonObject.has("pupils")) {
			JSONArray studentJArray = responseJsonObject.getJSONArray("pupils");

			parentUser.setNumberOfChildStudent(studentJArray.length());
			Student student;
			JSONObject studentJObject;
			ArrayList<String> studentIdArray = new ArrayList<String>();
			for (int i = 0; i < studentJArray.length(); ++i) {
				student = new Student();

				studentJObject = studentJArray.getJSONObject(i);
				student.setId( studentJObject.getString("uid"));
				student.setUserName( studentJObject.getString("username"));
				student.setEmail( studentJObject.getString("email"));
				student.setCurriculumId(studentJObject.getString("curriculum_id"));
				student.setGradeId( studentJObject.getString("grade_id"));
				student.setMobileNumber( studentJObject.getString("mobile"));
				student.setCurriculumName( studentJObject.getString("curriculum_name"));
				student.setGradeName( studentJObject.getString("grade_name"));
				student.setName( studentJObject.getString("name"));
				student.setProfilePictureUrl( studentJObject.getString("picture"));
				// Every student starts unpaid; subscription data from the school search may
				// overwrite this.
				student.setIsPaid("0");

				parentUser.getChildStudentList().add(student);
				// The ids are collected in array order so the search can send them as indexed
				// params.
				studentIdArray.add(studentJObject.getString("uid"));
			}
			// An empty pupils array sends no search and leaves the count at 0, so the caller
			// completes the flow itself.
			if(studentJArray.length() > 0) {
				searchStudentsSchoolDetail(studentIdArray);
			}
		} else {
			parentUser.setNumberOfChildStudent(0);
		}

		return parentUser;
	}

	/**
	 * Posts the pupil ids as an indexed form array: ids ["a", "b"] become user_id[0]=a and
	 * user_id[1]=b. Its listener walks parentUser's student list, so a parsed user must be present
	 * when the reply arrives.
	 */
	public void searchStudentsSchoolDetail(final ArrayList<String> studentIdArray) {
		StringRequest searchStudentsRequest = new StringRequest(	Request.Method.POST, "http://www.learning-portal.example/userapi/users/search?type=school,subscription&version=2", searchStudentSchoolDetailRequestSuccess, searchStudentSchoolDetailRequestFailed
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				int i = 0;
				for (String sId : studentIdArray) {
					params.put("user_id[" + i + "]", sId);
					i++;
				}
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return Utils.getApiRequestHeader(context);
			}

		};
		searchStudentsRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(searchStudentsRequest);
	}

	/**
	 * Fills in each student from a reply keyed by student uid, then finishes the sign flow: it
	 * caches parentUser, stores the credentials and calls onSignSuccess. Students missing from the
	 * reply get hasSchool false and keep their defaults.
	 */
	private Response.Listener<String> searchStudentSchoolDetailRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				JSONObject responseJsonObject = new JSONObject(response);
				for (Student student : parentUser.getChildStudentList()) {
					String sId = student.getId();
					if (responseJsonObject.has(sId)) {
						// school may be a JSON value that is not an object, so its type is checked
						// before it is read as one.
						Object responseSchoolObject = responseJsonObject.getJSONObject(sId).get("school");
						if (responseSchoolObject instanceof JSONObject) {
							JSONObject responseJsonSchoolObject = responseJsonObject.getJSONObject(sId).getJSONObject("school");
							if (responseJsonSchoolObject.has("name")) {
								student.setHasSchool(true);
								student.setSchoolName(responseJsonSchoolObject.getString("name"));
								// An empty address, or the literal text "null", is stored as "--".
								if (responseJsonSchoolObject.has("address") && !responseJsonSchoolObject.getString("address").equals("") && !responseJsonSchoolObject.getString("address").equals("null")) {
									student.setSchoolAddress(responseJsonSchoolObject.getString("address"));
								} else {
									student.setSchoolAddress("--");
								}
							} else {
								student.setHasSchool(false);
							}

						} else {
							student.setHasSchool(false);
						}
						if (responseJsonObject.getJSONObject(sId).has("subscription")) {
							Object responseSubscriptionObject = responseJsonObject.getJSONObject(sId).get("subscription");
							if (responseSubscriptionObject instanceof JSONObject) {
								JSONObject responseJsonSubscriptionObject = responseJsonObject.getJSONObject(sId).getJSONObject("subscription");
								if (responseJsonSubscriptionObject.has("paid")) {
									student.setIsPaid(responseJsonSubscriptionObject.getString("paid"));
								}
								// courseId defaults to "0" and changes only when a matching
								// product is found below.
								student.setCourseId("0");
								// details is keyed first by curriculum id and then by grade id,
								// and both keys must exist for this student's pair.
								if (responseJsonSubscriptionObject.has("details") && responseJsonSubscriptionObject.getJSONObject("details").has(student.getCurriculumId()) && responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).has(student.getGradeId())) {
									JSONArray productList = new JSONArray();
									Object boardGradeObject = responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).get(student.getGradeId());
									// A single product may come as an object instead of an array,
									// so it is wrapped in a one-element array and goes through the
									// same loop.
									if(boardGradeObject instanceof JSONObject) {
										productList.put(boardGradeObject);
									} else {
										productList = responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).getJSONArray(student.getGradeId());
									}
									// map curriculum/grade to a course id when product course 1 is subscribed
									for (int j = 0; j < productList.length(); j++) {
										JSONObject productDetails = productList.getJSONObject(j);
										if(productDetails.has("course_id") && productDetails.getString("course_id").equals("1")) {
											// Worked example: curriculum "2" and grade "10", with
											// a product whose course_id is "1", set courseId to
											// "15". Pairs not listed here keep "0".
											if (student.getCurriculumId().equals("1") && student.getGradeId().equals("9")) {
												student.setCourseId("13");
											} else if (student.getCurriculumId().equals("1") && student.getGradeId().equals("10")) {
												student.setCourseId("14");
											} else if (student.getCurriculumId().equals("2") && student.getGradeId().equals("9")) {
												student.setCourseId("16");
											} else if (student.getCurriculumId().equals("2") && student.getGradeId().equals("10")) {
												student.setCourseId("15");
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
				// The user is cached and reported only after every student is updated, so the
				// cached user carries the school and subscription data.
				UserManagerCache userManagerCache = new UserManagerCache(context);
				userManagerCache.setParentUserInCache(parentUser);
				if (SESSION_TYPE == SIGN_IN) {
					SharedPrefUtils.putUserDetails(parentUser.getUserId(), signInData.getSignInType(), signInData.getPassword());
				} else if (SESSION_TYPE == SIGN_UP) {
					SharedPrefUtils.putUserDetails(parentUser.getUserId(), signUpData.getSignInType(), signUpData.getPassword());
				}
				signCallback.onSignSuccess(parentUser);
			} catch (JSONException | IOException e) {
				signCallback.onSignFailed("Something went wrong");
			}
		}
	};

	private Response.ErrorListener searchStudentSchoolDetailRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			MLog.d(TAG, " " + error.getMessage());
			signCallback.onSignFailed("Internal Server Error");
		}
	};

	/**
	 * Posts the Facebook user JSON together with the package name. The listener tells apart a
	 * not-yet-registered account and one registered as another type from ordinary failures.
	 */
	public void faceBookSignIn(final SignInData signInData) {
		this.signInData = signInData;
		SESSION_TYPE = SIGN_IN;
		StringRequest fbMLoginRequest = new StringRequest(Request.Method.POST, "http://www.learning-portal.example/mnapi/json/app_fb_process" , fbMLoginRequestSuccess, fbMLoginRequestFailed) {
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String>  params = new HashMap<String, String>();
				params.put("fbUser", signInData.getFacebookUserJson());
				params.put("appId", context.getPackageName());
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return  Utils.getApiRequestHeader(context);
			}
		};
		fbMLoginRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(fbMLoginRequest);
	}

	/**
	 * The error codes go to facebookSignCallback only when it is set; otherwise, and for any other
	 * code, the message goes to signCallback. A success status starts both the profile fetch and
	 * the push-status fetch, as in password sign-in. Any other body is a generic failure.
	 */
	private Response.Listener<String> fbMLoginRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			MLog.d(TAG, response);
			try {
				JSONObject responseJsonObject = new JSONObject(response);
				if(responseJsonObject.has("error")) {
					JSONObject errorJson = responseJsonObject.getJSONObject("error");
					// optInt gives 0 when code is absent, which matches neither special code.
					int errorCode = errorJson.optInt("code");
					String errorMessage = errorJson.optString("message");
					// 1506: Facebook user not registered yet, 1424: already registered as another user type
					if(facebookSignCallback != null && errorCode == 1506) {
						facebookSignCallback.onFacebookNotRegisteredYet();
					} else if(facebookSignCallback != null && errorCode == 1424) {
						facebookSignCallback.onThisUserIsAlreadyRegisteredAsOtherType(errorMessage);
					} else {
						signCallback.onSignFailed(errorMessage);
					}
				} else if(responseJsonObject.has("status") && responseJsonObject.getString("status").equals("success")) {
					getUserDetailAfterCreatingSession(responseJsonObject.getString("userId"));
					getUserNotificationStatus(responseJsonObject.getString("userId"));
				} else {
					signCallback.onSignFailed("Something went wrong");
				}
			} catch (JSONException e) {
				signCallback.onSignFailed("Something went wrong");
			}

		}
	};
	private Response.ErrorListener fbMLoginRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			MLog.d(TAG, " " + error.getMessage());
			signCallback.onSignFailed("Internal Server Error");
		}
	};

	/**
	 * Sends the same form as signUp plus fbLinkedId, so the new account is linked to the Facebook
	 * id. Its replies are handled the same way as a normal sign-up.
	 */
	public void faceBookSignUp(final SignUpData signUpData) {
		this.signUpData = signUpData;
		SESSION_TYPE = SIGN_UP;
		StringRequest fbSignUpRequest = new StringRequest(Request.Method.POST,	"https://www.learning-portal.example/userapi/users/", fbSignUpRequestSuccess, fbSignUpRequestFailed) {
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String>  params = new HashMap<String, String>();
				params.put("email", signUpData.getEmail());
				params.put("password", signUpData.getPassword());
				params.put("confirmpassword", signUpData.getPassword());
				params.put("fullname", signUpData.getName());
				params.put("curriculumId", signUpData.getCurriculumId() + "");
				params.put("gradeId", signUpData.getGradeId() + "");
				params.put("mobile", signUpData.getMobileNumber());
				params.put("fbLinkedId", signUpData.getFacebookId());
				params.put("userType", "2");
				params.put("login", "1");

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return  Utils.getApiRequestHeader(context);
			}
		};
		fbSignUpRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(fbSignUpRequest);
	}

	/**
	 * Follows the same decisions as registerRequestSuccess; no push-status fetch starts from here.
	 */
	private Response.Listener<String> fbSignUpRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			MLog.d(TAG, response);
			try {
				JSONObject responseJsonObject = new JSONObject(response);
				if (responseJsonObject.getString("status").equals("success")) {
					getUserDetailAfterCreatingSession(responseJsonObject.getString("userId"));
				} else {
					if (responseJsonObject.getString("status").equals("failed") && responseJsonObject.has("error")) {
						JSONObject errorJson = responseJsonObject.getJSONObject("error");
						signCallback.onSignFailed(errorJson.optString("message"));
					}
				}
			} catch (JSONException e) {
				signCallback.onSignFailed("Something went wrong");
			}
		}
	};

	private Response.ErrorListener fbSignUpRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			MLog.d(TAG, " " + error.getMessage());
			signCallback.onSignFailed("Internal Server Error");
		}
	};

	public void setSignOutCallbackListener(
			SignOutCallbackListener signOutCallbackListener) {
		this.signOutCallbackListener = signOutCallbackListener;
	}
	/**
	 * Posts a logout for this device. The params are built at send time from the current user in
	 * ParentApp, the cached push status and the GCM registration id, and isLogOut is fixed to 1.
	 */
	public void signOut() {
		StringRequest signOutRequest = new StringRequest(Request.Method.POST, "http://www.learning-portal.example/mnapi/json/logout/", signOutRequestSuccess, signOutRequestFailed) {
			@Override
			protected Map<String, String> getParams() {
				String deviceId = Utils.getDeviceId(context);


				UserManagerCache objUserManagerCache = new UserManagerCache(context);
				// Falls back to 1 when the cached user can't be read, the same default used during
				// sign-in.
				int pushnotification_status =1;
				try {
					pushnotification_status = objUserManagerCache.getParentUserFromCache().getPushNotificationStatus();
				} catch (IOException e) {
				}


				Map<String, String> params = new HashMap<String, String>();
				// ParentApp must still hold a current user when Volley builds this body.
				params.put("userId",ParentApp.getInstance().getCurrentUser().getUserId() );
				params.put("appId", context.getPackageName());
				params.put("deviceId",deviceId);
				params.put("source","1");
				params.put("osVersion","Android "+ Build.VERSION.RELEASE);
				params.put("appVersion", Utils.getVersion(context));
				if(Utils.isTablet(context)) {
					params.put("deviceType","Tablet");
				} else {
					params.put("deviceType","Phone");
				}
				params.put("isLogOut","1");
				params.put("pushNotificationStatus",""+pushnotification_status);
				params.put("deviceAccessToken", GCMRegistrar.getRegistrationId(context.getApplicationContext()));
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return  Utils.getApiRequestHeader(context);
			}
		};
		signOutRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(signOutRequest);
	}

	/**
	 * Success is detected by substring. A reply containing "Successfully" or "session does not
	 * exist" counts as signed out, so an already-expired session still clears local state. The
	 * location reminders are cleared and the alarm is cancelled before the listener is told.
	 */
	Response.Listener<String> signOutRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			if (response.contains("Successfully") || response.contains("session does not exist")) {
				final SharedPreferences locationPref = context.getSharedPreferences("location_reminder", Context.MODE_PRIVATE);
				// commit writes synchronously, so the cleared preferences are on disk before
				// onSignOutSuccess runs.
				locationPref.edit().clear().commit();
				SignManager.CancelAlarm(context);
				signOutCallbackListener.onSignOutSuccess();
			} else {
				signOutCallbackListener.onSignOutFailed("Something went wrong");
			}
		}
	};
	Response.ErrorListener signOutRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			signOutCallbackListener.onSignOutFailed("Internal Server Error");
		}
	};

	/**
	 * Sends this device's new push status to the server. No callback is told of the result, so the
	 * caller keeps its own state. The access token comes from the default preferences, or is empty
	 * if none was stored.
	 */
	public void changePushNotificationStatus(final String status) {

		StringRequest pushNotificationRequest = new StringRequest(Request.Method.POST, "http://www.learning-portal.example/notificationapi/devices",
				pushNotificationRequestSuccess, pushNotificationRequestFailed) {
			@Override
			protected Map<String, String> getParams() {
				String deviceId = Utils.getDeviceId(context);
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", ParentApp.getInstance().getCurrentUser().getUserId());
				params.put("package_id", context.getPackageName());
				params.put("device_id", deviceId);
				params.put("os_version", "Android " + Build.VERSION.RELEASE);
				params.put("app_version", Utils.getVersion(context));
				if (Utils.isTablet(context)) {
					params.put("device_type", "Tablet");
				} else {
					params.put("device_type", "Phone");
				}
				params.put("status", status);
				params.put("access_token", PreferenceManager.getDefaultSharedPreferences(context).getString("sharePreferenceAccessToken", ""));
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return Utils.getApiRequestHeader(context);
			}
		};
		pushNotificationRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(pushNotificationRequest);
	}

	/**
	 * Builds a PendingIntent for AlarmManagerBroadcastReceiver with request code 0.
	 * AlarmManager.cancel removes alarms whose PendingIntent matches it, comparing the intent
	 * target and request code but not the extras.
	 */
	public static void CancelAlarm(Context context) {
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		final PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,	intent, 0);
		final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pIntent);
	}
	Response.Listener<String> pushNotificationRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				MLog.e("verificationSuccess" , response);
				JSONObject responseJsonObject = new JSONObject(response);
				if (!responseJsonObject.getString("status").equals("1")) {
					if (responseJsonObject.getString("status").equals("0") && responseJsonObject.has("error")) {
						responseJsonObject.getJSONObject("error");
					}
				}
			} catch (JSONException e) {

			}
		}
	};

	Response.ErrorListener pushNotificationRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {


		}
	};


	/**
	 * Handles the code-check reply from the three-argument requestMobileVerification. A status
	 * equal to the string form of JsonConstants.SUCCESS_CODE means verified. FAILED_CODE with an
	 * error object passes the message on, and other statuses report nothing.
	 */
	Response.Listener<String> verificationSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				MLog.e("verificationSuccess" , response);
				JSONObject responseJsonObject = new JSONObject(response);
				if (responseJsonObject.getString("status").equals(JsonConstants.SUCCESS_CODE+"")) {
					requestMobileVerificationCallBack.onVerificationSuccess();
				} else {
					if (responseJsonObject.getString("status").equals(JsonConstants.FAILED_CODE+"") && responseJsonObject.has("error")) {
						JSONObject errorJson = responseJsonObject.getJSONObject("error");
						requestMobileVerificationCallBack.onVerificationRequestFailed(errorJson.optString("message"));
					}
				}
			} catch (JSONException e) {
				requestMobileVerificationCallBack.onVerificationRequestFailed("Something went wrong");
			}
		}
	};

	/**
	 * Asks the server to send a one-time code to mobileNo. Its reply goes to
	 * verificationRequestSuccess, which calls onVerificationRequestSuccess, not
	 * onVerificationSuccess.
	 */
	public void requestMobileVerification(final String mobileNo)
	{
		StringRequest mobileVerificationRequest = new StringRequest( Request.Method.POST,
				"http://www.learning-portal.example/userapi/verify/phone?op_code=send_otp&version=2", verificationRequestSuccess, verificationRequestFailed) {

			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String>  params = new HashMap<String, String>();
				params.put("mobile", mobileNo);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return  Utils.getApiRequestHeader(context);
			}
		};
		mobileVerificationRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(mobileVerificationRequest);
	}

	/**
	 * Submits the received code for userId, together with the number and this device's id. It
	 * shares the error listener with the send step but handles replies with verificationSuccess.
	 */
	public void requestMobileVerification(final String userId, final String mobileNo,final String code)
	{
		final String deviceId = Utils.getDeviceId(context);
		StringRequest mobileVerificationRequest = new StringRequest( Request.Method.POST,
				"http://www.learning-portal.example/userapi/users/" + userId + "/verify/phone?mode=3&version=2", verificationSuccess, verificationRequestFailed) {

			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String>  params = new HashMap<String, String>();
				params.put("otp", code);
				params.put("mobile", mobileNo);
				params.put("device_id", deviceId);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return  Utils.getApiRequestHeader(context);
			}
		};
		mobileVerificationRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(mobileVerificationRequest);
	}

	/**
	 * Any status other than the success code reports the generic text, even when the server sent a
	 * message.
	 */
	Response.Listener<String> verificationRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try
			{
				JSONObject responseJsonObject = new JSONObject(response);
				if(responseJsonObject.getString("status").equals(JsonConstants.SUCCESS_CODE+""))
				{
					requestMobileVerificationCallBack.onVerificationRequestSuccess();
				}
				else
				{
					requestMobileVerificationCallBack.onVerificationRequestFailed("Something went wrong");
				}
			}
			catch (JSONException e)
			{
				requestMobileVerificationCallBack.onVerificationRequestFailed("Something went wrong");
			}
		}
	};

	Response.ErrorListener verificationRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			requestMobileVerificationCallBack.onVerificationRequestFailed("Internal Server Error");
		}
	};

	/**
	 * Covers two requests: onVerificationRequestSuccess fires after the code is sent,
	 * onVerificationSuccess after it is accepted, and onVerificationRequestFailed for a failure in
	 * either.
	 */
	public interface RequestMobileVerificationCallBack {
		public void onVerificationSuccess();
		public void onVerificationRequestSuccess();
		public void onVerificationRequestFailed(String message);
	}

	/**
	 * Gets the final result of every sign-in, sign-up and session-resume path. onSignFailed
	 * receives the server message, a generic text or an empty string.
	 */
	public interface SignCallback {
		// Called when user is successfully signed in
		public void onSignSuccess(ParentUser user);
		public void onSignFailed(String message);
	}

	/**
	 * Optional: when it is unset, these Facebook errors go to SignCallback.onSignFailed instead.
	 */
	public interface FacebookSignCallback {
		public void onFacebookNotRegisteredYet();
		public void onThisUserIsAlreadyRegisteredAsOtherType(String message);
	}

	/**
	 * Reports the result of signOut; success is reported only after the local cleanup.
	 */
	public interface SignOutCallbackListener {
		public void onSignOutSuccess();
		public void onSignOutFailed(String message);
	}

	/**
	 * Only an exact "[]" reply triggers this; other checkSession failures go to SignCallback.
	 */
	public interface SessionCallBack {
		public void onSessionExpired();

	}

	/**
	 * Throws IllegalArgumentException before queuing anything if the callback is missing, because
	 * every reply path calls it. Only the profile's is_mobile_verified field is requested.
	 */
	public void checkNumberVerificationStatus(String parentUserId) {
		if(missedCallVerificationCallBack == null) {
			throw new IllegalArgumentException( "MissedCallVerificationCallBack can not be NULL");
		}
		StringRequest mobileVerificationRequest = new StringRequest( Request.Method.GET,
				"http://www.learning-portal.example/userapi/users/" + parentUserId + "?fields=profile.is_mobile_verified", missedCallVerificationRequestSuccess, missedCallVerificationRequestFailed) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return  Utils.getApiRequestHeader(context);
			}
		};
		mobileVerificationRequest.setShouldCache(false);
		ParentApp.getInstance().addToRequestQueue(mobileVerificationRequest);
	}

	/**
	 * optString returns an empty string for a missing key, so a missing field counts as not
	 * verified. Only "1", after trimming, counts as done.
	 */
	Response.Listener<String> missedCallVerificationRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try
			{
				JSONObject responseJsonObject = new JSONObject(response);
				String isMobileVerified = responseJsonObject.getJSONObject("profile").optString("is_mobile_verified").trim();
				if(isMobileVerified != null && isMobileVerified.equals("1"))
				{
					missedCallVerificationCallBack.onNumberVerificationDone();
				}
				else
				{
					missedCallVerificationCallBack.onNumberVerificationFailed("");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				missedCallVerificationCallBack.onNumberVerificationFailed("Something went wrong");
			}
		}
	};

	Response.ErrorListener missedCallVerificationRequestFailed = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			missedCallVerificationCallBack.onNumberVerificationFailed("Internal Server Error");

		}
	};
}
