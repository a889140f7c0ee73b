/*
 * Holds one board's id, its display name and the grades it offers, exactly as set. No check ties a
 * grade to its board, and the list is returned as stored, so changes made to it by callers show
 * here too.
 */
package com.quavodor.parent.model;

import java.util.List;

/**
 * A board (curriculum) a new student can be registered under, with the classes it offers.
 */
public class Board {

	private int id;
	private String name;
	private List<Grade> gradeList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Grade> getGradeList() {
		return gradeList;
	}

	public void setGradeList(List<Grade> gradeList) {
		this.gradeList = gradeList;
	}
}
