/*
 * Wires a navigation drawer to its host screen. The constructor stores the context, drawer layout
 * and user, then runs setUpActionBar and handleDrawer in that order. handleDrawer installs an
 * ActionBarDrawerToggle whose open and close callbacks each send a tracking request with the
 * user's id and a screen name. The close callback also calls back into DashBoardActivity. The
 * context is cast to Activity when the toggle is built and to DashBoardActivity on every close, so
 * it must be a DashBoardActivity. sliderButtonClick flips the left drawer open or shut.
 */
package com.quavodor.parent.modules.dashboard.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toolbar;

import com.quavodor.parent.R;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.modules.utils.TrackingUtils;
import com.quavodor.parent.modules.utils.Utils;

import java.util.HashMap;

public class ActionBarUtils implements OnClickListener {

    private Context context;
    private DrawerLayout mDrawerLayout;
    private ParentUser parentUser;
    private View actionBarView;
    private Toolbar toolbar;
    private ImageView studentPic;


    /**
     * mDrawerLayout and parentUser must be non-null: handleDrawer uses the layout at once, and the
     * drawer callbacks read the user id.
     */
    public ActionBarUtils(Context context, DrawerLayout mDrawerLayout, ParentUser parentUser) {
        this.context = context;
        this.mDrawerLayout = mDrawerLayout;
        this.parentUser = parentUser;
        setUpActionBar();
        handleDrawer();
    }

    public void handleDrawer() {
        // Shadow is drawn on the START edge of the drawer.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // DrawBarToggle allows to Listen the events and can perform the action according to it.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle((Activity) context, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            //called when a drawer has settled in a completely closed state
            @Override
            public void onDrawerClosed(View view) {

                // A fresh TrackingUtils and parameter map are built per event, carrying userId and
                // screenName "close_left_dragger".
                TrackingUtils objTrackingUtils = new TrackingUtils(context);
                HashMap<String, String> trackParam = new HashMap<String, String>();
                trackParam.put("userId", parentUser.getUserId());
                trackParam.put("screenName", "close_left_dragger");
                objTrackingUtils.sentTrackingRequest(trackParam);

                ((DashBoardActivity) context).mn_tarck_other_class();

            }

            //called when a drawer has settled in a completely open state
            @Override
            public void onDrawerOpened(View drawerView) {

                // Mirrors the close callback with screenName "open_left_dragger", without the
                // activity callback.
                TrackingUtils objTrackingUtils = new TrackingUtils(context);
                HashMap<String, String> trackParam = new HashMap<String, String>();
                trackParam.put("userId", parentUser.getUserId());
                trackParam.put("screenName", "open_left_dragger");
                objTrackingUtils.sentTrackingRequest(trackParam);
            }
        };

        // setDrawerListener replaces any listener set by an earlier call, so only this toggle
        // receives drawer events from it.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    public void sliderButtonClick() {
        // When the left drawer is open, closeDrawers closes every open drawer, not only the left
        // one.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void setUpActionBar() {

    }


    public void setStudentPicture(final String imageURL) {
        Utils.setPictureFromNetworkInImageView(context, imageURL, (ImageView) studentPic);
        // The image is requested at once and again after 1000 ms. postDelayed runs the Runnable on
        // the view's UI thread, and imageURL is final so the Runnable can capture it.
        studentPic.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setPictureFromNetworkInImageView(context, imageURL, (ImageView) studentPic);
            }
        }, 1000);
    }

    public View getActionBarView() {
        return actionBarView;
    }

}
