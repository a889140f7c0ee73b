/*
 * Shows the school search screen using the blank base layout, and its button moves on to the
 * second add-school step.
 */
package com.quavodor.parent.modules.account.controller;

import android.os.Bundle;
import android.view.View;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseBlankActivity;
import com.quavodor.parent.modules.utils.Utils;

public class StudentSearchSchoolActivity extends BaseBlankActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This base class's onSetContentView takes only a layout, with no title or header color.
		onSetContentView(R.layout.acti_student_search_school);
	}

	public void btnAddStudentSchool(View view) {
		Utils.openActivity(this, StudentAddSchoolStepSecond.class, false, null, -1);
	}

}
