package com.quavodor.parent.modules.dashboard.listeners;

import com.quavodor.parent.modules.dashboard.model.BaseModel;

/**
 * Parses a raw API response into a model.
 */
public interface ParseListener {
	/**
	 * Turns the raw response body into a BaseModel, usually a subclass, for the success callback.
	 */
	public  BaseModel parseResponse(String response) ;
}
