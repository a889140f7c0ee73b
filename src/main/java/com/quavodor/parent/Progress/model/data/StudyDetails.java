/*
 * Stores one subject's study progress as a row of studyTable, keyed by a string id. Each row holds
 * counts of total, completed and studied topics, plus the last study date kept as raw text.
 * ORMLite maps each annotated field to a column named after it.
 */
package com.quavodor.parent.Progress.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.parent.application.model.data.AppData;

@DatabaseTable(tableName = "studyTable")
public class StudyDetails extends AppData {

    /**
     * Primary key supplied by the caller, not generated; two records with the same id address the
     * same row.
     */
    @DatabaseField(id = true, columnName = "id")
    private String id;
    @DatabaseField
    private String name;

    @DatabaseField
    private int totalTopic;

    @DatabaseField
    private int topicCompleted;
    @DatabaseField
    private int topicStudied;
    /**
     * Kept as a String exactly as given; the class does no date parsing or checking.
     */
    @DatabaseField
    private String lastStudiedDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getLastStudiedDate() {
        return lastStudiedDate;
    }

    public void setLastStudiedDate(String lastStudiedDate) {
        this.lastStudiedDate = lastStudiedDate;
    }
}
