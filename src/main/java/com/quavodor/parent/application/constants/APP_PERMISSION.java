/*
 * Pairs int request tags with prompt texts for runtime permissions; tags 0 to 3 are distinct, and
 * the contacts tag has no message.
 */
package com.quavodor.parent.application.constants;

public interface APP_PERMISSION {
    int STORAGE_PERMISSION_TAG = 0;
    /**
     * The \n puts the settings hint on its own line below the question.
     */
    String STORAGE_PERMISSION_MESSAGE = "Allow app to access photos, media and storage permissions ?\nGo to permission setting";

    int CAMERA_PERMISSION_TAG = 1;
    String CAMERA_PERMISSION_MESSAGE = "Allow app to access camera ?\nGo to permission setting";

    int CONTACTS_PERMISSION_TAG = 2;

    int LOCATION_PERMISSION_TAG = 3;
    String LOCATION_PERMISSION_MESSAGE = "Allow app to access location ?\nGo to permission setting";
}
