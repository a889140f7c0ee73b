/*
 * Distinct key strings for a stored time, token and registration flags, and location latitude,
 * longitude, reminder and update time.
 */
package com.quavodor.parent.application.constants;

public interface SharedPreferenceConstant {
    String CURRENT_TIME = "current_time";
    String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    String REGISTRATION_COMPLETE = "registrationComplete";
    String LOCATION_LATITUDE = "location_latitude";
    String LOCATION_LONGITUDE = "location_longitude";
    String LOCATION_REMINDER = "location_reminder";
    String LOCATION_UPDATED_TIME = "location_updated_time";
}
