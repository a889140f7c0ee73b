/*
 * Immutable pair of URL and HTTP method code. Both fields are set once in the constructor and only
 * read afterwards, so one Request can be reused for repeated calls.
 */
package com.quavodor.parent.dashboard.model;

/**
 * One API call for ApiCallManager: the URL and the method code (Constants.GET 0, POST 1).
 */
public class Request {

	private String url;
	private int methodType;

	public Request(String url, int methodType) {
		this.url = url;
		this.methodType = methodType;
	}

	public String getUrl() {
		return url;
	}

	public int getMethodType() {
		return methodType;
	}
}
