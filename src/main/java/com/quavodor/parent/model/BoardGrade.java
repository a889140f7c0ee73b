/*
 * Keeps one shared list of boards, each with its grades, parsed from the asset
 * registerboarddetails.txt. init must be called with a Context before getInstance, which returns
 * null until then; later init calls do nothing. The text is expected to be a JSON object whose
 * list object holds a curriculums array, each entry giving id, name and a grades array.
 */
package com.quavodor.parent.model;

import android.content.Context;

import com.quavodor.parent.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardGrade {

	private static BoardGrade singObjBoardGrade;
	/**
	 * Static and filled only by setRegCurriculumGradeList, so it is shared across the process.
	 */
	private static List<Board> regCurriculumGradeList;
	private List regCurriculumList;
	private List regGradeList;

	private BoardGrade() {

	}

	public static void init(Context context) {
		if (singObjBoardGrade == null) {
			singObjBoardGrade = new BoardGrade();
			singObjBoardGrade.setRegCurriculumGradeList(context);
		}
	}

	public static BoardGrade getInstance() {
		return singObjBoardGrade;
	}

	public void setRegCurriculumGradeList(Context context) {
		String regCurriculumGradeString = FileUtils.getAssetFileAsString(context, "registerboarddetails.txt");
		// Relies on init having already assigned the instance.
		regCurriculumGradeList = singObjBoardGrade.getParseRegBoardGradeDetails(regCurriculumGradeString);
	}

	public List<Board> getParseRegBoardGradeDetails(String regClaasDetails) {
		List<Board> regCurrGradeList = new ArrayList<Board>();
		// Null or empty text yields an empty list rather than an error.
		if (regClaasDetails == null || regClaasDetails.length() == 0) {
			return regCurrGradeList;
		}
		try {
			JSONObject jsonObj = new JSONObject(regClaasDetails);
			JSONObject body = jsonObj.getJSONObject("list");
			JSONArray curriculums = body.getJSONArray("curriculums");
			for (int i = 0; i < curriculums.length(); i++) {
				JSONObject curriculum = curriculums.getJSONObject(i);
				Board board = new Board();
				board.setId(curriculum.optInt("id"));
				board.setName(curriculum.optString("name"));
				board.setGradeList(getGradeList((curriculum
						.getJSONArray("grades"))));
				regCurrGradeList.add(board);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return regCurrGradeList;
	}

	private static List<Grade> getGradeList(JSONArray grades) {
		List<Grade> gradeList = new ArrayList<Grade>();
		for (int i = 0; i < grades.length(); i++) {
			try {
				Grade grade = new Grade();
				JSONObject gradesObj = (JSONObject) grades.get(i);
				// A missing id becomes 0 and a missing name an empty string.
				int id = gradesObj.optInt("id");
				String name = gradesObj.optString("name");
				grade.setId(id);
				grade.setName(name);
				gradeList.add(grade);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gradeList;
	}

	public List getRegCurriculumList() {
		return regCurriculumList;
	}

	public List getRegCurriculumGradeList() {
		return regCurriculumGradeList;
	}

	/**
	 * Both overloads ignore their argument and return the same field.
	 */
	public List getRegGradeList(String currName) {
		return regGradeList;
	}

	public List getRegGradeList(int currId) {
		return regGradeList;
	}

}
