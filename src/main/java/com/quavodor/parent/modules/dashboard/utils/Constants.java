/*
 * Shared constants for the dashboard: labels for the time groups, drawer menu entries, progress
 * texts, request method codes, keys for passing a subject or chapter, registration and preference
 * keys, the no-network message, push-notification file name and on/off values, and fragment tags.
 * Most are final. LAST_STUDIED, NOT_STARTED, GET and POST are plain statics, so any code can
 * reassign them at runtime.
 */
package com.quavodor.parent.modules.dashboard.utils;

public class Constants {

	/* Home Screen Items */
    public static final String TODAY = "Today";
    public static final String YESTERDAY = "Yesterday";
    public static final String LAST_SEVEN_DAYS = "Last 7 days";
    public static final String LAST_THIRTY_DAYS = "Last 30 days";

    public static final String EDIT_PROFILE = "Edit Profile";
    public static final String ADD_ACCOUNT = "Add An Account";
    public static final String MANAGE_ACCOUNTS = "Manage Account";
    public static final String QUAVODOR_APP_STUDENTS = "Quavodor App For Students";
    public static final String PUSH_NOTIFICATION = "Push Notification";
    public static final String RATE_PLAY_STORE = "Rate us on Play Store";
    public static final String SEND_FEEDBACK = "Feedback";
    public static final String LOGOUT = "Logout";

    /**
     * Menu labels in display order. A position in this array identifies its label, so inserting or
     * reordering entries shifts every later position.
     */
    public static final String[] dragerViewArray = {
            EDIT_PROFILE,
            ADD_ACCOUNT,
            MANAGE_ACCOUNTS,
            QUAVODOR_APP_STUDENTS,
            PUSH_NOTIFICATION,
            RATE_PLAY_STORE,
            SEND_FEEDBACK,
            LOGOUT
    };

    /* Progress Screen Items */

    public static String LAST_STUDIED = "Last studied on ";
    /**
     * LAST_STUDIED ends in a space so a date can be appended directly.
     */
    public static String NOT_STARTED = "Not Started";

    /**
     * Method-type codes passed into Request, as ChapterUtils does with GET.
     */
    public static int GET = 0;
    public static int POST = 1;

    /**
     * Keys used to pass a subject or chapter between components.
     */
    public static final String SUBJECT_PASS = "subject_pass";
    public static final String CHAPTER_PASS = "chapter_pass";


    public static final String VIEW_TYPE = "static";


    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String SHARE_PREFERENCE_ACCESS_TOKEN = "sharePreferenceAccessToken";


    public static final String NO_NETWORK_MESSAGE = "No Internet Access! Please check your network settings and try again.";

    public static final String QUAVODOR_APP_PACKAGE_NAME = "com.quavodor.school";

    //Send feedback of report card variable
    public  static final String EMAIL_ID_TO = "app.feedback@mailbox.example";
    public  static final String FEEDBACK = "Feedback for Report Card by Quavodor Android app";

        //Push Notification
    public static final String PUSH_NOTIFICATION_FILENAME = "pn.txt";
    /**
     * Text values for the push-notification setting kept in the file named above.
     */
    public static final String ON = "on";
    public static final String OFF = "off";

    public static final String FRAGMENT_PAID_TAG = "paid_tag";
    public static final String FRAGMENT_FREE_TAG = "free_tag";

}
