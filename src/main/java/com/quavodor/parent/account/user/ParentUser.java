/*
 * Holds the parent's profile, contact details for mother, father and parent, and the list of
 * children, written through setters and then read by the screens. Being Serializable, it writes
 * every non-transient field when saved, the child list included, which is why Student must also
 * implement Serializable. numberOfChildStudent and childStudentList are set separately, and
 * neither setter changes the other.
 */
package com.quavodor.parent.account.user;

import com.quavodor.parent.account.model.Student;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in parent, as parsed from the profile, pupils and parent blocks of the user API and
 * cached on disk by UserManager. Password and sign-in type come from the sign-in itself.
 */
public class ParentUser implements Serializable {

    /**
     * Kept fixed so that a copy saved before new fields were added still reads back, with those
     * fields at their defaults. Changing an existing field's type can still make that read fail.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    /**
     * Not transient, so the password is written with the rest of the object when it is serialized.
     * It has a setter but no getter here.
     */
    private String password;
    /**
     * Uses the same values as SignInData's sign-in type, copied from the sign-in itself: 0 for
     * username or email with password, 1 for Facebook.
     */
    private int signInType;
    private String facebookImageUrl;
    /**
     * facebookId and facebookUserJson have setters only; of the Facebook fields, only the image
     * URL can be read back.
     */
    private String facebookId;
    private String facebookUserJson;
    private String gender;
    /**
     * Curriculum and grade ids are strings; compare them as text.
     */
    private String curriculumId;
    private String curriculumName;
    private String gradeId;
    private String gradeName;
    private String firstName;
    private String lastName;
    private String name;
    private String picture;
    /**
     * link, gender and isdCode are set-only, so no screen can read them through this class.
     */
    private String link;
    private String email;
    private String mobileNo;
    private String isdCode;
    /**
     * A text flag, not a boolean, so check it by comparing strings.
     */
    private String isMobileVerified;
    /**
     * A primitive int, so a status that was never set reads 0.
     */
    private int pushNotificationStatus;
    /**
     * Mother and father details each have a getter and a setter, while parentEmail, parentMobile
     * and parentOrganization below are set-only.
     */
    private String motherName;
    private String motherEmail;
    private String motherMobileNumber;
    private String fatherName;
    private String fatherEmail;
    private String fatherMobileNumber;
    private String parentEmail;
    private String parentMobile;
    private String parentOrganization;
    /**
     * Holds whatever value was last set. It is not derived from childStudentList, so it can differ
     * from that list's size.
     */
    private int numberOfChildStudent;
    /**
     * Starts as an empty list, so getChildStudentList returns null only after setChildStudentList
     * was given null. The getter returns the list itself, so adding to it changes this object.
     */
    private List<Student> childStudentList = new ArrayList<Student>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFacebookUserJson(String facebookUserJson) {
        this.facebookUserJson = facebookUserJson;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setIsdCode(String isdCode) {
        this.isdCode = isdCode;
    }

    public String getIsMobileVerified() {
        return isMobileVerified;
    }

    public void setIsMobileVerified(String isMobileVerified) {
        this.isMobileVerified = isMobileVerified;
    }

    public int getPushNotificationStatus() {
        return pushNotificationStatus;
    }

    public void setPushNotificationStatus(int pushNotificationStatus) {
        this.pushNotificationStatus = pushNotificationStatus;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public void setMotherEmail(String motherEmail) {
        this.motherEmail = motherEmail;
    }

    public String getMotherMobileNumber() {
        return motherMobileNumber;
    }

    public void setMotherMobileNumber(String motherMobileNumber) {
        this.motherMobileNumber = motherMobileNumber;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getFatherEmail() {
        return fatherEmail;
    }

    public void setFatherEmail(String fatherEmail) {
        this.fatherEmail = fatherEmail;
    }

    public String getFatherMobileNumber() {
        return fatherMobileNumber;
    }

    public void setFatherMobileNumber(String fatherMobileNumber) {
        this.fatherMobileNumber = fatherMobileNumber;
    }

    public void setParentEmail(String parentEmail) {
        this.parentEmail = parentEmail;
    }

    public void setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
    }

    public void setParentOrganization(String parentOrganization) {
        this.parentOrganization = parentOrganization;
    }

    public int getNumberOfChildStudent() {
        return numberOfChildStudent;
    }

    public void setNumberOfChildStudent(int numberOfChildStudent) {
        this.numberOfChildStudent = numberOfChildStudent;
    }

    public List<Student> getChildStudentList() {
        return childStudentList;
    }

    public void setChildStudentList(List<Student> childStudentList) {
        this.childStudentList = childStudentList;
    }
}
