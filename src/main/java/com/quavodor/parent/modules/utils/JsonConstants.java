/*
 * Holds the string keys used when reading and writing JSON in the app's API exchanges, plus a few
 * shared status values. The class has no methods, so other code reads these static fields instead
 * of repeating key literals. Several constants share one key string, so changing one value can
 * change which field another constant matches.
 */
package com.quavodor.parent.modules.utils;

public class JsonConstants {

    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    /**
     * MESSAGES has the same "message" value as MESSAGE, so both constants read and write one JSON
     * field.
     */
    public static final String MESSAGES = "message";
    public static final String DATA = "data";
    public static final String RESPONSE_CODE = "response_code";
    public static final String STATUS = "status";
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
    public static final String ERROR = "error";
    public static final String PARAMETERS = "pm";
    public static final String OPEN_PAGE = "op";
    /**
     * BOOL_SUCCESS and BOOL_FAILED are the string forms "1" and "0" of the status that
     * SUCCESS_CODE and FAILED_CODE hold as ints.
     */
    public static final String BOOL_SUCCESS = "1";
    public static final String BOOL_FAILED = "0";
    /**
     * These two ints are not final, so they are not compile-time constants: they cannot serve as
     * switch case labels, and any code can reassign them.
     */
    public static int SUCCESS_CODE = 1;
    public static int FAILED_CODE = 0;
    public static final String MOBILE = "mobile";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String OTP = "otp";
    /**
     * USER_ID is the short "uid" key and differs from USERID ("userId") further down, so the two
     * constants match different JSON fields.
     */
    public static final String USER_ID = "uid";
    public static final String CURRICULUM_NAME = "curriculum_name";
    public static final String CURRICULUM_ID = "curriculum_id";
    public static final String GRADE_NAME = "grade_name";
    public static final String GRADE_ID = "grade_id";
    public static final String USER_NAME = "username";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String IS_MOBILE_VERIFIED = "is_mobile_verified";
    public static final String GENDER = "gender";
    public static final String PICTURE = "picture";
    public static final String BOARD_CURRICULUM_LIST = "curriculums";
    public static final String BOARD_LIST = "list";
    /**
     * BOARD_JSON_ID is the generic "id" key, and BOARD_JSON_NAME has the same "name" value as
     * NAME, so either constant matches the same field.
     */
    public static final String BOARD_JSON_ID = "id";
    public static final String BOARD_JSON_NAME = "name";
    public static final String BOARD_GRADE = "grades";
    public static final String USERID = "userId";
    public static final String MESSAGEID = "messageId";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String LINK = "link";
    public static final String HAS_EVENT = "he";
    public static final String FEATURE_IMAGE = "feature_image";
    public static final String TARGET = "target";
    public static final String SCHOOL = "school";
    public static final String VIDEO = "video";
    public static final String CONTENT_VIDEO = "content_video";
    public static final String URL_PN = "androidURL";
    public static final String IS_PAID = "isPaid";
    public static final String SUBSCRIPTION = "subscription";
    public static final String PROFILE = "profile";
    public static final String PUPILS = "pupils";
    public static final String SUB_TITLE = "subtitle";
    public static final String STATE_OF_ART = "state_of_art";
    public static final String CONTENT_DEMO_IMAGE = "content_demo_image";
    public static final String PRODUCT_DETAIL_IMAGE = "product_detail_image";
    public static final String THUMBNAIL = "thumbnail";
    public static final String IMAGE = "image";
    public static final String USER_IDENTITY = "UserIdentity";
}
