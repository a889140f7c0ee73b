/*
 * Supplies the two dashboard pages for a ViewPager and keeps the tab header in step with swipes.
 * Each addTab call stores a Bundle holding a Student. getItem builds the completion fragment for
 * page 0 and the recent-update fragment for page 1 from the Bundle at that position, so at least
 * two tabs must be added, and any other position returns null.
 */
package com.quavodor.parent.dashboard.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.dashboard.utils.DashBoardPaidUtils;

import java.util.ArrayList;

public class CustomPaidPagerFragmentAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	Fragment recentUpdateFragment=null;
	LinearLayout layout_change ;
	TextView[] textViewArray;
	private String openPage;
	static final class TabInfo {
		private final Bundle args;

		TabInfo(Bundle _args) {
			args = _args;
		}
	}
	public CustomPaidPagerFragmentAdapter(Context context,LinearLayout layout_change,TextView[] textViewArray,String openPage) {
		// The context must be a FragmentActivity, because its support FragmentManager hosts the
		// pages.
		super(((FragmentActivity) context).getSupportFragmentManager());
		this.layout_change=layout_change;
		this.textViewArray=textViewArray;
		this.openPage=openPage;
	}

	public void addTab(Student student) {

		Bundle bundle = new Bundle();		
		bundle.putSerializable("Student", student);

		TabInfo info =  new TabInfo(bundle);
		mTabs.add(info);   
	}

	@Override 
	public int getCount() {            
		return mTabs.size();
	}

	@Override  
	public Fragment getItem(int position) {

		BaseFragment fragment = null;

		TabInfo info = mTabs.get(position);

		switch(position){
		case 0 : fragment =  CompletionTabFragment.newInstance(info.args);
		break;
		case 1 : fragment = RecentUpdateTabFragment.newInstance(info.args,openPage);
		// Keeps a reference to the most recently created recent-update fragment.
		recentUpdateFragment=fragment;
		break;
		
		}
		
		return fragment;
	}




	@Override
	public void onPageScrollStateChanged(int state) {
		

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		


	}

	@Override
	public void onPageSelected(int i) {
		 // Clicking the header TextView for page i runs its click handling, then the indicator
		 // line moves under it; textViewArray needs one entry per page.
		 textViewArray[i].performClick();
		   DashBoardPaidUtils.customMovingView.moveLineView(textViewArray[i]);
	}
}
