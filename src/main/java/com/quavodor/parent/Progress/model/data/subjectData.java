/*
 * Stores one subject's progress for a child and maps it to the ORMLite table subjectTable, keyed
 * by an int id. Scalar totals and dates become plain columns. The study map, the live-class map
 * and the two TestDetails lists are each written as one Java-serialized value. The type field is
 * not annotated, so it is kept only in memory. Getters return the held references directly, so a
 * caller that edits a returned map or list changes this object.
 */
package com.quavodor.parent.Progress.model.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.parent.application.model.data.AppData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * this is a model class which contains subject specific data for a particular
 * child
 */
@DatabaseTable(tableName = "subjectTable")
public class subjectData extends AppData implements Serializable {

	/**
	 * A fixed version number, so Java-serialized copies of this class, such as those inside
	 * WeeklyDataList, can still be read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Primary key, so saving another object with the same id through createOrUpdate replaces the
	 * row instead of adding one.
	 */
	@DatabaseField(id = true, columnName = "id")
	private int id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String curriculumId;
	@DatabaseField
	private String gradeId;
	@DatabaseField
	private String courseIds;
	@DatabaseField
	private int totalTopic;
	@DatabaseField
	private int topicCompleted;
	@DatabaseField
	private int topicStudied;
	@DatabaseField
	private int totalClass;
	/**
	 * DataType.SERIALIZABLE stores the whole map as one serialized value. ORMLite therefore cannot
	 * query by its keys or entries, and each save rewrites all of it. Every StudyDetails inside
	 * must be serializable for the write to succeed.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private HashMap<String, ArrayList<StudyDetails>> studyDetail;

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private HashMap<String, ArrayList<LiveClassDetails>> liveClassDetail;
	@DatabaseField
	private int totalClassHeld;
	@DatabaseField
	private int classAttended;
	/**
	 * Serialized like the maps above, so each TestDetails is written in full into this column,
	 * separate from any row it has in testTable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<TestDetails> testDetails;
	@DatabaseField
	private int visits;

	/**
	 * A second TestDetails list, stored under the same rules as testDetails.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<TestDetails> tgDetails;

	@DatabaseField
	private String lastAllStudiedDate;

	@DatabaseField
	private String postPurchaseFirstClassScheduleDate;

	@DatabaseField
	private String postPurchaseLastAttendateDate;
	@DatabaseField
	private String testLastDate;

	/**
	 * Starts as the text "0" rather than null for an object built in code. Unlike the int counts
	 * above it is a String, so callers must parse it to do arithmetic.
	 */
	@DatabaseField
	private String noOftestGiven = "0";

	@DatabaseField
	private String lastLiveClassDate;
	private int type;

	public int getVisits() {
		return visits;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}

	/**
	 * setLastAllStudiedDate and setLastAllStudiedStrind both assign lastAllStudiedDate.
	 */
	public void setLastAllStudiedDate(String lastAllStudiedDate) {
		this.lastAllStudiedDate = lastAllStudiedDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getCourseIds() {
		return courseIds;
	}

	public void setCourseIds(String courseIds) {
		this.courseIds = courseIds;
	}

	public int getTotalTopic() {
		return totalTopic;
	}

	public void setTotalTopic(int totalTopic) {
		this.totalTopic = totalTopic;
	}

	public int getTopicCompleted() {
		return topicCompleted;
	}

	public void setTopicCompleted(int topicCompleted) {
		this.topicCompleted = topicCompleted;
	}

	public int getTopicStudied() {
		return topicStudied;
	}

	public void setTopicStudied(int topicStudied) {
		this.topicStudied = topicStudied;
	}

	public int getTotalClass() {
		return totalClass;
	}

	public void setTotalClass(int totalClass) {
		this.totalClass = totalClass;
	}

	public String getLastAllStudiedDate() {
		return lastAllStudiedDate;
	}

	public void setLastAllStudiedStrind(String lastAllStudiedDate) {
		this.lastAllStudiedDate = lastAllStudiedDate;
	}

	public int getTotalClassHeld() {
		return totalClassHeld;
	}

	public void setTotalClassHeld(int totalClassHeld) {
		this.totalClassHeld = totalClassHeld;
	}

	public int getClassAttended() {
		return classAttended;
	}

	public void setClassAttended(int classAttended) {
		this.classAttended = classAttended;
	}

	public String getPostPurchaseFirstClassScheduleDate() {
		return postPurchaseFirstClassScheduleDate;
	}

	public void setPostPurchaseFirstClassScheduleDate(
			String postPurchaseFirstClassScheduleDate) {
		this.postPurchaseFirstClassScheduleDate = postPurchaseFirstClassScheduleDate;
	}

	public String getPostPurchaseLastAttendateDate() {
		return postPurchaseLastAttendateDate;
	}

	public void setPostPurchaseLastAttendateDate(
			String postPurchaseLastAttendateDate) {
		this.postPurchaseLastAttendateDate = postPurchaseLastAttendateDate;
	}

	public String getTestLastDate() {
		return testLastDate;
	}

	public void setTestLastDate(String testLastDate) {
		this.testLastDate = testLastDate;
	}

	public String getLastLiveClassDate() {
		return lastLiveClassDate;
	}

	public void setLastLiveClassDate(String lastLiveClassDate) {
		this.lastLiveClassDate = lastLiveClassDate;
	}

	public String getNoOftestGiven() {
		return noOftestGiven;
	}

	public void setNoOftestGiven(String noOftestGiven) {
		this.noOftestGiven = noOftestGiven;
	}

	public void setLiveClassDetail(
			HashMap<String, ArrayList<LiveClassDetails>> liveClassDetail) {
		this.liveClassDetail = liveClassDetail;
	}

	public HashMap<String, ArrayList<LiveClassDetails>> getLiveClassDetail() {
		return liveClassDetail;
	}

	public HashMap<String, ArrayList<StudyDetails>> getStudyDetail() {
		return studyDetail;
	}

	public void setStudyDetail(
			HashMap<String, ArrayList<StudyDetails>> studyDetail) {
		this.studyDetail = studyDetail;
	}

	public ArrayList<TestDetails> getTgDetails() {
		return tgDetails;
	}

	public void setTgDetails(ArrayList<TestDetails> tgDetails) {
		this.tgDetails = tgDetails;
	}

	public ArrayList<TestDetails> getTestDetails() {
		return testDetails;
	}

	public void setTestDetails(ArrayList<TestDetails> testDetails) {
		this.testDetails = testDetails;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * VIEW_SUBJECT equals the default 0 of type, so an object whose type is never set counts as
	 * VIEW_SUBJECT.
	 */
	public interface CARD_TYPE {
		int VIEW_SUBJECT = 0;
		int EMPTY_VIEW = 1;
	}
}
