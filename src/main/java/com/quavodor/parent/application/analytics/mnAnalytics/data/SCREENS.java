/*
 * Holds screen-name strings as interface constants; all values are lowercase with underscores
 * except AD_IMAGES, whose value keeps a capital letter.
 */
package com.quavodor.parent.application.analytics.mnAnalytics.data;

public interface SCREENS {
    String LOGIN = "login";
    String FB_REGISTER = "facebook_registration";
    String FB_CONNECT = "facebook_connect";
    String FORGOT_PASSWORD = "forgot_password";
    String REGISTER = "registration";
    String CHOOSE_ISD = "choose_isd";
    String POST_AUTH = "post_login_screen";
    String AD_IMAGES = "ad_images_in_Detial";
    String MN_AD = "mn_ad_screen";
}
