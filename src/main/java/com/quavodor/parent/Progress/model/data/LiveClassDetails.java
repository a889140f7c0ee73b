/*
 * A stored live-class record. ORMLite maps each annotated field to a column of liveClassTable,
 * with id as the primary key. The same getters and setters serve both the database layer and the
 * screens.
 */
package com.quavodor.parent.Progress.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.parent.application.model.data.AppData;

import java.io.Serializable;

/**
 * One live class of a subject, stored by ORMLite in liveClassTable keyed by its id. isAttended
 * "0" means missed. last is only a display flag: the row that ends its section.
 */
@DatabaseTable(tableName = "liveClassTable")
public class LiveClassDetails extends AppData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * id = true makes this column the primary key, so ids must be unique and must be set before a
     * row is stored or looked up by id.
     */
    @DatabaseField(id = true, columnName = "id")
    private String id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String resRecordingUrl;
    /**
     * Kept as text, so attendance checks compare strings, not booleans.
     */
    @DatabaseField
    private String isAttended;
    @DatabaseField
    private String subjectId;
    /**
     * Stored as text; nothing here parses it into a time.
     */
    @DatabaseField
    private String startTime;
    /**
     * Has no DatabaseField annotation, so ORMLite neither stores nor loads it; rows read from the
     * table have it false until it is set in memory.
     */
    private boolean last;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResRecordingUrl() {
        return resRecordingUrl;
    }

    public void setResRecordingUrl(String resRecordingUrl) {
        this.resRecordingUrl = resRecordingUrl;
    }

    public String getIsAttended() {
        return isAttended;
    }

    public void setIsAttended(String isAttended) {
        this.isAttended = isAttended;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
