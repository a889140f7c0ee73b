/*
 * Collects the SharedPreferences file names and key strings used across the app, so that code
 * writing a stored value and code reading it use the same key. The class declares only constants.
 */
package com.quavodor.parent.modules.utils;

public class SharedPrefConstants {

    public static final String TOAST_MESSAGE_PREF_FILE = "toast_message_pref_file";
    public static final String MN_USER =  "com.quavodor.parent..parent-user";
    public static final String LOCATION_REMINDER =  "location_reminder";

    public static final String LAST_UPDATED_BLOG_KEY =  "last_updated_blog_key";
    /**
     * The MN_ keys are bare camel-case names with no package prefix, while MN_USER above is a
     * dotted, package-style string.
     */
    public static final String MN_USER_ID =  "mnUserId";
    public static final String MN_LOGIN_TYPE =  "mnLoginType";
    public static final String MN_USER_PASSWORD =  "mnUserPassword";

    public static final String LOCATION_LATITUDE = "location_latitude";
    public static final String LOCATION_LONGITUDE = "location_longitude";
    public static final String LOCATION_UPDATED_TIME = "location_updated_time";


    /**
     * APP_SCOPE ends in a dot, so appending a bare name, as ISPUSH_SUPPORTED does, yields a dotted
     * key with no extra separator.
     */
    public static final String APP_SCOPE = "com.quavodor.parent.";

    public static final String LAST_BLOG_UPDATED = "last_blog_updated";
    public static final String CURRENT_TIME = "current_time";


    /**
     * Prefixed by APP_SCOPE, giving "com.quavodor.parent.isPushSupported". This is a separate
     * key from PUSHSUpported's "push_supported".
     */
    public static final String ISPUSH_SUPPORTED = APP_SCOPE + "isPushSupported";
    public static final String LAST_SELECTED_STUDENT = "last_selected_student";
    public static final String CHILD_SEARCH = "child_search";
    public static final String POST_FIX_FILE = "image_postfix_file";
    public static final String POST_FIX_KEY = "image_postfix_key";
    public static final String PIC_CHOICE = "pic_choice";

    /**
     * PUSHS_NOTIFICATION_STATUS and PUSHSUpported have no APP_SCOPE prefix, so they are separate
     * keys from ISPUSH_SUPPORTED even though the names are close.
     */
    public static final String PUSHS_NOTIFICATION_STATUS = "push_notification_status";
    public static final String PUSHSUpported = "push_supported";

    public static final String DELETE_SELECTED_STUDENT = "delete_selected_student";

    public static final String FB_USER_IMAGE_URL = "fb_user_image_url";
}
