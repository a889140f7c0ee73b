/*
 * Base for parsers that turn a raw API response string into an AppData for a given action name,
 * which each subclass implements in parseApiResponse. It also shares the JSON key names and
 * lenient helpers that read numbers and strings without throwing, falling back to 0, null or a
 * caller's default.
 */
package com.quavodor.parent.application.model.parser;

import com.quavodor.parent.application.model.data.AppData;

import org.json.JSONException;

public abstract class ApiParser {

    // Global Android response codes
    public static String RESPONSE_CODE = "responseCode";
    public static String CODE = "code";

    // Global API status key
    public static String STATUS = "status";

    // Global API result key
    public static String DATA = "data";
    public static String SUCCESS = "success";
    public static String ERROR = "error";
    public static String MESSAGE = "message";

    /**
     * Null also lands in the catch, because Integer.parseInt throws NumberFormatException for
     * null, so "12a" or null both give 0.
     */
    public static int parseInt(String src) {
        try {
            return Integer.parseInt(src);
        } catch (NumberFormatException ex) {
            return 0;
        }


    }

    /**
     * The null/empty check matters because Float.parseFloat(null) throws NullPointerException,
     * which the catch would not handle; "" gives 0 and "1.5x" gives 0 via the catch.
     */
    public static Float parseFloat(String src) {
        try {
            float i = 0f;
            if (!(src == null || src.isEmpty())) {
                i = Float.parseFloat(src);
            }
            return i;
        } catch (NumberFormatException ex) {
            return 0f;
        }


    }

    /**
     * Same as parseInt(String) but returns defaultValue instead of 0, e.g. parseInt("abc", -1)
     * gives -1.
     */
    public static int parseInt(String src, int defaultValue) {
        try {
            return Integer.parseInt(src);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }


    }

    /**
     * Null or empty src returns defaultValue without parsing; defaultValue may itself be null.
     */
    public static Float parseFloat(String src, Float defaultValue) {
        try {
            Float i = defaultValue;
            if (!(src == null || src.isEmpty())) {
                i = Float.parseFloat(src);
            }
            return i;
        } catch (NumberFormatException ex) {
            return defaultValue;
        }


    }

    public static String parseString(String src, String defaultValue) {

        try {
            // The text "null" in any case counts as missing, so a stringified JSON null falls back
            // to defaultValue.
            String resp = (null == src || src.equalsIgnoreCase("null")) ? defaultValue : src;
            return resp;
        } catch (Exception ex) {
            return defaultValue;
        }


    }

    /**
     * Null or the text "null" in any case gives null; anything else comes back unchanged.
     */
    public static String parseString(String src) {
        String resp = (null == src || src.equalsIgnoreCase("null")) ? null : src;
        return resp;
    }

    /**
     * Implementations may throw JSONException on malformed JSON or missing required keys.
     */
    abstract public AppData parseApiResponse(String response, String action) throws JSONException;


}
