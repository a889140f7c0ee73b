package com.quavodor.parent.application.exception;

/**
 * Callers compare these by value, so each code must stay distinct.
 */
public class AppErrorCodes {
	
	/** Codes telling activities how to react to an exception */
	public static final int SHOW_TOAST_MESSAGE = 0;
	public static final int SHOW_POPUP_MESSAGE = 1;
	public static final int DO_NOTHING = 2;
	public static final int LOG_OUT_USER = 3;
}
