/*
 * Data for one child, filled through setters and read by the child screens and the spinner. Ids
 * and flags are strings, so comparisons must use text equality. It is Serializable because
 * ParentUser keeps a list of Student and is serialized whole.
 */
package com.quavodor.parent.account.model;

import java.io.Serializable;

/**
 * A child of the signed-in parent (or the parent standing in as its own child). isPaid is "1" for a
 * paid subscription and "0" otherwise; type 1 marks the "Add new Child" entry of the child spinner.
 */
public class Student implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * firstName, lastName, userName, email and mobileNumber have setters only, so name is the one
     * display name readable here.
     */
    private String firstName;
    private String lastName;
    private String name;
    private String userName;
    private String email;
    private String mobileNumber;
    /**
     * Ids are kept as strings; compare them with equals, not as numbers.
     */
    private String curriculumId;
    private String curriculumName;
    private String gradeId;
    private String gradeName;
    private String profilePictureUrl;
    /**
     * A text flag, so check it against "1" with equals; it is null until set.
     */
    private String isPaid;
    private String courseId;
    /**
     * A primitive, so it reads false when never set; schoolName and schoolAddress are set
     * independently of it.
     */
    private boolean hasSchool;
    private String schoolName;
    private String schoolAddress;
    /**
     * Defaults to 0, so every Student built without setType is an ordinary child, not the
     * spinner's add entry.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public boolean getHasSchool() {
        return hasSchool;
    }

    public void setHasSchool(boolean hasSchool) {
        this.hasSchool = hasSchool;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public void setSchoolAddress(String schoolAddress) {
        this.schoolAddress = schoolAddress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
