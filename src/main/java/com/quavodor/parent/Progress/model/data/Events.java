/*
 * A plain holder for one timeline row, filled through setters, whose natural order puts the
 * largest date_time first. Several fields have setters only and cannot be read back through this
 * class.
 */
package com.quavodor.parent.Progress.model.data;

import java.io.Serializable;

/**
 * One row of the recent-activity timeline. type is the adapter's view type (0 an activity, 2 the
 * weekly card, 3 the online notice, 4 the header, 5 the empty row). Lists of it sort newest
 * first by date_time.
 */
public class Events implements Serializable, Comparable<Events> {

    private static final long serialVersionUID = 1L;
    private int type;
    private String otype;
    private String tittle;
    private String testName;
    private String topic;
    private String userId;
    private String classID;
    private long date_time;
    /**
     * sid and chid are boxed and stay null when never set, unlike cid, gid and sloid, which
     * default to 0.
     */
    private Integer sid;
    private Integer chid;
    private int cid;
    private int gid;
    private int sloid;
    private int count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOtype() {
        return otype;
    }

    public void setOtype(String otype) {
        this.otype = otype;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    /**
     * Boxes the primitive field, so the result is never null; a row never given a time reads as 0.
     */
    public Long getDate_time() {
        return date_time;
    }

    public void setDate_time(long date_time) {
        this.date_time = date_time;
    }

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public Integer getChid() {
        return chid;
    }

    public void setChid(Integer chid) {
        this.chid = chid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setSloid(int sloid) {
        this.sloid = sloid;
    }

    public int getCount() {
        return count;
    }

    /**
     * Takes a nullable Integer but stores a primitive, so a null count becomes 0 instead of
     * throwing on unboxing.
     */
    public void setCount(Integer count) {
        this.count = count == null ? 0 : count;
    }

    /**
     * The arguments are swapped against the usual order: with this at 100 and another at 200 the
     * result is positive, so the row at 200 sorts ahead. Long.compare avoids the overflow that
     * subtracting two longs could cause.
     */
    @Override
    public int compareTo(Events another) {
        // Newest first.
        return Long.compare(another.date_time, date_time);
    }
}
