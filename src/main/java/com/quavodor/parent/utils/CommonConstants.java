package com.quavodor.parent.utils;

/**
 * Several keys here share one value, such as "userId" in API_PARAM_USER_ID and KEY_USER_ID, and
 * "source" in API_PARAM_USER_INFO_SOURCE and FEEDBACK_SOURCE_KEY. Changing one of them leaves the
 * others as they are.
 */
public class CommonConstants {

	/**
	 * Tag name to be used for logging data
	 */
	public static String TAG = "parentApp";

	/**
	 * Package name and ID
	 */
	public static final String PACKAGE_NAME = "com.quavodor.parent";
	public static final String API_PACKAGE_ID_NEW = "package_id";

	/**
	 * Holds the same value as PACKAGE_NAME, but the two are separate constants and are not kept in
	 * step.
	 */
	public static final String MN_APP_PACKAGE_NAME = "com.quavodor.parent";
	public static final String MN_APP_NAME = "Parent App";

	/**
	 * Background message for long processes/tasks
	 */
	public static final String PLEASE_WAIT = "Please wait...";
	public static final String SIGNING_UP = "Signing up...";
	public static final String LOGGING_IN = "Signing in...";

	/**
	 * Default error messages
	 */
	public static final String INTERNAL_SERVER_ERROR = "Internal Server Error";
	public static final String SOMETHING_WENT_WRONG = "Something went wrong";
	public static final String NO_NETWORK_MESSAGE = "No Internet Access! Please check your network settings and try again.";
	public static final String NO_INTERNET_CONNECTION = "No internet connection";
	public static final String NAME_CAN_NOT_BE_BLANK = "Name field is empty";

	/**
	 * Default value meaning that the user has not logged in yet.
	 */
	public static final String USER_NOT_LOGGED_IN_FLAG = "-1";

	/**
	 * Tag name to identify that this is 'Notifications Request'
	 */
	public static final String REQ_TAG_TRACK_NOTIFICATIONS = "track_notifications";

	/**
	 * API Parameter Constant values regarding Device and User Details
	 */
	public static final String API_PARAM_DEVICE_ACCESS_TOKEN = "deviceAccessToken";
	/**
	 * Each _NEW constant is a snake_case key of its own, not an alias of its camelCase neighbour.
	 * A request must use the set its endpoint expects.
	 */
	public static final String API_PARAM_DEVICE_ACCESS_TOKEN_NEW = "access_token";

	public static final String API_PARAM_USER_OS_VERSION = "osVersion";
	public static final String API_PARAM_USER_APP_VERSION = "appVersion";
	public static final String API_PARAM_USER_DEVICE_TYPE = "deviceType";

	public static final String API_PARAM_USER_OS_VERSION_NEW = "os_version";
	public static final String API_PARAM_USER_APP_VERSION_NEW = "app_version";
	public static final String API_PARAM_USER_DEVICE_TYPE_NEW = "device_type";

	public static final String API_PARAM_USER_ID = "userId";
	public static final String API_PARAM_APP_ID = "appId";
	public static final String API_PARAM_USER_INFO_DEVICE_ID = "deviceId";
	public static final String API_PARAM_USER_INFO_DEVICE_ID_NEW = "device_id";
	public static final String API_PARAM_USER_INFO_SOURCE = "source";
	public static final String API_PARAMS_UPDATEUSERPROFILE_EMAIL = "email";
	public static final String API_PARAM_NAME = "name";
	public static final String API_PARAM_MOBILE = "mobile";

	/**
	 * Logout parameter names
	 */
	public static final String API_PARAM_USER_ISLOGOUT = "isLogOut";
	/**
	 * The key is "logged_in" while the older key is "isLogOut", so the meaning of the value sent
	 * with each key may differ.
	 */
	public static final String API_PARAM_USER_ISLOGOUT_NEW = "logged_in";
	/**
	 * Push notification status parameter names
	 */
	public static final String API_PARAM_USER_PUSH_NOTIFICATION_STATUS = "pushNotificationStatus";
	public static final String API_PARAM_USER_PUSH_NOTIFICATION_STATUS_NEW = "status";

	/**
	 * Login type values.
	 */
	public final static int LOGIN_TYPE_EMAIL = 0;
	/**
	 * These are compared as plain ints, so all three values must stay distinct.
	 */
	public final static int LOGIN_TYPE_FACEBOOK = 1;
	public final static int LOGIN_TYPE_NO_LOGIN = 2;

	/**
	 * Wait for '20 sec' to receive SMS
	 */
	public static final int NUMBER_OF_SECONDS_WAIT_FOR_SMS = 20;
	public static final String SMS_VERIFICATION_SENDER_NUMBER = "DM-MERITN";
	public static final int SMS_VERIFICATION_STARTING_INDEX = 40;
	/**
	 * This is the platform's SMS broadcast action and must match that action string exactly.
	 */
	public static final String SMS_RECEIVED_ACTION_BROADCAST_TAG = "android.provider.Telephony.SMS_RECEIVED";
	
	/**
	 * Board details file names
	 */
	public static final String BOARD_DETAILS_FILE = "boardDetails.txt";
	public static final String BOARD_DETAILS_REGISTRATION_FILE = "registerboarddetails.txt";

	/**
	 * Profile picture types
	 */
	public static final int PROFILE_PIC_TYPE_USER = 1;
	public static final int PROFILE_PIC_TYPE_FACEBOOK = 2;

	/**
	 * Facebook Profile picture web URL
	 */
	public static final String PROFILE_PIC_URL_FACEBOOK = "";

	/**
	 * Broadcast name to be used for notifying that user profile has been
	 * updated.
	 */
	public static final String USER_PROFILE_UPDATED = "com.quavodor.parent.USER_PROFILE_UPDATED";

	/**
	 * The constant is named for a pupil but the key is "childId"; the string is what other code
	 * reads.
	 */
	public static final String KEY_PUPIL_ID = "childId";
	
	public static final String PASSED_VIDEO_PATH = "passedVideoPath";
	
	public static final String KEY_TRACK_PAGE_VIEW_NAME = "screenName";
	
	public static final String KEY_USER_ID = "userId";
	
	public static final String MN_DOMAIN_NAME = "https://www.learnsite.example";
	
	/**
	 * Host name only, with no scheme or "www", unlike MN_DOMAIN_NAME.
	 */
	public static final String CRYSTAL_URL = "learnsite.example";
	
	public static final String GET_BLOG_URL = "https://www.learnsite.example/parents/blogs";
	
	/**
	 * Feedback related constants
	 */
	public static final String FEEDBACK_FEATURE_KEY = "feedbackFeaturekey";
	public static final String FEEDBACK_COMMENT = "comment";
	public static final String FEEDBACK_TYPE_KEY = "featureTypekey";
	public static final String FEEDBACK_SOURCE_KEY = "source";
	
	/**
	 * Intent extra key that is used to check what will be the parent's edit
	 * settings screen state.
	 */
	
	public static final String INTENT_EXTRA_PARENT_USER_ID_KEY = "parentUserId";
	public static final String INTENT_EXTRA_PARENT_EDIT_KEY = "intent_extra_parent_edit_key";

	/**
	 * Intent extra key for linked student details.
     */

	public static final String INTENT_EXTRA_LINK_STUDENT_KEY = "intent_extra_link_student_key";

    public static final String INTENT_EXTRA_PARENT_KEY = "parent";
    
	/**
	 * Intent extra keys are case-sensitive, so "Student" and "student" are different keys.
	 */
	public static final String INTENT_EXTRA_STUDENT_KEY = "Student";
    
    /**
     * Push notification sender ID
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
    /**
     * Intent Action Constants
     */
    public static final String GET_PUSH_NOTIFICATION_STATUS = "GET_PUSH_NOTIFICATION_STATUS";
    /**
     * These are plain action strings without a package prefix.
     */
    public static final String SEND_PUSH_NOTIFICATION_STATUS = "SEND_PUSH_NOTIFICATION_STATUS";
    public static final String SEND_USER_LOCATION = "SEND_USER_LOCATION";
}
