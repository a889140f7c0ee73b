/*
 * Saves and loads one object per file name with Java serialization, in app-private storage. A save
 * overwrites, or with null removes, the file that a later load reads. Loading hands back Object,
 * so the caller casts to the type it saved under that name.
 */
package com.quavodor.parent.utils;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stores one serializable bean per file in the app's private files directory.
 */
public class SerializeAndDeserializeBeans {

    /**
     * Saving null leaves no file, so a later read fails as if nothing was ever saved.
     */
    public static void saveSerializedBeanObject(Context context, String fileName, Serializable bean) throws IOException {
        if (bean == null) {
            cleanSerializedFile(context, fileName);
            return;
        }
        // MODE_PRIVATE replaces any existing file of that name, so a save never appends.
        ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
        try {
            out.writeObject(bean);
        } finally {
            // Closing in finally releases the file even when writeObject throws partway through.
            out.close();
        }
    }

    /**
     * A missing or unreadable file throws IOException.
     */
    public static Object getDeSerializedBeanObject(Context context, String fileName) throws IOException {
        // openFileInput throws FileNotFoundException, which is an IOException, when nothing was
        // saved under this name.
        ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // Wraps the error so callers handle a single exception type, for example a file
            // written by a class that no longer exists.
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    public static boolean cleanSerializedFile(Context context, String fileName) {
        // Returns false when there was no such file.
        return context.deleteFile(fileName);
    }
}
