/*
 * Holds the top-level response envelope. Only data is exposed for reading. status, message and
 * response_code are filled in but never read back, so callers act only on the nested SubjectData.
 */
package com.quavodor.parent.dashboard.model;

import java.io.Serializable;

/**
 * The content API's envelope as Gson maps it (CommonUtils.getParsedData): only its "data" object
 * is read, as SubjectData.
 */
public class SubjectMain extends BaseModel implements Serializable {

	private int status;
	private String message;
	/**
	 * Gson fills fields by their names, so this field keeps the JSON key's spelling while its
	 * setter uses camel case.
	 */
	private String response_code;
	private SubjectData data;

	public SubjectData getData() {
		return data;
	}

	public void setData(SubjectData data) {
		this.data = data;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResponseCode(String responseCode) {
		this.response_code = responseCode;
	}
}
