/*
 * Sets up the paid dashboard's two tabs. It takes two tab TextViews and a ViewPager from the
 * inflated layout through AQuery, and builds a CustomPaidPagerFragmentAdapter with one tab for
 * each view. Tapping a tab moves the pager and sends a tracking event. The constructor looks the
 * views up at once, so the layout must already be present. customMovingView and both tab views are
 * static, so each new instance replaces the previous instance's views for every caller.
 */
package com.quavodor.parent.modules.dashboard.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.dashboard.controller.CustomPaidPagerFragmentAdapter;
import com.quavodor.parent.modules.dashboard.view.CustomMovingView;
import com.quavodor.parent.modules.utils.TrackingUtils;

import java.util.HashMap;

public class DashBoardPaidUtils implements View.OnClickListener {

	private Context context;
	private AQuery aQuery;

	public static CustomMovingView customMovingView;
	private Student student;
	public static TextView completionTextView, recentTabTextView;
	private ViewPager mViewPager;
	/**
	 * Must be non-null, because setPagerAdapter calls equalsIgnoreCase on it. "RU" in any letter
	 * case opens the recent-updates tab.
	 */
	private String openPage;
	
	private LinearLayout subHeaderLayout;

	public DashBoardPaidUtils(Context context, AQuery aQuery, Student student, String openPage) {
		this.context = context;
		this.aQuery = aQuery;
		this.student = student;

		customMovingView = (CustomMovingView) aQuery.id(R.id.movingviewid).getView();
		this.openPage = openPage;
		customMovingView.setMovingViewWidth();
		// Comes after openPage is assigned, because setPagerAdapter reads it.
		setPagerAdapter();
	}

	/**
	 * setting up the tab views and the pager with its two tabs
	 */
	public void setPagerAdapter() {
		completionTextView = (TextView) aQuery.id(R.id.completion_textViewID).getTextView();
		recentTabTextView = (TextView) aQuery.id(R.id.recentUpdate_textViewID).getTextView();
		completionTextView.setOnClickListener(this);
		recentTabTextView.setOnClickListener(this);

		mViewPager = (ViewPager) aQuery.id(R.id.pager).getView();
		CustomPaidPagerFragmentAdapter mTabsAdapter = new CustomPaidPagerFragmentAdapter(
				context, subHeaderLayout, new TextView[] { completionTextView, recentTabTextView },
				openPage);

		// addTab is called twice with the same student, one call for each of the two tab views.
		// Their positions, 0 and 1, are the indexes onClick passes to setPagerView.
		mTabsAdapter.addTab(student);
		mTabsAdapter.addTab(student);
		mViewPager.setAdapter(mTabsAdapter);
		// The adapter also listens for page changes, so swipes reach it as well as tab clicks.
		mViewPager.setOnPageChangeListener(mTabsAdapter);
		if (openPage.equalsIgnoreCase("RU")) {
			// Goes through onClick to setPagerView(1), so opening on this tab also sends a
			// recent_updates tracking event.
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
		default:
			break;
		}		
	}
	/**
	 * Scrolls smoothly to the page, then reports the screen. Position 1 sends "recent_updates" and
	 * any other position, such as 0, sends "completion_tab", along with the current user's id and
	 * the student's id.
	 */
	public void setPagerView(int position, View v) {
		mViewPager.setCurrentItem(position, true);

		TrackingUtils objTrackingUtils = new TrackingUtils(context);
		HashMap<String, String> trackParam = new HashMap<String, String>();
		if (position == 1) {
			trackParam.put("screenName","recent_updates");
		} else {
			trackParam.put("screenName","completion_tab");
		}
		trackParam.put("userId",ParentApp.getInstance().getCurrentUser().getUserId());
		trackParam.put("childId", student.getId());
		objTrackingUtils.sentTrackingRequest(trackParam);
	}
}
