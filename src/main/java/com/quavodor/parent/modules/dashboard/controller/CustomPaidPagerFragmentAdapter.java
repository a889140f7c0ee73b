/*
 * Supplies the fragments for a two-page dashboard ViewPager and keeps its tab labels in step with
 * swipes. addTab stores a bundle holding a Student for each page. getItem builds the completion
 * page at position 0 and the recent-update page at position 1 from that page's bundle. When a page
 * is selected, the matching TextView is clicked and the indicator line moves under it.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.dashboard.utils.DashBoardPaidUtils;

import java.util.ArrayList;

public class CustomPaidPagerFragmentAdapter extends FragmentStatePagerAdapter
        implements ViewPager.OnPageChangeListener {
    /**
     * Holds the latest fragment built for position 1.
     */
    Fragment recentUpdateFragment = null;
    LinearLayout layout_change;
    TextView[] textViewArray;
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

    private String openPage;

    static final class TabInfo {
        private final Bundle args;

        TabInfo(Bundle _args) {
            args = _args;
        }
    }

    public CustomPaidPagerFragmentAdapter(Context context,
                                          LinearLayout layout_change, TextView[] textViewArray,String openPage) {
        // The context must be a FragmentActivity; its support fragment manager hosts the pages.
        super(((FragmentActivity) context).getSupportFragmentManager());
        this.layout_change = layout_change;
        this.textViewArray = textViewArray;
        this.openPage=openPage;
    }

    /**
     * Tabs follow call order, so the first call feeds the completion page and the second the
     * recent-update page.
     */
    public void addTab(Student student) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Student", student);
        TabInfo info = new TabInfo(bundle);
        mTabs.add(info);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = mTabs.get(position);
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = CompletionTabFragment.newInstance(info.args);
                break;
            case 1:
                fragment = RecentUpdateTabFragment.newInstance(info.args,openPage);
                recentUpdateFragment = fragment;
                break;
            default:
                break;

        }
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        // textViewArray needs an entry for every page position; clicking it runs that tab's own
        // click handling.
        textViewArray[position].performClick();
        DashBoardPaidUtils.customMovingView
                .moveLineView(textViewArray[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
