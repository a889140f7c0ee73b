/*
 * Plain holder for a push notification's message, numeric id, event code, page to open, curriculum
 * and grade ids, and URL. It can be parceled into intents between components. The setters do no
 * validation, and unset ints stay 0. writeToParcel and the Parcel constructor must use the same
 * order: string, int, int, string, int, int, string.
 */
package com.quavodor.parent.application.gcm.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationData implements Parcelable {

	private String message;
	private int messageId;
	private int hasEvent;
	private String openPage;
	private int currId;
	private int gradeId;
	private String Url;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public String getOpenPage() {
		return openPage;
	}
	public void setOpenPage(String openPage) {
		this.openPage = openPage;
	}
	
	public int getCurrId() {
		return currId;
	}
	public void setCurrId(int currId) {
		this.currId = currId;
	}
	
	public int getGradeId() {
		return gradeId;
	}
	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}	
	
	public int getHasEvent() {
		return hasEvent;
	}
	public void setHasEvent(int hasEvent) {
		this.hasEvent = hasEvent;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		this.Url = url;
	}
	
	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any field added here must also be read in the Parcel constructor at the same position,
		// or every later field is misread.
		dest.writeString(this.message);
		dest.writeInt(this.messageId);
		dest.writeInt(this.hasEvent);
		dest.writeString(this.openPage);
		dest.writeInt(this.currId);
		dest.writeInt(this.gradeId);
		dest.writeString(this.Url);
	}
	
	/**
	 * Code filling in the fields by hand uses this no-argument constructor; the protected Parcel
	 * constructor is reached through CREATOR.
	 */
	public PushNotificationData(){}
	
	protected PushNotificationData(Parcel in) {
		this.message = in.readString();
		this.messageId = in.readInt();
		this.hasEvent = in.readInt();
		this.openPage = in.readString();
		this.currId = in.readInt();
		this.gradeId = in.readInt();
		this.Url = in.readString();
	}

	/**
	 * Android recreates instances from a parcel through this static CREATOR, including arrays of
	 * them.
	 */
	public static final Creator<PushNotificationData> CREATOR = new Creator<PushNotificationData>() {
		public PushNotificationData createFromParcel(Parcel source) {
			return new PushNotificationData(source);
		}

		public PushNotificationData[] newArray(int size) {
			return new PushNotificationData[size];
		}
	};
}
