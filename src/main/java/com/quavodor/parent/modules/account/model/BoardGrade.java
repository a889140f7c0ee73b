/*
 * Loads a bundled list of curriculums and their grades once per process from the
 * registerboarddetails.txt asset and keeps it in a static list. init(Context) must run first;
 * until then getInstance returns null. Parsing expects a JSON object whose list.curriculums array
 * holds entries with id, name and a grades array of id and name.
 */
package com.quavodor.parent.modules.account.model;

import android.content.Context;

import com.quavodor.parent.modules.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardGrade {
	
	private static BoardGrade singObjBoardGrade;
	private List regCurriculumList;
	private List regGradeList;
	/**
	 * Static, so the parsed list is shared and survives independently of any instance.
	 */
	private static List<Board> regCurriculumGradeList;
	
	private BoardGrade(){
		
	}
	public static void init(Context context){
		// Only the first call reads the asset; later calls, even with another Context, do nothing.
		if(singObjBoardGrade==null){
          singObjBoardGrade =  new BoardGrade();
          singObjBoardGrade.setRegCurriculumGradeList(context);
		}
	}
	
	public static BoardGrade getInstance(){

		return singObjBoardGrade;
	}
	/**
	 * Writes through singObjBoardGrade rather than this, so init assigns the instance before
	 * calling.
	 */
	public void setRegCurriculumGradeList(Context context){
		
		String boardListString = FileUtils.getAssetFileAsString(context,"registerboarddetails.txt");
		BoardGrade.regCurriculumGradeList = singObjBoardGrade.getParseRegBoardGradeDetails(boardListString);
	}
	
	public List<Board> getParseRegBoardGradeDetails(String boardListString) {
		List<Board> boardGradeList = new ArrayList<Board>();
		
		// A null or empty string gives an empty list without parsing.
		if(boardListString == null || boardListString.length() == 0)return boardGradeList;
		
		try {
			JSONObject json = new JSONObject(boardListString);
			JSONArray currArr = json.getJSONObject("list").getJSONArray("curriculums");
			for(int currCounter=0; currCounter<currArr.length(); currCounter++){
				JSONObject currObj = currArr.getJSONObject(currCounter);
				Board board = new Board();
				// optInt and optString yield 0 and "" when a key is missing.
				board.setId(currObj.optInt("id"));
				board.setName(currObj.optString("name"));
				// A curriculum without grades makes getJSONArray throw, which ends the whole loop;
				// boards already added are kept.
				board.setGradeList(getGradeList(currObj.getJSONArray("grades")));
				boardGradeList.add(board);
			}
		}
		catch (JSONException e) {e.printStackTrace();
		}
		
		return boardGradeList;
	}
	private static List<Grade> getGradeList(JSONArray gradesArr) {
		List<Grade>gradeList =new ArrayList<Grade>();
		for(int gradeCounter=0; gradeCounter<gradesArr.length(); gradeCounter++){
			// The try is per grade, so one bad entry is skipped and the rest are kept.
			try {
				Grade grade = new Grade();
				JSONObject gradeObj = (JSONObject) gradesArr.get(gradeCounter);
     			int id = gradeObj.optInt("id");
     			String name = gradeObj.optString("name");
     			grade.setId(id);
     			grade.setName(name);
				gradeList.add(grade);
			}
			catch (JSONException e) {e.printStackTrace();}
 		}
		return gradeList;
	}
	
	
	public List getRegCurriculumList(){
		return regCurriculumList;
	}
	public  List getRegCurriculumGradeList(){
		return regCurriculumGradeList;
	}
	
	public List getRegGradeList(String curriculumName){
		return regGradeList;
	}
	
	public List getRegGradeList(int curriculumId){
		return regGradeList;
	}
}
