/*
 * Holds one chapter's progress data: identifiers, activity date, proficiency, progress counts kept
 * as strings, and lists of Topic entries, plus a display color and a textbook id. It can be
 * rebuilt from a Parcel through CREATOR and the Parcel constructor, which read only some of the
 * fields; the rest keep their defaults. Getters return the stored lists and map themselves, so
 * callers that change them change this chapter.
 */
package com.quavodor.parent.dashboard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Chapter implements Serializable {

	private String chapter_id;
	private String chapter_name;
	/**
	 * Separate from chapter_id and chapter_name. Each pair is set and read on its own, and neither
	 * getter falls back to the other.
	 */
	private String id;
	private String name;
	/**
	 * Starts as an empty string, and the progress counts start as "0", so readers that never get a
	 * value still see text rather than null. A parcel read overwrites the date and total_progress.
	 */
	private String latest_activity_date = "";
	private String proficiency;
	private String total_progress = "0";
	private String total_topics_done = "0";
	/**
	 * Both topic lists start empty, not null, but their setters accept null.
	 */
	private List<Topic> topic_wise_activity = new ArrayList<Topic>();
	private List<Topic> slo = new ArrayList<Topic>();
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Chapter() {

	}

	public Chapter(Parcel in) {
		readFromParcel(in);
	}

	public List<Topic> getTopicWiseActivity() {
		return topic_wise_activity;
	}

	public void setTopicWiseActivity(List<Topic> topic_wise_activity) {
		this.topic_wise_activity = topic_wise_activity;
	}

	public List<Topic> getSlo() {
		return slo;
	}

	public void setSlo(List<Topic> slo) {
		this.slo = slo;
	}

	/**
	 * Reads six values in a fixed order, five strings and then the color int, so the parcel must
	 * have been written in exactly this order. id, name, total_topics_done, textbookId and both
	 * lists are not restored.
	 */
	public void readFromParcel(Parcel in) {
		this.chapter_id = in.readString();
		this.chapter_name = in.readString();
		this.latest_activity_date = in.readString();
		this.proficiency = in.readString();
		this.total_progress = in.readString();
		this.colorId = in.readInt();

	}

	private String textbookId;
	private int colorId;

	public int getColorId() {
		return colorId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	/**
	 * 
	 * @return The chapterId
	 */
	public String getChapterId() {
		return chapter_id;
	}

	/**
	 * 
	 * @param chapterId
	 *            The chapter_id
	 */
	public void setChapterId(String chapterId) {
		this.chapter_id = chapterId;
	}

	/**
	 * 
	 * @return The chapterName
	 */
	public String getChapterName() {
		return chapter_name;
	}

	/**
	 * 
	 * @param chapterName
	 *            The chapter_name
	 */
	public void setChapterName(String chapterName) {
		this.chapter_name = chapterName;
	}

	/**
	 * 
	 * @return The id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 
	 * @param id
	 *            The id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 
	 * @return The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param name
	 *            The name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 
	 * @return The latestActivityDate
	 */
	public String getLatestActivityDate() {
		return latest_activity_date;
	}

	/**
	 * 
	 * @param latestActivityDate
	 *            The latest_activity_date
	 */
	public void setLatestActivityDate(String latestActivityDate) {
		this.latest_activity_date = latestActivityDate;
	}

	/**
	 * 
	 * @return The proficiency
	 */
	public String getProficiency() {
		return proficiency;
	}

	/**
	 * 
	 * @param proficiency
	 *            The proficiency
	 */
	public void setProficiency(String proficiency) {
		this.proficiency = proficiency;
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

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * Puts into a HashMap, so a repeated name replaces the earlier value.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	/**
	 * @return the total_topics_done
	 */
	public String getTotal_topics_done() {
		return total_topics_done;
	}

	/**
	 * @param total_topics_done
	 *            the total_topics_done to set
	 */
	public void setTotal_topics_done(String total_topics_done) {
		this.total_topics_done = total_topics_done;
	}

	/**
	 * Builds each chapter through the Parcel constructor, so it restores only what readFromParcel
	 * reads.
	 */
	public static final Parcelable.Creator<Chapter> CREATOR = new Parcelable.Creator<Chapter>() {
		public Chapter createFromParcel(Parcel in) {
			return new Chapter(in);
		}

		public Chapter[] newArray(int size) {
			return new Chapter[size];
		}

	};

	public String getTextbookId() {
		return textbookId;
	}

	public void setTextbookId(String textbookId) {
		this.textbookId = textbookId;
	}

}
