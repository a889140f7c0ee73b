package com.quavodor.parent.application.model.listener;

/**
 * Reports only whether posting a location succeeded or failed, with no further details.
 */
public interface OnLocationPostListener {	
	void onLocationPostSuccess();
	void onLocationPostFailed();
}
