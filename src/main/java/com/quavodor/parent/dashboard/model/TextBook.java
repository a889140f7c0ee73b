/*
 * Pairs a textbook's id and name with a list of Chapter entries and a map of extra named values.
 * Subject keeps these in its latest_activity list.
 */
package com.quavodor.parent.dashboard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextBook implements Serializable {

	private String textbook_id;
	private String textbook_name;
	/**
	 * Starts empty rather than null, but the setter can still store null.
	 */
	private List<Chapter> chapter_wise_activity = new ArrayList<Chapter>();
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * 
	 * @return The textbookId
	 */
	public String getTextbookId() {
		return textbook_id;
	}

	/**
	 * 
	 * @param textbookId
	 *            The textbook_id
	 */
	public void setTextbookId(String textbookId) {
		this.textbook_id = textbookId;
	}

	/**
	 * 
	 * @return The textbookName
	 */
	public String getTextbookName() {
		return textbook_name;
	}

	/**
	 * 
	 * @param textbookName
	 *            The textbook_name
	 */
	public void setTextbookName(String textbookName) {
		this.textbook_name = textbookName;
	}

	/**
	 * 
	 * @return The chapterWiseActivity
	 */
	public List<Chapter> getChapterWiseActivity() {
		// Returns the stored list itself, so adding to it changes this textbook.
		return chapter_wise_activity;
	}

	/**
	 * 
	 * @param chapterWiseActivity
	 *            The chapter_wise_activity
	 */
	public void setChapterWiseActivity(List<Chapter> chapterWiseActivity) {
		this.chapter_wise_activity = chapterWiseActivity;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * A repeated name replaces the earlier value, as HashMap.put does.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
