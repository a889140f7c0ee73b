/*
 * Carries one recent-feed row as plain fields with getters and setters, and has no logic of its
 * own. A reader branches on otype first and then picks the fields that kind of activity uses:
 * topicStatus for topics, and testType, testName and score for tests. Score and date are kept as
 * strings exactly as received, so any number or date formatting has to happen where they are
 * shown.
 */
package com.quavodor.parent.dashboard.model;

import java.io.Serializable;

/**
 * One entry of the recent updates feed. otype is the activity (1 study a topic, 2 a test, 5 and
 * 6 a question, 18 a question set); topicStatus "1" marks a finished topic; testType 1 to 5 is
 * the kind of test.
 */
public class RecentFeedEntity implements Serializable {

	private int userId;
	private String userName;
	private String userPicture;
	private String title;
	private String description;
	private int otype;
	/**
	 * A string rather than a flag, so the check for a finished topic is a comparison with "1", and
	 * any other value, including null, counts as not finished.
	 */
	private String topicStatus;
	private String chapterName;
	private String subjectName;
	private String score;
	private int testType;
	private String testName;
	private String date;
	/**
	 * subject_name and chapter_name are separate fields from subjectName and chapterName. Setting
	 * one never changes its twin, so a reader must use the pair its data source actually filled.
	 */
	private String subject_name;
	private String chapter_name;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPicture(String userPicture) {
		this.userPicture = userPicture;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOtype() {
		return otype;
	}

	public void setOtype(int otype) {
		this.otype = otype;
	}

	public String getTopicStatus() {
		return topicStatus;
	}

	public void setTopicStatus(String topicStatus) {
		this.topicStatus = topicStatus;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getTestType() {
		return testType;
	}

	public void setTestType(int testType) {
		this.testType = testType;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public void setChapter_name(String chapter_name) {
		this.chapter_name = chapter_name;
	}
}
