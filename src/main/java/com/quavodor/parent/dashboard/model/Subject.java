/*
 * Holds one subject's progress for the dashboard: identifiers, chapter counts and progress values
 * all kept as strings, a display color, and two nested lists. These are chapters and
 * latest_activity, the latter made of TextBook entries that in turn hold Chapter lists. There is
 * no logic beyond plain getters and setters. Getters hand back the stored lists and map
 * themselves, so changes made through them change this subject.
 */
package com.quavodor.parent.dashboard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Subject implements Serializable {

	private String subject_id;
	private String subject_name;
	private String is_all_feature;
	/**
	 * Counts such as total_chapter, chapter_done and chapter_viewed are strings with no default,
	 * so they read null until set and need parsing before any arithmetic.
	 */
	private String total_chapter;
	private String chapter_done;
	private String chapter_viewed;
	/**
	 * Has no empty-string default, unlike the date fields in Chapter, so it reads null until set.
	 */
	private String last_activity_date;
	private String latest_progress;
	private String total_progress;
	/**
	 * Both lists start empty, so a freshly built subject reports no activity and no chapters
	 * rather than null. Setters may still replace them with null.
	 */
	private List<TextBook> latest_activity = new ArrayList<TextBook>();
	private List<Chapter> chapters = new ArrayList<Chapter>();
	/**
	 * A single string, not a list; this class does not split or check it.
	 */
	private String tb_ids;

	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	/**
	 * Defaults to 0 until setSubjectColor is called.
	 */
	private int subjectColor;

	public int getSubjectColor() {
		return subjectColor;
	}

	public void setSubjectColor(int subjectColor) {
		this.subjectColor = subjectColor;
	}

	public List<Chapter> getChapters() {
		return this.chapters;
	}

	public void setChapters(List<Chapter> chapters) {
		this.chapters = chapters;
	}

	/**
	 * 
	 * @return The subjectId
	 */
	public String getSubjectId() {
		return subject_id;
	}

	/**
	 * 
	 * @param subjectId
	 *            The subject_id
	 */
	public void setSubjectId(String subjectId) {
		this.subject_id = subjectId;
	}

	/**
	 * 
	 * @return The subjectName
	 */
	public String getSubjectName() {
		return subject_name;
	}

	/**
	 * 
	 * @param subjectName
	 *            The subject_name
	 */
	public void setSubjectName(String subjectName) {
		this.subject_name = subjectName;
	}

	/**
	 * 
	 * @return The isAllFeature
	 */
	public String getIsAllFeature() {
		return is_all_feature;
	}

	/**
	 * 
	 * @param isAllFeature
	 *            The is_all_feature
	 */
	public void setIsAllFeature(String isAllFeature) {
		this.is_all_feature = isAllFeature;
	}

	/**
	 * 
	 * @return The totalChapter
	 */
	public String getTotalChapter() {
		return total_chapter;
	}

	/**
	 * 
	 * @param totalChapter
	 *            The total_chapter
	 */
	public void setTotalChapter(String totalChapter) {
		this.total_chapter = totalChapter;
	}

	/**
	 * 
	 * @return The chapterDone
	 */
	public String getChapterDone() {
		return chapter_done;
	}

	/**
	 * 
	 * @param chapterDone
	 *            The chapter_done
	 */
	public void setChapterDone(String chapterDone) {
		this.chapter_done = chapterDone;
	}

	/**
	 * 
	 * @return The lastActivityDate
	 */
	public String getLastActivityDate() {
		return last_activity_date;
	}

	/**
	 * 
	 * @param lastActivityDate
	 *            The last_activity_date
	 */
	public void setLastActivityDate(String lastActivityDate) {
		this.last_activity_date = lastActivityDate;
	}

	/**
	 * 
	 * @return The latestProgress
	 */
	public String getLatestProgress() {
		return latest_progress;
	}

	/**
	 * 
	 * @param latestProgress
	 *            The latest_progress
	 */
	public void setLatestProgress(String latestProgress) {
		this.latest_progress = latestProgress;
	}

	/**
	 * 
	 * @return The totalProgress
	 */
	public String getTotalProgress() {
		return total_progress;
	}

	/**
	 * 
	 * @param totalProgress
	 *            The total_progress
	 */
	public void setTotalProgress(String totalProgress) {
		this.total_progress = totalProgress;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public List<TextBook> getLatestActivity() {
		return latest_activity;
	}

	public void setLatestActivity(List<TextBook> latest_activity) {
		this.latest_activity = latest_activity;
	}

	/**
	 * Adds to a HashMap, so setting the same name twice keeps only the later value.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	/**
	 * @return the tb_ids
	 */
	public String getTb_ids() {
		return tb_ids;
	}

	/**
	 * @param tb_ids
	 *            the tb_ids to set
	 */
	public void setTb_ids(String tb_ids) {
		this.tb_ids = tb_ids;
	}

	/**
	 * @return the chapter_viewed
	 */
	public String getChapter_viewed() {
		return chapter_viewed;
	}

	/**
	 * @param chapter_viewed
	 *            the chapter_viewed to set
	 */
	public void setChapter_viewed(String chapter_viewed) {
		this.chapter_viewed = chapter_viewed;
	}

}
