/*
 * Shows the second add-school step under the same header title as the first step, and has no
 * behavior beyond its layout.
 */
package com.quavodor.parent.modules.account.controller;

import android.os.Bundle;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.modules.utils.Utils;

public class StudentAddSchoolStepSecond extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetContentView(R.layout.acti_student_add_school_step2, Utils.getStringFromXml(this, R.string.ADD_STUDENT_SCHOOL), Utils.getHeaderColor(this));

	}
}
