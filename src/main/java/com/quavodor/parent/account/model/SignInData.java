/*
 * A plain holder, filled from the sign-in screen or the Facebook login and read through its
 * getters.
 */
package com.quavodor.parent.account.model;

/**
 * What a sign-in attempt carries to SignManager: type 0 is username/email and password, type 1 is
 * Facebook, which also brings the Facebook id, picture and user JSON.
 */
public class SignInData {

    /**
     * Holds whatever the user typed, either a username or an email.
     */
    private String userName;
    private String password;
    /**
     * Type 0 relies on userName and password, and type 1 on the Facebook fields; fields that the
     * chosen path does not set stay null.
     */
    private int signInType;
    private String facebookImageUrl;
    private String facebookId;
    /**
     * The Facebook user as a raw JSON string; nothing here parses it.
     */
    private String facebookUserJson;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSignInType() {
        return signInType;
    }

    public void setSignInType(int signInType) {
        this.signInType = signInType;
    }

    public String getFacebookImageUrl() {
        return facebookImageUrl;
    }

    public void setFacebookImageUrl(String facebookImageUrl) {
        this.facebookImageUrl = facebookImageUrl;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookUserJson() {
        return facebookUserJson;
    }

    public void setFacebookUserJson(String facebookUserJson) {
        this.facebookUserJson = facebookUserJson;
    }
}
