/*
 * Shared constants for the dashboard: preference and registration keys, drawer menu labels,
 * feedback mail fields, date-range labels, fragment tags, and the int method codes that are passed
 * into Request.
 */
package com.quavodor.parent.dashboard.utils;

public class Constants {
	public static final String SUBJECT_PASS = "subject_pass";
	public static final String CHAPTER_PASS = "chapter_pass";
	public static final String SHARE_PREFERENCE_ACCESS_TOKEN = "sharePreferenceAccessToken";

	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	/**
	 * Unlike most fields here, LAST_STUDIED and NOT_STARTED are not final, so code can reassign
	 * them at run time.
	 */
	public static String LAST_STUDIED = "Last studied on ";
	public static String NOT_STARTED = "Not Started";
	public static final String ON = "on";
	public static final String OFF = "off";

	public static final String PUSH_NOTIFICATION_FILENAME = "pn.txt";

	public static final String EDIT_PROFILE = "Edit Profile";
	public static final String ADD_ACCOUNT = "Add Another Child";
	public static final String MANAGE_ACCOUNTS = "Manage Account";
	public static final String QUAVODOR_APP_STUDENTS = "Learnwell App For Students";
	public static final String RATE_PLAY_STORE = "Rate us on Play Store";
	public static final String SEND_FEEDBACK = "Feedback";
	public static final String LOGOUT = "Logout";
	/**
	 * The array reference is final, but its elements can still be replaced; it holds the seven
	 * labels above in this order.
	 */
	public static final String[] dragerViewArray = { EDIT_PROFILE, ADD_ACCOUNT,
			MANAGE_ACCOUNTS, QUAVODOR_APP_STUDENTS, RATE_PLAY_STORE,
			SEND_FEEDBACK, LOGOUT };
	public static final String EMAIL_ID_TO = "app.feedback@learnwell.example";
	public static final String FEEDBACK = "Feedback for Report Card by Learnwell Android app";
	/**
	 * BaseUtils.getApiResponse shows this as a toast and returns early when there is no
	 * connection.
	 */
	public static final String NO_NETWORK_MESSAGE = "No Internet Access! Please check your network settings and try again.";

	public static final String TODAY = "Today";
	public static final String YESTERDAY = "Yesterday";
	public static final String LAST_SEVEN_DAYS = "Last 7 days";
	public static final String LAST_THIRTY_DAYS = "Last 30 days";
	
	public static final String FRAGMENT_PAID_TAG="paid_tag";
	public static final String FRAGMENT_FREE_TAG="free_tag";
	
	public static final String QUAVODOR_APP_PACKAGE_NAME="com.quavodor.school";
	
	public static final String VIEW_TYPE="static";
	
	/**
	 * GET and POST are not final; ChapterUtils passes GET as the method type of its Request, which
	 * BaseUtils hands to ApiCallManager through getMethodType.
	 */
	public static int GET = 0;
	public static int POST = 1;
}
