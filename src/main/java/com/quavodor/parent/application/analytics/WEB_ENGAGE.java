/*
 * Holds string keys for user attributes and event names used by analytics code; the interface only
 * groups constants, read as WEB_ENGAGE.NAME. Per-child keys follow one pattern for up to four
 * children: the unnumbered name is the first child, then Child2 to Child4.
 */
package com.quavodor.parent.application.analytics;

public interface WEB_ENGAGE {

    String LOGIN = "Login";
    String SIGN_UP = "Sign-up";

    String USER_ID = "UserId";
    String FATHER_NAME = "Father Name";
    String MOTHER_NAME = "Mother Name";
    String CHILDID = "ChildId";
    String CHILD2ID = "Child2Id";
    String CHILD3ID = "Child3Id";
    String CHILD4ID = "Child4Id";
    /**
     * The leading space is part of the key, so any code that builds or matches these keys must
     * keep it exactly as written.
     */
    String CHILD_NAME = " Child Name";
    String CHILD2_NAME = " Child2 Name";
    String CHILD3_NAME = " Child3 Name";
    String CHILD4_NAME = " Child4 Name";
    String CHILD_GRADE = "Child Grade";
    String CHILD2_GRADE = "Child2 Grade";
    String CHILD3_GRADE = "Child3 Grade";
    String CHILD4_GRADE = "Child4 Grade";
    String CHILD_BOARD = " Child Board";
    String CHILD2_BOARD = " Child2 Board";
    String CHILD3_BOARD = " Child3 Board";
    String CHILD4_BOARD = " Child4 Board";
    String CHILD_Paid = " Child isPaid";
    String CHILD2_Paid = " Child2 isPaid";
    String CHILD3_Paid = " Child3 isPaid";
    String CHILD4_Paid = " Child4 isPaid";
    String NO_OF_CHILDREN = "Number of Children";
    String SIGNUP_DATE = "SignUpDate";
    String CITY = "City";
    String BOARD = "Board";
    String COUNTRY = "Country";
    String STATE = "State";
    String MOTHER_NUMBER = " Mother Number";
    String FATHER_NUMBER = "Father Number";
    String FATHER_EMAIL = "Father Email";
    String MOTHER_EMAIL = "Mohter Email";
    String MENTOR_ID = "MentorId_Int";
    String USERTYPE = "UserType_Int";
    String IS_PAID = "IsPaid_Int";
    String PINCODE = "PinCode_Int";
    String IS_MOBILE_VERIFIED = "isMobileVerified";
    String IS_EMAIL_VERIFIED = "isEmailVerified";
    String COURSE_NAME = "Course_Name";
    String SUBJECT_ID = "SubjectId";
    String GRADE_ID = "Grade_Id";
    String COURSE_ID = "CourseId";
    String CLASS = "Class";
    String SCHOOL = "School";
    String SCHOOL_ID = "SchoolId";
    String REFERRAL = "Referral";
    String PLAYED_A_VIDEO = "Played a video";

    /**
     * Event names for dashboard actions; several begin with a space, and that space is part of the
     * sent name.
     */
    String ADD_CHILD = " Add Child";
    String CHANGE_CHILD = "Change Child";
    String TEST = " Test";
    String PROGRESS_REPORT = " Progress Reports";
    String ATTENDENCE = " Attendence";
    String STUDY = " Study";
    String VIEW_ALL_REPORT = " View All Report";
    String VIEW_FULL_REPORT = " View Full Report";
    String VIEW_NURTURE = "View Nurture";
    /**
     * Only the second to fourth child have numbered expiry keys; the unnumbered PRODUCTEXPIRY
     * follows them.
     */
    String CHILD2_PRODUCTEXPIRY = "Child2 ProductExpiry";
    String CHILD3_PRODUCTEXPIRY = "CHILD3 ProductExpiry";
    String CHILD4_PRODUCTEXPIRY = "CHILD4 ProductExpiry";
    String PRODUCTEXPIRY="ProductExpiry";
    String SUBJECT_REPORT = " Subject Report";
    String PRODUCTS_PURCHASED = "Products_Purchased";
}
