package com.quavodor.parent.modules.dashboard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class Chapter.
 */
public class Chapter implements Serializable{

	/**
	 * Creates a new Chapter object.
	 */
	public Chapter() {  }

	/** The latest_activity_date. */
	private String latest_activity_date = "";
	
	/** The total_progress. */
	private String total_progress ="0";
	
	/** The total_topics_done. */
	private String total_topics_done ="0";
	
	/** The textbook id. */
	private String textbookId;

	/** The proficiency. */
	private String proficiency ;
	
	/** The color. */
	private int colorId;

	/** The chapter_id. */
	private String chapter_id;
	
	/** The chapter_name. */
	private String chapter_name;

	/** The id. */
	private String id;
	
	/** The name. */
	private String name;

	/** The topic_wise_activity. */
	private List<Topic> topic_wise_activity = new ArrayList<Topic>();
	
	/** The slo. */
	private List<Topic> slo = new ArrayList<Topic>();

	/** The additional properties. */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * Gets the latest activity date.
	 *
	 * @return the latest activity date
	 */
	public String getLatestActivityDate() {
		// Defaults to "" rather than null, so a chapter with no activity date still gives a
		// string.
		return latest_activity_date;
	}

	/**
	 * Sets the latest activity date.
	 *
	 * @param latest_activity_date the new latest activity date
	 */
	public void setLatestActivityDate(String latest_activity_date) {
		this.latest_activity_date = latest_activity_date;
	}

	/**
	 * Gets the proficiency.
	 *
	 * @return the proficiency
	 */
	public String getProficiency() {
		return proficiency;
	}

	/**
	 * Sets the proficiency.
	 *
	 * @param proficiency the new proficiency
	 */
	public void setProficiency(String proficiency) {
		this.proficiency = proficiency;
	}

	/**
	 * Instantiates a new chapter.
	 *
	 * @param parcel the parcel
	 */
	public Chapter(Parcel parcel) {
		// Chapter is Serializable and does not implement Parcelable. This constructor and CREATOR
		// only work with a Parcel someone else builds.
		readFromParcel(parcel);
	}
	
	/**
	 * Gets the total progress.
	 *
	 * @return the total progress
	 */
	public String getTotalProgress() {
		// Progress is held as a string with default "0"; callers parse it themselves.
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
	 * Gets the topic wise activity.
	 *
	 * @return the topic wise activity
	 */
	public List<Topic> getTopicWiseActivity() {
		// Returns the live list, not a copy, so callers' changes affect this chapter.
		return topic_wise_activity;
	}

	/**
	 * Sets the topic wise activity.
	 *
	 * @param topic_wise_activity the new topic wise activity
	 */
	public void setTopicWiseActivity(List<Topic> topic_wise_activity) {
		// Stores the caller's list reference as it is; passing null replaces the empty default.
		this.topic_wise_activity = topic_wise_activity;
	}

	/**
	 * Gets the slo.
	 *
	 * @return the slo
	 */
	public List<Topic> getSlo() {
		return slo;
	}

	/**
	 * Sets the slo.
	 *
	 * @param slo the new slo
	 */
	public void setSlo(List<Topic> slo) {
		this.slo = slo;
	}
	
	/**
	 * Reads the fields from a parcel.
	 *
	 * @param parcel the parcel
	 */	
	public void readFromParcel(Parcel parcel) {
		// The fields are read in this fixed order, and the writer must use the same order. Fields
		// not read here keep their defaults: name, id and textbookId stay null, the lists stay
		// empty, and total_topics_done stays "0".
		chapter_id = parcel.readString();
		chapter_name = parcel.readString();
		latest_activity_date = parcel.readString();
		proficiency = parcel.readString();
		total_progress = parcel.readString();
		// The colour is read last, as an int, after the five strings.
		colorId = parcel.readInt();
	}

	/**
	 * Gets the color id.
	 *
	 * @return the color id
	 */
	public int getColorId() {
		return colorId;
	}

	/**
	 * Sets the color id.
	 *
	 * @param colorId the new color id
	 */
	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	/**
	 * Gets the chapter id.
	 *
	 * @return the chapter id
	 */
	public String getChapterId() {
		return chapter_id;
	}

	/**
	 * Sets the chapter id.
	 *
	 * @param chapter_id the new chapter id
	 */
	public void setChapterId(String chapter_id) {
		this.chapter_id = chapter_id;
	}

	/**
	 * Gets the chapter name.
	 *
	 * @return the chapter name
	 */
	public String getChapterName() {
		return chapter_name;
	}

	/**
	 * Sets the chapter name.
	 *
	 * @param chapter_name the new chapter name
	 */
	public void setChapterName(String chapter_name) {
		this.chapter_name = chapter_name;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		// name is separate from chapter_name; the topic screen title reads this field.
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the additional properties.
	 *
	 * @return the additional properties
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * Sets the additional property.
	 *
	 * @param name the name
	 * @param value the value
	 */
	public void setAdditionalProperty(String name, Object value) {
		// Putting an existing name replaces its value. Values must be Serializable for the chapter
		// to pass through an Intent.
		this.additionalProperties.put(name, value);
	}

	/**
	 * Gets the total_topics_done.
	 *
	 * @return the total_topics_done
	 */
	public String getTotal_topics_done() {
		// Defaults to "0", held as a string like the other counters.
		return total_topics_done;
	}

	/**
	 * Sets the total_topics_done.
	 *
	 * @param total_topics_done the new total_topics_done
	 */
	public void setTotal_topics_done(String total_topics_done) {
		this.total_topics_done = total_topics_done;
	}

	
	/**
	 * Gets the textbook id.
	 *
	 * @return the textbook id
	 */
	public String getTextbookId() {
		return textbookId;
	}

	/**
	 * Sets the textbook id.
	 *
	 * @param textbookId the new textbook id
	 */
	public void setTextbookId(String textbookId) {
		this.textbookId = textbookId;
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<Chapter> CREATOR = new Parcelable.Creator<Chapter>() {

		@Override
		public Chapter createFromParcel(final Parcel source) {
			// Delegates to readFromParcel, so the same field order applies.
			return new Chapter(source);
		}

		@Override
		public Chapter[] newArray(final int size) {
			return new Chapter[size];
		}
	};
}
