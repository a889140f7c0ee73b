package com.quavodor.parent.dashboard.model;

import java.io.Serializable;

/**
 * The content API's envelope as Gson maps it (CommonUtils.getParsedData): only its "data" object
 * is read, as SubjectData.
 */
public class SubjectMain extends BaseModel implements Serializable {

	private SubjectData data;

	public SubjectData getData() {
		return data;
	}
}
