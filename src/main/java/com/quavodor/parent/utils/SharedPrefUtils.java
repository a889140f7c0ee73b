/*
 * Reads and writes small pieces of app state in private Android SharedPreferences files: the
 * logged-in user id and login type, per-user flags and picture settings, push support, the last
 * chosen student, toast flags, location reminder data, the FCM token, a session time, attendance
 * counts and a weekly report index. All methods except getSharedPrefrences get the application
 * context from the ParentApp singleton, open a preferences file by name, then either read one key
 * with a fixed default or write through an Editor. Nothing is cached here, so every call opens the
 * file again. Several files use a caller-supplied id as the key itself, which lets one file hold
 * one value per user. Some writers use commit, which writes on the calling thread, while others
 * use apply, which updates memory at once and writes to disk in the background.
 */
package com.quavodor.parent.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavodor.parent.Progress.model.data.AttendanceData;
import com.quavodor.parent.application.ParentApp;

public class SharedPrefUtils {

    /**
     * The two parts join to "com.quavodor.parent..parent-user", with two dots. Stored user data
     * is found only under this exact string.
     */
    public static final String USER_PREF_FILE_NAME = "com.quavodor.parent." +
            ".parent-user";

    /**
     * File that holds one int per user, with the user id string itself as the key.
     */
    public static final String USER_SEARCH_PREF_FILE_NAME = "child_search";

    /**
     * Key for the user id inside USER_PREF_FILE_NAME; putUserDetails writes it together with the
     * login type key.
     */
    public static final String USER_PREF_KEY_FOR_USER_ID = "mnUserId";

    public static final String USER_PREF_KEY_FOR_LOGIN_TYPE = "mnLoginType";

    /**
     * File for FCM tokens; each key is "TId" followed by the id from ParentApp.getLoggedInUserId.
     */
    public static final String KEY_FCM_ACCESS_TOKEN_FILE_NAME = "FCMAccessToken";

    public static final String HAS_PUSH_SUPPORTED_FILE_NAME =
            "com.quavodor.parent.isPushSupported";

    public static final String HAS_PUSH_SUPPORTED_KEY = "push_supported";

    /**
     * File whose keys are caller-supplied unique ids, each mapped to a picture URL string.
     */
    public static final String FB_USER_IMAGE_URL_FILE_NAME =
            "fb_user_image_url";

    public static final String PICTURE_URL_CHOICE_FILE_NAME = "pic_choice";

    public static final String IMAGE_URL_POST_FIX_FILE_NAME =
            "image_postfix_file";

    public static final String IMAGE_URL_POST_FIX_KEY = "image_postfix_key";

    /**
     * Used as a file name, not a key: the file maps a parent's unique id to a student id.
     */
    public static final String LAST_LOGGED_IN_STUDENT_USER =
            "last_selected_student";

    public static final String TOAST_MESSAGE_PREF_FILE = "toast_message_pref_file";

    /**
     * One file shared by the installation time, location update time, latitude and longitude keys
     * below.
     */
    public static final String LOCATION_REMINDER_PREF_FILE_NAME = "location_reminder";

    public static final String LOCATION_UPDATED_TIME = "location_updated_time";
    public static final String LOCATION_LATITUDE = "location_latitude";
    public static final String LOCATION_LONGITUDE = "location_longitude";
    /**
     * Key for the installation time, stored in the location reminder file and not in
     * CURRENT_TIME_PREF_FILE_NAME.
     */
    public static final String INSTALLATION_TIME = "current_time";

    public static final String CURRENT_TIME_PREF_FILE_NAME = "com.quavodor.parent.currentTime";

    public static final String CURRENT_SESSION_TIME = "session_currenttime";

    /**
     * File holding three attendance counts, each stored as a String.
     */
    public static final String ATTENDANCE_DATA_PREF_FILE = "attendence_data";

    public static final String ATTENDANCE_DISPLAY_TOTAL_CLASSES_KEY = "show_total_classes";

    public static final String ATTENDANCE_DISPLAY_CLASSES_TILLDATE_KEY = "show_classes_tilldate";

    public static final String ATTENDANCE_DISPLAY_ATTENDED_CLASSES_KEY = "show_attended_classes";

    public static final String WEEKLY_REPORT_START_TIME_INDEX_FILE_NAME = "weekly_report_index";

    public static final String WEEKLY_REPORT_START_TIME_INDEX_KEY = "weekly_report_start_time_index";


    /********************************************************************************************
     *
     * This method checks if the user is logged in and returns true if the user is already logged in
     *
     ********************************************************************************************/
    public static boolean isUserLoggedIn() {
        // Only the exact string "-1", which getLoggedInUser returns when no id is stored, reads as
        // logged out; an empty string or any other stored value counts as logged in.
        boolean result = false;

        if (!"-1".equals(getLoggedInUser())) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the stored user id, or "-1" if none is stored
     */
    public static String getLoggedInUser() {

        Context context = ParentApp.getInstance().getApplicationContext();
        String mnUserId;
        SharedPreferences pref = context.getSharedPreferences(USER_PREF_FILE_NAME
                , Context.MODE_PRIVATE);
        mnUserId = pref.getString(USER_PREF_KEY_FOR_USER_ID, "-1");

        return mnUserId;
    }

    /**
     * getLoginType
     */
    public static int getLoginType() {

        Context context = ParentApp.getInstance().getApplicationContext();
        int mnLoginType;
        SharedPreferences pref = context.getSharedPreferences(USER_PREF_FILE_NAME
                , Context.MODE_PRIVATE);
        // Returns 0 when no login type is stored; the value lives in the same file as the user id.
        mnLoginType = pref.getInt(USER_PREF_KEY_FOR_LOGIN_TYPE, 0);
        return mnLoginType;
    }

    /**
     * putUserDetails
     */
    public static void putUserDetails(String mnUserId, int mnLoginType) {

        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences(USER_PREF_FILE_NAME
                , Context.MODE_PRIVATE);
        // Both values go through one editor, so a single apply stores them together and readers in
        // this process see the new pair at once.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(USER_PREF_KEY_FOR_USER_ID, mnUserId);
        editor.putInt(USER_PREF_KEY_FOR_LOGIN_TYPE, mnLoginType);
        editor.apply();
    }

    /**************************************************************************************
     *
     * This method updates the search preference of the user with given userID
     *
     *
     **************************************************************************************/
    public static void updateSearchFlagForUser(String userId, int userLoginStatus) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences(USER_SEARCH_PREF_FILE_NAME
                , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The user id is used directly as the key, so each user keeps a separate flag in the same
        // file; getSearchFlagForUser reads it back with 0 as the default.
        editor.putInt(userId, userLoginStatus);
        editor.apply();
    }

    /**************************************************************************************
     *
     * This method returns the search preference of the user with given userID
     *
     *
     **************************************************************************************/
    public static int getSearchFlagForUser(String userId) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences(USER_SEARCH_PREF_FILE_NAME
                , Context.MODE_PRIVATE);
        return pref.getInt(userId, 0);
    }


    /**************************************************************************************
     *
     * This method gets shared preferences
     *
     *
     **************************************************************************************/
    public static SharedPreferences getSharedPrefrences(String name, Context context) {

        // The only method here that takes the context from the caller; the push support methods
        // pass in the application context.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getIsPushSupported() {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences pref = getSharedPrefrences(HAS_PUSH_SUPPORTED_FILE_NAME, context);
        // Defaults to true, so push counts as supported until false has been stored.
        return pref.getBoolean(HAS_PUSH_SUPPORTED_KEY, true);
    }

    public static void putPushSupportedStatus(Boolean status) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences pref = getSharedPrefrences(HAS_PUSH_SUPPORTED_FILE_NAME, context);
        SharedPreferences.Editor editor = pref.edit();
        // status is unboxed to a boolean here, so it must not be null.
        editor.putBoolean(HAS_PUSH_SUPPORTED_KEY, status);
        // commit writes on the calling thread; its boolean success result is discarded.
        editor.commit();
    }

    public static String getUserFbPicUrl(String uniqueKey) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences(FB_USER_IMAGE_URL_FILE_NAME
                , Context.MODE_PRIVATE);
        // Returns an empty string when no URL is stored for this key.
        return pref.getString(uniqueKey, "");
    }

    public static void setUserFbPicUrl(String uniqueKey, String picUrl) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences(FB_USER_IMAGE_URL_FILE_NAME
                , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(uniqueKey, picUrl);
        editor.apply();
    }

    public static int getUserPicChoice(String uniqueUserId) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PICTURE_URL_CHOICE_FILE_NAME,
                Context.MODE_PRIVATE);
        // Returns 2 for a user with no stored choice.
        return prefs.getInt(uniqueUserId, 2);
    }

    public static void setUserPicChoice(String uniqueUserId, int picUrlChoice) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PICTURE_URL_CHOICE_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(uniqueUserId, picUrlChoice);
        editor.apply();
    }

    public static int getImageUrlPostFix() {
        Context context = ParentApp.getInstance().getApplicationContext();

        SharedPreferences prefs = context.getSharedPreferences(IMAGE_URL_POST_FIX_FILE_NAME,
                Context.MODE_PRIVATE);
        return prefs.getInt(IMAGE_URL_POST_FIX_KEY, 0);
    }

    public static void setImageUrlPostFix(int val) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(IMAGE_URL_POST_FIX_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(IMAGE_URL_POST_FIX_KEY, val);
        editor.apply();
    }

    public static void setSelectedStudentUser(String uniqueUserId, String studentId) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(LAST_LOGGED_IN_STUDENT_USER,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Keyed by the parent's unique id, so each parent remembers its own last student.
        editor.putString(uniqueUserId, studentId);
        editor.apply();
    }

    public static String getSelectedStudentUser(String uniqueUserId) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(LAST_LOGGED_IN_STUDENT_USER,
                Context.MODE_PRIVATE);
        // Returns null when nothing is stored for this parent, so callers must handle null.
        return prefs.getString(uniqueUserId, null);
    }

    /**
     * Whether a student of this parent was deleted; false until one is recorded.
     */
    public static boolean getDeleteStudent(String uniqueUserId) {
        Context context = ParentApp.getInstance().getApplicationContext();
        // The file name is a literal here rather than one of the constants above.
        return context.getSharedPreferences("delete_student", Context.MODE_PRIVATE)
                .getBoolean(uniqueUserId, false);
    }

    public static void setToastMessageStatus(String toastMessageKey, boolean status) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(TOAST_MESSAGE_PREF_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(toastMessageKey, status);
        editor.apply();
    }

    public static boolean shouldShowToastMessage(String toastMessageKey) {
        boolean answer;
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(TOAST_MESSAGE_PREF_FILE,
                Context.MODE_PRIVATE);
        // Defaults to true: a message counts as shown until false is stored for its key.
        answer = prefs.getBoolean(toastMessageKey, true);
        return answer;
    }

    /**
     * Uses commit, so the time is on disk before the method returns.
     */
    public static void putInstallationtime(long installation_current_time) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_REMINDER_PREF_FILE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(INSTALLATION_TIME,installation_current_time);
        editor.commit();
    }
    public static long getInstallationtime(){
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_REMINDER_PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no installation time has been stored.
        long resultTime=preferences.getLong(INSTALLATION_TIME,0);
        return resultTime;
    }
    public static void putLocationUpdateTimer(String update_time) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_REMINDER_PREF_FILE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        // The update time is kept as a String; getLocationUpdateTimer returns an empty string when
        // none is stored.
        editor.putString(LOCATION_UPDATED_TIME,update_time);
        editor.commit();
    }
    public static String getLocationUpdateTimer(){
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_REMINDER_PREF_FILE_NAME, Context.MODE_PRIVATE);
        String resultTime=preferences.getString(LOCATION_UPDATED_TIME,"");
        return resultTime;
    }
    public static void putLatitudeLongitude(String latitude,String longitude) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_REMINDER_PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Both coordinates go through one commit, so they are written together; getLatitude and
        // getLongitude read them separately, each defaulting to an empty string.
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LOCATION_LATITUDE,latitude);
        editor.putString(LOCATION_LONGITUDE,longitude);
        editor.commit();
    }
    public static String getLatitude() {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_REMINDER_PREF_FILE_NAME, Context.MODE_PRIVATE);
        String resultLatitude=preferences.getString(LOCATION_LATITUDE,"");
        return resultLatitude;
    }
    public static String getLongitude() {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_REMINDER_PREF_FILE_NAME, Context.MODE_PRIVATE);
        String resultLongitude=preferences.getString(LOCATION_LONGITUDE,"");
        return resultLongitude;
    }


    /**
     * This method checks whether the given FCM access token differs from the one stored
     * for the logged in user.
     *
     * @param updatedToken Token which will be checked for validity
     */
    public static boolean isFCMTokenValid(String updatedToken) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(KEY_FCM_ACCESS_TOKEN_FILE_NAME, Context.MODE_PRIVATE);
        // The default is the four-letter text "null". Example: if user 42 has "abc" stored, "abc"
        // gives false and "xyz" gives true; with nothing stored, any token other than the text
        // "null" gives true, and a null argument also gives true.
        String previousToken = prefs.getString("TId" + ParentApp.getInstance().getLoggedInUserId(), "null");

        return !previousToken.equals(updatedToken);
    }

    /**
     * This method updates the FCM access token to be the latest on the logged in user.
     *
     * @param token FCM access token to be used with latest logged in user for push notifications
     */
    public static void updateFCMAccessToken(String token) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(KEY_FCM_ACCESS_TOKEN_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // The key is built from the logged-in id at the moment of the call, so isFCMTokenValid
        // compares against this value only while the same id is logged in.
        editor.putString("TId" + ParentApp.getInstance().getLoggedInUserId(), token);
        editor.apply();
    }

    public static void putCurrentTime(long currentTime) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(CURRENT_TIME_PREF_FILE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(CURRENT_SESSION_TIME,currentTime);
        // apply updates memory at once; getCurrentTime returns 0 until a time has been stored.
        editor.apply();
    }

    public static long getCurrentTime(){
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(CURRENT_TIME_PREF_FILE_NAME, Context.MODE_PRIVATE);
        long current_time=preferences.getLong(CURRENT_SESSION_TIME,0);
        return current_time;
    }

    public static AttendanceData getAttendanceData() {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(ATTENDANCE_DATA_PREF_FILE, Context.MODE_PRIVATE);
        // Each missing count reads as "0". Example: if only the total "30" is stored, the result
        // holds total "30", till date "0" and attended "0".
        AttendanceData data = new AttendanceData();
        data.setTotalClasses(prefs.getString(SharedPrefUtils.ATTENDANCE_DISPLAY_TOTAL_CLASSES_KEY,"0"));
        data.setTotalClassesTillDate(prefs.getString(SharedPrefUtils.ATTENDANCE_DISPLAY_CLASSES_TILLDATE_KEY,"0"));
        data.setAttendedClasses(prefs.getString(SharedPrefUtils.ATTENDANCE_DISPLAY_ATTENDED_CLASSES_KEY,"0"));
        return data;
    }

    public static void putAttendanceData(AttendanceData data) {
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(ATTENDANCE_DATA_PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // data must not be null; a null getter value passed to putString removes that key, so the
        // next getAttendanceData reads it as "0".
        editor.putString(SharedPrefUtils.ATTENDANCE_DISPLAY_TOTAL_CLASSES_KEY, data.getTotalClasses());
        editor.putString(SharedPrefUtils.ATTENDANCE_DISPLAY_CLASSES_TILLDATE_KEY, data.getTotalClassesTillDate());
        editor.putString(SharedPrefUtils.ATTENDANCE_DISPLAY_ATTENDED_CLASSES_KEY, data.getAttendedClasses());
        editor.apply();
    }
    public static void putWeeklyReportStartTimeIndex(int index){
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(WEEKLY_REPORT_START_TIME_INDEX_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored with apply; getWeeklyReportStartTimeIndex returns 0 when no index is stored.
        editor.putInt(SharedPrefUtils.WEEKLY_REPORT_START_TIME_INDEX_KEY,index);
        editor.apply();
    }

    public static int getWeeklyReportStartTimeIndex(){
        Context context = ParentApp.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(WEEKLY_REPORT_START_TIME_INDEX_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(WEEKLY_REPORT_START_TIME_INDEX_KEY,0);
    }
}
