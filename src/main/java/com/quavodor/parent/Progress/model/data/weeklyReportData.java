/*
 * Holds one row of a weekly report: a study, test or class entry, or a header for one of those
 * groups. The type field tells these rows apart. It is a plain in-memory object with no
 * persistence annotations.
 */
package com.quavodor.parent.Progress.model.data;

public class weeklyReportData {
	private String Id;
	private String name;
	private String Date;
	private String isAttended;
	private String lastCompletion;
	/**
	 * Starts at 0, so a score that is never set reads as 0.
	 */
	private int testScore = 0;
	private String testNo;
	private String AttemptNo;
	/**
	 * Plain int that defaults to 0, which equals CARD_TYPE.STUDY.
	 */
	private int type;
	private String subjectName;
	private String chapters;
	/**
	 * A boxed Boolean that starts as false. setLast can still store null, and unboxing the result
	 * of getLast into a boolean then throws NullPointerException.
	 */
	private Boolean isLast = false;
	private int topicStudied;
	private int totalTopics;
	private int chaptersNo;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getIsAttended() {
		return isAttended;
	}

	public void setIsAttended(String isAttended) {
		this.isAttended = isAttended;
	}

	public String getLastCompletion() {
		return lastCompletion;
	}

	public void setLastCompletion(String lastCompletion) {
		this.lastCompletion = lastCompletion;
	}

	public int getTestScore() {
		return testScore;
	}

	public void setTestScore(int testScore) {
		this.testScore = testScore;
	}

	public String getTestNo() {
		return testNo;
	}

	public void setTestNo(String testNo) {
		this.testNo = testNo;
	}

	public String getAttemptNo() {
		return AttemptNo;
	}

	public void setAttemptNo(String attemptNo) {
		AttemptNo = attemptNo;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getChapters() {
		return chapters;
	}

	public void setChapters(String chapters) {
		this.chapters = chapters;
	}

	public Boolean getLast() {
		return isLast;
	}

	public void setLast(Boolean isLast) {
		this.isLast = isLast;
	}

	public int getTopicStudied() {
		return topicStudied;
	}

	public void setTopicStudied(int topicStudied) {
		this.topicStudied = topicStudied;
	}

	public int getTotalTopics() {
		return totalTopics;
	}

	public void setTotalTopics(int totalTopics) {
		this.totalTopics = totalTopics;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getChaptersNo() {
		return chaptersNo;
	}

	public void setChaptersNo(int chaptersNo) {
		this.chaptersNo = chaptersNo;
	}

	/**
	 * Six distinct int constants. The three entry kinds are 0 to 2, and each has its header kind 3
	 * higher, from 3 to 5. So STUDY plus 3 gives STUDYHEADER, and the same holds for TEST and
	 * CLASSES.
	 */
	public interface CARD_TYPE {
		int STUDY = 0;
		int TEST = 1;
		int CLASSES = 2;
		int STUDYHEADER = 3;
		int TESTHEADER = 4;
		int CLASSESHEADER = 5;
	}
}
