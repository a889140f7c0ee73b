/*
 * Describes one tracking event as an ORMLite-mapped row of the tracking table, with each annotated
 * field becoming a column. Callers build a row by chaining setters, since every setter returns
 * this, and then hand the object to ORMLite to store. A new row starts with syncStatus NOT_SYNCED,
 * and only setSyncStatus changes it in the code shown.
 */
package com.quavodor.parent.application.analytics.mnAnalytics.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.parent.application.model.data.AppData;

/**
 * The table name is fixed here, so renaming the class leaves it unchanged; no columnName is given
 * on any field, so renaming a field renames its column.
 */
@DatabaseTable(tableName = "tracking")
public class TrackingData extends AppData {

    /**
     * ORMLite generates the id on insert when it is 0; because allowGeneratedIdInsert is true, a
     * nonzero id set through setId is inserted as given instead.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * String columns start as empty strings rather than null, so unset text is stored as an empty
     * string.
     */
    @DatabaseField
    private String screenName = "";

    @DatabaseField
    private String referrer = "";

    /**
     * Numeric columns default to 0 when unset, so a stored 0 cannot be told apart from a real zero
     * value.
     */
    @DatabaseField
    private int referrerTimeSpent;

    @DatabaseField
    private String textName = "";

    @DatabaseField
    private int questionId;

    /**
     * Unlike the other string fields, this field and questionPageNumber have no initializer and
     * stay null until set.
     */
    @DatabaseField
    private String questionNumber;

    @DatabaseField
    private String questionPageNumber;

    @DatabaseField
    private int testQuestionId;

    @DatabaseField
    private int testUserId;

    /**
     * This and the next two fields are separate long time columns; nothing here derives one from
     * another, so each must be set on its own.
     */
    @DatabaseField
    private long creationTime;

    @DatabaseField
    private long actionTime;

    @DatabaseField
    private long timeStamp;

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Setters return this so calls chain, e.g. new
     * TrackingData().setOType(OType.CARD_CLICK).setCardOwnerId(7) yields a row with both fields
     * set and all others at their defaults.
     */
    public TrackingData setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public int getTestQuestionId() {
        return testQuestionId;
    }

    public TrackingData setTestQuestionId(int testQuestionId) {
        this.testQuestionId = testQuestionId;
        return this;
    }

    /**
     * Field declarations placed between methods map the same way, because ORMLite reads the
     * annotations, not the position in the class.
     */
    @DatabaseField
    private int cardOwnerId;

    @DatabaseField
    private int courseId;

    @DatabaseField
    private int userId;

    @DatabaseField
    private int curriculumId;

    @DatabaseField
    private int gradeId;

    @DatabaseField
    private int subjectId;

    @DatabaseField
    private int textBookId;

    @DatabaseField
    private int chapterId;

    @DatabaseField
    private int sloId;

    @DatabaseField
    private int testId;

    @DatabaseField
    private String cardFilter = "";

    @DatabaseField
    private String cardType = "";

    /**
     * Meant to hold an OType code, but setOType accepts any string without checking it.
     */
    @DatabaseField
    private String oType = "";

    @DatabaseField
    private String authSource = "";

    /**
     * Starts at SYNC_STATUS.NOT_SYNCED, which is 0, so a freshly built row counts as unsynced.
     */
    @DatabaseField
    private int syncStatus = SYNC_STATUS.NOT_SYNCED;

    public int getId() {
        return id;
    }

    /**
     * Overwrites the id; a nonzero value here is inserted as the row's id instead of a generated
     * one.
     */
    public TrackingData setId(int id) {
        this.id = id;
        return this;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    /**
     * Accepts any int; SYNC_STATUS defines only 0 and 1.
     */
    public TrackingData setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
        return this;
    }

    public int getCourseId() {
        return courseId;
    }

    public TrackingData setCourseId(int courseId) {
        this.courseId = courseId;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public TrackingData setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public int getCurriculumId() {
        return curriculumId;
    }

    public TrackingData setCurriculumId(int curriculumId) {
        this.curriculumId = curriculumId;
        return this;
    }

    public int getGradeId() {
        return gradeId;
    }

    public TrackingData setGradeId(int gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public TrackingData setSubjectId(int subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public int getTextBookId() {
        return textBookId;
    }

    public TrackingData setTextBookId(int textBookId) {
        this.textBookId = textBookId;
        return this;
    }

    public int getChapterId() {
        return chapterId;
    }

    public TrackingData setChapterId(int chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public int getSloId() {
        return sloId;
    }

    public TrackingData setSloId(int sloId) {
        this.sloId = sloId;
        return this;
    }

    public int getTestId() {
        return testId;
    }

    public TrackingData setTestId(int testId) {
        this.testId = testId;
        return this;
    }

    public String getScreenName() {
        return screenName;
    }

    /**
     * Passing null replaces the empty default, so this column can still end up null; the same
     * holds for every string setter.
     */
    public TrackingData setScreenName(String screenName) {
        this.screenName = screenName;
        return this;
    }

    public String getReferrer() {
        return referrer;
    }

    public TrackingData setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public int getReferrerTimeSpent() {
        return referrerTimeSpent;
    }

    public TrackingData setReferrerTimeSpent(int referrerTimeSpent) {
        this.referrerTimeSpent = referrerTimeSpent;
        return this;
    }

    public int getQuestionId() {
        return questionId;
    }

    public TrackingData setQuestionId(int questionId) {
        this.questionId = questionId;
        return this;
    }

    public String getQuestionNumber() {
        return questionNumber;
    }

    public TrackingData setQuestionNumber(String questionNumber) {
        this.questionNumber = questionNumber;
        return this;
    }

    public String getQuestionPageNumber() {
        return questionPageNumber;
    }

    public TrackingData setQuestionPageNumber(String questionPageNumber) {
        this.questionPageNumber = questionPageNumber;
        return this;
    }

    public int getTestUserId() {
        return testUserId;
    }

    public TrackingData setTestUserId(int testUserId) {
        this.testUserId = testUserId;
        return this;
    }

    public String getTextName() {
        return textName;
    }

    public TrackingData setTextName(String textName) {
        this.textName = textName;
        return this;
    }

    public String getOType() {
        return oType;
    }

    public TrackingData setOType(String oType) {
        this.oType = oType;
        return this;
    }

    public String getAuthSource() {
        return authSource;
    }

    public TrackingData setAuthSource(String authSource) {
        this.authSource = authSource;
        return this;
    }

    public String getCardType() {
        return cardType;
    }

    public TrackingData setCardType(String cardType) {
        this.cardType = cardType;
        return this;
    }

    public int getCardOwnerId() {
        return cardOwnerId;
    }

    public TrackingData setCardOwnerId(int cardOwnerId) {
        this.cardOwnerId = cardOwnerId;
        return this;
    }

    public String getCardFilter() {
        return cardFilter;
    }

    public TrackingData setCardFilter(String cardFilter) {
        this.cardFilter = cardFilter;
        return this;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public TrackingData setCreationTime(long creationTime) {
        this.creationTime = creationTime;
        return this;
    }

    public long getActionTime() {
        return actionTime;
    }

    public TrackingData setActionTime(long actionTime) {
        this.actionTime = actionTime;
        return this;
    }
}
