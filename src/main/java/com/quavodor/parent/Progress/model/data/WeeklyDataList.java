/*
 * Wraps a list of subjectData, and because subjectData is also Serializable, Java serialization
 * writes the whole list along with this object.
 */
package com.quavodor.parent.Progress.model.data;

import com.quavodor.parent.application.model.data.AppData;

import java.io.Serializable;
import java.util.ArrayList;

public class WeeklyDataList extends AppData implements Serializable {

	private ArrayList<subjectData> weeklyData;

	public ArrayList<subjectData> getWeeklyData() {
		return weeklyData;
	}

	public void setWeeklyData(ArrayList<subjectData> weeklyData) {
		this.weeklyData = weeklyData;
	}
}
