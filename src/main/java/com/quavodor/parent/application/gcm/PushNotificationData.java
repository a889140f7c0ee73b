/*
 * Carries one push's fields as plain Serializable values that are set one by one from the message.
 * Missing numbers stay 0 and missing strings stay null, except openPage.
 */
package com.quavodor.parent.application.gcm;

import java.io.Serializable;

/**
 * A received push as it travels in the "push_data" extra from the notification through the splash
 * to the dashboard. event is the "he" number, openPage the "op" screen code, and parentId/childId
 * name the family the push is about.
 */
public class PushNotificationData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mNotificationType;
	private String messageIdStr;
	/**
	 * The message id as a number; messageIdStr keeps it as text.
	 */
	private int messageId;
	private int event;
	private String url;
	/**
	 * It starts as "" rather than null, so reading openPage before any setter runs gives an empty
	 * code and string comparisons on it need no null check.
	 */
	private String openPage = "";
	private String message;
	private int currId;
	private int gradeId;
	private int subjectId;
	private int testId;
	private int textBookId;
	/**
	 * Together with childId, these stay 0 when the push does not set them.
	 */
	private int parentId;
	private int childId;

	public void setMNotificationType(String mNotificationType) {
		this.mNotificationType = mNotificationType;
	}

	public void setMessageIdStr(String messageIdStr) {
		this.messageIdStr = messageIdStr;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOpenPage() {
		return openPage;
	}

	public void setOpenPage(String openPage) {
		this.openPage = openPage;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCurrId(int currId) {
		this.currId = currId;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setTestId(int testId) {
		this.testId = testId;
	}

	public void setTextBookId(int textBookId) {
		this.textBookId = textBookId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getChildId() {
		return childId;
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}
}
