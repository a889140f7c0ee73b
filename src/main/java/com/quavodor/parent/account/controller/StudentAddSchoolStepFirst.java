/*
 * Shows the first step of adding a student's school under the school title and header colour. Its
 * click handler, wired from the layout, opens the school search screen.
 */
package com.quavodor.parent.account.controller;

import android.os.Bundle;
import android.view.View;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.utils.Utils;

public class StudentAddSchoolStepFirst extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetContentView(R.layout.acti_student_add_school_step1, Utils.getStringFromXml(StudentAddSchoolStepFirst.this, R.string.ADD_STUDENT_SCHOOL), Utils.getHeaderColor(StudentAddSchoolStepFirst.this));
	}

	public void etStudentSchoolClick(View view){
		Utils.openActivity(StudentAddSchoolStepFirst.this, StudentSearchSchoolActivity.class, false, null, -1);
	}
}
