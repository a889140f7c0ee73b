/*
 * Contract for saving an AppData to a named file through a Context, reading it back, and removing
 * that file with a boolean result.
 */
package com.quavodor.parent.application.model.manager;

import android.content.Context;

import com.quavodor.parent.application.model.data.AppData;

import java.io.IOException;

public interface SerializeAndDeserializePOJORules
{

	public void saveSerializedBeanObject(Context localContext, String filename, AppData serializableObject) throws IOException;

	public AppData getDeSerializedBeanObject(Context localContext, String filename) throws IOException;

	public boolean cleanSerializedFile(Context localContext, String filename);
}
