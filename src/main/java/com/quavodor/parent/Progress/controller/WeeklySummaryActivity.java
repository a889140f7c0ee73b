/*
 * Shows a report list covering up to four consecutive weeks, fetched one at a time. getData
 * requests the week at index count from the SessionUtil.getDateDay lists, advances count and
 * stores it through SharedPrefUtils. Each successful response wraps that week's subjects in a
 * WeeklyDataList, appends it and triggers the next request until count reaches four, so only one
 * request is out at a time. setdata refreshes the adapter, while a failure rolls count back by one
 * and ends the chain.
 */
package com.quavodor.parent.Progress.controller;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quavodor.parent.Progress.Adapters.WeeklyReportAdapter2;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.WeeklyDataList;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.Progress.model.manager.ProgressManager;
import com.quavodor.parent.Progress.model.parser.ProgressParser;
import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class WeeklySummaryActivity extends BaseActivity implements OnAPIResponseListener {
    Toolbar toolbar;
    /**
     * Holds one entry per loaded week in request order. Entries are only appended, so a card's
     * position matches its week index.
     */
    private ArrayList<WeeklyDataList> TestimonialArrayList = new ArrayList<>();
    ArrayList<subjectData> subjectData = new ArrayList<>();
    private RecyclerView rvTestimonial;
    private WeeklyReportAdapter2 weekAdapter;
    /**
     * Index of the next week to request. After each request is issued, it equals the number of
     * weeks requested so far.
     */
    private int count = 0;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParentApp.getInstance().initWebEngageUser();
        setContentView(R.layout.layout_chapter_studies);
        // initUi must run before getData; otherwise showProgressbar would find progressBar still
        // null and skip showing it.
        setupToolbar();
        initUi();
        getData();
    }

    private void getData() {
        showProgressbar();
        HashMap<String, ArrayList> map = SessionUtil.getDateDay();
        ArrayList<String> weekStartDays = new ArrayList<>();
        ArrayList<String> weekEndDays = new ArrayList<>();
        weekStartDays = map.get("startDate");
        weekEndDays = map.get("endDate");

        ProgressManager progressManager = new ProgressManager(new ProgressParser(), this);
        // Both date lists are indexed by the same count, so each request covers a matching start
        // and end date.
        progressManager.fetchProgressDetailsWeekly("progress_request_subjectwise", weekStartDays.get(count), weekEndDays.get(count));
        count = count + 1;
        // The stored value is the index of the next week to load, for example 1 after the first
        // request.
        SharedPrefUtils.putWeeklyReportStartTimeIndex(count);

    }

    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setTitle("Weekly Report");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initUi() {
        progressBar = (ProgressBar) findViewById(R.id.progressBarTop);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvTestimonial = (RecyclerView) findViewById(R.id.rl_chapter_studied);
        rvTestimonial.setHasFixedSize(true);
        rvTestimonial.setNestedScrollingEnabled(false);
        rvTestimonial.setLayoutManager(linearLayoutManager);
        weekAdapter = new WeeklyReportAdapter2(TestimonialArrayList, this);
        rvTestimonial.setAdapter(weekAdapter);
    }

    @Override
    public void onAPIResponse(AppData data, String reqTag) {
        // getData runs before setdata, so the next week's request is already pending when the list
        // refreshes.
        switch (reqTag) {
            case "progress_request_subjectwise":
                ArrayList<subjectData> list = (ArrayList<subjectData>) data.getData();
                WeeklyDataList weeklyDataList = new WeeklyDataList();
                weeklyDataList.setWeeklyData(list);
                TestimonialArrayList.add(weeklyDataList);
                // Keep fetching earlier weeks until four have been requested
                if (count < 4)
                    getData();
                setdata();
                break;

        }
    }

    /**
     * The first result replaces the empty adapter built in initUi, and later results notify the
     * existing one. Traced over four responses: sizes 1 and 2 leave the bar showing, and size 3
     * hides it even though the request for the fourth week, issued just before, is still pending.
     */
    private void setdata() {
        if (TestimonialArrayList.size() > 1) {
            weekAdapter.notifyAbtDataChanged(TestimonialArrayList);
            if (TestimonialArrayList.size() > 2)
                hideProgressbar();
        } else {
            weekAdapter = new WeeklyReportAdapter2(TestimonialArrayList, this);
            rvTestimonial.setAdapter(weekAdapter);
        }
    }

    @Override
    public void onAPIParsingException(JSONException e, String reqTag) {
        onWeekFailed("Could not load weekly report");
    }

    @Override
    public void onInternalServerError(String errorMessage, String reqTag) {
        onWeekFailed(errorMessage);
    }

    /**
     * Only a successful response calls getData, so after a failure no further weeks are requested.
     */
    private void onWeekFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        hideProgressbar();
        // Cards are matched to weeks by position, so the failed week is not skipped: the stored
        // index points at it again for the next "view more".
        count = count - 1;
        SharedPrefUtils.putWeeklyReportStartTimeIndex(count);
    }

    /**
     * The null check covers calls made before initUi has looked up the view.
     */
    public void showProgressbar() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressbar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }
}
