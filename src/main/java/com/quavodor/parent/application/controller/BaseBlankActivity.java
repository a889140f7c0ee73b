/*
 * Gives activities a status bar tinted with the primary color and a shared wrapper layout.
 * Subclasses call onSetContentView with their own layout resource instead of setContentView. The
 * wrapper becomes the content view, and the given layout is inflated and added to the wrapper's
 * LinearLayout so that it fills it.
 */
package com.quavodor.parent.application.controller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.utils.CommonConstants;
import com.quavodor.parent.utils.Utils;

public class BaseBlankActivity extends AppCompatActivity{
	AQuery aQuery;
	public BaseBlankActivity() {
		aQuery = new AQuery(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Utils.setStatusColor(this,getResources().getColor(R.color.primarycolor));
	}

	public void onSetContentView(int layoutId) {
		setContentView(R.layout.acti_base_blank);
		Log.d(CommonConstants.TAG, "activity==" + this);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout llApplayout = (LinearLayout) findViewById(R.id.appLayoutId);
		// The view is inflated without a parent, so the layout attributes on its root are dropped.
		// The MATCH_PARENT params set below replace them.
		View view = inflater.inflate(layoutId, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		llApplayout.addView(view);
	}
}
