/*
 * Holds one user's dashboard payload as a serializable bean: a user id, a list of Subject progress
 * entries, a list of Feature entries, and four lists of RecentUpdate entries grouped as today,
 * yesterday, last week and last month. Every list field starts as an empty ArrayList, so a getter
 * returns an empty list, not null, until a setter replaces it. Setters keep the caller's list
 * reference as given, so later changes to that list show through the getters. Snake_case fields
 * sit behind camelCase accessors.
 */
package com.quavodor.parent.modules.dashboard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubjectData implements Serializable {

    public List<Feature> getFeatureList() {
        return featureList;
    }

    public void setFeatureList(List<Feature> featureList) {
        this.featureList = featureList;
    }

    /**
     * Declared after its accessors, which Java allows. Passing null to setFeatureList makes
     * getFeatureList return null.
     */
    private List<Feature> featureList = new ArrayList<Feature>();
    
    public List<RecentUpdate> getYesterday() {
        return yesterday;
    }

    public void setYesterday(List<RecentUpdate> yesterday) {
        this.yesterday = yesterday;
    }
    
    public List<RecentUpdate> getLastWeek() {
        return last_week;
    }

    public void setLastWeek(List<RecentUpdate> last_week) {
        this.last_week = last_week;
    }

    
    public List<RecentUpdate> getLastMonth() {
        return last_month;
    }

    public void setLastMonth(List<RecentUpdate> last_month) {
        this.last_month = last_month;
    }
    
    public List<RecentUpdate> getToday() {
        return today;
    }

    public void setToday(List<RecentUpdate> today) {
        this.today = today;
    }
    
    
    /**
     * user_id has no initializer, so getUserId returns null until setUserId is called.
     */
    private String user_id;
    private List<Subject> subject_progress = new ArrayList<Subject>();
    private List<RecentUpdate> today = new ArrayList<RecentUpdate>();
    private List<RecentUpdate> yesterday = new ArrayList<RecentUpdate>();
    private List<RecentUpdate> last_week = new ArrayList<RecentUpdate>();
    private List<RecentUpdate> last_month = new ArrayList<RecentUpdate>();
   
    /**
     * 
     * @return
     *     The user_id
     */
    public String getUserId() {
        return user_id;
    }

    /**
     * 
     * @param user_id
     *     The user_id
     */
    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    /**
     * 
     * @return
     *     The subject_progress
     */
    public List<Subject> getSubjectProgress() {
        return subject_progress;
    }

    /**
     * 
     * @param subject_progress
     *     The subject_progress
     */
    public void setSubjectProgress(List<Subject> subject_progress) {
        this.subject_progress = subject_progress;
    }

}
