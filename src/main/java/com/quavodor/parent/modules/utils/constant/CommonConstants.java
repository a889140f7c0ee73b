/*
 * Holds the app's shared constants: user-facing messages, intent extra keys, a broadcast action,
 * two file names, request parameter names, login and profile-picture type codes, and SMS
 * verification settings. It holds static fields only and has no methods, so there is no call order
 * to keep.
 */
package com.quavodor.parent.modules.utils.constant;

public class CommonConstants {

	public static String TAG = "parentApp";
	public static final String NO_NETWORK_MESSAGE = "No Internet Access! Please check your network settings and try again.";
	public static final String SOMETHING_WENT_WRONG = "Something went wrong";
	public static final String GET_BLOG_URL = "http://www.parentportal.example/parents/blogs?filters[category_id]=635";
	/**
	 * The flag is the string "-1", not the int -1, so compare it with equals against string IDs.
	 */
	public static final String USER_NOT_LOGGED_IN_FLAG = "-1";

	public static final String KEY_TRACK_PAGE_VIEW_NAME = "screenName";
	public static final String KEY_USER_ID = "userId";
	/**
	 * The constant name says pupil, but the stored key text is "childId", which is the text that
	 * matters when reading or writing this key.
	 */
	public static final String KEY_PUPIL_ID = "childId";
	public static final String SENDER_ID = "YOUR_SENDER_ID";
	// intentFilters for broadcast reciever
	public static final String USER_PROFILE_UPDATED = "com.quavodor.parent.USER_PROFILE_UPDATED";
	public static final String NO_INTERNET_CONNECTION = "No internet connection";
	public static final String LOGGING_IN = "Signing in...";
	public static final String SIGNING_UP = "Signing up...";
	public static final String PLEASE_WAIT = "Please wait...";
	public static final String NAME_CAN_NOT_BE_BLANK = "Name field is empty";
	public static final String INTERNAL_SERVER_ERROR = "Internal Server Error";

	public static final String BOARD_DETAILS_FILE = "boardDetails.txt";
	public static final String BOARD_DETAILS_REGISTRATION_FILE = "registerboarddetails.txt";

	public static final String PACKAGE_NAME = "com.quavodor.parent";

	public static final String INTENT_EXTRA_STUDENT_KEY ="Student";

	public static final String INTENT_EXTRA_FROM_DASHBOARD = "isdashboard";

	/** API parameters for user information */

	public static final String API_PARAM_USER_ID = "userId";
	public static final String API_PARAM_APP_ID = "appId";
	public static final String API_PARAM_DEVICE_ACCESS_TOKEN = "deviceAccessToken";
	public static final String API_PARAM_DEVICE_ACCESS_TOKEN_NEW = "access_token";
	public static final String API_PARAM_USER_DEVICE_TYPE = "deviceType";
	public static final String API_PARAM_USER_APP_VERSION = "appVersion";
	public static final String API_PARAM_USER_OS_VERSION = "osVersion";
	public static final String API_PARAM_USER_PUSH_NOTIFICATION_STATUS = "pushNotificationStatus";
	public static final String API_PARAM_USER_ISLOGOUT = "isLogOut";
	public static final String API_PARAM_USER_INFO_SOURCE = "source";
	public static final String API_PARAM_USER_INFO_DEVICE_ID = "deviceId";

	/**
	 * Each _NEW constant is a snake_case spelling that sits beside a camelCase key in the set
	 * above; the calling code decides which set a request uses.
	 */
	public static final String API_PARAM_USER_DEVICE_TYPE_NEW = "device_type";
	public static final String API_PARAM_USER_APP_VERSION_NEW = "app_version";
	public static final String API_PARAM_USER_OS_VERSION_NEW = "os_version";
	/**
	 * The key text here does not follow the constant name, so search by value when tracing a
	 * request.
	 */
	public static final String API_PARAM_USER_PUSH_NOTIFICATION_STATUS_NEW = "status";
	public static final String API_PARAM_USER_ISLOGOUT_NEW = "logged_in";

	public static final String API_PARAM_USER_INFO_DEVICE_ID_NEW = "device_id";
	public static final String API_PACKAGE_ID_NEW = "package_id";


	public static final int LOGIN_TYPE_EMAIL = 0;
	public static final int LOGIN_TYPE_FACEBOOK = 1;

	public static final int PROFILE_PIC_TYPE_USER = 1;
	/**
	 * Profile-picture codes are numbered apart from login types, so 2 here equals
	 * LOGIN_TYPE_NO_LOGIN; never compare values across the two groups.
	 */
	public static final int PROFILE_PIC_TYPE_FACEBOOK = 2;

	public static final int LOGIN_TYPE_NO_LOGIN = 2;
	public static final String PROFILE_PIC_URL_FACEBOOK = "";

	public static final String INTENT_EXTRA_PARENT_KEY = "parent";
    public static final String INTENT_EXTRA_PARENT_EDIT_KEY = "intent_extra_parent_edit_key";
    public static final String INTENT_EXTRA_PARENT_USER_ID_KEY = "parentUserId";
    public static final String INTENT_EXTRA_LINK_STUDENT_KEY = "intent_extra_link_student_key";
    public static final String errorMessage = "Oops you have logged in to your studyportal account from any other device. Please login again";


	public static final String SMS_VERIFICATION_SENDER_NUMBER = "DM-MERITN";
	/**
	 * This is the Android platform's broadcast action for an incoming SMS.
	 */
	public static final String SMS_RECEIVED_ACTION_BROADCAST_TAG = "android.provider.Telephony.SMS_RECEIVED";
	public static final int SMS_VERIFICATION_STARTING_INDEX = 40;
	/**
	 * This value is in seconds, so multiply it by 1000 for millisecond-based timers.
	 */
	public static final int NUMBER_OF_SECONDS_WAIT_FOR_SMS = 30;


}
