/*
 * Holds one class session and carries it two ways. ORMLite stores the annotated fields as rows of
 * session_info_table, keyed by classId. The Parcelable methods flatten the object into an Android
 * Parcel and rebuild it from one. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order with matching types, because a Parcel holds no field names. Every
 * stored field is also parcelled. cardType and detailedSessionDescription travel in a Parcel but
 * are not stored, while commaSepSloIds and isClassStared live only on the instance.
 */
package com.quavodor.parent.Progress.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.parent.application.model.data.AppData;

import java.util.Date;

@DatabaseTable(tableName = "session_info_table")
public class SessionData extends AppData implements Parcelable {
    /**
     * Without a columnName, ORMLite names each column after its field, so renaming any persisted
     * field below also changes the column it reads and writes.
     */
    @DatabaseField
    private int deliveryType;
    @DatabaseField
    private Date stimeInfo;
    @DatabaseField
    private int displayTimeDuration;
    @DatabaseField
    private int chapterId;
    @DatabaseField
    private int flow;
    /**
     * A Boolean wrapper rather than a primitive, so it can be null; it is parcelled with
     * writeValue and readValue so that null survives the trip.
     */
    @DatabaseField
    private Boolean isFreeClass;
    @DatabaseField
    private String timezone;
    @DatabaseField
    private String title;
    @DatabaseField
    private String description;
    @DatabaseField
    private int courseId;
    @DatabaseField
    private int professorId;
    @DatabaseField
    private String mnRecordingUrl;
    @DatabaseField
    private int conClassId;
    @DatabaseField
    private String image;
    @DatabaseField
    private String resRecordingUrl;
    @DatabaseField
    private int batchId;
    @DatabaseField
    private String videoThumbnail;
    @DatabaseField
    private int duration;
    /**
     * The only id column, with its column name fixed explicitly. ORMLite treats classId as the
     * primary key and does not generate it, so two sessions with the same classId address one row.
     * A session whose classId was never set uses key 0.
     */
    @DatabaseField(id = true, columnName = "classId")
    private int classId;
    @DatabaseField
    private String teacherDisplayName;
    @DatabaseField
    private int classType;
    @DatabaseField
    private long startTime;
    @DatabaseField
    private String chapterName;
    @DatabaseField
    private int teacherId;
    @DatabaseField
    private long currentTimeInMillis;
    /**
     * Parcelled with writeDouble and readDouble, so the full double value round-trips.
     */
    @DatabaseField
    private double hottness;
    @DatabaseField
    private String imageUrl;
    @DatabaseField
    private String hottnessType;
    @DatabaseField
    private int subjectId;
    /**
     * Not annotated and not parcelled, so it is lost both when a row is read back from the table
     * and when the object goes through a Parcel.
     */
    private String commaSepSloIds;

    @DatabaseField
    private int smapId;
    @DatabaseField
    private int smapStudentId;
    @DatabaseField
    private int smapClassId;
    @DatabaseField
    private String smapAttendeeUrl;
    @DatabaseField
    private int smapIsAttended;
    @DatabaseField
    private int smapIsComplete;
    @DatabaseField
    private long smapStartTime;
    @DatabaseField
    private long smapEndTime;
    @DatabaseField
    private int smapActivityType;
    @DatabaseField
    private int smapTimeSpent;
    @DatabaseField()
    private long testStartTimeInMillis;
    /**
     * Starts false for a new object; the Parcel constructor overwrites it from the stream, where
     * it travels as one byte.
     */
    @DatabaseField
    private boolean hasTestAccess = false;
    @DatabaseField
    private long sessionFinishTimeInMilies;
    @DatabaseField
    private int ishotnessUpdated;
    @DatabaseField
    private long deadline;
    /**
     * Starts false like hasTestAccess and is parcelled the same way, as a single 1 or 0 byte near
     * the end of the stream.
     */
    @DatabaseField
    private boolean noDeadline = false;
    /**
     * Parcelled but not stored, so an instance loaded from the table has cardType 0 until
     * something sets it again.
     */
    private int cardType;
    /**
     * Neither stored nor parcelled, so it reads false after either a database load or a Parcel
     * round trip.
     */
    private boolean isClassStared;
    @DatabaseField
    private int subSujectId;

    /**
     * Parcelled as the last value in the stream but not stored in the table.
     */
    private String detailedSessionDescription;


    public String getCommaSepSloIds() {
        return commaSepSloIds;
    }

    public void setCommaSepSloIds(String commaSepSloIds) {
        this.commaSepSloIds = commaSepSloIds;
    }

    public boolean isClassStared() {
        return isClassStared;
    }

    public void setClassStared(boolean classStared) {
        isClassStared = classStared;
    }

    public boolean isNoDeadline() {
        return noDeadline;
    }

    public void setNoDeadline(boolean noDeadline) {
        this.noDeadline = noDeadline;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getIshotnessUpdated() {
        return ishotnessUpdated;
    }

    public void setIshotnessUpdated(int ishotnessUpdated) {
        this.ishotnessUpdated = ishotnessUpdated;
    }


    public int getSmapId() {
        return smapId;
    }

    public void setSmapId(int smapId) {
        this.smapId = smapId;
    }

    public int getSmapStudentId() {
        return smapStudentId;
    }

    public void setSmapStudentId(int smapStudentId) {
        this.smapStudentId = smapStudentId;
    }

    public int getSmapClassId() {
        return smapClassId;
    }

    public void setSmapClassId(int smapClassId) {
        this.smapClassId = smapClassId;
    }

    public String getSmapAttendeeUrl() {
        return smapAttendeeUrl;
    }

    public void setSmapAttendeeUrl(String smapAttendeeUrl) {
        this.smapAttendeeUrl = smapAttendeeUrl;
    }

    public int getSmapIsAttended() {
        return smapIsAttended;
    }

    public void setSmapIsAttended(int smapIsAttended) {
        this.smapIsAttended = smapIsAttended;
    }

    public int getSmapIsComplete() {
        return smapIsComplete;
    }

    public void setSmapIsComplete(int smapIsComplete) {
        this.smapIsComplete = smapIsComplete;
    }

    public long getSmapStartTime() {
        return smapStartTime;
    }

    public void setSmapStartTime(long smapStartTime) {
        this.smapStartTime = smapStartTime;
    }

    public long getSmapEndTime() {
        return smapEndTime;
    }

    public void setSmapEndTime(long smapEndTime) {
        this.smapEndTime = smapEndTime;
    }

    public int getSmapActivityType() {
        return smapActivityType;
    }

    public void setSmapActivityType(int smapActivityType) {
        this.smapActivityType = smapActivityType;
    }

    public int getSmapTimeSpent() {
        return smapTimeSpent;
    }

    public void setSmapTimeSpent(int smapTimeSpent) {
        this.smapTimeSpent = smapTimeSpent;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public long getSessionFinishTimeInMilies() {
        return sessionFinishTimeInMilies;
    }

    public void setSessionFinishTimeInMilies(long sessionFinishTimeInMilies) {
        this.sessionFinishTimeInMilies = sessionFinishTimeInMilies;
    }

    public double getHottness() {
        return hottness;
    }

    public void setHottness(double hottness) {
        this.hottness = hottness;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHottnessType() {
        return hottnessType;
    }

    public void setHottnessType(String hottnessType) {
        this.hottnessType = hottnessType;
    }

    public boolean isHasTestAccess() {
        return hasTestAccess;
    }

    public void setHasTestAccess(boolean hasTestAccess) {
        this.hasTestAccess = hasTestAccess;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public Date getStimeInfo() {
        return stimeInfo;
    }

    public void setStimeInfo(Date stimeInfo) {
        this.stimeInfo = stimeInfo;
    }

    public int getDisplayTimeDuration() {
        return displayTimeDuration;
    }

    public void setDisplayTimeDuration(int displayTimeDuration) {
        this.displayTimeDuration = displayTimeDuration;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getFlow() {
        return flow;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }

    /**
     * May return null because the field is a Boolean wrapper; unboxing the result straight into a
     * boolean would throw a NullPointerException in that case.
     */
    public Boolean getIsFreeClass() {
        return isFreeClass;
    }

    public void setIsFreeClass(Boolean isFreeClass) {
        this.isFreeClass = isFreeClass;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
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

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getProfessorId() {
        return professorId;
    }

    public void setProfessorId(int professorId) {
        this.professorId = professorId;
    }

    public String getMnRecordingUrl() {
        return mnRecordingUrl;
    }

    public void setMnRecordingUrl(String mnRecordingUrl) {
        this.mnRecordingUrl = mnRecordingUrl;
    }

    public int getConClassId() {
        return conClassId;
    }

    public void setConClassId(int conClassId) {
        this.conClassId = conClassId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getResRecordingUrl() {
        return resRecordingUrl;
    }

    public void setResRecordingUrl(String resRecordingUrl) {
        this.resRecordingUrl = resRecordingUrl;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The primary key. The caller has to supply it before the row is written, since the id column
     * is not generated.
     */
    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getTeacherDisplayName() {
        return teacherDisplayName;
    }

    public void setTeacherDisplayName(String teacherDisplayName) {
        this.teacherDisplayName = teacherDisplayName;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public long getCurrentTimeInMillis() {
        return currentTimeInMillis;
    }

    public void setCurrentTimeInMillis(long currentTimeInMillis) {
        this.currentTimeInMillis = currentTimeInMillis;
    }

    public long getTestStartTimeInMillis() {
        return testStartTimeInMillis;
    }

    public void setTestStartTimeInMillis(long testStartTimeInMillis) {
        this.testStartTimeInMillis = testStartTimeInMillis;
    }


    @Override
    public String toString() {
        // Prints only the core schedule and content fields under the label ClassPojo. The smap
        // fields, hottness, deadline, test, card and current-time fields are left out of the text.
        return "ClassPojo [deliveryType = " + deliveryType + ", stimeInfo = " + stimeInfo + ", displayTimeDuration = " + displayTimeDuration + ", chapterId = " + chapterId + ", flow = " + flow + ", isFreeClass = " + isFreeClass + ", timezone = " + timezone + ", title = " + title + ", description = " + description + ", courseId = " + courseId + ", professorId = " + professorId + ", mnRecordingUrl = " + mnRecordingUrl + ", subjectId = " + subjectId + ", conClassId = " + conClassId + ", image = " + image + ", resRecordingUrl = " + resRecordingUrl + ", batchId = " + batchId + ", videoThumbnail = " + videoThumbnail + ", duration = " + duration + ", classId = " + classId + ", teacherDisplayName = " + teacherDisplayName + ", classType = " + classType + ", startTime = " + startTime + ", chapterName = " + chapterName + ", teacherId = " + teacherId + "]";


    }

    /**
     * No-argument constructor that ORMLite needs to create an instance before filling it from a
     * row; every field keeps its default until then.
     */
    public SessionData() {

    }

    public String getDetailedSessionDescription() {
        return detailedSessionDescription;
    }

    public void setDetailedSessionDescription(String detailedSessionDescription) {
        this.detailedSessionDescription = detailedSessionDescription;
    }

    public int getSubSujectId() {
        return subSujectId;
    }

    public void setSubSujectId(int subSujectId) {
        this.subSujectId = subSujectId;
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them.
     * Adding, removing or reordering a field on one side without the other shifts every later read
     * onto the wrong bytes. For example, smapAttendeeUrl would then be read from where an int was
     * written. CREATOR is the only caller shown.
     */
    protected SessionData(Parcel in) {
        deliveryType = in.readInt();
        smapId = in.readInt();
        smapStudentId = in.readInt();
        smapClassId = in.readInt();
        smapAttendeeUrl = in.readString();
        smapIsAttended = in.readInt();
        smapIsComplete = in.readInt();
        smapStartTime = in.readLong();
        smapEndTime = in.readLong();
        smapActivityType = in.readInt();
        smapTimeSpent = in.readInt();
        // A null stimeInfo was written as -1, so -1 becomes null again. Any other value becomes a
        // Date that many milliseconds after the epoch; for example, 0 gives the epoch itself.
        long tmpStimeInfo = in.readLong();
        stimeInfo = tmpStimeInfo == -1 ? null : new Date(tmpStimeInfo);
        displayTimeDuration = in.readInt();
        chapterId = in.readInt();
        flow = in.readInt();
        // readValue returns the boxed Boolean, or null when null was written, so an unset
        // free-class flag stays null instead of turning into false.
        isFreeClass = (Boolean) in.readValue(Boolean.class.getClassLoader());
        timezone = in.readString();
        title = in.readString();
        description = in.readString();
        courseId = in.readInt();
        professorId = in.readInt();
        mnRecordingUrl = in.readString();
        conClassId = in.readInt();
        image = in.readString();
        resRecordingUrl = in.readString();
        batchId = in.readInt();
        videoThumbnail = in.readString();
        duration = in.readInt();
        classId = in.readInt();
        teacherDisplayName = in.readString();
        classType = in.readInt();
        startTime = in.readLong();
        chapterName = in.readString();
        teacherId = in.readInt();
        subjectId = in.readInt();
        // Booleans travel as one byte. Any nonzero byte reads as true, and writeToParcel only ever
        // writes 1 or 0.
        hasTestAccess = in.readByte() != 0;
        currentTimeInMillis = in.readLong();
        hottness = in.readDouble();
        imageUrl = in.readString();
        hottnessType = in.readString();
        testStartTimeInMillis = in.readLong();
        sessionFinishTimeInMilies = in.readLong();
        ishotnessUpdated = in.readInt();
        cardType = in.readInt();
        deadline = in.readLong();
        subSujectId = in.readInt();
        // Read after subSujectId, matching the write order, where noDeadline follows subSujectId
        // and comes before detailedSessionDescription.
        noDeadline = in.readByte() != 0;
        detailedSessionDescription = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor that would need special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every stored field plus cardType and detailedSessionDescription, starting with
     * deliveryType and ending with detailedSessionDescription; flags is not used. This order is
     * the contract the Parcel constructor reads back, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deliveryType);
        dest.writeInt(smapId);
        dest.writeInt(smapStudentId);
        dest.writeInt(smapClassId);
        dest.writeString(smapAttendeeUrl);
        dest.writeInt(smapIsAttended);
        dest.writeInt(smapIsComplete);
        dest.writeLong(smapStartTime);
        dest.writeLong(smapEndTime);
        dest.writeInt(smapActivityType);
        dest.writeInt(smapTimeSpent);
        // Encodes the Date as epoch milliseconds, with -1 standing for null, which is the case the
        // Parcel constructor checks for.
        dest.writeLong(stimeInfo != null ? stimeInfo.getTime() : -1);
        dest.writeInt(displayTimeDuration);
        dest.writeInt(chapterId);
        dest.writeInt(flow);
        // writeValue stores a type marker alongside the value, which lets a null Boolean pass
        // through and be told apart from false.
        dest.writeValue(isFreeClass);
        dest.writeString(timezone);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(courseId);
        dest.writeInt(professorId);
        dest.writeString(mnRecordingUrl);
        dest.writeInt(conClassId);
        dest.writeString(image);
        dest.writeString(resRecordingUrl);
        dest.writeInt(batchId);
        dest.writeString(videoThumbnail);
        dest.writeInt(duration);
        dest.writeInt(classId);
        dest.writeString(teacherDisplayName);
        dest.writeInt(classType);
        dest.writeLong(startTime);
        dest.writeString(chapterName);
        dest.writeInt(teacherId);
        dest.writeInt(subjectId);
        // A true hasTestAccess goes out as byte 1 and false as byte 0.
        dest.writeByte((byte) (hasTestAccess ? 1 : 0));
        dest.writeLong(currentTimeInMillis);
        dest.writeDouble(hottness);
        dest.writeString(imageUrl);
        dest.writeString(hottnessType);
        dest.writeLong(testStartTimeInMillis);
        dest.writeLong(sessionFinishTimeInMilies);
        dest.writeInt(ishotnessUpdated);
        dest.writeInt(cardType);
        dest.writeLong(deadline);
        dest.writeInt(subSujectId);
        // noDeadline uses the same one-byte encoding as hasTestAccess, so true goes out as 1.
        dest.writeByte((byte) (noDeadline ? 1 : 0));
        dest.writeString(detailedSessionDescription);
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel a SessionData.
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<SessionData> CREATOR = new Creator<SessionData>() {
        @Override
        public SessionData createFromParcel(Parcel in) {
            return new SessionData(in);
        }

        @Override
        public SessionData[] newArray(int size) {
            return new SessionData[size];
        }
    };
}
