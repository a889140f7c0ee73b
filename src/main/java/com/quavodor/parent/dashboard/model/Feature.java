package com.quavodor.parent.dashboard.model;

import java.io.Serializable;

/**
 * One card of the free dashboard, as listed in SubjectData's featureList. type "image" shows url
 * as the picture and "video" shows thumbnail and plays url; viewType "static" with viewSubType
 * "0" is the "call me" page. featureIndex identifies the kind of card for analytics.
 */
public class Feature implements Serializable {

	private String viewType;
	private String viewSubType;
	private String title;
	private String subTitle;
	private String type;
	private String url;
	private String thumbnail;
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
}
