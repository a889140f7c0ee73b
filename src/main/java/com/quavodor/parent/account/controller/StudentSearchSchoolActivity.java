/*
 * Shows the school search layout on a base activity without the usual header arguments. Its button
 * handler moves on to the second school step.
 */
package com.quavodor.parent.account.controller;

import android.os.Bundle;
import android.view.View;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseBlankActivity;
import com.quavodor.parent.utils.Utils;

public class StudentSearchSchoolActivity extends BaseBlankActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetContentView(R.layout.acti_student_search_school);
	}

	public void btnAddStudentSchool(View view){
		Utils.openActivity(StudentSearchSchoolActivity.this, StudentAddSchoolStepSecond.class, false, null, -1);
	}
}
