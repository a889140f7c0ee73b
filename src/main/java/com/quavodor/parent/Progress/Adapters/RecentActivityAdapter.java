/*
 * Drives a RecyclerView of a parent's progress dashboard from one list of Events, where each
 * event's getType value picks one of six row layouts: timeline activity item, loading spinner,
 * weekly report card, offline notice, header, or empty message. onCreateViewHolder inflates the
 * layout for a type, and onBindViewHolder fills it from the event at that position. Timeline rows
 * map the event's otype string to an integer code and then choose label, subtitle, tint colour and
 * icon from it. Report card rows recompute totals over the per-subject summary list into shared
 * counter fields on every bind, then wire two click handlers that open the weekly report screens.
 * The chapter-name map and the subject list are supplied once through the constructor.
 */
package com.quavodor.parent.Progress.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavodor.parent.Progress.controller.WeeklyReportActivity;
import com.quavodor.parent.Progress.controller.WeeklySummaryActivity;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.Events;
import com.quavodor.parent.Progress.model.data.RecentActivitiesData;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.application.RecentActivityConstants;
import com.quavodor.parent.application.SubjectDesignConstants;
import com.quavodor.parent.application.utils.Utils;
import com.quavodor.parent.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every row comes from eventsArrayList, so header, report, offline and empty rows must already be
 * entries in that list with their type set; the adapter adds none of them itself.
 */
public class RecentActivityAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of getItemCount, getItemViewType and getItem; one entry per visible row, whatever its
     * layout.
     */
    private List<Events> eventsArrayList = new ArrayList<>();
    private List<Events> sortedArrayList = new ArrayList<>();
    /**
     * Per-subject summaries that getdata totals for the report card and that the detail-report
     * click passes on to WeeklyReportActivity.
     */
    private ArrayList<subjectData> TestimonialArrayList = new ArrayList<>();


    /**
     * Report card counters shared across binds; getdata zeroes all five before summing, so totals
     * from an earlier bind never carry over.
     */
    private int topicStudied = 0;
    private int classesAttended = 0;
    private int totalClasses = 0;
    private int testTaken = 0;
    private int visits =0;
    /**
     * Chapter names keyed by String.valueOf of an event's chid, read by timeline rows to build
     * "chapter, subject" subtitles.
     */
    TreeMap<String, String> map;
    /**
     * Used to load drawables and colours and to start the report activities from click handlers.
     */
    Context context;
    /**
     * Timeline row: lineView is the connector above the icon and lineVertical the one below,
     * hidden at the first and last row respectively.
     */
    public static class TestimonialCardViewHolder extends RecyclerView.ViewHolder {

        public ImageView profilePic;
        public TextView tvDate;
        public View lineView;
        public TextView tvChaptersName;
        public TextView tvName;
        public View lineVertical;


        public TestimonialCardViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line_top);
            profilePic = itemView.findViewById(R.id.ivSubjectPic);
            tvDate = itemView.findViewById(R.id.tv_subtittle);
            tvName = itemView.findViewById(R.id.tvName);
            tvChaptersName = itemView.findViewById(R.id.tv_classes_scheduled);
            lineVertical = itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * Report card row; the View All label is set once here, so binding never changes it.
     */
    public static class ReportCardViewHolder extends RecyclerView.ViewHolder {

        private TextView viewDetailReport;
        private TextView tvAttendence;

        private TextView tvChapters;
        private TextView tvTest;
        private TextView tvViewAll;
        private TextView tvVisits;
        private RelativeLayout rlBottom;
        private TextView tvSubTittle;
        private LinearLayout rlattendance;
        private View viewLineAttendence;
        private ImageView ivfootball;


        public ReportCardViewHolder(View itemView) {
            super(itemView);

            viewDetailReport = (TextView) itemView.findViewById(R.id.tv_detail_report);
            tvAttendence = (TextView) itemView.findViewById(R.id.tvclasses_taken);

            tvChapters = (TextView) itemView.findViewById(R.id.tv_chapters_studied);
            tvTest = (TextView) itemView.findViewById(R.id.tv_test_number);
            tvViewAll = (TextView) itemView.findViewById(R.id.tv_view_all);
            tvVisits = (TextView) itemView.findViewById(R.id.tv_visits);
            tvSubTittle = (TextView) itemView.findViewById(R.id.tv_subtittle);
            ivfootball =  (ImageView) itemView.findViewById(R.id.iv_football);
            tvViewAll.setText(R.string.view_all);
            rlBottom = (RelativeLayout) itemView.findViewById(R.id.rl_bottom);
            rlattendance = (LinearLayout)itemView.findViewById(R.id.rl_attendance);
            viewLineAttendence =  itemView.findViewById(R.id.line_attendance);
        }
    }

    /**
     * Row holding the notice shown when the student has not been online recently.
     */
    public static class onlineViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlOnlineMsg;
        public TextView tvOnlineMsg;


        public onlineViewHolder(View itemView) {
            super(itemView);

            rlOnlineMsg = (RelativeLayout) itemView.findViewById(R.id.ll_online_msg);
            tvOnlineMsg = (TextView) itemView.findViewById(R.id.tv_online_msg);
        }
    }

    /**
     * Section header row whose text is set on bind.
     */
    public static class recentActivityHeaderHolder extends RecyclerView.ViewHolder {
        public TextView Heading;


        public recentActivityHeaderHolder(View itemView) {
            super(itemView);

            Heading = (TextView) itemView.findViewById(R.id.tv_recentact);
        }
    }

    /**
     * Loading row with a single spinner.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Empty-state row with two message lines built from the selected student.
     */
    public static class emptyMsgViewHolder extends RecyclerView.ViewHolder {
        public TextView tvOnlineMsg;
        public TextView tvMsg;

        public emptyMsgViewHolder(View itemView) {
            super(itemView);
            tvOnlineMsg = (TextView) itemView.findViewById(R.id.tv_empty1);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_empty2);

        }
    }


    /**
     * Takes the events and chapter map out of data and keeps references to the subject list and
     * context for later binds.
     */
    public RecentActivityAdapter(RecentActivitiesData data,
           Context context, List<Events> sortedArrayList,
                                 ArrayList<subjectData> TestimonialArrayList,
                                 RecyclerView recyclerView) {
        this.TestimonialArrayList = TestimonialArrayList;
        eventsArrayList = data.getEvents();
        map = data.getMap();
        this.sortedArrayList  = sortedArrayList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null when viewType is outside 0 to 5, because no case assigns it.
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case 0: // activity item
                // Inflating with a null root drops the layout's own root layout params; the
                // loading and empty layouts pass parent with false so theirs are kept.
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.timeline_view, null);
                vh = new RecentActivityAdapter.TestimonialCardViewHolder(v1);
                break;
            case 1: // loading
                View v2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progressbar, parent, false);

                vh = new ProgressViewHolder(v2);
                break;
            case 2: // weekly report card
                View v3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.e_latest_report, null);

                vh = new ReportCardViewHolder(v3);
                break;
            case 3: // online message
                View v4 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.e_online_message, null);

                vh = new onlineViewHolder(v4);
                break;
            case 4: // header
                View v5 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.e_recent_activity_header, null);

                vh = new recentActivityHeaderHolder(v5);
                break;
            // Empty-state layout, used when the event list holds only the placeholder row.
            case 5: // empty message
                View v6 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.e_empty_screen, parent, false);
                vh = new emptyMsgViewHolder(v6);
            default:
                break;

        }
        return vh;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Integer code for the activity kind, chosen from otype below; for example "STUDY_LESSON"
        // gives 4, which shows the subject name and "Studied 2 Topics" for a count of 2, and any
        // unknown otype gives -1.
        int dec = 0;
        // Fetched for every view type, so each position must exist in eventsArrayList even for
        // non-activity rows.
        final Events data = getItem(position);
        switch (getItemViewType(position)) {
            case 0:

            TestimonialCardViewHolder viewHolder = (TestimonialCardViewHolder) holder;

                // The first row has nothing above it, so its top connector is hidden; any other
                // position restores it, which matters because holders are reused.
                if (position == 0){
                    viewHolder.lineView.setVisibility(View.INVISIBLE);
                }else {
                    viewHolder.lineView.setVisibility(View.VISIBLE);;
                }
                // Title is set first so branches that never overwrite tvName, code 0 and the
                // unknown-type branch, show the event title.
                viewHolder.tvName.setText(data.getTittle());
                viewHolder.tvDate.setText("" + SessionUtil
                        .getDateFromLong(data.getDate_time()));
                // Looked up before the code switch; only the unknown-type branch reads this value,
                // while codes 5 and 7 look the chapter up again.
                String chapterName = map.get(String.valueOf(data.getChid()));
                switch (data.getOtype()) {
                    case "PRACTICE_QUESTION":
                        dec = 1;
                        break;
                    case "VIEW_NCERT_SOLUTION":
                        dec = 3;
                        break;

                    case "LIVE_CLASS":
                        dec = 5;
                        break;

                    case "REC_LIVE_CLASS":
                        dec = 7;
                        break;
                    case "VIEW_QUESTION":
                        dec = 6;
                        break;
                    case "STUDY_LESSON":
                        dec = 4;
                        break;
                    case "TEXTBOOK_SOLUTION":
                        dec = 2;
                        break;
                    case "TAKE_TEST":
                        dec = 0;
                        break;
                    default:
                        dec =-1;
                        break;
                }
                // Picks subtitle and label text per activity code; most branches show only the
                // subject name from SUBJECT_NAME_MAP keyed by sid.
                switch (dec) {
                    case 0:
                    // Tests show the test name and subject, e.g. "Unit Test, Maths" when
                    // getTestName is "Unit Test" and sid maps to "Maths".
                    viewHolder.tvChaptersName.setText(data.getTestName()+", "+ SubjectDesignConstants.SUBJECT_NAME_MAP
                            .get(data.getSid()));
                    break;

                    case 1:
                        viewHolder.tvChaptersName.setText(" "+ SubjectDesignConstants.SUBJECT_NAME_MAP.get(data.getSid()));
                        // Plural only when count is above 1, so a count of 1 or 0 gets the
                        // singular noun, e.g. "Practiced 0 Question".
                        if (data.getCount()> 1){
                            viewHolder.tvName.setText("Practiced "+ data.getCount()+" Questions");
                        }else {
                            viewHolder.tvName.setText("Practiced "+ data.getCount()+" Question");
                        }
                        break;
                    case 2:
                        viewHolder.tvChaptersName.setText(""+SubjectDesignConstants.SUBJECT_NAME_MAP.get(data.getSid()));
                        if (data.getCount()> 1){
                            viewHolder.tvName.setText("Viewed "+ data.getCount()+" Textbook Solutions");
                        }else {
                            viewHolder.tvName.setText("Viewed "+ data.getCount()+" Textbook Solution");
                        }
                        break;
                    case 3:
                        viewHolder.tvChaptersName.setText(""+SubjectDesignConstants.SUBJECT_NAME_MAP
                                .get(data.getSid()));
                        if (data.getCount()> 1){
                            viewHolder.tvName.setText("Viewed "+ data.getCount()+ " NCERT Solutions");
                        }else {
                            viewHolder.tvName.setText("Viewed "+ data.getCount()+ " NCERT Solution");
                        }
                        break;
                        case 4:
                        viewHolder.tvChaptersName.setText(""+SubjectDesignConstants.SUBJECT_NAME_MAP
                                .get(data.getSid()));
                        if (data.getCount()> 1){
                            viewHolder.tvName.setText("Studied "+ data.getCount()+" Topics");
                        }else {
                            viewHolder.tvName.setText("Studied " + data.getCount() + " Topic");
                        }
                        break;
                    case 5:
                        // Live classes show "chapter, subject" when the map has a name for this
                        // chid, and just the subject otherwise.
                        String isNull = map.get(String.valueOf(data.getChid()));
                        if (isNull != null ){
                            if(!isNull.equalsIgnoreCase(null)){
                                chapterName = isNull+ ", "+SubjectDesignConstants.SUBJECT_NAME_MAP.get(data.getSid());
                            }else {
                                chapterName = SubjectDesignConstants.SUBJECT_NAME_MAP.get(data.getSid());
                            }
                        }else {
                            chapterName = SubjectDesignConstants.SUBJECT_NAME_MAP.get(data.getSid());
                        }
                        viewHolder.tvChaptersName.setText(chapterName);
                        // Live class label ignores the event count.
                        viewHolder.tvName.setText("Attended Live Class");
                        break;
                    case 6:
                        viewHolder.tvChaptersName.setText(""+SubjectDesignConstants.SUBJECT_NAME_MAP
                                .get(data.getSid()));
                        if (data.getCount()> 1){
                            viewHolder.tvName.setText("Viewed "+ data.getCount()+" Answers");
                        }else {
                            // A count of 1 or less reads "Viewed an Answer" with no number.
                            viewHolder.tvName.setText("Viewed an Answer");
                        }

                        break;
                    case 7:
                        // Recorded classes use the same chapter-then-subject rule as live classes
                        // with their own label.
                        String recorded = map.get(String.valueOf(data.getChid()));
                        if (recorded != null ){
                            if(!recorded.equalsIgnoreCase(null)){
                                chapterName = recorded+ ", "+SubjectDesignConstants.SUBJECT_NAME_MAP.get(data.getSid());
                            }else {
                                chapterName = SubjectDesignConstants.SUBJECT_NAME_MAP.get(data.getSid());
                            }
                        }else {
                            chapterName = SubjectDesignConstants.SUBJECT_NAME_MAP.get(data.getSid());
                        }
                        viewHolder.tvChaptersName.setText(chapterName);
                        viewHolder.tvName.setText("Viewed Recorded Class");

                        break;

                    // Unrecognised otype keeps the event title and shows the chapter name joined
                    // to the subject when the map has one.
                    default:
                        if (chapterName != null ){
                            if(!chapterName.equalsIgnoreCase(null)){
                                chapterName = chapterName + ", "+SubjectDesignConstants.SUBJECT_NAME_MAP.get(data.getSid());
                            }else {
                                chapterName = SubjectDesignConstants.SUBJECT_NAME_MAP.get(data.getSid());
                            }
                        }else {
                            chapterName = SubjectDesignConstants.SUBJECT_NAME_MAP.get(data.getSid());
                        }
                        viewHolder.tvChaptersName.setText(chapterName);
                        break;
                }

                // ACTIVITY_COLOR_MAP values are colour resource ids; otypes missing from it fall
                // back to the "default" key.
                int color = 0;
                if (RecentActivityConstants.ACTIVITY_COLOR_MAP.containsKey(data.getOtype())){
                    color = RecentActivityConstants.ACTIVITY_COLOR_MAP.get(data.getOtype());
                }else {
                    color = RecentActivityConstants.ACTIVITY_COLOR_MAP.get("default");
                }
                // The circular background is tinted with SRC_IN so the shape takes the activity
                // colour while keeping its outline.
                Drawable sdk = context.getResources().getDrawable(R.drawable.circle_white_gray_border);
                sdk.setColorFilter(context.getResources().
                        getColor(color), PorterDuff.Mode.SRC_IN);
                viewHolder.profilePic.setBackground(sdk);
                // Icon comes from ACTIVITY_IMAGE_MAP keyed by the raw otype.
                viewHolder.profilePic.setImageResource(RecentActivityConstants
                        .ACTIVITY_IMAGE_MAP.get(data.getOtype()));
                // Hides the lower connector only when this timeline row is the last entry of the
                // whole list; with 10 entries, position 9 hides it.
                if( (position+1)==eventsArrayList.size()){
                    viewHolder.lineVertical.setVisibility(View.GONE);
                }else {
                    viewHolder.lineVertical.setVisibility(View.VISIBLE);
                }

                break;

            case 1:
                ProgressViewHolder loadingViewHolder = (ProgressViewHolder) holder;
                // Spinner runs indeterminately since there is no progress value.
                loadingViewHolder.progressBar.setIndeterminate(true);
                break;

            case 2:
                ReportCardViewHolder reportHolder = (ReportCardViewHolder) holder;
                // Totals are recomputed from TestimonialArrayList on every bind of the report
                // card.
                getdata(reportHolder);

                break;

            case 3:
                onlineViewHolder onlineHolder = (onlineViewHolder) holder;
                setOnlineMsgData(onlineHolder);

                break;
            case 4:
                recentActivityHeaderHolder recentHolder = (recentActivityHeaderHolder)holder;
                recentHolder.Heading.setText("Recent Activities");
                break;
            case 5:
                emptyMsgViewHolder emptyMsgViewHolder = (RecentActivityAdapter.emptyMsgViewHolder) holder;
                // The selected student from the session supplies the name and grade id shown in
                // both empty-state lines.
                Student student = SessionUtil.getSelectedStudent();
                emptyMsgViewHolder.tvOnlineMsg.setText(student.getName()+" is yet to start experiencing the power of studyhub premium courses for class"
                +student.getGradeId());
                emptyMsgViewHolder.tvMsg.setText("Once "+student.getName()+" will start studying in studyhub, you will see "+
                student.getName()+"'s progress here");
                break;
        }
    }


    @Override
    public int getItemCount() {
        // Counts every entry, including header, report, offline, loading and empty rows, not only
        // activities.
        return eventsArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        MLog.e("event","" +eventsArrayList.size());
            // The event's own type is the view type, so it must be one of 0 to 5 handled by
            // onCreateViewHolder.
            return eventsArrayList.get(position).getType();
    }


    private Events getItem(int position) {
        return eventsArrayList.get(position);
    }


    /**
     * Sums topics, classes held, visits and tests over all subjects; classes attended count only
     * for subjects that held a class, and tests add both getTestDetails and getTgDetails sizes.
     * Two subjects with held 4, attended 3 and held 0, attended 2 give "3 of 4".
     */
    private void getdata(ReportCardViewHolder viewHolder) {
        visits = 0;
        classesAttended = 0;
        totalClasses = 0;
        topicStudied = 0;
        testTaken = 0;
        for (subjectData res : TestimonialArrayList) {
            if (res.getTopicStudied() > 0) {
                topicStudied = topicStudied + res.getTopicStudied();
            }
            if (res.getTotalClassHeld() > 0) {
                totalClasses = totalClasses + res.getTotalClassHeld();
            }
            if (res.getTotalClassHeld() > 0) {
                classesAttended = classesAttended + res.getClassAttended();
            }
            if (res.getTestDetails().size() > 0) {
                testTaken = testTaken + res.getTestDetails().size();
            }
            if (res.getTgDetails().size() > 0) {
                testTaken = testTaken + res.getTgDetails().size();
            }
            if (res.getVisits() > 0) {
                visits = visits + res.getVisits();
            }

        }
        viewHolder.tvChapters.setText("" + topicStudied);
        // With no classes held the attendance block and its divider are hidden rather than showing
        // "0 of 0".
        if (totalClasses == 0) {
            viewHolder.rlattendance.setVisibility(View.GONE);
            viewHolder.viewLineAttendence.setVisibility(View.GONE);
        } else {
            viewHolder.rlattendance.setVisibility(View.VISIBLE);
            viewHolder.viewLineAttendence.setVisibility(View.VISIBLE);
            viewHolder.tvAttendence.setText("" + classesAttended + " of " + totalClasses);
        }
        viewHolder.tvTest.setText("" + testTaken);
        // getFutureWeek returns lists under "startDate" and "endDate"; only the first entry of
        // each is used as the week's bounds.
        HashMap<String, ArrayList> hs = SessionUtil.getFutureWeek();
        ArrayList<String> startList = new ArrayList<>();
        ArrayList<String> endList = new ArrayList<>();
        startList = hs.get("startDate");
        endList = hs.get("endDate");
        // Number of days between the week bounds, used to choose the bottom text and its wording.
        long days = SessionUtil.getDaysBetweenDates(startList.get(0),endList.get(0));

        // Visits are not part of this check, so a week with visits but no topics, classes or tests
        // still counts as no activity.
        if (topicStudied == 0 && classesAttended == 0
                && testTaken == 0 && totalClasses == 0){
            String name = SessionUtil.getSelectedStudent().getName();
            // With no activity the missed-you line shows only when the week spans more than 3
            // days, e.g. 6 days gives "We missed Asha in these 6 days."; the detail report link is
            // hidden either way.
            if (days>3){
                viewHolder.rlBottom.setVisibility(View.VISIBLE);
                viewHolder.tvVisits.setText("We missed "+name+" in these "+days
                +" days.");
            }else {
                viewHolder.rlBottom.setVisibility(View.GONE);
            }
            viewHolder.ivfootball.setVisibility(View.GONE);
            viewHolder.viewDetailReport.setVisibility(View.GONE);

        }else {
            // Both branches show the bottom block and differ only in "days" versus "day"; the day
            // count is computed again from the same dates.
            if (days > 1){
                viewHolder.rlBottom.setVisibility(View.VISIBLE);
                viewHolder.tvVisits.setText("Visited " + visits + " times \n in last "+SessionUtil.getDaysBetweenDates(startList.get(0),endList.get(0))+"days");
            }else {
                viewHolder.rlBottom.setVisibility(View.VISIBLE);
                viewHolder.tvVisits.setText("Visited " + visits + " times \n in last "+SessionUtil.getDaysBetweenDates(startList.get(0),endList.get(0))+"day");
            }
            viewHolder.ivfootball.setVisibility(View.GONE);
            viewHolder.viewDetailReport.setVisibility(View.VISIBLE);

        }

        // Subtitle shows the formatted start and end of the week taken from the same lists.
        viewHolder.tvSubTittle.setText("Week of "+SessionUtil
                .getDateMonthFormat(startList.get(0))+
                " to "+SessionUtil.getDateMonthFormat(endList.get(0)));

        // Attached on every bind; records an analytics event with the student's grade, board,
        // name, paid flag and id, then opens WeeklyReportActivity with the subject list under
        // "data" and isDashboard true.
        viewHolder.viewDetailReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Student childdata = SessionUtil.getSelectedStudent();
                Map<String, Object> eventData = new HashMap<>();
                eventData.put("Grade_Id",childdata.getGradeId() );
                eventData.put(" Child Board",childdata.getCurriculumId());
                eventData.put(" Child Name",childdata.getName());
                eventData.put(" Child isPaid",childdata.getIsPaid());
                eventData.put("ChildId",childdata.getId() );
                Utils.trackWebEngageEvent(" View Full Report",eventData);
                Intent intent = new Intent(context, WeeklyReportActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable needs the list and every subjectData in it to be Serializable
                // when the Intent is delivered.
                bundle.putSerializable("data", TestimonialArrayList);
                bundle.putBoolean("isDashboard", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // View All records its own analytics event and opens WeeklySummaryActivity without extras.
        viewHolder.tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Student childdata = SessionUtil.getSelectedStudent();
                Map<String, Object> eventData = new HashMap<>();
                eventData.put("Grade_Id",childdata.getGradeId() );
                eventData.put(" Child Board",childdata.getCurriculumId());
                eventData.put(" Child Name",childdata.getName());
                eventData.put(" Child isPaid",childdata.getIsPaid());
                eventData.put("ChildId",childdata.getId() );
                Utils.trackWebEngageEvent(" View All Report",eventData);
              Intent intent = new Intent(context, WeeklySummaryActivity.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Reads the date of the event at index 3, so the list must hold at least four entries whenever
     * an offline row is bound.
     */
    private void setOnlineMsgData(onlineViewHolder onlineHolder) {

        // Show the offline notice when the event time is more than 3 days away
        int days = SessionUtil.getNumberOfDaysToExpire(eventsArrayList.get(3).getDate_time());
        if (days > 3){
            onlineHolder.rlOnlineMsg.setVisibility(View.VISIBLE);
            String date = SessionUtil.getDateFromLong(eventsArrayList.get(3)
                    .getDate_time());
            // Keeps the text before the first comma of the formatted date as the "last online"
            // date shown to the parent.
            String[] splitDate=date.split(",");
            Student student = SessionUtil.getSelectedStudent();
            onlineHolder.tvOnlineMsg.setText(student.getName()+" has not come online after "+
            splitDate[0]+". If "+student.getName()+" uses SuperTab to study offline,"+
                    " please connect it to internet to view latest reports.");

        }else {
            onlineHolder.rlOnlineMsg.setVisibility(View.GONE);
        }
    }
}
