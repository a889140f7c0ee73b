package com.quavodor.parent.application.listeners;

import com.quavodor.parent.dashboard.model.BaseModel;

/**
 * Callback that turns a raw response string into a BaseModel.
 */
public interface ParseListener {
	BaseModel parseResponse(String response);
}
