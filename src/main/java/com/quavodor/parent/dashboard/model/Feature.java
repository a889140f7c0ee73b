/*
 * Holds one dashboard card as bean state that is written through setters and read through getters.
 * The only behaviour is ordering: sorting a list of cards compares featureIndex alone, so lower
 * indexes come first, and the card's content plays no part in where it lands.
 */
package com.quavodor.parent.dashboard.model;

import java.io.Serializable;

/**
 * One card of the free dashboard, as listed in SubjectData's featureList. type "image" shows url
 * as the picture and "video" shows thumbnail and plays url; viewType "static" with viewSubType
 * "0" is the "call me" page. featureIndex identifies the kind of card for analytics.
 */
public class Feature implements Serializable, Comparable<Feature> {

	private String viewType;
	private String viewSubType;
	private String target;
	private String featureType;
	private String title;
	private String subTitle;
	private String type;
	private String url;
	private String thumbnail;
	/**
	 * Sole sort key. equals is not overridden, so two cards with the same index compare as 0 but
	 * are still unequal objects.
	 */
	private int featureIndex;

	public String getViewType() {
		return viewType;
	}

	public String getViewSubType() {
		return viewSubType;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getFeatureIndex() {
		return featureIndex;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public void setViewSubType(String viewSubType) {
		this.viewSubType = viewSubType;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setFeatureType(String featureType) {
		this.featureType = featureType;
	}

	public void setFeatureIndex(int featureIndex) {
		this.featureIndex = featureIndex;
	}

	/** The free dashboard sorts its cards by featureIndex. */
	@Override
	public int compareTo(Feature other) {
		// Returns the difference of the two indexes; for example, indexes 3 and 5 give -2, so the
		// card with index 3 sorts before the one with 5.
		return featureIndex - other.featureIndex;
	}
}
