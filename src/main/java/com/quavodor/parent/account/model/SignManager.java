/*
 * Signs a parent account in and out against a user web API through Volley string requests. It also
 * checks a stored session, toggles push notifications and verifies a phone number. Each public
 * method builds a request with the shared API headers and caching off, then puts it on the
 * application's queue. A paired success or error listener parses the JSON reply and reports
 * through a callback interface that the caller sets. The sign paths (email, Facebook and session
 * check) all end in one chain: the reply gives a user id, a profile fetch builds a ParentUser with
 * child students, a school and subscription search completes each child, and then the user is
 * cached, recorded in shared preferences and handed to onSignSuccess. SESSION_TYPE, signInData,
 * signUpData and parentUser are instance state, written when a flow starts or a profile arrives
 * and read when later replies come back, so one instance should run one sign flow at a time.
 */
package com.quavodor.parent.account.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gcm.GCMRegistrar;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.AlarmManagerBroadcastReceiver;
import com.quavodor.parent.utils.JsonConstants;
import com.quavodor.parent.utils.MLog;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.parent.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignManager {
    private static final String TAG = "SignManager";
    /**
     * Supplies request headers, preferences, the package name and device details. When a user has
     * no pupils it is also cast to StudentManager.StudentCallBack, so in that case it must
     * implement that interface.
     */
    private Context context;
    /**
     * The two values SESSION_TYPE can take. They only choose whether signInData or signUpData
     * supplies the password, sign-in type and Facebook fields when a profile is parsed and stored.
     */
    private final int SIGN_IN = 0, SIGN_UP = 1;
    private SignUpData signUpData;
    private SignInData signInData;
    /**
     * Written by every sign entry point and by setSignInData. It is read later, when the profile
     * and school replies arrive, so starting another flow before those replies land changes which
     * data object they use. It defaults to sign-in.
     */
    private int SESSION_TYPE = SIGN_IN;
    private SignCallback signCallback;
    private FacebookSignCallback facebookSignCallback;
    /**
     * Holds a push status that arrived before the profile was parsed, starting at 1.
     * getParsedParentUser copies it into each new user. The sign-up paths and checkSession never
     * request the status, so users built on those paths get whatever value is held here, normally
     * 1.
     */
    private int apiPushNotificationStatus = 1;

    /**
     * The callback is required by checkNumberVerificationStatus, which throws before sending
     * anything if it is still null.
     */
    public void setMissedCallVerificationCallBack(MissedCallVerificationCallBack missedCallVerificationCallBack) {
        this.missedCallVerificationCallBack = missedCallVerificationCallBack;
    }

    private MissedCallVerificationCallBack missedCallVerificationCallBack;

    /**
     * Receives the outcome of checkNumberVerificationStatus. The failure method gets an empty
     * string when the flag is not "1", "Something went wrong" when the reply cannot be parsed, and
     * "Internal Server Error" on a network or HTTP error.
     */
    public interface MissedCallVerificationCallBack {
        void onNumberVerificationFailed(String message);
        void onNumberVerificationDone();
    }

    public SignManager(Context context) {
        this.context = context;
    }

    /**
     * Receives the final result of every sign flow and of checkSession. The listeners call it
     * without a null check, so it must be set before any of those methods is called.
     */
    public void setSignCallback(SignCallback signCallback) {
        this.signCallback = signCallback;
    }
    /**
     * Optional. When it is null, the Facebook error codes that would reach it go to
     * signCallback.onSignFailed with the server message instead.
     */
    public void setFacebookSignCallback(FacebookSignCallback facebookSignCallback) {
        this.facebookSignCallback = facebookSignCallback;
    }

    /**
     * Used by both requestMobileVerification overloads. Their listeners call it without a null
     * check, so it must be set first.
     */
    public void setRequestMobileVerificationCallBack(RequestMobileVerificationCallBack requestMobileVerificationCallBack) {
        this.requestMobileVerificationCallBack = requestMobileVerificationCallBack;
    }

    private RequestMobileVerificationCallBack requestMobileVerificationCallBack;

    /*================signUp Starts=======================================*/
    public void signUp(final SignUpData signUpData) {
        // Email sign-up stores the data and switches to SIGN_UP, so the later profile parse takes
        // the password and sign-in type from signUpData. A successful reply leads only to the
        // profile fetch; no push status request is made on this path.
        this.signUpData = signUpData;
        SESSION_TYPE = SIGN_UP;
        // Volley calls getParams when it sends the request, so the form reads signUpData at that
        // moment. confirmpassword repeats the password, and userType "2" and login "1" are sent
        // unchanged on every sign-up.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.learnhub.example/userapi/users/",
                registerRequestSuccess,
                registerRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", signUpData.getEmail());
                params.put("password", signUpData.getPassword());
                params.put("confirmpassword", signUpData.getPassword());
                params.put("fullname", signUpData.getName());
                params.put("curriculumId", "" + signUpData.getCurriculumId());
                params.put("gradeId", "" + signUpData.getGradeId());
                params.put("mobile", signUpData.getMobileNumber());
                params.put("userType", "2");
                params.put("login", "1");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        // With caching off, Volley neither stores the reply nor serves an earlier one, so each
        // call reaches the server. Every request in this class does the same.
        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * A status of "success" passes userId to the profile fetch. A status of "failed" with an error
     * object reports its message. Any other status, or "failed" without an error, reports nothing.
     * A missing status key or a body that is not JSON throws and becomes "Something went wrong".
     */
    private Listener<String> registerRequestSuccess = new Listener<String>() {
        @Override
        public void onResponse(String response) {
            MLog.d("signUp success response", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("success")) {
                    getUserDetailAfterCreatingSession(jsonObject.getString("userId"));
                } else if (jsonObject.getString("status").equals("failed") && jsonObject.has("error")) {
                    JSONObject errorJson = jsonObject.getJSONObject("error");
                    signCallback.onSignFailed(errorJson.optString("message"));
                }

            } catch (JSONException e) {
                signCallback.onSignFailed("Something went wrong");
            }
        }
    };

    /**
     * Any Volley error (timeout, no connection or HTTP error status) is reported with the same
     * fixed text. The error message is only logged.
     */
    private ErrorListener registerRequestFailed = new ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.d("signUp failed response", " " + error.getMessage());
            signCallback.onSignFailed("Internal Server Error");
        }
    };
    /*================signUp Ends=======================================*/

    /*================SignIn Starts================================*/
    public void setSignInData(SignInData signInData) {
        // Sets the data the profile parse will read, without sending a request. Use it before a
        // flow that reaches getUserDetailAfterCreatingSession without going through signIn.
        this.signInData = signInData;
        SESSION_TYPE = SIGN_IN;
    }

    public void signIn(final SignInData signInData) {
        // Email or username sign-in records the data and switches to SIGN_IN. On success, the
        // password and sign-in type stored with the user come from this signInData, not from the
        // server.
        this.signInData = signInData;
        SESSION_TYPE = SIGN_IN;
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.learnhub.example/userapi/users/authenticate",
                loginRequestSuccess, loginRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                // Only the username, password and a fixed login flag are posted. Everything else
                // about the user comes from the profile fetch that follows.
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", signInData.getUserName());
                params.put("password", signInData.getPassword());
                params.put("login", "1");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };

        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The sign-in reply carries the id under "uid", while sign-up replies use "userId".
     */
    private Listener<String> loginRequestSuccess = new Listener<String>() {
        @Override
        public void onResponse(String response) {
            MLog.d("signIn success response", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("success")) {
                    String userId = jsonObject.getString("uid");
                    // The profile fetch and the push status fetch are sent together, so their
                    // replies can arrive in either order. pushStatusRequestSuccess handles both
                    // orders through parentUser and apiPushNotificationStatus.
                    getUserDetailAfterCreatingSession(userId);
                    getUserNotificationStatus(userId);
                } else if (jsonObject.getString("status").equals("failed") && jsonObject.has("error")) {
                    JSONObject errorJson = jsonObject.getJSONObject("error");
                    // A "failed" status without an error object, or any other status, reports
                    // nothing to the caller.
                    signCallback.onSignFailed(errorJson.optString("message"));
                }

            } catch (JSONException e) {
                signCallback.onSignFailed("Something went wrong");
            }
        }
    };

    /**
     * Same fixed message as the sign-up error path, whatever the cause.
     */
    private ErrorListener loginRequestFailed = new ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.d("signIn failed response", " " + error.getMessage());
            signCallback.onSignFailed("Internal Server Error");
        }
    };
    /*=======SignIn Ends==============================================*/

    /*=======Check Session Starts===============================*/
    public interface SessionCallBack {
        /**
         * Called when the session check reply is exactly an empty JSON array. Set it before
         * checkSession, because the listener calls it without a null check.
         */
        void onSessionExpired();
    }

    private SessionCallBack sessionCallBack;

    public void setSessionCallBack(SessionCallBack sessionCallBack) {
        this.sessionCallBack = sessionCallBack;
    }


    public void checkSession(final SignInData signInData) {
        // signInData must already carry the sign-in type and password, because the profile parse
        // and the final preference write read them from here and not from the server.
        this.signInData = signInData;
        SESSION_TYPE = SIGN_IN;
        // This GET relies on the session carried in the shared headers; it sends no parameters of
        // its own.
        final StringRequest stringRequest = new StringRequest(Method.GET,
                "https://www.learnhub.example/userapi/users/me",
                checkSessionRequestSuccess,
                checkSessionRequestFailed) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };

        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);

    }

    Response.Listener<String> checkSessionRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // An empty array means no live session. Any other body is parsed as an object. If
                // it has a uid, the normal profile chain starts; if not, onSignFailed gets an
                // empty message. A body that is neither form throws and is reported the same way.
                if (response.equalsIgnoreCase("[]")) {
                    sessionCallBack.onSessionExpired();
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("uid")) {
                        String userId = jsonObject.getString("uid");
                        getUserDetailAfterCreatingSession(userId);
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
     * Network and HTTP errors go to signCallback, not to sessionCallBack, so only the empty-array
     * reply is treated as an expired session.
     */
    Response.ErrorListener checkSessionRequestFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            signCallback.onSignFailed("Internal Server Error");
        }
    };

    /*==================Check Session Ends======================================*/

    /*=================Getting complete User data Starts==========================*/
    private void getUserDetailAfterCreatingSession(String userId) {
        // One GET fetches the profile, pupils and parent blocks for the given id. Both sign-ins,
        // both sign-ups and the session check all arrive here.
        final StringRequest stringRequest = new StringRequest(Method.GET,
                "https://www.learnhub.example/userapi/users/" + userId + "?type=profile,pupils,parent",
                postMLoginRequestSuccess,
                postMLoginRequestFailed) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);
    }

    private Response.Listener<String> postMLoginRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            MLog.d(TAG, response);
            try {
                JSONObject userJsonObject = new JSONObject(response);
                // An "error" key marks a failed lookup. Without it, the body is parsed, and
                // parsing itself starts the school search and, when there are no pupils, the link
                // request.
                if (!userJsonObject.has("error")) {
                    // The school search listener reads this field, so it is assigned here from the
                    // parsed result.
                    parentUser = getParsedParentUser(userJsonObject);
                    if (parentUser == null) {
                        signCallback.onSignFailed("Something went wrong");
                    } else if (parentUser.getNumberOfChildStudent() == 0) {
                        // With children, success is reported after the school/subscription lookup
                        UserManager userManager = new UserManager(context);
                        // The user is cached, then its id and sign-in type are written to
                        // preferences from whichever data object SESSION_TYPE selects, and only
                        // then is success reported. The school search listener ends with the same
                        // three steps.
                        userManager.setParentUserInCache(parentUser);
                        if (SESSION_TYPE == SIGN_IN) {
                            SharedPrefUtils.putUserDetails(parentUser.getUserId(), signInData.getSignInType());
                        } else if (SESSION_TYPE == SIGN_UP) {
                            SharedPrefUtils.putUserDetails(parentUser.getUserId(), signUpData.getSignInType());
                        }
                        signCallback.onSignSuccess(parentUser);
                    }
                } else {
                    // A missing status key throws and is reported as a generic failure. A status
                    // other than "failed" produces no callback.
                    if (userJsonObject.getString("status").equals("failed")) {
                        if (userJsonObject.has("error")) {
                            JSONObject errorJson = userJsonObject.getJSONObject("error");
                            signCallback.onSignFailed(errorJson.optString("message"));
                        }
                    }
                }
            } catch (JSONException | IOException e) {
                // IOException comes from writing the user to the cache, so a cache failure also
                // ends the sign flow as a failure.
                signCallback.onSignFailed("Something went wrong");
            }
        }
    };

    /**
     * The most recently parsed user, shared by the profile, push status and school search
     * listeners. It is null until this instance receives its first profile.
     */
    ParentUser parentUser;

    /**
     * The error is only logged under the tag before the fixed failure message is sent.
     */
    private Response.ErrorListener postMLoginRequestFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.d(TAG, error.getMessage());
            signCallback.onSignFailed("Internal Server Error");
        }
    };
    /*=====================Getting complete User data Ends============================*/

    /*==============Push Status Api Starts====================================*/
    private void getUserNotificationStatus(String userId) {
        // Requests this device's notification status for the user, filtered by the app's package
        // name. It is called only from the sign-in and Facebook sign-in success paths.
        final StringRequest stringRequest = new StringRequest(Method.GET,
                "https://www.learnhub.example/notificationapi/devices/" + userId + "?fields=status&filters[package_id]=" + context.getPackageName(),
                pushStatusRequestSuccess,
                pushStatusRequestFailed) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);
    }

    private Response.Listener<String> pushStatusRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            MLog.d(TAG, response);
            try {
                JSONObject statusJsonObject = new JSONObject(response);
                // A reply containing "error" is ignored, so the status keeps its earlier value, 1
                // by default.
                if (!statusJsonObject.has("error")) {
//                    response from api is : data ={"status" :1} means ON ; data ={"status" :0} means OFF ;
                    boolean statusPush = statusJsonObject.getJSONObject("data").getString("status").equals("0") ? false : true;
                    int status = statusPush == true ? 1 : 0;
                    // If the profile was parsed first, the status goes straight into that user and
                    // the cache is rewritten. Otherwise it is held for getParsedParentUser to
                    // copy. Example: "0" arrives first, apiPushNotificationStatus becomes 0, and
                    // the user parsed afterwards starts with status 0.
                    if (parentUser != null) {
                        parentUser.setPushNotificationStatus(status);
                        UserManager userManager = new UserManager(context);
                        userManager.setParentUserInCache(parentUser);
                    } else {
                        apiPushNotificationStatus = status;
                    }
                }
            } catch (JSONException | IOException e) {
            }
        }
    };
    /**
     * A failed status request only logs. No callback runs, and the user keeps the held status.
     */
    private Response.ErrorListener pushStatusRequestFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.d(TAG, error.getMessage());
        }
    };
    /*==============Push status api ends================================*/

    /*======================Json Parsing Starts=======================================*/
    private ParentUser getParsedParentUser(JSONObject userJsonObject) throws JSONException {
        // Builds a ParentUser from the profile reply. As side effects it saves a Facebook picture
        // URL, starts the school search, and, when there are no pupils, starts a link request.
        // Every key read with getString is required: a missing one throws JSONException, which the
        // caller reports as "Something went wrong". Keys read with optString fall back to an empty
        // string.
        ParentUser parentUser = new ParentUser();

        JSONObject profile = userJsonObject.getJSONObject("profile");

        parentUser.setUserId(profile.getString("uid"));
        parentUser.setUserName(profile.getString("username"));
        // The password and sign-in type come from local data, because the profile reply does not
        // carry them. Sign-in type 1 also copies the Facebook id, image URL and user JSON, and
        // stores the picture URL in preferences under the user id.
        if (SESSION_TYPE == SIGN_IN) {
            parentUser.setPassword(signInData.getPassword());
            parentUser.setSignInType(signInData.getSignInType());

            if (parentUser.getSignInType() == 1) {
                parentUser.setFacebookImageUrl(signInData.getFacebookImageUrl());
                parentUser.setFacebookId(signInData.getFacebookId());
                parentUser.setFacebookUserJson(signInData.getFacebookUserJson());
                SharedPrefUtils.setUserFbPicUrl(parentUser.getUserId(), signInData.getFacebookImageUrl());
            }
        } else if (SESSION_TYPE == SIGN_UP) {
            parentUser.setPassword(signUpData.getPassword());
            parentUser.setSignInType(signUpData.getSignInType());

            if (parentUser.getSignInType() == 1) {
                parentUser.setFacebookImageUrl(signUpData.getFacebookImageUrl());
                parentUser.setFacebookId(signUpData.getFacebookId());
                parentUser.setFacebookUserJson(signUpData.getFacebookUserJson());
                SharedPrefUtils.setUserFbPicUrl(parentUser.getUserId(), signUpData.getFacebookImageUrl());
            }
        }
        parentUser.setGender(profile.getString("gender"));
        parentUser.setCurriculumId(profile.getString("curriculum_id"));
        parentUser.setGradeId(profile.getString("grade_id"));
        parentUser.setFirstName(profile.getString("first_name"));
        parentUser.setLastName(profile.getString("last_name"));
        parentUser.setCurriculumName(profile.getString("curriculum_name"));
        parentUser.setGradeName(profile.getString("grade_name"));
        parentUser.setName(profile.optString("name"));
        parentUser.setPicture(profile.optString("picture"));
        parentUser.setLink(profile.getString("link"));
        parentUser.setMobileNo(profile.getString("mobile"));
        parentUser.setEmail(profile.getString("email"));
        parentUser.setIsMobileVerified(profile.getString("is_mobile_verified"));
        parentUser.setIsdCode(Utils.parseString(profile.optString("isd"), null));
        // Either the default of 1 or a status that arrived before this profile.
        parentUser.setPushNotificationStatus(apiPushNotificationStatus);

        /**
         * Parsing the optional parent details block
         */
        if (userJsonObject.has("parent") && userJsonObject.optJSONObject("parent") != null) {
            JSONObject parentObject = userJsonObject.optJSONObject("parent");

            parentUser.setMotherName(parentObject.getString("mother_name"));
            parentUser.setFatherName(parentObject.getString("father_name"));
            parentUser.setParentEmail(parentObject.getString("parent_email"));
            parentUser.setParentMobile(parentObject.getString("parent_mobile"));
            parentUser.setParentOrganization(parentObject.getString("parent_organization"));
            parentUser.setFatherEmail(Utils.parseString(parentObject.optString("father_email"), null));
            parentUser.setFatherMobileNumber(Utils.parseString(parentObject.optString("father_mobile"), null));
            parentUser.setMotherEmail(Utils.parseString(parentObject.optString("mother_email"), null));
            parentUser.setMotherMobileNumber(Utils.parseString(parentObject.optString("mother_mobile"), null));
        }
        if (userJsonObject.has("pupils")) {
            JSONArray pupilArray = userJsonObject.optJSONArray("pupils");
            // A non-empty pupils array sets the child count to its length. Each entry becomes a
            // Student whose paid flag starts at "0" until the subscription data replaces it.
            if (pupilArray != null && pupilArray.length() > 0) {
                parentUser.setNumberOfChildStudent(pupilArray.length());
                ArrayList<String> pupilIdArray = new ArrayList<>();

                // A single pupil missing a required key aborts the whole parse, so no partial
                // child list is returned.
                for (int i = 0; i < pupilArray.length(); i++) {
                    Student student = new Student();
                    JSONObject jsonPupil = pupilArray.getJSONObject(i);
                    student.setId(jsonPupil.getString("uid"));
                    student.setUserName(jsonPupil.getString("username"));
                    student.setEmail(jsonPupil.getString("email"));
                    student.setCurriculumId(jsonPupil.getString("curriculum_id"));
                    student.setGradeId(jsonPupil.getString("grade_id"));
                    student.setMobileNumber(jsonPupil.getString("mobile"));
                    student.setCurriculumName(jsonPupil.getString("curriculum_name"));
                    student.setGradeName(jsonPupil.getString("grade_name"));
                    student.setName(jsonPupil.optString("name"));
                    student.setProfilePictureUrl(jsonPupil.optString("picture"));
                    student.setIsPaid("0");
                    parentUser.getChildStudentList().add(student);
                    // Ids are collected in array order. The search request then sends them as
                    // user_id[0], user_id[1] and so on.
                    pupilIdArray.add(jsonPupil.getString("uid"));
                }
                if (pupilArray != null && pupilArray.length() > 0) {
                    // The school and subscription lookup for all pupils goes out as one request.
                    // Its listener finishes the sign flow.
                    searchStudentsSchoolDetail(pupilIdArray);
                }


            } else { /** no pupils linked: the parent's own account becomes the first child */
                // The count is forced to 1, and the child list becomes a single Student copied
                // from the parent. The search and the link request therefore both use the parent's
                // own user id.
                parentUser.setNumberOfChildStudent(1);
                parentUser = setParentAsFirstChild(parentUser);
                ArrayList<String> pupilIdArray = new ArrayList<>();
                pupilIdArray.add(parentUser.getChildStudentList().get(0).getId());
                searchStudentsSchoolDetail(pupilIdArray);
                // The link request needs the context to implement StudentManager.StudentCallBack,
                // otherwise the cast inside throws ClassCastException.
                linkStudentAccountToParentAcc(parentUser);
            }
        } else { /** no pupils linked: the parent's own account becomes the first child */
            // Same handling as an empty or null pupils array, for a reply with no pupils key at
            // all.
            parentUser.setNumberOfChildStudent(1);
            parentUser = setParentAsFirstChild(parentUser);
            ArrayList<String> pupilIdArray = new ArrayList<>();
            pupilIdArray.add(parentUser.getChildStudentList().get(0).getId());
            searchStudentsSchoolDetail(pupilIdArray);
            linkStudentAccountToParentAcc(parentUser);
        }
        // The same object that the caller assigns to the parentUser field.
        return parentUser;
    }

    /**
     * Sends the parent's id together with the first child, which on the paths that call this is
     * the parent's own copy. StudentManager's results go to the context through the cast.
     */
    private void linkStudentAccountToParentAcc(ParentUser parentUser) {
        StudentManager studentManager = new StudentManager(context);
        studentManager.setStudentCallback((StudentManager.StudentCallBack)context);
        studentManager.linkStudentAccountToParentAcc(parentUser.getUserId(), parentUser.getChildStudentList().get(0));
    }

    /**
     * Copies the identity, name, email, grade, curriculum and picture into a new Student, and
     * replaces any existing child list with a list holding only that Student. Mobile number, paid
     * flag and school data are left unset here. The passed object is changed and returned.
     */
    private ParentUser setParentAsFirstChild(ParentUser parentUser) {
        Student student = new Student();
        student.setId(parentUser.getUserId());
        student.setFirstName(parentUser.getFirstName());
        student.setLastName(parentUser.getLastName());
        student.setName(parentUser.getName());
        student.setUserName(parentUser.getUserName());
        student.setEmail(parentUser.getEmail());
        student.setGradeId(parentUser.getGradeId());
        student.setGradeName(parentUser.getGradeName());
        student.setCurriculumName(parentUser.getCurriculumName());
        student.setCurriculumId(parentUser.getCurriculumId());
        student.setProfilePictureUrl(parentUser.getPicture());
        ArrayList<Student> studentArrayList = new ArrayList<Student>();
        studentArrayList.add(student);
        parentUser.setChildStudentList(studentArrayList);
        return parentUser;
    }
    /*===========================Json Parsing Ends=====================================*/

    /*========================================search students school detail starts=============*/
    public void searchStudentsSchoolDetail(final ArrayList<String> pupilIdArray) {
        // Public, but its listener reads parentUser's child list, so it only makes sense after a
        // profile has been parsed on this instance.
        final StringRequest stringRequest = new StringRequest(Method.POST,
                "https://www.learnhub.example/userapi/users/search" + "?type=" + "school,subscription",
                searchStudentSchoolDetailRequestSuccess,
                searchStudentSchoolDetailRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Builds indexed form keys from the list order. For ids ["a7", "b9"] it sends
                // user_id[0]=a7 and user_id[1]=b9. An empty list sends no user ids.
                int i = 0;
                for (String pupilId : pupilIdArray) {
                    params.put("user_id[" + i + "]", pupilId);
                    i++;
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The reply is one JSON object keyed by student id. Each child in parentUser's list is updated
     * in place from its entry, and then the user is stored and reported.
     */
    private Response.Listener<String> searchStudentSchoolDetailRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                final JSONObject schoolSubscriptionJson = new JSONObject(response);
                for (final Student student : parentUser.getChildStudentList()) {
                    // A child whose id is missing from the reply gets hasSchool false and keeps
                    // its other values.
                    if (schoolSubscriptionJson.has(student.getId())) {
                        // get("school") throws if the entry has no school key, and that fails the
                        // whole sign flow. A school that is present but not an object, such as
                        // null or an array, just means no school.
                        if (schoolSubscriptionJson.getJSONObject(student.getId()).get("school") instanceof JSONObject) {
                            JSONObject jsonObjectSchool = schoolSubscriptionJson.getJSONObject(student.getId()).getJSONObject("school");
                            if (jsonObjectSchool.has("name")) {
                                student.setHasSchool(true);
                                student.setSchoolName(jsonObjectSchool.getString("name"));
                                // The else below pairs with this outer if. A missing or empty
                                // address gives "--", the literal text "null" also gives "--", and
                                // any other text is kept. Example: "" gives "--", "null" gives
                                // "--", "12 Main Rd" is stored as is.
                                if (jsonObjectSchool.has("address") && !jsonObjectSchool.getString("address").equals(""))
                                    if (!jsonObjectSchool.getString("address").equals("null")) {
                                        student.setSchoolAddress(jsonObjectSchool.getString("address"));
                                    } else {
                                        student.setSchoolAddress("--");
                                    }
                                else {
                                    student.setSchoolAddress("--");
                                }
                            } else {
                                student.setHasSchool(false);
                            }
                        } else {
                            student.setHasSchool(false);
                        }

                        // Subscription data is optional. Without it, the course id is left unset
                        // here and the paid flag keeps its earlier value.
                        if (schoolSubscriptionJson.getJSONObject(student.getId()).has("subscription")) {
                            if (schoolSubscriptionJson.getJSONObject(student.getId()).get("subscription") instanceof JSONObject) {
                                JSONObject jsonObjectSubscription = schoolSubscriptionJson.getJSONObject(student.getId()).getJSONObject("subscription");
                                if (jsonObjectSubscription.has("paid")) {
                                    // Overrides the "0" that the parse gave each pupil.
                                    student.setIsPaid(jsonObjectSubscription.getString("paid"));
                                }
                                // Reset to "0" for every child with a subscription object. It
                                // changes only when a matching course entry is found below.
                                student.setCourseId("0");
                                if (jsonObjectSubscription.has("details")) {
                                    // Course details are nested first by the child's curriculum id
                                    // and then by grade id. A missing level leaves the course id
                                    // at "0".
                                    if (jsonObjectSubscription.getJSONObject("details").has(student.getCurriculumId())) {
                                        if (jsonObjectSubscription.getJSONObject("details").getJSONObject(student.getCurriculumId()).has(student.getGradeId())) {
                                            // a single course comes as an object, several as an array
                                            JSONArray jsonObjectDetails = new JSONArray();
                                            Object object = jsonObjectSubscription.getJSONObject("details").getJSONObject(student.getCurriculumId()).get(student.getGradeId());
                                            if (object instanceof JSONObject) {
                                                // Wrapping a lone object in a one-element array lets
                                                // the same loop handle both shapes.
                                                jsonObjectDetails.put(object);
                                            } else {
                                                jsonObjectDetails = jsonObjectSubscription.getJSONObject("details").getJSONObject(student.getCurriculumId()).getJSONArray(student.getGradeId());
                                            }
                                            for (int i = 0; i < jsonObjectDetails.length(); i++) {
                                                JSONObject jsonObjectCourse = jsonObjectDetails.getJSONObject(i);
                                                if (jsonObjectCourse.has("course_id")) {
                                                    // Only entries with course_id "1" change the course
                                                    // id, and only for four curriculum and grade pairs:
                                                    // (1,9) gives "13", (1,10) gives "14", (2,9) gives
                                                    // "16", and (2,10) gives "15". Every other pair
                                                    // keeps "0".
                                                    if (jsonObjectCourse.getString("course_id").equals("1")) {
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
                                }
                            }
                        }
                    } else {
                        student.setHasSchool(false);
                    }

                }
                // This runs only after every child is processed. An exception anywhere in the loop
                // skips the cache and preference writes and reports a failure instead.
                UserManager userManager = new UserManager(context);
                userManager.setParentUserInCache(parentUser);
                if (SESSION_TYPE == SIGN_IN) {
                    SharedPrefUtils.putUserDetails(parentUser.getUserId(), signInData.getSignInType());
                } else if (SESSION_TYPE == SIGN_UP) {
                    SharedPrefUtils.putUserDetails(parentUser.getUserId(), signUpData.getSignInType());
                }
                signCallback.onSignSuccess(parentUser);
            } catch (JSONException | IOException e) {
                signCallback.onSignFailed("Something went wrong");
            }
        }
    };

    /**
     * The error is logged, and the caller gets the fixed message. Nothing has been cached on this
     * path yet.
     */
    private ErrorListener searchStudentSchoolDetailRequestFailed = new ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.d(TAG, " " + error.getMessage());
            signCallback.onSignFailed("Internal Server Error");
        }
    };
    /*==================search students school detail ends==========================*/

    /*================FB Sign In/Sign Up starts ============================================================*/
    public interface FacebookSignCallback {
        /**
         * Receives the two Facebook error cases that the listener tells apart by error code. All
         * other Facebook errors go to signCallback.
         */
        void onFacebookNotRegisteredYet();

        void onThisUserIsAlreadyRegisteredAsOtherType(String message);
    }

    public void faceBookSignIn(final SignInData signInData) {
        // Switches to SIGN_IN so that the later parse takes the password, sign-in type and
        // Facebook fields from this signInData.
        this.signInData = signInData;
        SESSION_TYPE = SIGN_IN;
        StringRequest stringRequest = new StringRequest(Method.POST,
                "https://www.learnhub.example/mnapi/json/app_fb_process",
                fbMLoginRequestSuccess,
                fbMLoginRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                // The server receives the Facebook user JSON exactly as stored in signInData,
                // together with the app's package name.
                Map<String, String> params = new HashMap<String, String>();
                params.put("fbUser", signInData.getFacebookUserJson());
                params.put("appId", context.getPackageName());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);
    }

    private Response.Listener<String> fbMLoginRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            MLog.d(TAG, response);
            try {
                final JSONObject jsonObject = new JSONObject(response);
                // The error object is checked before the status. Code 1506 calls
                // onFacebookNotRegisteredYet, and code 1424 calls
                // onThisUserIsAlreadyRegisteredAsOtherType with the message, but only while a
                // Facebook callback is set. Any other code, or a null callback, reports the server
                // message through signCallback.
                if (jsonObject.has("error")) {
                    JSONObject errorJson = jsonObject.getJSONObject("error");
                    int errorCode = errorJson.optInt("code");
                    String message = errorJson.optString("message");
                    if (facebookSignCallback != null && errorCode == 1506) {
                        facebookSignCallback.onFacebookNotRegisteredYet();
                    } else if (facebookSignCallback != null && errorCode == 1424) {
                        facebookSignCallback.onThisUserIsAlreadyRegisteredAsOtherType(message);
                    } else {
                        signCallback.onSignFailed(message);
                    }
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("success")) {
                    // Like email sign-in, success starts the profile and push status fetches
                    // together, so the two replies may arrive in either order.
                    String userId = jsonObject.getString("userId");
                    getUserDetailAfterCreatingSession(userId);
                    getUserNotificationStatus(userId);
                } else {
                    // A reply with neither an error object nor a success status is treated as a
                    // failure here, unlike the sign-up listeners, which stay silent.
                    signCallback.onSignFailed("Something went wrong");
                }
            } catch (JSONException e) {
                signCallback.onSignFailed("Something went wrong");
            }
        }
    };


    /**
     * Same fixed failure text as the other sign paths.
     */
    private Response.ErrorListener fbMLoginRequestFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.d(TAG, " " + error.getMessage());
            signCallback.onSignFailed("Internal Server Error");
        }
    };

    public void faceBookSignUp(final SignUpData signUpData) {
        // Posts the same registration form as signUp plus the Facebook id, and switches to SIGN_UP
        // so the parse reads Facebook fields from signUpData when its sign-in type is 1.
        this.signUpData = signUpData;
        SESSION_TYPE = SIGN_UP;
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.learnhub.example/userapi/users/",
                fbSignUpRequestSuccess,
                fbSignUpRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", signUpData.getEmail());
                params.put("password", signUpData.getPassword());
                params.put("confirmpassword", signUpData.getPassword());
                params.put("fullname", signUpData.getName());
                params.put("curriculumId", "" + signUpData.getCurriculumId());
                params.put("gradeId", "" + signUpData.getGradeId());
                params.put("mobile", signUpData.getMobileNumber());
                params.put("fbLinkedId", signUpData.getFacebookId());//This is Facebook id
                params.put("userType", "2");
                params.put("login", "1");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };

        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Same result rules as the email sign-up listener: "success" fetches the profile, "failed"
     * with an error reports its message, and other replies report nothing.
     */
    private Response.Listener<String> fbSignUpRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            MLog.d(TAG, response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("success")) {
                    getUserDetailAfterCreatingSession(jsonObject.getString("userId"));
                } else if (jsonObject.getString("status").equals("failed")) {
                    if (jsonObject.has("error")) {
                        JSONObject errorJson = jsonObject.getJSONObject("error");
                        signCallback.onSignFailed(errorJson.optString("message"));

                    }
                }

            } catch (JSONException e) {
                signCallback.onSignFailed("Something went wrong");
            }
        }
    };

    /**
     * The cause is only logged; the caller gets the fixed message.
     */
    private Response.ErrorListener fbSignUpRequestFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.d(TAG, " " + error.getMessage());
            signCallback.onSignFailed("Internal Server Error");
        }
    };
    /*================FB Sign In/Sign Up ends ============================================================*/

    /*============================ SignOut ===========================*/
    private SignOutCallbackListener signOutCallbackListener;

    /**
     * Must be set before signOut, because both sign-out listeners call it without a null check.
     */
    public void setSignOutCallbackListener(SignOutCallbackListener signOutCallbackListener) {
        this.signOutCallbackListener = signOutCallbackListener;
    }

    /**
     * The form is built when Volley sends the request. At that moment ParentApp must return a
     * current user, because its id is read without a null check.
     */
    public void signOut() {
        StringRequest stringRequest = new StringRequest(Method.POST,
                "https://www.learnhub.example/mnapi/json/logout/",
                signOutRequestSuccess,
                signOutRequestFailed) {

            @Override
            protected Map<String, String> getParams() {
                //Getting Device ID
                String mDeviceId = Utils.getDeviceId(context);
                int notificationStatus;
                UserManager userManager = new UserManager(context);
                // The push status sent with the logout comes from the cached user. If reading the
                // cache throws IOException, 1 is sent instead.
                try {
                    notificationStatus = userManager.getParentUserFromCache().getPushNotificationStatus();
                } catch (IOException e) {
                    notificationStatus = 1;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", ParentApp.getInstance().getCurrentUser().getUserId());
                params.put("appId", context.getPackageName());
                params.put("deviceId", mDeviceId);
                params.put("source", "1");
                params.put("osVersion", "Android " + Build.VERSION.RELEASE);
                params.put("appVersion", Utils.getVersion(context));

                if (Utils.isTablet(context)) {
                    params.put("deviceType", "Tablet");
                } else {
                    params.put("deviceType", "Phone");
                }
                // Marks this device report as a logout. The push status and GCM registration id
                // travel with it.
                params.put("isLogOut", "1");
                params.put("pushNotificationStatus", (notificationStatus) + "");
                // The registration id is read from the application context, which covers an
                // activity passed in as the context.
                params.put("deviceAccessToken", GCMRegistrar.getRegistrationId(context.getApplicationContext()));


                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }

        };
        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);
    }

    Response.Listener<String> signOutRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            // The body is matched by substring, not parsed. A reply saying the session no longer
            // exists also counts as signed out, so local cleanup still runs when the server
            // session has already ended.
            if (response.contains("Successfully") || response.contains("session does not exist")) {
                // Clears the location_reminder preferences synchronously with commit, then cancels
                // the alarm, before telling the listener.
                context.getSharedPreferences("location_reminder", 0).edit().clear().commit();
                SignManager.CancelAlarm(context);
                signOutCallbackListener.onSignOutSuccess();
            } else {
                signOutCallbackListener.onSignOutFailed("Something went wrong");
            }

        }
    };

    /**
     * On failure nothing local is cleared and the alarm stays scheduled.
     */
    Response.ErrorListener signOutRequestFailed = new Response.ErrorListener() {
        @Override

        public void onErrorResponse(VolleyError error) {
            signOutCallbackListener.onSignOutFailed("Internal Server Error");
        }
    };

    /*============================ Change Push Notification Status ===========================*/
    public void changePushNotificationStatus(final String status) {
        // Sends the given status text unchanged, together with device details. The listeners below
        // only log, so neither the cached user nor any callback reflects the result.
        StringRequest stringRequest = new StringRequest(Method.POST,
                "https://www.learnhub.example/notificationapi/devices",
                pushNotificationRequestSuccess,
                pushNotificationRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                String mDeviceId = Utils.getDeviceId(context);
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", ParentApp.getInstance().getCurrentUser().getUserId());
                params.put("package_id", context.getPackageName());
                params.put("device_id", mDeviceId);
                params.put("os_version", "Android " + Build.VERSION.RELEASE);
                params.put("app_version", Utils.getVersion(context));
                if (Utils.isTablet(context)) {
                    params.put("device_type", "Tablet");
                } else {
                    params.put("device_type", "Phone");
                }
                params.put("status", status);
                // The access token is the FCM token stored for the signed-in user, sent as an empty
                // string when none is stored.
                String accessToken = context.getSharedPreferences(SharedPrefUtils.KEY_FCM_ACCESS_TOKEN_FILE_NAME, Context.MODE_PRIVATE).getString("TId" + ParentApp.getInstance().getLoggedInUserId(), "");
                params.put("access_token", accessToken);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);
    }

    Response.Listener<String> pushNotificationRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                MLog.e("verificationSuccess", response);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("1")) {
                } else if (jsonObject.getString("status").equals("0")) {
                    if (jsonObject.has("error")) {
                        JSONObject errorJson = jsonObject.getJSONObject("error");
                    }

                }

            } catch (JSONException e) {
            }
        }

    };

    ErrorListener pushNotificationRequestFailed = new ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * The PendingIntent must match the one used when the alarm was set: same receiver component,
     * request code 0 and an equal Intent. AlarmManager cancels by that match. Being static, it can
     * be called without a SignManager instance, as the sign-out listener does.
     */
    public static void CancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * Asks the server to send a one-time code to the given number. The result reaches
     * onVerificationRequestSuccess or onVerificationRequestFailed.
     */
    public void requestMobileVerification(final String mobileNo) {
        StringRequest stringRequest = new StringRequest(Method.POST,
                "https://www.learnhub.example/userapi/verify/phone?op_code=send_otp&version=2",
                verificationRequestSuccess,
                verificationRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobileNo);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);
    }

    private Response.Listener<String> verificationRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The status is compared as text with the numeric success code. Any other status,
                // including a failure code with an error message, gives the generic message.
                if (jsonObject.getString("status").equals(JsonConstants.SUCCESS_CODE + "")) {
                    requestMobileVerificationCallBack.onVerificationRequestSuccess();
                } else {
                    requestMobileVerificationCallBack.onVerificationRequestFailed("Something went wrong");
                }
            } catch (JSONException e) {
                requestMobileVerificationCallBack.onVerificationRequestFailed("Something went wrong");
            }
        }
    };

    /**
     * Shared by both requestMobileVerification overloads, so a network error reports through the
     * same failure method whichever step was running.
     */
    private ErrorListener verificationRequestFailed = new ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            requestMobileVerificationCallBack.onVerificationRequestFailed("Internal Server Error");
        }
    };


    /**
     * Results of sign-in, sign-up, Facebook and session flows. The failure text is a server
     * message, a fixed text or an empty string.
     */
    public interface SignCallback {
        void onSignSuccess(ParentUser parentUser);

        void onSignFailed(String message);
    }

    /**
     * Covers both verification steps. onVerificationRequestSuccess follows a successful send,
     * onVerificationSuccess follows a correct code, and onVerificationRequestFailed serves both.
     */
    public interface RequestMobileVerificationCallBack {
        public void onVerificationRequestSuccess();

        public void onVerificationRequestFailed(String message);

        public void onVerificationSuccess();

    }

    /**
     * The failure method receives "Something went wrong" for an unrecognised reply and "Internal
     * Server Error" for a network or HTTP error.
     */
    public interface SignOutCallbackListener {
        void onSignOutSuccess();

        void onSignOutFailed(String errorResponse);

    }

    public void requestMobileVerification(final String userId, final String mobileNo, final String otp) {
        // The device id is read when the method is called, unlike the other requests, which read
        // it inside getParams when the request is sent.
        final String mDeviceId = Utils.getDeviceId(context);
        // Submits the code the user entered, together with the number and device id, for the given
        // user.
        StringRequest stringRequest = new StringRequest(Method.POST,
                "https://www.learnhub.example/userapi/users/" + userId + "/verify/phone?mode=3&version=2",
                verificationSuccess,
                verificationRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("otp", otp);
                params.put("mobile", mobileNo);
                params.put("device_id", mDeviceId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);
    }


    private Response.Listener<String> verificationSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                MLog.e("verificationSuccess", response);
                JSONObject jsonObject = new JSONObject(response);
                // A success status calls onVerificationSuccess. A failure status with an error
                // object passes the server message. Any other status, or a failure status without
                // an error, produces no callback.
                if (jsonObject.getString("status").equals(JsonConstants.SUCCESS_CODE + "")) {
                    requestMobileVerificationCallBack.onVerificationSuccess();
                } else if (jsonObject.getString("status").equals(JsonConstants.FAILED_CODE + "")) {
                    if (jsonObject.has("error")) {
                        JSONObject errorJson = jsonObject.getJSONObject("error");
                        requestMobileVerificationCallBack.onVerificationRequestFailed(errorJson.optString("message"));

                    }
                }
            } catch (JSONException e) {
                requestMobileVerificationCallBack.onVerificationRequestFailed("Something went wrong");
            }
        }
    };


    public void checkNumberVerificationStatus(final String userId) {
        // Checked before anything is queued, so a missing callback fails immediately instead of
        // when the reply arrives.
        if (missedCallVerificationCallBack == null) {
            throw new IllegalArgumentException("MissedCallVerificationCallBack can not be NULL");
        }
        // Asks only for the profile's is_mobile_verified field, so the reply is small and holds
        // just that flag.
        StringRequest stringRequest = new StringRequest(Method.GET,
                "https://www.learnhub.example/userapi/users/" + userId+"?fields=profile.is_mobile_verified",
                missedCallVerificationRequestSuccess,
                missedCallVerificationRequestFailed) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        stringRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(stringRequest);
    }

    private Response.Listener<String> missedCallVerificationRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject responseJSONObject = new JSONObject(response);
                JSONObject profileJSONObject = responseJSONObject.getJSONObject("profile");
                // optString gives an empty string when the flag is missing, so a missing flag
                // counts as not verified. Only "1", after trimming, means verified.
                String mobileVerifiedStatus = profileJSONObject.optString("is_mobile_verified").trim();
                if (mobileVerifiedStatus != null && mobileVerifiedStatus.equals("1")) {
                    missedCallVerificationCallBack.onNumberVerificationDone();
                } else {
                    missedCallVerificationCallBack.onNumberVerificationFailed("");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                missedCallVerificationCallBack.onNumberVerificationFailed("Something went wrong");
            }
        }
    };


    /**
     * Network and HTTP errors are reported with the fixed server error text.
     */
    private Response.ErrorListener missedCallVerificationRequestFailed = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            missedCallVerificationCallBack.onNumberVerificationFailed("Internal Server Error");
        }
    };
}
