package com.quavodor.parent.utils;

public class SharedPrefConstants {
	
	/**
	 * This ends with a dot, so a derived key such as APP_SCOPE+"isPushSupported" becomes
	 * "com.quavodor.parent.isPushSupported". Changing it renames every derived key, and values
	 * stored under the old names are no longer found.
	 */
	public static final String APP_SCOPE = "com.quavodor.parent.";
	/**
     * SP Key constant
     */
	public static final String ISPUSH_SUPPORTED = APP_SCOPE+"isPushSupported";
	// Preference file name to store whether device supports push notification
    public static final String PUSHSUpported = "push_supported";
    //Preference file name to set push_notification status to server successfully.
    public static final String PUSHS_NOTIFICATION_STATUS = "push_notification_status";
    
    /**
     * SP Key constant
     */
    //contains the logged in time of the user
    public static final String USER_CURRENT_TIME_PFEF = APP_SCOPE+"currentTime";
    
	/**
	 * Name of shared preference file where name of user login id is
	 * stored.
	 */
	public static final String MN_USER = APP_SCOPE+".parent-user";
    
    
    /**
     * These keys have no APP_SCOPE prefix, unlike the scoped keys above.
     */
    public static final String MN_USER_ID = "mnUserId";
    
    public static final String MN_LOGIN_TYPE = "mnLoginType";
    
    /**
     * String constant to be used to store user profile picture selection choice.
     */
    public static final String PIC_CHOICE = "pic_choice";
    
    /**
     * The stored key is spelled "attendence_data". Keep the string as it is, or values already
     * saved will be lost.
     */
    public static final String ATTENDANCE_DATA = "attendence_data";    
    /**
     * Constants to be used for storing value of profile picture type 
     * from Facebook.
     */
    public static final String FB_USER_IMAGE_URL = "fb_user_image_url";
    public static final String TOAST_MESSAGE_PREF_FILE = "toast_message_pref_file";
    
    public static final String LAST_SELECTED_STUDENT = "last_selected_student";
    public static final String SHOW_ATTENDED_CLASSES = "show_attended_classes";
    public static final String SHOW_TOTAL_CLASSES = "show_total_classes";
    /**
     * The stored key "show_classes_tilldate" differs from the constant name. The string is what
     * identifies the stored value.
     */
    public static final String SHOW_TOTAL_CLASSES_TILL_DATE = "show_classes_tilldate";
    
    //location related information
    public static final String LOCATION_REMINDER = "location_reminder";
    public static final String LOCATION_LONGITUDE = "location_longitude";
    public static final String LOCATION_LATITUDE = "location_latitude";
    public static final String LOCATION_UPDATED_TIME = "location_updated_time";
    
    //session time
    public static final String SESSION_CURRENT_TIME = "session_currenttime";
    
    public static final String CURRENT_TIME = "current_time";
    
    //To keep track of the last image choosen for postfix naming of image name
    public static final String POST_FIX_KEY = "image_postfix_key";
    /**
     * Used with POST_FIX_KEY; the pair names the file and the key where the last image postfix is
     * kept.
     */
    public static final String POST_FIX_FILE = "image_postfix_file";
    
    //child search query
    public static final String CHILD_SEARCH = "child_search";
    
    //weekly report
    public static final String WEEKLY_REPORT_INDEX = "weekly_report_index";
    public static final String WEEKLY_REPORT_START_TIME_INDEX = "weekly_report_start_time_index";
}
