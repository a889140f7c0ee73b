/*
 * Holds the fields that a new account is created with, read through the getters.
 */
package com.quavodor.parent.account.model;

import java.io.Serializable;

/**
 * What a sign-up carries to SignManager. Curriculum and grade are not asked on the sign-up screen,
 * so they stay 0.
 */
public class SignUpData implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization read objects written before a compatible
     * change to the fields, instead of rejecting them.
     */
    private static final long serialVersionUID = 1L;

    private String email;
    private String password;
    private String name;
    /**
     * curriculumId and gradeId have no setters, so objects built through this class's own methods
     * always return 0 from their getters.
     */
    private int curriculumId;
    private int gradeId;
    /**
     * Kept as text, so leading zeros and symbols survive.
     */
    private String mobileNumber;
    /**
     * Set by the caller; the Facebook fields below stay null unless they are set explicitly.
     */
    private int signInType;
    private String facebookImageUrl;
    private String facebookId;
    private String facebookUserJson;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCurriculumId() {
        return curriculumId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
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
