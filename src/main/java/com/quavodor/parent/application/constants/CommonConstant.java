package com.quavodor.parent.application.constants;

/**
 * Request parameter names for the user APIs. The string values are the keys that go over the wire,
 * so changing a value changes what the server receives.
 */
public class CommonConstant {

    /**
     * Parameters of MN user APIs, which are common in all the APIs.
     */
    public static final String API_PARAM_LOGIN = "login";
    public static final String API_PARAM_ISD = "isd";
    public static final String API_PARAM_MOBILE = "mobile";
    public static final String API_PARAM_USERNAME = "username";
    public static final String API_PARAM_FULL_NAME = "fullname";
    public static final String API_PARAM_PASSPHRASE = "password";
    public static final String API_PARAM_CONFIRM_PASSPHRASE = "confirmpassword";

    /**
     * Parameters for updating the user profile.
     */
    public static final String API_PARAMS_UPDATEUSERPROFILE_EMAIL = "email";
    public static final String API_PARAMS_UPDATEUSERPROFILE_CURRICULAM_ID = "curriculumId";
    public static final String API_PARAMS_UPDATEUSERPROFILE_GRADE_ID = "gradeId";

}
