/*
 * Holds request tag strings as public static final fields of a class rather than an interface;
 * being compile-time constants, their values are copied into calling code when it compiles, so
 * changing one means callers must be recompiled.
 */
package com.quavodor.parent.application.constants;

public class RequestTagConstants {
  public static final String RECENT_ACTIVITIES_TAG = "recent_activities_tag";
  public static final String ATTENDANCE_REQUEST_TILLDATE_TAG = "attendence_request_tilldate_tag";
  public static final String ATTENDANCE_REQUEST_TAG = "attendence_request_tag";
  public static final String PROGRESS_SUBJECT_TAG = "progress_request_subjectwise";
  public static final String FUTURE_CLASS_SCHEDULE = "future_class_schedule";
  public static final String SESSION_DATA_BY_COURSEID = "SESSION_DATA_BY_COURSEID";
  public static final String REQ_TAG_FEEDBACK = "feedback_post";
  public static final String PURCHASE_ORDER_SEARCH_API = "PURCHASE_ORDER_SEARCH_API";
  public static final String CHILD_COURSE_ID = "child_course_id";
}
