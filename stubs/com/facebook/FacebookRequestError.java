// Stand-in for the Facebook SDK 3.x FacebookRequestError (sign-in service, plain stand-in): why a Graph request failed.
package com.facebook;

public class FacebookRequestError {
    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + message;
    }
}
