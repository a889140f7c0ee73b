/*
 * Shows the first add-school step, and tapping the school field opens the school search screen.
 */
package com.quavodor.parent.modules.account.controller;

import android.os.Bundle;
import android.view.View;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.modules.utils.Utils;

public class StudentAddSchoolStepFirst extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetContentView(R.layout.acti_student_add_school_step1, Utils.getStringFromXml(this, R.string.ADD_STUDENT_SCHOOL), Utils.getHeaderColor(this));

	}


	/**
	 * Opens StudentSearchSchoolActivity, which leads on to the second step.
	 */
	public void etStudentSchoolClick(View view) {
		Utils.openActivity(this, StudentSearchSchoolActivity.class, false, null, -1);
	}
}
