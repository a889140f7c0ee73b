/*
 * Category, action and label strings for login and logout analytics; action and label values
 * coincide.
 */
package com.quavodor.parent.application.constants;

public interface AnalyticsConstant {
    String CATEGORY_LOGIN_SCREEN = "Login Screen";
    String ACTION_LOGIN = "login";
    String ACTION_LOGOUT = "logout";
    String LABEL_LOGIN = "login";
    String LABEL_LOGOUT = "logout";
}
