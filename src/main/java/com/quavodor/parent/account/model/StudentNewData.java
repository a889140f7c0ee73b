/*
 * A plain holder for the fields of a student account that the parent creates, read through
 * getters.
 */
package com.quavodor.parent.account.model;

/**
 * A new student account that the parent creates; curriculum and grade come from the board and
 * class spinners.
 */
public class StudentNewData {

    private String name;
    private String email;
    private String password;
    /**
     * signInType is text here, unlike the int in SignInData and SignUpData, and has no getter, so
     * it can only be written through this class.
     */
    private String signInType;
    /**
     * curriculumId and gradeId are strings holding the ids of the chosen spinner entries; both
     * stay null until set.
     */
    private String curriculumId;
    private String gradeId;
    private String mobileNumber;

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

    public void setSignInType(String signInType) {
        this.signInType = signInType;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
