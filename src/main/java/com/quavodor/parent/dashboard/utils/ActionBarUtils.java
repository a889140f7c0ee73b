/*
 * Connects the dashboard's navigation drawer to its host activity and sends a tracking event,
 * tagged with the parent user's id, whenever the drawer opens or closes. The constructor stores
 * its arguments and then runs setUpActionBar and handleDrawer, so the drawer listener is in place
 * as soon as the object exists. The context is cast to Activity, and in the close callback to
 * DashBoardActivity, so it must be one. sliderButtonClick toggles the left drawer, and
 * setStudentPicture loads an image URL into studentPic twice.
 */
package com.quavodor.parent.dashboard.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toolbar;

import com.quavodor.parent.R;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.utils.Utils;

import java.util.HashMap;

public class ActionBarUtils implements View.OnClickListener {

	private Context context;
	private DrawerLayout mDrawerLayout;
	private ParentUser parentUser;
	public View getActionBarView() {
		return actionBarView;
	}

	private View actionBarView;
	private Toolbar toolbar;
	private ImageView studentPic;

	public ActionBarUtils(Context context, DrawerLayout drawerLayout,
			ParentUser parentUser) {
		this.context = context;
		this.mDrawerLayout = drawerLayout;
		this.parentUser = parentUser;
		setUpActionBar();
		handleDrawer();
	}

	public void setUpActionBar() {
	}

	public void handleDrawer() {

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		// The two string resources are the toggle's open and close descriptions; the anonymous
		// subclass overrides only the two callbacks below.
		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
				(Activity) context, mDrawerLayout, R.string.drawer_open,
				R.string.drawer_close) {

			// Each open builds a new TrackingUtils and sends the user id with a fixed screen name;
			// parentUser must be non-null by then.
			public void onDrawerOpened(View drawerView) {
				/*** tracking... **/
				TrackingUtils trackingUtils=new TrackingUtils(context);
				HashMap<String,String > paramsMap = new HashMap<>();
				paramsMap.put("userId", parentUser.getUserId());
				paramsMap.put("screenName","open_left_dragger");
				trackingUtils.sentTrackingRequest(paramsMap);
			}

			// After the close event is sent, the host activity is called back, so a context that
			// is not a DashBoardActivity throws ClassCastException here.
			public void onDrawerClosed(View drawerView) {

				/*** tracking... **/
				TrackingUtils trackingUtils=new TrackingUtils(context);
				HashMap<String,String > paramsMap = new HashMap<>();
				paramsMap.put("userId", parentUser.getUserId());
				paramsMap.put("screenName","close_left_dragger");
				trackingUtils.sentTrackingRequest(paramsMap);

				((DashBoardActivity)context).mn_tarck_other_class();
			}

		};
		// Registering the toggle is what makes both callbacks fire; setDrawerListener replaces any
		// listener set earlier.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}

	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	public void sliderButtonClick() {
		// Both the check and the open use the left edge, while closeDrawers closes every open
		// drawer.
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawers();
		} else {
			mDrawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	public void setStudentPicture(final String imageURL) {
		// load the picture again after a second.
		Utils.setPictureFromNetworkInImageView(context, imageURL, studentPic);
		// The second load runs 1000 ms later on the view's queue, using the same final imageURL.
		studentPic.postDelayed(new Runnable() {

			@Override
			public void run() {
				Utils.setPictureFromNetworkInImageView(context, imageURL,
						studentPic);
			}
		}, 1000);
	}

}
