/*
 * Shows one subject's progress as up to three summary cards plus a weekly live-class schedule
 * card. onCreate reads the subject, subject id and course id from the intent. initUi then binds
 * views, logs an analytics event and attaches SubjectReportAdapter to reportList, and setList
 * fills that list from the subject's counters. Next, getfutureClassSchedule requests next week's
 * schedule, which comes back through onAPIResponse under the "future_class_schedule" request code.
 * getdata turns the matching subject's "missedClass" entries into day, time and next-class text,
 * and the schedule card stays hidden until that data arrives.
 */
package com.quavodor.parent.Progress.controller;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavodor.parent.Progress.Adapters.SubjectReportAdapter;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.LiveClassDetails;
import com.quavodor.parent.Progress.model.data.SubjectReport;
import com.quavodor.parent.Progress.model.data.TestDetails;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.Progress.model.manager.ProgressManager;
import com.quavodor.parent.Progress.model.parser.ProgressParser;
import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SubjectDetailActivity extends BaseActivity implements OnAPIResponseListener {
    private ProgressBar progressBar;
    private RecyclerView rvTestimonial;
    private SubjectReportAdapter reportAdapter;
    private TextView tvSubject,tvDay,tvTime,tvNextClass;
    private View rlcard;
    private subjectData subject;
    /**
     * Cards shown by the adapter, appended by setList in the order classes, test, study, each only
     * when its count is non-zero.
     */
    private ArrayList<SubjectReport> reportList = new ArrayList<>();
    int subjectId;
    private String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParentApp.getInstance().initWebEngageUser();
        setContentView(R.layout.layout_progress_subject_detail);
        // This screen reads the subject under the "subject" key. courseId is null when the extra
        // is missing.
        subject= (subjectData) getIntent().getExtras().getSerializable("subject");
        subjectId = getIntent().getIntExtra("subjectId",0);
        courseId  = getIntent().getStringExtra("courseId");
        initUi();
        // setList runs after initUi has already handed reportList to the adapter, so the cards are
        // added to a list the adapter already holds.
        setList();
        setupToolbar();
        getfutureClassSchedule();

    }

    private void getfutureClassSchedule(){
        // getNextWeek returns lists under "startDate" and "endDate". Only the first entry of each
        // is sent as the request's date range.
        HashMap<String, ArrayList> dayWeekRange = SessionUtil.getNextWeek();
        ArrayList<String> startDate = new ArrayList<String>();
        ArrayList<String> endDate = new ArrayList<String>();
        startDate.addAll(dayWeekRange.get("startDate"));
        endDate.addAll(dayWeekRange.get("endDate"));
        // The bar stays visible until getdata hides it after a schedule response arrives.
        showProgressbar();
        // The request code string has to match the case label in onAPIResponse, or the response is
        // ignored.
        new ProgressManager(new ProgressParser(), this).fetchProgressDetailsWeekly("future_class_schedule",
                startDate.get(0), endDate.get(0));

    }

    private void setList() {

        // The classes card is added only when a subject exists and at least one class was held. It
        // stores held count, attended count and the last live-class date as strings.
        if(subject != null && (subject.getTotalClassHeld()>0)){
            SubjectReport report = new SubjectReport();
            report.setType(SubjectReport.CARD_TYPE.CLASSES);
            report.setTotalTopic(String.valueOf(subject.getTotalClassHeld()));
            report.setTopicStudied(String.valueOf(subject.getClassAttended()));
            report.setLastStudied(String.valueOf(subject.getLastLiveClassDate()));
            reportList.add(report);
        }

        // The test card is added when the test count string is present and not "0"
        // (case-insensitive). Slot one is named from the first entry of the test details followed
        // by the TG details; an entry whose type is "TG" is labelled "Custom Test" instead of its
        // test name.
        if (subject.getNoOftestGiven() != null && !subject.getNoOftestGiven().equalsIgnoreCase("0")){
            SubjectReport report = new SubjectReport();
            report.setType(SubjectReport.CARD_TYPE.TEST);
            ArrayList<TestDetails> listofviews = new ArrayList<TestDetails>();
            listofviews = subject.getTestDetails();
            listofviews.addAll(subject.getTgDetails());
            if (listofviews.size()>0){
                if (listofviews.get(0).getType().equalsIgnoreCase("TG")){
                    report.setTotalTopic("Custom Test");
                }else {
                    report.setTotalTopic(String.valueOf(listofviews.get(0).getTestName()));
                }
            }
            // Slot one's score is that entry's percentage from calculatedegree.
            report.setTest1Score(calculatedegree(listofviews.get(0)));
            // The second slot is filled only when getTestDetails reports more than one entry.
            // Otherwise topicStudied is set to null to mark the slot empty.
            if (subject.getTestDetails().size()>1){
                if (listofviews.get(1).getType().equalsIgnoreCase("TG")){
                    report.setTopicStudied("Custom Test");
                }else{
                    report.setTopicStudied(String.valueOf(listofviews.get(1).getTestName()));}
                report.setTest2Score(calculatedegree(listofviews.get(1)));
            } else {
                report.setTopicStudied(null);
            }
            report.setLastStudied(subject.getTestLastDate());
            reportList.add(report);
        }
        // The study card is added only when the subject has at least one topic, showing topics
        // studied out of total.
        if(subject.getTotalTopic()>0){
            SubjectReport report = new SubjectReport();
            report.setType(SubjectReport.CARD_TYPE.STUDY);
            report.setTopicStudied(String.valueOf(subject.getTopicStudied()));
            report.setTotalTopic(String.valueOf(subject.getTotalTopic()));
            report.setLastStudied(subject.getLastAllStudiedDate());
            reportList.add(report);
        }
    }

    /**
     * Parses obtained and total marks as floats and truncates the percentage to an int. For
     * example, 37 of 50 gives 74, and 2 of 3 gives 66.67, which becomes 66. Non-numeric strings
     * throw NumberFormatException. A total of 0 yields infinity or NaN, which the int cast turns
     * into Integer.MAX_VALUE or 0.
     */
    private int calculatedegree(TestDetails get) {
        int score;
        float obt = Float.valueOf(get.getObtainedMarks());
        float total = Float.valueOf(get.getTotalMarks());
        float percentageScore = (obt * 100.0f)/total;
        score = (int)percentageScore;
        return score;
    }

    protected void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setTitle("Subject");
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
        // The schedule card starts hidden and is shown only by getdata when missed-class data
        // exists.
        rlcard =  findViewById(R.id.ll_liveclass);
        rlcard.setVisibility(View.GONE);
        tvDay = (TextView)findViewById(R.id.tv_subtittle);
        tvTime = (TextView)findViewById(R.id.tv_liveclass_time);
        tvNextClass = (TextView)findViewById(R.id.tv_next_class);
        tvSubject = (TextView)findViewById(R.id.tv_tittle);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvTestimonial = (RecyclerView) findViewById(R.id.rl_live_class);
        rvTestimonial.setHasFixedSize(true);
        rvTestimonial.setNestedScrollingEnabled(false);
        rvTestimonial.setLayoutManager(layoutManager);

        Student student = SessionUtil.getSelectedStudent();
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("Grade_Id",student.getGradeId());
        attributes.put(" Child Board",student.getCurriculumId());
        attributes.put(" Child Name",student.getName());
        attributes.put(" Child isPaid",student.getIsPaid());
        attributes.put("ChildId",student.getId());
        attributes.put("SubjectId",subjectId);

        // The event carries the student attributes plus the subject id.
        Utils.trackWebEngageEvent(" Subject Report" ,attributes);

        

        setAdapter();
    }

    private void setAdapter() {
        reportAdapter = new SubjectReportAdapter(subject,reportList,subjectId, this);
        rvTestimonial.setAdapter(reportAdapter);
    }

    @Override
    public void onAPIResponse(AppData appData, String requestCode) {
        // Only the schedule request code is handled; any other code is ignored. Non-null data is
        // cast to a list of subjectData.
        switch (requestCode) {
            case "future_class_schedule":
                if (appData != null && appData.getData() != null) {
                    ArrayList<subjectData> scheduleList =
                            (ArrayList<subjectData>) appData.getData();
                    getdata(scheduleList);
                }
                break;
        }
    }

    private void getdata(ArrayList<subjectData> scheduleList) {
        hideProgressbar();
        // Starts from an empty subjectData so something exists if nothing matches. When several
        // entries share the subject id and contain the course id, the loop keeps the last one.
        subjectData schedule = new subjectData();
        for (subjectData sched: scheduleList){
            if(sched.getId() == (subjectId)  && sched.getCourseIds().contains(courseId)){
                schedule = sched;
            }
        }

        // The card is shown only when the live-class map has a "missedClass" key, whose value is
        // cast to a list of LiveClassDetails.
        if (schedule.getLiveClassDetail().containsKey("missedClass")){
            rlcard.setVisibility(View.VISIBLE);
            ArrayList<LiveClassDetails> list = (ArrayList<LiveClassDetails>) schedule.getLiveClassDetail().get("missedClass");
            HashMap<String,String> dayTime = new HashMap<>();
            String days="",time = "";
            String nextclass = null;

            if (list.size()>0){
                for (int i=0; i<list.size(); i++){
                    // getDateDay yields text split on its comma into day and time. Because the map
                    // is keyed by day, a later class on the same day replaces the earlier time,
                    // leaving one time per day.
                    String req = SessionUtil.getDateDay(list.get(i).getStartTime());
                    dayTime.put(req.split(",")[0],req.split(",")[1]);
                }
                // The next class is the first entry if istobeheld says it is still to come, else
                // the second entry if there is one. If neither applies, nextclass stays null and
                // the next-class text is left as it was.
                if (SessionUtil.istobeheld(list.get(0).getStartTime())){
                    nextclass = SessionUtil.getDateDaywithToday(list.get(0).getStartTime());
                } else if (list.size()>1){
                    nextclass = SessionUtil.getDateDaywithToday(list.get(1).getStartTime());
                }
            }

            //convert hash map to string to show in UI
            int i=0, j=0;

            // Joins the day keys. For A, B and C this gives "A,B and C"; two keys give "A and B"
            // and one key gives "A". The values loop below walks the same map in the same order,
            // so the nth time lines up with the nth day.
            for (String key: dayTime.keySet()) {
                i++;
                days += key;
                if (i == (dayTime.keySet().size()-1))
                    days += " and ";
                else if (i == dayTime.keySet().size())
                    continue;
                else
                    days+=",";
            }

            for (String value: dayTime.values() ) {
                j++;
                time += value;
                if (j == (dayTime.values().size()-1))
                    time += " and ";
                else if (j == dayTime.values().size())
                    continue;
                else time +=",";

            }


            tvDay.setText("Every "+days);
            tvTime.setText("on"+time);
            if (nextclass!=null) {
                // When the text contains "Today", only the part after its first comma is shown
                // after "at". Any other value is shown in full as the scheduled date.
                if (nextclass.contains("Today")) {
                    tvNextClass.setText("Next Live Class is "+"Today"+" at"+nextclass.split(",")[1]);
                }else if (nextclass!=null) {
                    tvNextClass.setText("Next Class is Scheduled on "+ nextclass);
                }
            }
            // The heading uses the name of the matched schedule entry, not the subject from the
            // intent.
            tvSubject.setText("Weekly Schedule for "+schedule.getName()+" Live Classes");

        }else rlcard.setVisibility(View.GONE);

    }

    private void showProgressbar(){
        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    private void hideProgressbar(){
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInternalServerError(String errorMsg, String requestCode) {

    }

    @Override
    public void onAPIParsingException(JSONException exception, String requestCode) {

    }
}
