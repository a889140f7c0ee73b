/*
 * Distinct string tags for requests; the values mix styles such as LogInRequest and
 * request_tag_location, so refer to tags through these constants instead of rebuilding the
 * strings.
 */
package com.quavodor.parent.application.constants;

public interface RequestTagConstant {
    String SEND_ACTIVITY_TRACKING = "SEND_ACTIVITY_TRACKING";
    String LOGIN_REQUEST_TAG = "LogInRequest";
    String LOGOUT_REQUEST_TAG = "LogOutRequest";
    String TAG_APP_VERSION_UPDATE = "TAG_APP_VERSION_UPDATE";
    String REQUEST_TAG_LOCATION = "request_tag_location";
    String TAG_SEND_NOTIFICATION_TRACKING = "TAG_SEND_NOTIFICATION_TRACKING";
    String SEND_GCM_ACCESS_TOKEN = "SEND_GCM_ACCESS_TOKEN";
    String SEND_SCREEN_VIEW = "SEND_SCREEN_VIEW";
    String SEND_OTP_SMS_FOR_AUTH = "SEND_OTP_SMS_FOR_AUTH";
    String VERIFY_OTP = "VERIFY_OTP";
}
