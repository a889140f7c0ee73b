package com.quavodor.parent.utils;

import android.util.Log;

import com.quavodor.parent.application.ParentApp;

/**
 * ParentApp.getInstance() is dereferenced on every call, so logging needs the application instance
 * to exist first.
 */
public class MLog {
	
	public static void i(String TAG, String msg) {
		if (ParentApp.getInstance().getDebuggingStatus()) {
			Log.i(TAG, msg);
		}
	}
	
	public static void e(String TAG, String msg) {
		if (ParentApp.getInstance().getDebuggingStatus()) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * Prints the log only when debugging is enabled;
	 * otherwise logs are suppressed.
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void d(String TAG, String msg) {
		if (ParentApp.getInstance().getDebuggingStatus()) {
			Log.d(TAG, msg);
			TAG.equalsIgnoreCase("timelog");
		}
	}
}
