/*
 * Declares the app's custom permission name for cloud-to-device messages.
 */
package com.quavodor.parent;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quavodor.parent.permission.C2D_MESSAGE";
    }
}
