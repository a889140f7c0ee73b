/*
 * One string constant naming an SMS verification sender value.
 */
package com.quavodor.parent.application.constants;

public interface UTIL_CONSTANTS {
    String SMS_VERIFICATION_SENDER_NUMBER = "SENDER";
}
