/*
 * Shows the second school step's layout under the school title and header colour, with no logic of
 * its own.
 */
package com.quavodor.parent.account.controller;

import android.os.Bundle;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.utils.Utils;

public class StudentAddSchoolStepSecond extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetContentView(R.layout.acti_student_add_school_step2, Utils.getStringFromXml(StudentAddSchoolStepSecond.this, R.string.ADD_STUDENT_SCHOOL), Utils.getHeaderColor(StudentAddSchoolStepSecond.this));
	}
}
