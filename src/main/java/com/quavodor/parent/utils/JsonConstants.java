/*
 * Holds the key names and status values used when reading or building JSON: server success and
 * failure flags, common user fields, board, curriculum and grade entries, profile and product
 * media keys, and push payload keys. There are no methods; callers look fields up by these
 * strings, so each value must match the key's spelling exactly.
 */
package com.quavodor.parent.utils;

public class JsonConstants {

    /**
     * Constant values for "success" or "failed" in server response
     */
    public static final String BOOL_SUCCESS = "1";
    /**
     * Status flags come in two forms: this string pair for a status read as text and compared with
     * equals, and the int pair below for a status read as a number, so "1" and 1 both mean
     * success.
     */
    public static final String BOOL_FAILED = "0";
    
    /**
     * Constant values for "success" or "failed" in server response
     */
    public static int SUCCESS_CODE = 1;
    public static int FAILED_CODE = 0;
    
    /**
     * boolean response values
     */
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";

    /**
     * Common json constants
     */
    public static final String USERID = "userId";
    public static final String EMAIL = "email";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String NAME = "name";
    public static final String MESSAGE = "message";
    public static final String IMAGE = "image";
    public static final String ERROR = "error";
    public static final String DATA = "data";
    public static final String CODE = "code";
    public static final String STATUS = "status";
    public static final String URL = "url";
    public static final String MOBILE = "mobile";
    /**
     * USER_ID is the key "uid" and USERID is "userId"; these read two different fields, so pick
     * the one the payload actually carries.
     */
    public static final String USER_ID = "uid";
    public static final String RESPONSE_CODE = "response_code";
    public static final String SUBSCRIPTION = "subscription";
    
    public static final String BOARD_LIST = "list";
    public static final String BOARD_GRADE = "grades";
    public static final String BOARD_CURRICULUM_LIST = "curriculums";
    public static final String CURRICULUM_NAME = "curriculum_name";
    public static final String CURRICULUM_ID = "curriculum_id";
    public static final String GRADE_ID = "grade_id";
    public static final String GRADE_NAME = "grade_name";
    /**
     * Shares the value "name" with NAME, so both constants read the same field.
     */
    public static final String BOARD_JSON_NAME = "name";
    public static final String BOARD_JSON_ID = "id";
    /**
     * Separate from URL ("url"); a payload with both keys yields two different values.
     */
    public static final String URL_PN = "androidURL";
    
    /**
     * Constants related to parsing for the profile.
     */
    public static final String PROFILE = "profile";
    public static final String GENDER = "gender";
    public static final String SCHOOL= "school";
    public static final String PARAMETERS = "pm";
    public static final String PUPILS = "pupils";
    
    public static final String IS_MOBILE_VERIFIED = "is_mobile_verified";
    /**
     * Key lookups are exact and case-sensitive, so "isPaid" and "is_mobile_verified" must stay as
     * written even though they use different naming styles.
     */
    public static final String IS_PAID = "isPaid";
    
     
    /**
     * Product image and media keys
     */
    
    public static final String FEATURE_IMAGE = "feature_image";
    public static final String PRODUCT_DETAIL_IMAGE = "product_detail_image";
    public static final String CONTENT_DEMO_IMAGE = "content_demo_image";
    public static final String CONTENT_VIDEO = "content_video";
    
    public static final String STATE_OF_ART = "state_of_art";
    public static final String VIDEO = "video";
    public static final String THUMBNAIL = "thumbnail";
    // Constants for SMS verification
    
    public static final String OTP = "otp";
    
    /**
     * Push notification payload keys.
     */
    public static final String HAS_EVENT = "he";
    /**
     * The push keys "he", "nt" and "op" are one or two letters long; a payload field is found only
     * when its key matches these letters exactly.
     */
    public static final String NOTIFICATION_TYPE = "nt";
    public static final String OPEN_PAGE = "op";
    public static final String USER_NAME = "username";
    public static final String SUB_TITLE = "subtitle";
    /**
     * MESSAGES has the same value as MESSAGE ("message"), so both read the same push or response
     * field.
     */
    public static final String MESSAGES = "message";
    public static final String MESSAGEID ="messageId";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String LINK = "link";
    
    public static final String USER_IDENTITY = "UserIdentity";
    public static final String TARGET = "target";
    public static final String PICTURE = "picture";
}
