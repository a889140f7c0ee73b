package com.quavodor.parent.modules.dashboard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one subject's progress as returned by the server, with numeric values kept as strings.
 * Serializing it also serializes its chapters and TextBook lists, so those element types must be
 * Serializable too.
 */
public class Subject implements Serializable {
	/**
	 * Unset string fields stay null; unlike Chapter, none has a default.
	 */
	private String chapter_viewed;

	private String tb_ids;
	
	/** The last_activity_date. */
	private String last_activity_date ; 

	/** The total_progress. */
	private String total_progress ;
	
	/** The latest_progress. */
	private String latest_progress ;

	/** The chapter_done. */
	private String chapter_done ;
	
	/** The total_chapter. */
	private String total_chapter ;
	
	/** The is_all_feature. */
	private String is_all_feature ;

	/** The subject_id. */
	private String subject_id ;
	
	/** The subject_name. */
	private String subject_name	;

	/** The latest_activity. */
	private List<TextBook> latest_activity = new ArrayList<>();

	/** The chapters. */
	private List<Chapter> chapters = new ArrayList<>();
	
	
	/** The additional properties. */
	private Map<String, Object> additionalProperties = new HashMap<>();
	
	/** The color. */
	private int subjectColor;


	/**
	 * Gets the subject color.
	 *
	 * @return the subject color
	 */
	public int getSubjectColor() {
		// Returns 0 until a colour is set.
		return subjectColor;
	}

	/**
	 * Sets the subject color.
	 *
	 * @param subjectColor the new subject color
	 */
	public void setSubjectColor(int subjectColor) {
		this.subjectColor = subjectColor;
	}
	
	/**
	 * Gets the chapters.
	 *
	 * @return the chapters
	 */
	public List<Chapter> getChapters() {
		// Returns the live list, so changes by callers show up in this subject.
		return chapters;
	}

	/**
	 * Sets the chapters.
	 *
	 * @param chapters the new chapters
	 */
	public void setChapters(List<Chapter> chapters) {
		// Stores the given reference; passing null replaces the empty default list.
		this.chapters = chapters;
	}
	
	/**
	 * Gets the subject id.
	 *
	 * @return the subject id
	 */
	public String getSubjectId() {
		return subject_id;
	}

	/**
	 * Sets the subject id.
	 *
	 * @param subject_id the new subject id
	 */
	public void setSubjectId(String subject_id) {
		this.subject_id = subject_id;
	}

	/**
	 * Gets the subject name.
	 *
	 * @return the subject name
	 */
	public String getSubjectName() {
		return subject_name;
	}

	/**
	 * Sets the subject name.
	 *
	 * @param subject_name the new subject name
	 */
	public void setSubjectName(String subject_name) {
		this.subject_name = subject_name;
	}
	
	
	/**
	 * Gets the is all feature.
	 *
	 * @return the is all feature
	 */
	public String getIsAllFeature() {
		return is_all_feature;
	}

	/**
	 * Sets the is all feature.
	 *
	 * @param is_all_feature the new is all feature
	 */
	public void setIsAllFeature(String is_all_feature) {
		this.is_all_feature = is_all_feature;
	}

	/**
	 * Gets the total chapter.
	 *
	 * @return the total chapter
	 */
	public String getTotalChapter() {
		// This is a string count; callers must parse it and handle null themselves.
		return total_chapter;
	}

	/**
	 * Sets the total chapter.
	 *
	 * @param total_chapter the new total chapter
	 */
	public void setTotalChapter(String total_chapter) {
		this.total_chapter = total_chapter;
	}
	
	/**
	 * Gets the chapter done.
	 *
	 * @return the chapter done
	 */
	public String getChapterDone() {
		return chapter_done;
	}

	/**
	 * Sets the chapter done.
	 *
	 * @param chapter_done the new chapter done
	 */
	public void setChapterDone(String chapter_done) {
		this.chapter_done = chapter_done;
	}
	
	
	/**
	 * Gets the last activity date.
	 *
	 * @return the last activity date
	 */
	public String getLastActivityDate() {
		return last_activity_date;
	}

	/**
	 * Sets the last activity date.
	 *
	 * @param last_activity_date the new last activity date
	 */
	public void setLastActivityDate(String last_activity_date) {
		this.last_activity_date = last_activity_date;
	}
	
	/**
	 * Gets the latest progress.
	 *
	 * @return the latest progress
	 */
	public String getLatestProgress() {
		return latest_progress;
	}

	/**
	 * Sets the latest progress.
	 *
	 * @param latest_progress the new latest progress
	 */
	public void setLatestProgress(String latest_progress) {
		this.latest_progress = latest_progress;
	}

	/**
	 * Gets the total progress.
	 *
	 * @return the total progress
	 */
	public String getTotalProgress() {
		return total_progress;
	}

	/**
	 * Sets the total progress.
	 *
	 * @param total_progress the new total progress
	 */
	public void setTotalProgress(String total_progress) {
		this.total_progress = total_progress;
	}

	
	/**
	 * Gets the additional properties.
	 *
	 * @return the additional properties
	 */
	public Map<String, Object> getAdditionalProperties() {
		// Returns the live map; there is no setter, so the map itself is never null.
		return this.additionalProperties;
	}

	/**
	 * Gets the latest activity.
	 *
	 * @return the latest_activity
	 */
	public List<TextBook> getLatestActivity() {
		// Returns the live list of TextBook entries, empty until set.
		return latest_activity;
	}

	/**
	 * Sets the latest activity.
	 *
	 * @param latest_activity the latest_activity to set
	 */
	public void setLatestActivity(List<TextBook> latest_activity) {
		this.latest_activity = latest_activity;
	}

	/**
	 * Sets the additional property.
	 *
	 * @param name the name
	 * @param value the value
	 */
	public void setAdditionalProperty(String name, Object value) {
		// An existing key is overwritten. Values must be Serializable for the subject to
		// serialize.
		this.additionalProperties.put(name, value);
	}

	/**
	 * Gets the tb_ids.
	 *
	 * @return the tb_ids
	 */
	public String getTb_ids() {
		// Kept as one raw string; this class neither splits nor checks it.
		return tb_ids;
	}

	/**
	 * Sets the tb_ids.
	 *
	 * @param tb_ids the new tb_ids
	 */
	public void setTb_ids(String tb_ids) {
		this.tb_ids = tb_ids;
	}

	/**
	 * Gets the chapter_viewed.
	 *
	 * @return the chapter_viewed
	 */
	public String getChapter_viewed() {
		return chapter_viewed;
	}

	/**
	 * Sets the chapter_viewed.
	 *
	 * @param chapter_viewed the new chapter_viewed
	 */
	public void setChapter_viewed(String chapter_viewed) {
		this.chapter_viewed = chapter_viewed;
	}

}
