/*
 * Builds an ordered list of distinct storage root paths: the primary external storage comes first,
 * then the root of each app-specific files folder the support library reports. Each path is
 * wrapped in a StorageInfo.
 */
package com.quavodor.parent.application.downloader;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the roots of the device's external storages (the primary one first, then SD cards).
 */
public class StorageUtils {

    /**
     * One storage root.
     */
    public static class StorageInfo {
        public final String path;

        StorageInfo(String path) {
            this.path = path;
        }
    }

    public static List<StorageInfo> getStorageList(Context context) {
        List<StorageInfo> storages = new ArrayList<StorageInfo>();
        List<String> paths = new ArrayList<String>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null) {
            paths.add(primary.getAbsolutePath());
        }
        // Each storage's app folder is "<root>/Android/data/<package>/files"; its root is what
        // comes before "/Android/".
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            // An entry is null for a storage that is unavailable at the moment, so it is skipped.
            if (dir == null) {
                continue;
            }
            String dirPath = dir.getAbsolutePath();
            int end = dirPath.indexOf(File.separator + "Android" + File.separator);
            // For example, "/storage/ABCD-1234/Android/data/pkg/files" gives "/storage/ABCD-1234".
            // If the separator-wrapped "Android" is missing (-1) or sits at the very start (0),
            // the whole path is kept.
            String root = end > 0 ? dirPath.substring(0, end) : dirPath;
            // Paths are matched as exact strings, so when an app folder reduces to the primary
            // path it is not listed a second time.
            if (!paths.contains(root)) {
                paths.add(root);
            }
        }
        for (String path : paths) {
            storages.add(new StorageInfo(path));
        }
        return storages;
    }
}
