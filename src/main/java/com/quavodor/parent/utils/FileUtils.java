/*
 * Reads a text asset by delegating directly to Utils.readFileFromAssetFolder, adding no caching or
 * checks of its own.
 */
package com.quavodor.parent.utils;

import android.content.Context;

public class FileUtils {

    /**
     * The asset's whole text, or null when it can't be read.
     */
    public static String getAssetFileAsString(Context context, String fileName) {
        return Utils.readFileFromAssetFolder(context, fileName);
    }
}
