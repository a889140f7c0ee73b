/*
 * Builds one tab per course returned by getCoursesbyUserId. It requests the courses when the view
 * is created, sorts the returned list, stores it in ParentApp and gives it to a pager with a
 * sliding tab strip. The progress bar shows while the single request runs and is hidden by each
 * callback. Server and parsing errors show a toast only while the fragment is attached to an
 * activity.
 */
package com.quavodor.parent.Progress.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quavodor.parent.Progress.Adapters.QuestionPagerAdapter;
import com.quavodor.parent.Progress.Adapters.SubjectDetailAdapter;
import com.quavodor.parent.Progress.model.Util.SlidingTabLayout;
import com.quavodor.parent.Progress.model.data.BasicData;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.Progress.model.manager.ProgressManager;
import com.quavodor.parent.Progress.model.parser.ProgressParser;
import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.dashboard.controller.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

public class ProgressFragment extends BaseFragment implements OnAPIResponseListener {

    private RecyclerView rvTestimonial;
    private ProgressBar progressBar;
    /**
     * newInstance sets this to the most recently created fragment.
     */
    private static ProgressFragment instance;
    private SubjectDetailAdapter askedQuestionsAdapter;
    QuestionPagerAdapter questionPagerAdapter;
    ViewPager vppagerTabs;
    SlidingTabLayout tabs;
    private ArrayList<subjectData> TestimonialArrayList = new ArrayList<>();
    /**
     * The tab selected once the pager is built. Nothing here changes it, so it stays 0, the first
     * course after sorting.
     */
    private int selectedTab = 0;

    public ProgressFragment() {
    }

    public static Fragment newInstance() {
        instance = new ProgressFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View parentView = inflater.inflate(R.layout.fragment_progress, container, false);
        // The progress bar is looked up before extractSubjectData runs, because showProgressbar
        // does nothing while this field is null.
        progressBar = (ProgressBar) parentView.findViewById(R.id.progressBarTop);
        initUi(parentView);
        extractSubjectData();
        return parentView;
    }

    private void extractSubjectData() {
        ProgressManager progressManager = new ProgressManager(new ProgressParser(), this);
        showProgressbar();
        progressManager.getCoursesbyUserId("child_course_id");
    }

    private void initUi(View parentView) {
        vppagerTabs = (ViewPager) parentView.findViewById(R.id.vpPagerTabs);
        tabs = (SlidingTabLayout) parentView.findViewById(R.id.tabs);
    }

    private void setupTabbar(ArrayList<BasicData> subjectlist) {
        // The page count passed in is the list size, so every course gets a page.
        questionPagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(), subjectlist, subjectlist.size());
        vppagerTabs.setAdapter(questionPagerAdapter);
        // Keeps one page on each side of the current one alive.
        vppagerTabs.setOffscreenPageLimit(1);
        tabs.setDistributeEvenly(false);
        // Every tab uses the same primary colour for its indicator, whatever its position.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.primarycolor);
            }

        });
        // The tab strip is attached after the adapter is set. setCurrentItem then selects
        // selectedTab, which needs the pager to already have its pages.
        tabs.setViewPager(vppagerTabs);
        vppagerTabs.setCurrentItem(selectedTab);
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // Hidden first so the bar clears even when the response is discarded below.
        hideProgressbar();
        switch (requestTag) {
            case "child_course_id":
                // With no course data, or once the tab has been left, no tabs are built.
                if (appData == null || appData.getData() == null || getActivity() == null) {
                    return;
                }
                ArrayList<BasicData> childlist = (ArrayList<BasicData>) appData.getData();
                // Sorted with BasicData's natural ordering before it is stored, so ParentApp and
                // the tabs see the same order.
                Collections.sort(childlist);
                ParentApp.getInstance().setList(childlist);
                setupTabbar(childlist);
                break;
            default:
                break;
        }
    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {
        // The progress bar is hidden before the toast, and the toast is skipped if the fragment is
        // no longer attached.
        hideProgressbar();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLongToast(errorMessage);
        }
    }

    @Override
    public void onAPIParsingException(JSONException exception, String requestTag) {
        hideProgressbar();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLongToast(exception.getMessage());
        }
    }

    private void showProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
