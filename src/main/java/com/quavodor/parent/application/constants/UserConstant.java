/*
 * Holds shared string key names (status, Board, Grade, userId, error, code, message); the fields
 * are not final, so any code can reassign them.
 */
package com.quavodor.parent.application.constants;

public class UserConstant {
    public static String STATUS="status";
    public static String BOARDID="Board";
    public static String GRADEID="Grade";
    public static String MN_USERID="userId";
    public static String ERROR="error";
    public static String CODE="code";
    public static String MESSAGE="message";
}
