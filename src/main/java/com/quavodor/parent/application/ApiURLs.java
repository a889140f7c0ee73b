/*
 * Holds endpoint URLs as constants and builds parameterised ones by string concatenation, every
 * one rooted at DOMAIN_NAME and fixed when the class loads. Several constants equal USERS_API
 * alone and pair with a *_POSTFIX constant, so callers put a user id between them, e.g.
 * VERIFICATION + "42" + VERIFICATION_POSTFIX gives
 * ".../userapi/users/42/verify/phone?mode=3&version=2". Arguments are inserted without URL
 * encoding. TRACK_NOTIFICATIONS_API already carries "?mode=1", so extra parameters join it with
 * "&".
 */
package com.quavodor.parent.application;

public class ApiURLs {
    private static final String LIVE_SERVER = "https://www.studyportal.example";
    private static final String QA_SERVER = "https://qa.studyportal.example";

    public static final String DOMAIN_NAME = LIVE_SERVER;
    /**
     * The trailing slash lets callers append a user id directly; CREATE_USER, USER_UPDATE,
     * VERIFICATION, LINK_STUDENT, UNLINK_STUDENT, SEARCH_CHILD_FOR_PARENT, LOCATION_SEND and
     * REGISTER all equal this same string.
     */
    public static final String USERS_API = DOMAIN_NAME + "/userapi/users/";
    /**
     * Same value as LOGIN further down.
     */
    public static final String AUTHENTICATE = USERS_API + "authenticate";
    public static final String USER = USERS_API + "me";
    public static final String CREATE_USER = USERS_API;
    public static final String USER_UPDATE = USERS_API;
    public static final String GET_OTP = DOMAIN_NAME + "/userapi/verify/phone?op_code=send_otp&version=2";
    public static final String VERIFICATION = USERS_API;
    public static final String VERIFICATION_POSTFIX = "/verify/phone?mode=3&version=2";
    public static final String LINK_STUDENT = USERS_API;
    public static final String LINK_STUDENT_POSTFIX = "/pupils?op_code=link";
    public static final String UNLINK_STUDENT = USERS_API;
    public static final String UNLINK_STUDENT_POSTFIX = "/pupils?op_code=unlink";
    public static final String SEARCH_CHILD_FOR_PARENT = USERS_API;
    public static final String SEARCH_CHILD_FOR_PARENT_POSTFIX = "/pupils/search";
    public static final String CALL_ME = DOMAIN_NAME + "/users/click_to_call";
    /**
     * Appended after USERS_API + userId so the reply carries only the mobile-verified flag.
     */
    public static final String MISSED_CALL_VERIFICATION_POSTFIX = "?fields=profile.is_mobile_verified";
    public static final String USER_SCHOOL_DETAIL_URL = "?type=school";
    public static final String LOCATION_SEND = USERS_API;
    //to fetch complete data of a user
    public static final String USER_BULK_DETAILS = USERS_API + "search";
    public static final String USER_DETAIL_TYPES = "?type=";
    public static final String USER_DETAIL_TYPE_PROFILE = "profile";
    public static final String USER_DETAIL_TYPE_SCHOOL = "school";
    /**
     * Evaluates to "?type=school,subscription", to be appended to USER_BULK_DETAILS.
     */
    public static final String BULK_SEARCH_OPTION = USER_DETAIL_TYPES + USER_DETAIL_TYPE_SCHOOL + ",subscription";

    // PN API
    public static final String API_NOTIFICATION_DEVICE = DOMAIN_NAME + "/notificationapi/devices";

    //PN Statistics
    public static final String TRACK_NOTIFICATIONS_API = DOMAIN_NAME + "/notificationapi/track?mode=1";

    public static final String OLD_TRACK_NOTIFICATIONS_API = DOMAIN_NAME + "/notificationapi/track_notifications";

    /**
     * Grade and course become path segments, e.g. ("9", "12") gives
     * ".../contentapi/v1/marketing/9/12".
     */
    public static String getFreeDashboardUrlUrl(String gradeId, String courseId) {
        String api = DOMAIN_NAME + "/contentapi/v1/marketing/" + gradeId + "/" + courseId;
        return api;
    }

    /**
     * A courseId of "0" switches the filter from course to board and grade. ("3", "9", "12")
     * filters by courseId=12, while ("3", "9", "0") filters by curriculumId=3 and gradeId=9. A
     * null courseId throws NullPointerException.
     */
    public static String getSubjectsApi(String boardId, String gradeId, String courseId) {
        String api = "";
        if (!courseId.equals("0")) {
            api = DOMAIN_NAME + "/contentapi/v1/subjects?filters[isActive]=1&filters[courseId]=" + courseId + "&filters[has_lp]=1";
        } else {
            api = DOMAIN_NAME + "/contentapi/v1/subjects?filters[isActive]=1&filters[curriculumId]=" + boardId + "&filters[gradeId]=" + gradeId + "&filters[has_lp]=1";
        }
        return api;
    }

    public static String getChaptersApi(String textBookId) {
        String api = "";
        api = DOMAIN_NAME + "/contentapi/v1/chapters?filters[textbookId]=" + textBookId;
        return api;
    }

    /**
     * The {userID} and {subjectID} placeholders are not filled here; callers must replace them,
     * and the next constant spells its placeholder {USERID}.
     */
    public static final String CHAPTER_DATA_URL = DOMAIN_NAME + "/contentapi/v1/progress/{userID}/subject/{subjectID}"; //production
    public static final String STUDENT_SUBJECT_DATA_URL = DOMAIN_NAME + "/contentapi/v1/progress/{USERID}";
    public static final String FORGOT_PASSWORD = DOMAIN_NAME + "/mnapi/json/forgot_password";
    public static final String CREATE_PASSWORD = DOMAIN_NAME + "/mnapi/json/change_forgot_password";
    public static final String FB_LOGIN_USER_URL = DOMAIN_NAME + "/mnapi/json/app_fb_process";
    public static final String LOGIN = USERS_API + "authenticate";
    public static final String REGISTER = USERS_API;
    public static final String MN_LOGOUT_USER = DOMAIN_NAME + "/mnapi/json/logout/";
    public static final String API_FEEDBACK = DOMAIN_NAME + "/users/savenewnavFeedback";
    // Tracking Api
    public static final String MN_TRACKING_API = DOMAIN_NAME + "/trackingapi/v1/activity";

    /**
     * Only activity types 1, 2, 5, 6 and 18 created after the fixed timestamp in the query are
     * asked for; the space in that timestamp is already encoded as %20.
     */
    public static String getRecentUpdateUrl(String userId) {
        String api = USERS_API + userId + "/activities?" + "filters[otype]=1,2,5,6,18&filters[created]=2015-04-21%2018:30:00";
        return api;
    }

    public static final String API_PURCHASE_ORDER_SEARCH_API = DOMAIN_NAME + "/purchaseapi/v1/orderSearch";


    /**
     * Progress for one textbook; unlike the chapter and topic URLs, the textbook id is sent only
     * as a filter after "textbook/", not as a path segment.
     */
    public static String getTextbookProgressUrl(String userId, String boardId, String gradeId, String subjectId, String textBookId) {
        String api = DOMAIN_NAME + "/contentapi/v1/progress/" + userId + "/subject/" + subjectId + "/textbook/?filters[board_id]=" + boardId + "&filters[grade_id]=" + gradeId + "&filters[textbook_id]=" + textBookId;
        return api;
    }

    /**
     * These progress URLs go one level deeper each: user, then subject (getChapterUrl), textbook,
     * and chapter (getTopicUrl); board and grade always travel as query filters.
     */
    public static String getUserSubjectProgressApi(String userId,String boardId,String gradeId){
        String api="";
        api=DOMAIN_NAME+"/contentapi/v1/progress/"+userId+"?filters[board_id]="+boardId+"&filters[grade_id]="+gradeId;
        return api;
    }

    public static String getChapterUrl(String userId, String boardId, String gradeId, String subjectId) {

        String api = DOMAIN_NAME + "/contentapi/v1/progress/" + userId + "/subject/" + subjectId + "?filters[board_id]=" + boardId + "&filters[grade_id]=" + gradeId;
        return api;
    }

    public static String getTopicUrl(String userId, String boardId, String gradeId, String subjectId, String textBookId, String chapterId) {
        return DOMAIN_NAME + "/contentapi/v1/progress/" + userId + "/subject/" + subjectId + "/textbook/" + textBookId + "/chapter/" + chapterId + "?filters[board_id]=" + boardId + "&filters[grade_id]=" + gradeId;
    }

}
