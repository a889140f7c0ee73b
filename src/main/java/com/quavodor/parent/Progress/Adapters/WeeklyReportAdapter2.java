/*
 * Binds one card per week of a student's progress and loads more weeks on request. For each card
 * it sums that week's per-subject figures into chapters, attendance, tests and visits. The card at
 * position i takes its date range from entry i of parallel start and end date lists, which
 * SessionUtil supplies at construction. The last card has a view-more control that starts a chain
 * of single-week requests through ProgressManager. Each response appends a week and sends the next
 * request until four weeks have loaded or one fails. The index to resume from is stored in
 * SharedPrefUtils, and the context must be a WeeklySummaryActivity because the progress bar calls
 * cast it.
 */
package com.quavodor.parent.Progress.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavodor.parent.Progress.controller.WeeklyReportActivity;
import com.quavodor.parent.Progress.controller.WeeklySummaryActivity;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.WeeklyDataList;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.Progress.model.manager.ProgressManager;
import com.quavodor.parent.Progress.model.parser.ProgressParser;
import com.quavodor.parent.R;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.widgets.CircleImageView;
import com.quavodor.parent.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * The adapter is also the listener for its own week requests, so their responses and failures
 * arrive here and not in the activity.
 */
public class WeeklyReportAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnAPIResponseListener {

    /**
     * Weeks shown, one card each. Paged weeks are appended to this list in place, and
     * notifyAbtDataChanged replaces it as a whole.
     */
    private ArrayList<WeeklyDataList> TestimonialArrayList = new ArrayList<>();
    /**
     * Subjects of the week being bound. Every bind overwrites it, and only getdata reads it.
     */
    private ArrayList<subjectData> subArrayList = new ArrayList<>();
    private Context context;
    /**
     * These totals are scratch values for the card being bound. getdata resets all five before
     * summing, so figures from one card never carry into the next.
     */
    private int topicStudied = 0;
    private int classesAttended = 0;
    private int totalClasses = 0;
    private int testTaken = 0;
    private int visits = 0;
    /**
     * Paging window: countStart is the next date index to request and countStop is the exclusive
     * end. After each response, another request goes out while countStop is still greater than
     * countStart.
     */
    int countStart, countStop;
    /**
     * Indexed by week: StartDate.get(i) and EndDate.get(i) bound both the week shown at position i
     * and the week requested for index i.
     */
    ArrayList<String> StartDate = new ArrayList<>();
    ArrayList<String> EndDate = new ArrayList<>();

    public WeeklyReportAdapter2(ArrayList<WeeklyDataList> testimonialArrayList, Context context) {
        this.context = context;
        this.TestimonialArrayList = testimonialArrayList;
        HashMap<String, ArrayList> dateDay = SessionUtil.getDateDay();
        StartDate = dateDay.get("startDate");
        EndDate = dateDay.get("endDate");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.e_weekly_report, null);
        return new TestimonialCardViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final TestimonialCardViewHolder viewHolder = (TestimonialCardViewHolder) holder;
        final WeeklyDataList testimonialData = getItem(position);
        subArrayList = testimonialData.getWeeklyData();
        viewHolder.rlTop.setVisibility(View.GONE);
        // Summing has to come before the branches below, because every one of them reads the
        // totals it leaves in the fields.
        getdata();
        // A week counts as empty only when chapters, attended classes, held classes and tests are
        // all zero. Visits are not checked, so a week with visits and nothing else still shows the
        // missed message.
        if (topicStudied == 0 && classesAttended == 0 && testTaken == 0 && totalClasses == 0) {
            viewHolder.ivfootball.setVisibility(View.GONE);
            viewHolder.viewDetailReport.setVisibility(View.GONE);

            String studentName = SessionUtil.getSelectedStudent().getName();
            viewHolder.tvVisits.setText("We missed " + studentName + " this week");
        } else {
            viewHolder.tvVisits.setText(visits + " visits this week");
            viewHolder.ivfootball.setVisibility(View.GONE);
            viewHolder.viewDetailReport.setVisibility(View.VISIBLE);

        }
        viewHolder.tvChapters.setText("" + topicStudied);
        // With no classes held, the attendance row and its divider are hidden instead of showing
        // "0 of 0".
        if (totalClasses == 0) {
            viewHolder.rlattendance.setVisibility(View.GONE);
            viewHolder.viewLineAttendence.setVisibility(View.GONE);

        } else {
            viewHolder.rlattendance.setVisibility(View.VISIBLE);
            viewHolder.viewLineAttendence.setVisibility(View.VISIBLE);

            viewHolder.tvAttendence.setText(classesAttended + " of " + totalClasses);
        }

        viewHolder.tvTest.setText("" + testTaken);
        viewHolder.viewDetailReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with this week's subject list and the card position as
                // extras.
                Intent intent = new Intent(context, WeeklyReportActivity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("data", testimonialData.getWeeklyData());
                extras.putInt("position", position);
                intent.putExtras(extras);
                context.startActivity(intent);
            }
        });

        // The card position is also the index into both date lists, so they need at least as many
        // entries as TestimonialArrayList, including any weeks added by paging.
        viewHolder.tvSubTittle.setText("Week of " + SessionUtil.getDateMonthFormat(StartDate.get(position)) + " to " + SessionUtil.getDateMonthFormat(EndDate.get(position)));
        // Only the last card shows view more. Paged weeks are appended at the end, so after a
        // refresh the control moves down to the new last card.
        if (position == TestimonialArrayList.size() - 1) {
            viewHolder.rlViewMore.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rlViewMore.setVisibility(View.GONE);
        }
        int[] colorid = {R.color.view1, R.color.view2, R.color.view3, R.color.view4};
        // The line colour cycles through four resources by position; for example, position 5 gives
        // 5 % 4 = 1, the second colour.
        int lineColor = ContextCompat.getColor(context, colorid[position % 4]);
        viewHolder.viewColorLine.setBackgroundColor(lineColor);
        viewHolder.rlViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window starts at the saved index and spans four weeks. A saved 2 gives
                // countStart 2 and countStop 6, and indices 2, 3, 4 and 5 are then requested one
                // after another.
                countStart = 0;
                countStop = 0;
                countStart = SharedPrefUtils.getWeeklyReportStartTimeIndex();
                countStop = countStart + 4;
                getDatafor4Weeks();
            }
        });
    }

    /**
     * Adds up each subject's figures for the current week, skipping values that are not positive.
     * Tests include both test details and getTgDetails entries. Attended classes are added only
     * for subjects that held at least one class.
     */
    private void getdata() {
        visits = 0;
        classesAttended = 0;
        totalClasses = 0;
        topicStudied = 0;
        testTaken = 0;
        for (subjectData subj : subArrayList) {
            if (subj.getTopicStudied() > 0) {
                topicStudied += subj.getTopicStudied();
            }
            if (subj.getTotalClassHeld() > 0) {
                totalClasses += subj.getTotalClassHeld();
            }
            if (subj.getTotalClassHeld() > 0) {
                classesAttended += subj.getClassAttended();
            }
            if (subj.getTestDetails().size() > 0) {
                testTaken += subj.getTestDetails().size();
            }
            if (subj.getTgDetails().size() > 0) {
                testTaken += subj.getTgDetails().size();
            }
            if (subj.getVisits() > 0) {
                visits += subj.getVisits();
            }
        }
    }


    /**
     * Requests the week at countStart and then advances the index. Once the index is past the date
     * list it sends nothing, and since no response follows, the chain ends. The index is saved in
     * both cases, so the next view-more tap resumes after the last week requested. Only one
     * request is pending at a time, and the next one is started from onAPIResponse.
     */
    private void getDatafor4Weeks() {
        if (countStart < StartDate.size()) {
            ((WeeklySummaryActivity) context).showProgressbar();
            ProgressManager progressManager = new ProgressManager(new ProgressParser(), this);
            progressManager.fetchProgressDetailsWeekly("progress_request_subjectwise", StartDate.get(countStart), EndDate.get(countStart));
            countStart++;
        }
        SharedPrefUtils.putWeeklyReportStartTimeIndex(countStart);


    }

    /**
     * Replaces the backing list and redraws every card. Later paging appends to whichever list was
     * passed in here.
     */
    public void notifyAbtDataChanged(ArrayList<WeeklyDataList> testmonial) {

        this.TestimonialArrayList = testmonial;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.TestimonialArrayList.size();
    }

    public static class TestimonialCardViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView profilePic;
        public TextView tvName;
        private TextView tvChapters;
        private TextView tvTest;
        private TextView tvSubTittle;
        private View viewColorLine;

        private TextView tvAttendence;
        private TextView tvVisits;
        private LinearLayout rlattendance;
        public TextView viewDetailReport;
        private ImageView ivfootball;
        private View viewLineAttendence;
        private RelativeLayout rlViewMore;

        private TextView tvViewMore;
        private RelativeLayout rlTop;

        public TestimonialCardViewHolder(final View itemLayoutView) {
            super(itemLayoutView);
            profilePic = (CircleImageView) itemLayoutView.findViewById(R.id.ivSubjectPic);
            tvName = (TextView) itemLayoutView.findViewById(R.id.tvName);
            viewDetailReport = (TextView) itemLayoutView.findViewById(R.id.tv_detail_report);
            tvChapters = (TextView) itemLayoutView.findViewById(R.id.tv_chapters_studied);
            tvTest = (TextView) itemLayoutView.findViewById(R.id.tv_test_number);
            rlTop = (RelativeLayout) itemLayoutView.findViewById(R.id.rl_top);
            rlViewMore = (RelativeLayout) itemLayoutView.findViewById(R.id.rl_view_more);
            tvViewMore = (TextView) itemLayoutView.findViewById(R.id.tv_view_more);
            tvSubTittle = (TextView) itemLayoutView.findViewById(R.id.tv_subtittle);
            tvVisits = (TextView) itemLayoutView.findViewById(R.id.tv_visits);
            tvAttendence = (TextView) itemLayoutView.findViewById(R.id.tvclasses_taken);
            rlattendance = (LinearLayout) itemLayoutView.findViewById(R.id.rl_attendance);
            ivfootball = (ImageView) itemLayoutView.findViewById(R.id.iv_football);
            viewColorLine = itemLayoutView.findViewById(R.id.view_line_top);
            viewLineAttendence = itemLayoutView.findViewById(R.id.line_attendance);
        }
    }

    private WeeklyDataList getItem(int position) {
        return TestimonialArrayList.get(position);
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        ((WeeklySummaryActivity) context).hideProgressbar();
        switch (requestTag) {
            case "progress_request_subjectwise":
                ArrayList<subjectData> subdata = (ArrayList<subjectData>) appData.getData();
                WeeklyDataList week = new WeeklyDataList();
                week.setWeeklyData(subdata);
                TestimonialArrayList.add(week);
                if (countStop > countStart) {
                    getDatafor4Weeks();
                }

                setdata();
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes through notifyAbtDataChanged, which reassigns the same list, only when at least
     * two weeks are held. With a single week nothing is redrawn.
     */
    private void setdata() {
        if (TestimonialArrayList.size() > 1) {
            notifyAbtDataChanged(TestimonialArrayList);
        }
    }

    @Override
    public void onAPIParsingException(JSONException exception, String requestTag) {
        onWeekRequestFailed();
    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {
        onWeekRequestFailed();
    }

    /**
     * Undoes the advance made when the failed request was sent, so the same week is asked for on
     * the next tap. Setting countStop equal to countStart blocks further requests. For example, a
     * failed request for index 3 had left countStart at 4, and this puts it back to 3 and saves 3.
     */
    private void onWeekRequestFailed() {
        ((WeeklySummaryActivity) context).hideProgressbar();
        countStart--;
        countStop = countStart;
        SharedPrefUtils.putWeeklyReportStartTimeIndex(countStart);
    }
}
