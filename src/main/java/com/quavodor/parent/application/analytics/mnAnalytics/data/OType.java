/*
 * Names the string codes for tracked event types; as interface fields they are implicitly public,
 * static and final, and a row stores the code string, not the constant name.
 */
package com.quavodor.parent.application.analytics.mnAnalytics.data;

public interface OType {
    String CARD_SHOWN = "CARD_SHOWN";
    String CARD_CLICK = "CARD_CLICK";
    String CARD_LIKE = "CARD_LIKE";
    String CARD_COMMENT = "CARD_COMMENT";
    String CARD_SHARE = "CARD_SHARE";
    /**
     * The stored code is PAGEVIEW, with no underscore, unlike the constant name.
     */
    String PAGE_VIEW = "PAGEVIEW";
    String USER_LOGIN = "USER_LOGIN";
    String USER_REGISTER = "USER_REGISTER";
    String LOGOUT = "LOGOUT";
    String REC_LIVE_CLASS = "REC_LIVE_CLASS";
    String TEST_GENERATOR = "TEST_GENERATOR";
    String TEXTBOOK_SOLUTION = "TEXTBOOK_SOLUTION";
    String VIEW_NCERT_SOLUTION = "VIEW_NCERT_SOLUTION";
    String LIVE_CLASS = "LIVE_CLASS";
    String VIEW_VIDEO = "VIEW_VIDEO";
    String VIEW_LESSON = "VIEW_LESSON";
    String CHANGE_CLASS = "CHANGE_CLASS";
}
