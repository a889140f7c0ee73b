/*
 * Describes one test attempt and maps it to the ORMLite table testTable, keyed by testUserId. Only
 * fields marked with @DatabaseField become columns. ORMLite neither writes nor reads back
 * chapters, chapterNo, createdDate or ModifiedDate, which stay on the object only. Counts, marks
 * and times are all held as Strings, so any arithmetic on them needs the caller to parse them
 * first.
 */
package com.quavodor.parent.Progress.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.dashboard.model.Chapter;

import java.util.ArrayList;

@DatabaseTable(tableName = "testTable")
public class TestDetails extends AppData {

	/**
	 * Not a column, and getChapters returns this same list reference, so changes made through it
	 * show up on this object.
	 */
	private ArrayList<Chapter> chapters ;
	/**
	 * id=true makes testUserId the primary key, so two objects with the same testUserId map to one
	 * row. An update or createOrUpdate through a DAO overwrites the earlier row rather than adding
	 * a second one.
	 */
	@DatabaseField(id=true,columnName = "testUserId")
	private String testUserId;
	@DatabaseField
	private String testName;
	@DatabaseField
	private String totalMarks;
	@DatabaseField
	private String noOfIncorrectQ;
	@DatabaseField
	private String noOfSkippedQ;
	@DatabaseField
	private String attemptNo;
	/**
	 * Not persisted, so a TestDetails loaded from testTable has 0 here until setChapterNo is
	 * called.
	 */
	private int chapterNo;

	/**
	 * The three time fields are free-form Strings, and nothing here checks their format or whether
	 * they add up.
	 */
	@DatabaseField
	private String correctTime;
	@DatabaseField
	private String inCorrectTime;
	@DatabaseField
	private String skippedTime;

	private String createdDate;
	@DatabaseField
	private String feature;
	
	@DatabaseField
	private String noOfQuestions;
	@DatabaseField
	private String type;
	
	@DatabaseField
	private String obtainedMarks;
	@DatabaseField
	private String noOfAttemptQ;

	private String ModifiedDate;
	
	public String getTestUserId() {
		return testUserId;
	}

	public void setTestUserId(String testUserId) {
		this.testUserId = testUserId;
	}

	public String getObtainedMarks() {
		return obtainedMarks;
	}

	public void setObtainedMarks(String obtainedMarks) {
		this.obtainedMarks = obtainedMarks;
	}
	
	public String getNoOfAttemptQ() {
		return noOfAttemptQ;
	}

	public void setNoOfAttemptQ(String noOfAttemptQ) {
		this.noOfAttemptQ = noOfAttemptQ;
	}

	public String getNoOfIncorrectQ() {
		return noOfIncorrectQ;
	}

	public void setNoOfIncorrectQ(String noOfIncorrectQ) {
		this.noOfIncorrectQ = noOfIncorrectQ;
	}

	public String getNoOfSkippedQ() {
		return noOfSkippedQ;
	}

	public void setNoOfSkippedQ(String noOfSkippedQ) {
		this.noOfSkippedQ = noOfSkippedQ;
	}

	public String getAttemptNo() {
		return attemptNo;
	}

	public void setAttemptNo(String attemptNo) {
		this.attemptNo = attemptNo;
	}

	public String getCorrectTime() {
		return correctTime;
	}

	public void setCorrectTime(String correctTime) {
		this.correctTime = correctTime;
	}

	public String getInCorrectTime() {
		return inCorrectTime;
	}

	public void setInCorrectTime(String inCorrectTime) {
		this.inCorrectTime = inCorrectTime;
	}

	public String getSkippedTime() {
		return skippedTime;
	}

	public void setSkippedTime(String skippedTime) {
		this.skippedTime = skippedTime;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getModifiedDate() {
		return ModifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		ModifiedDate = modifiedDate;
	}

	public String getTotalMarks() {
		return totalMarks;
	}

	public void setTotalMarks(String totalMarks) {
		this.totalMarks = totalMarks;
	}

	public String getNoOfQuestions() {
		return noOfQuestions;
	}

	public void setNoOfQuestions(String noOfQuestions) {
		this.noOfQuestions = noOfQuestions;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<Chapter> getChapters() {
		return chapters;
	}

	public void setChapters(ArrayList<Chapter> chapters) {
		this.chapters = chapters;
	}

	public int getChapterNo() {
		return chapterNo;
	}

	public void setChapterNo(int chapterNo) {
		this.chapterNo = chapterNo;
	}

}
