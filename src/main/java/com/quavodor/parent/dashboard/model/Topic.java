package com.quavodor.parent.dashboard.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A single topic entry. Chapter keeps these in both its topic_wise_activity and slo lists.
 */
public class Topic implements Serializable {

	private String topic_id;
	private String topic_name;
	private String sloId;
	private String title;
	/**
	 * Defaults to "" so an unset date reads as empty, not null.
	 */
	private String latest_activity_date = "";
	private String proficiency;
	/**
	 * Kept as a string, not a boolean, and null until set. Compare it as text.
	 */
	private String is_done;

	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * 
	 * @return The topicId
	 */
	public String getTopicId() {
		return topic_id;
	}

	/**
	 * 
	 * @param topicId
	 *            The topic_id
	 */
	public void setTopicId(String topicId) {
		this.topic_id = topicId;
	}

	/**
	 * 
	 * @return The topicName
	 */
	public String getTopicName() {
		return topic_name;
	}

	/**
	 * 
	 * @param topicName
	 *            The topic_name
	 */
	public void setTopicName(String topicName) {
		this.topic_name = topicName;
	}

	/**
	 * 
	 * @return The sloId
	 */
	public String getSloId() {
		return sloId;
	}

	/**
	 * 
	 * @param sloId
	 *            The slo_id
	 */
	public void setSloId(String sloId) {
		this.sloId = sloId;
	}

	/**
	 * 
	 * @return The title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 
	 * @param title
	 *            The title
	 */
	public void setTitle(String title) {
		this.title = title;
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
	 * @return The isDone
	 */
	public String getIsDone() {
		return is_done;
	}

	/**
	 * 
	 * @param isDone
	 *            The is_done
	 */
	public void setIsDone(String isDone) {
		this.is_done = isDone;
	}

	/**
	 * Returns the live map, so changes made through it show on this object.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
