/*
 * Supplies one CourseFragment page per BasicData entry, using the entry's name as the tab title
 * and its id as the fragment argument. The page count comes from NumbOfTabs as passed in, not from
 * the list size. The caller has to keep the two equal, or paging will index past the list.
 */
package com.quavodor.parent.Progress.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quavodor.parent.Progress.CourseFragment;
import com.quavodor.parent.Progress.model.data.BasicData;

import java.util.ArrayList;

public class QuestionPagerAdapter  extends FragmentStatePagerAdapter {

    ArrayList<BasicData> Titles;
    int NumbOfTabs;

    public QuestionPagerAdapter(FragmentManager fm, ArrayList<BasicData> mTitles, int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;

    }

    @Override
    public Fragment getItem(int position) {
        return CourseFragment.newInstance(getPageTitle(position).toString(),Titles.get(position).getId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return  Titles.get(position).getName();
    }


    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
