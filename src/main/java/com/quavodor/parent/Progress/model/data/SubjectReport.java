/*
 * Holds one subject's progress figures for display: topic counts as text, three test scores as
 * ints, a last-studied value and an int type. It has no persistence annotations and is not
 * Serializable, so it exists only in memory.
 */
package com.quavodor.parent.Progress.model.data;

public class SubjectReport {
	private String totalTopic;
	private String topicCompleted;
	private String topicStudied;
	/**
	 * Plain int that defaults to 0, which is the value of CARD_TYPE.STUDY when it is never set.
	 */
	private int type;
	private int test1Score;
	private int test2Score;
	private int test3Score;
	private String lastStudied;
	public String getTotalTopic() {
		return totalTopic;
	}
	public void setTotalTopic(String totalTopic) {
		this.totalTopic = totalTopic;
	}
	public String getTopicCompleted() {
		return topicCompleted;
	}
	public void setTopicCompleted(String topicCompleted) {
		this.topicCompleted = topicCompleted;
	}
	public String getTopicStudied() {
		return topicStudied;
	}
	public void setTopicStudied(String topicStudied) {
		this.topicStudied = topicStudied;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTest1Score() {
		return test1Score;
	}
	public void setTest1Score(int test1Score) {
		this.test1Score = test1Score;
	}
	public int getTest2Score() {
		return test2Score;
	}
	public void setTest2Score(int test2Score) {
		this.test2Score = test2Score;
	}
	
	public int getTest3Score() {
		return test3Score;
	}
	public void setTest3Score(int test3Score) {
		this.test3Score = test3Score;
	}
	public String getLastStudied() {
		return lastStudied;
	}
	public void setLastStudied(String lastStudied) {
		this.lastStudied = lastStudied;
	}
	/**
	 * Three distinct int constants, 0 to 2, so a switch on getType() can tell the cases apart.
	 */
	public interface CARD_TYPE{
		int STUDY =0;
		int TEST =1;
		int CLASSES =2;
	}
}
