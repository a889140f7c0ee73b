package com.quavodor.parent.dashboard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds per-subject progress plus recent updates grouped into four buckets: today, yesterday, last
 * week and last month.
 */
public class SubjectData implements Serializable {

	/**
	 * Has no default, so it is null until setUserId is called.
	 */
	private String user_id;
	private List<Subject> subject_progress;
	private List<RecentUpdate> today;
	private List<RecentUpdate> yesterday;
	private List<RecentUpdate> last_week;
	private List<RecentUpdate> last_month;
	/**
	 * Initialised at declaration, so it is non-null even though the constructor does not touch it.
	 */
	private List<Feature> featureList = new ArrayList<Feature>();

	/**
	 * Every list starts empty, so the getters return non-null unless a setter is given null.
	 */
	public SubjectData() {
		subject_progress = new ArrayList<Subject>();
		today = new ArrayList<RecentUpdate>();
		yesterday = new ArrayList<RecentUpdate>();
		last_week = new ArrayList<RecentUpdate>();
		last_month = new ArrayList<RecentUpdate>();

	}

	public List<Feature> getFeatureList() {
		return featureList;
	}

	public void setFeatureList(List<Feature> featureList) {
		this.featureList = featureList;
	}

	/**
	 * @return the yesterday
	 */
	public List<RecentUpdate> getYesterday() {
		return yesterday;
	}

	/**
	 * @param yesterday
	 *            the yesterday to set
	 */
	public void setYesterday(List<RecentUpdate> yesterday) {
		this.yesterday = yesterday;
	}

	/**
	 * @return the last_week
	 */
	public List<RecentUpdate> getLastWeek() {
		return last_week;
	}

	/**
	 * @param last_week
	 *            the last_week to set
	 */
	public void setLastWeek(List<RecentUpdate> last_week) {
		this.last_week = last_week;
	}

	/**
	 * @return the last_month
	 */
	public List<RecentUpdate> getLastMonth() {
		return last_month;
	}

	/**
	 * @param last_month
	 *            the last_month to set
	 */
	public void setLastMonth(List<RecentUpdate> last_month) {
		this.last_month = last_month;
	}

	/**
	 * @return the today
	 */
	public List<RecentUpdate> getToday() {
		return today;
	}

	/**
	 * @param today
	 *            the today to set
	 */
	public void setToday(List<RecentUpdate> today) {
		this.today = today;
	}

	/**
	 * 
	 * @return The userId
	 */
	public String getUserId() {
		return user_id;
	}

	/**
	 * 
	 * @param userId
	 *            The user_id
	 */
	public void setUserId(String userId) {
		this.user_id = userId;
	}

	/**
	 * 
	 * @return The subjectProgress
	 */
	public List<Subject> getSubjectProgress() {
		return subject_progress;
	}

	/**
	 * 
	 * @param subjectProgress
	 *            The subject_progress
	 */
	public void setSubjectProgress(List<Subject> subjectProgress) {
		this.subject_progress = subjectProgress;
	}

}
