/*
 * Sets up the paid dashboard's two-tab pager, with a completion tab and a recent-updates tab, and
 * sends a tracking event whenever a tab header is tapped. The constructor binds and sizes the
 * moving view, then builds the pager adapter with the two header TextViews. Those headers and the
 * moving view are kept in static fields, so each new instance replaces them for every reader. An
 * open page of "RU" starts on the second tab by simulating a click, which also sends that tab's
 * event.
 */
package com.quavodor.parent.dashboard.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.dashboard.controller.CustomPaidPagerFragmentAdapter;
import com.quavodor.parent.dashboard.view.CustomMovingView;

import java.util.HashMap;

public class DashBoardPaidUtils implements View.OnClickListener {

	public static TextView completionTextView;
	public static TextView recentTabTextView;

	private Context context;
	private AQuery aQuery;
	private ViewPager mViewPager;
	
	public static CustomMovingView customMovingView;
	private LinearLayout subHeaderLayout;
	private Student student;
	private String openPage;

	public DashBoardPaidUtils(Context context, AQuery aQuery, Student student, String opennPage) {
		this.context = context;
		this.aQuery = aQuery;
		this.student = student;
		customMovingView = (CustomMovingView) aQuery.id(R.id.movingviewid).getView();
		this.openPage = opennPage;
		customMovingView.setMovingViewWidth();
		setPagerAdapter();
	}

	public void setPagerAdapter(){
		completionTextView = aQuery.id(R.id.completion_textViewID).getTextView();
		recentTabTextView = aQuery.id(R.id.recentUpdate_textViewID).getTextView();

		completionTextView.setOnClickListener(this);
		recentTabTextView.setOnClickListener(this);

		mViewPager = (ViewPager)aQuery.id(R.id.pager).getView();

		CustomPaidPagerFragmentAdapter mPaidAdapter = new CustomPaidPagerFragmentAdapter(context, subHeaderLayout,
				new TextView[] { completionTextView, recentTabTextView }, openPage);

		// Adding the same student twice gives two pages: index 0 is completion and index 1 is
		// recent updates, matching the indexes used in onClick.
		mPaidAdapter.addTab(student);
		mPaidAdapter.addTab(student);

		mViewPager.setAdapter(mPaidAdapter);

		// The adapter also receives swipe changes; setOnPageChangeListener replaces any listener
		// set earlier.
		mViewPager.setOnPageChangeListener(mPaidAdapter);
		
		// openPage must be non-null; a case-insensitive "RU" match switches to the second tab.
		if(openPage.equalsIgnoreCase("RU"))
		{
			recentTabTextView.performClick();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.completion_textViewID:
			setPagerView(0, v);
			break;

		case R.id.recentUpdate_textViewID:
			setPagerView(1, v);
			break;
		}
	}

	public void setPagerView(int index, View v) {
		// Scrolls with animation and then tracks; index 0 is reported as completion_tab, and any
		// other index as recent_updates.
		mViewPager.setCurrentItem(index, true);
		/** tracking... **/
		TrackingUtils trackingUtils=new TrackingUtils(context);
		HashMap<String,String > paramsMap = new HashMap<>();
		if (index==0) {
			paramsMap.put("screenName","completion_tab");
		}else {
			paramsMap.put("screenName","recent_updates");
		}
		// Needs a current user in ParentApp, or this line throws.
		paramsMap.put("userId", ParentApp.getInstance().getCurrentUser().getUserId());
		paramsMap.put("childId",student.getId());
		trackingUtils.sentTrackingRequest(paramsMap);
	}

}
