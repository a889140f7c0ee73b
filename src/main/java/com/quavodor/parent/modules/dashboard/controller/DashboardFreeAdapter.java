/*
 * Feeds the free dashboard's ViewPager, one page per Feature in the SubjectMain's feature list.
 * The constructor appends one static Feature to that list, so the page count is the parsed
 * features plus one.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quavodor.parent.dashboard.controller.FreeDashboardItemFragment;
import com.quavodor.parent.dashboard.model.Feature;
import com.quavodor.parent.dashboard.model.SubjectMain;

public class DashboardFreeAdapter extends FragmentStatePagerAdapter {


    private Context context;
    SubjectMain subjectMain;

    public DashboardFreeAdapter(FragmentManager fm, Context context, SubjectMain subjectMain) {
        super(fm);
        this.context = context;
        this.subjectMain = subjectMain;

        // Changes the caller's list in place; building a second adapter on the same SubjectMain
        // adds another static page.
        addDummyObjects();

    }

    public void addDummyObjects(){

        createDummyFeatureObject("0");

    }
    public void createDummyFeatureObject(String viewSubTypeVal){
        Feature feature = new Feature();
        feature.setViewType("static");
        feature.setViewSubType(viewSubTypeVal);
        // Requires the SubjectMain to already hold data with a feature list, or this call fails.
        subjectMain.getData().getFeatureList().add(feature);
    }
    @Override
    public Fragment getItem(int position) {

        // Every page gets the whole model and its position, so the fragment picks its own Feature
        // by index.
        return FreeDashboardItemFragment.getInstance(position,subjectMain);
    }
    @Override
    public int getCount() {
        return subjectMain.getData().getFeatureList().size();
    }


}
