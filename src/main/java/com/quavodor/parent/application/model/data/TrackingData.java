/*
 * Carries the values for one tracking event as strings, with every id field defaulting to "0" and
 * screenName and referer to the empty string. Each setter stores its argument as given and returns
 * this, so calls chain. For example, new TrackingData().setUserId("5").setGradeId("3") leaves the
 * other ids at "0". No setter checks its input, so passing null replaces the default with null.
 */
package com.quavodor.parent.application.model.data;

public class TrackingData {
	private String courseId = "0";
	private String userId = "0";
	private String curriculumId = "0";
	private String gradeId = "0";
	private String subjectId = "0";
	private String textBookId = "0";
	private String chapterId = "0";
	private String sloId = "0";
	private String testId = "0";
	/**
	 * Text fields start empty rather than "0", so unset names and referers read as blank instead
	 * of as an id.
	 */
	private String screenName = "";
	private String referer = "";

	public TrackingData() {

	}

	public String getSubjectId() {
		return subjectId;
	}

	public TrackingData setSubjectId(String subjectId) {
		this.subjectId = subjectId;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public TrackingData setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public String getCurriculumId() {
		return curriculumId;
	}

	public TrackingData setCurriculumId(String curriculumId) {
		this.curriculumId = curriculumId;
		return this;
	}

	public String getGradeId() {
		return gradeId;
	}

	public TrackingData setGradeId(String gradeId) {
		this.gradeId = gradeId;
		return this;
	}

	public String getTextBookId() {
		return textBookId;
	}

	/**
	 * The value is stored in textBookId whatever the parameter is called; getTextBookId returns
	 * it.
	 */
	public TrackingData setTextBookId(String cbseTextbookId) {
		this.textBookId = cbseTextbookId;
		return this;
	}

	public String getChapterId() {
		return chapterId;
	}

	public TrackingData setChapterId(String nchapterId) {
		this.chapterId = nchapterId;
		return this;
	}

	public String getSloId() {
		return sloId;
	}

	public TrackingData setSloId(String sloId) {
		this.sloId = sloId;
		return this;
	}

	public String getTestId() {
		return testId;
	}

	public TrackingData setTestId(String testId) {
		this.testId = testId;
		return this;
	}

	public String getScreenName() {
		return screenName;
	}

	public TrackingData setScreenName(String screenName) {
		this.screenName = screenName;
		return this;
	}

	public String getReferer() {
		return referer;
	}

	public TrackingData setReferer(String referer) {
		this.referer = referer;
		return this;
	}

	public String getCourseId() {
		return courseId;
	}

	public TrackingData setCourseId(String courseId) {
		this.courseId = courseId;
		return this;
	}

}
