/*
 * Shows a verify-details screen with board and class spinners filled from fixed lists and a
 * profile image. Its buttons open the account management screen or the first add-school step.
 * Nothing chosen in the spinners is read by this code.
 */
package com.quavodor.parent.modules.account.controller;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.modules.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StudentAddVerifyDetailActivity extends BaseActivity {

	private Spinner spiBoardList, spiClassList;
	private List<String> boardNameList, classNameList;
	private ImageView ivStudentProfilePic;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetContentView(R.layout.acti_student_add_verify_details, Utils.getStringFromXml(this, R.string.ADD_STUDENT), Utils.getHeaderColor(this));

		setUpBoardGradeData();
		circularImageView();

	}

	/**
	 * Requires the layout's image to be a BitmapDrawable, or the cast throws. It clears the
	 * background and sets the same bitmap back as the image.
	 */
	public void circularImageView() {
		ivStudentProfilePic = (ImageView) findViewById(R.id.studentProfilePic);

		Bitmap bitmap = ((BitmapDrawable) ivStudentProfilePic.getDrawable()).getBitmap();
		ivStudentProfilePic.setBackgroundResource(0);
		ivStudentProfilePic.setImageBitmap(bitmap);
	}

	/**
	 * Position 0 of each spinner is a placeholder, and the remaining entries are hard-coded here
	 * rather than loaded from BoardGrade.
	 */
	private void setUpBoardGradeData() {
		spiBoardList = (Spinner) findViewById(R.id.boardList);
		spiClassList = (Spinner) findViewById(R.id.classList);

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

		ArrayAdapter<String> arrayBoardAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, boardNameList);
		spiBoardList.setAdapter(arrayBoardAdapter);

		ArrayAdapter<String> arrayClassAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, classNameList);
		spiClassList.setAdapter(arrayClassAdapter);
	}

	/**
	 * Opens ManageAccountActivity.
	 */
	public void btnAllCorrectClick(View view) {
		Utils.openActivity(this, ManageAccountActivity.class, false, null, -1);
	}

	public void etStudentSchoolClick(View view) {
		Utils.openActivity(this, StudentAddSchoolStepFirst.class, false, null, -1);
	}
}
