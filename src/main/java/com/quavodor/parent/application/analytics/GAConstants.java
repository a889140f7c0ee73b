/*
 * Holds fixed category and screen-name strings for analytics hits. Only the string values reach
 * reports, so renaming a constant is harmless, while editing a value splits the data between the
 * old and new text.
 */
package com.quavodor.parent.application.analytics;

public class GAConstants {

    public static final String CATEGORY_LOGIN = "Login";
    public static final String CATEGORY_DASHBOARD = "Dashboard";
    public static final String CATEGORY_SIGN_UP = "Sign Up";
    public static final String CATEGORY_VERIFY_ACCOUNT = "Verify Account";

    public static final String CATEGORY_FREE_DASHBOARD = "Free Dashboard";
    public static final String CATEGORY_PAID_DASHBOARD = "Paid Dashboard";

    // Screen Names
    public static final String CATEGORY_SPLASH_SCREEN = "Splash Screen";

    public static final String CATEGORY_ACCOUNT_FRAGMENT = "Account Fragment";
    public static final String CATEGORY_REPORT_FRAGMENT = "Report Fragment";
    public static final String CATEGORY_NURTURE_FRAGMENT = "Nurture Fragment";
    public static final String Manage_Accounts="Manage Accounts";


}
