// Stand-in for the Facebook SDK 3.x Settings (sign-in service, plain stand-in): the stand-in SDK logs nothing, so logging behaviours are ignored.
package com.facebook;

public final class Settings {

    private Settings() {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
