/*
 * Shows a screen for checking a new student's details: a profile picture plus board and class
 * spinners filled from fixed lists. The first entries of those lists are the "Board" and "Class"
 * placeholders. Two click handlers move on either to ManageAccountActivity or to the first school
 * step.
 */
package com.quavodor.parent.account.controller;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.settings.ManageAccountActivity;
import com.quavodor.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StudentAddVerifyDetailActivity extends BaseActivity {

	private ImageView ivStudentProfilePic;
	private Spinner spiBoardList, spiClassList;
	private List<String> boardNameList, classNameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetContentView(R.layout.acti_student_add_verify_details, Utils.getStringFromXml(StudentAddVerifyDetailActivity.this, R.string.ADD_STUDENT), Utils.getHeaderColor(StudentAddVerifyDetailActivity.this));
		setUpBoardGradeData();
		circularImageView();
	}

	/**
	 * Takes the bitmap already set on the image view by the layout, clears the background
	 * resource, and sets the bitmap back as the image. The drawable must be a BitmapDrawable or
	 * the cast throws.
	 */
	public void circularImageView(){
		ivStudentProfilePic = (ImageView)findViewById(R.id.studentProfilePic);
		Bitmap imageBitmap = ((BitmapDrawable) ivStudentProfilePic.getDrawable()).getBitmap();
		ivStudentProfilePic.setBackgroundResource(0);
		ivStudentProfilePic.setImageBitmap(imageBitmap);
	}

	private void setUpBoardGradeData() {

		spiBoardList = (Spinner) findViewById(R.id.boardList);
		spiClassList = (Spinner) findViewById(R.id.classList);
		// The labels are fixed here rather than loaded from BoardGrade, and position 0 of each
		// list is the placeholder.
		boardNameList = new ArrayList<String>();
		boardNameList.add("Board");
		boardNameList.add("CBSC");
		boardNameList.add("ICSC");
		boardNameList.add("Kerla");
		boardNameList.add("Karnataka");
		classNameList = new ArrayList<String>();
		classNameList.add("Class");
		classNameList.add("I");
		classNameList.add("II");
		classNameList.add("III");
		classNameList.add("IV");
		classNameList.add("V");
		classNameList.add("VI");
		classNameList.add("VII");
		classNameList.add("VIII");
		classNameList.add("IX");
		classNameList.add("X");

		ArrayAdapter<String> adapterState = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, boardNameList);
		spiBoardList.setAdapter(adapterState);

		ArrayAdapter<String> adapterState1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, classNameList);
		spiClassList.setAdapter(adapterState1);

	}

	public void btnAllCorrectClick(View view){
		Utils.openActivity(StudentAddVerifyDetailActivity.this, ManageAccountActivity.class, false, null, -1);
	}

	public void etStudentSchoolClick(View view){
		Utils.openActivity(StudentAddVerifyDetailActivity.this, StudentAddSchoolStepFirst.class, false, null, -1);
	}
}
