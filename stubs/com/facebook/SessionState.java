// Stand-in for the Facebook SDK 3.x SessionState (sign-in service, plain stand-in): the states a Session goes through.
package com.facebook;

/**
 * Lacks the SDK's CREATED_TOKEN_LOADED and OPENING states.
 */
public enum SessionState {
    CREATED,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED_LOGIN_FAILED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }
}
