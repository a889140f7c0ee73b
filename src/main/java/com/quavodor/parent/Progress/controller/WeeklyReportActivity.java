/*
 * Builds the report screen for a single week from the subject data passed in the launching intent.
 * onCreate reads the extras. getList then sorts each subject's live classes, studied chapters and
 * tests into three sections and totals the classes held and attended. initUi hands the flat row
 * list and those totals to WeeklyReportAdapter, and setupToolbar titles the screen with the week's
 * date range. getList must run before initUi because the adapter receives the totals as int values
 * when it is built, so later changes to the fields would not reach it.
 */
package com.quavodor.parent.Progress.controller;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quavodor.parent.Progress.Adapters.WeeklyReportAdapter;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.LiveClassDetails;
import com.quavodor.parent.Progress.model.data.StudyDetails;
import com.quavodor.parent.Progress.model.data.TestDetails;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.Progress.model.data.weeklyReportData;
import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.dashboard.model.Chapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class WeeklyReportActivity extends BaseActivity implements OnAPIResponseListener {

    /**
     * Per-subject data taken from the intent extra "data". It is also handed to the adapter
     * alongside the flattened rows.
     */
    private ArrayList<subjectData> TestimonialArrayList = new ArrayList<>();
    /**
     * Flat row list shown by the RecyclerView. Each non-empty section contributes a header row
     * followed by its rows, in the order classes, chapters, tests.
     */
    private ArrayList<weeklyReportData> weeklyReportList = new ArrayList<>();

    private RecyclerView rvTestimonial;
    private WeeklyReportAdapter askedQuestionsAdapter;
    /**
     * Index into the week lists from SessionUtil.getDateDay, used only for the title; -1 means the
     * intent carried none.
     */
    private int position;
    private Boolean isDashboard;
    /**
     * Sums over all subjects that count only positive per-subject values, so a zero or negative
     * count adds nothing.
     */
    private int classesAttended = 0;
    private int totalClasses = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParentApp.getInstance().initWebEngageUser();
        setContentView(R.layout.layout_weekly_detail);

        // The cast assumes the extra holds an ArrayList of subjectData; the result replaces the
        // empty list created at the field.
        TestimonialArrayList = (ArrayList<subjectData>) getIntent()
                .getExtras().getSerializable("data");
        position = getIntent().getIntExtra("position", -1);
        isDashboard = getIntent().getBooleanExtra("isDashboard", false);

        getList();
        initUi();
        setupToolbar();
    }

    /**
     * Walks each subject once and sends its rows into one of three buckets: list1 for live
     * classes, list2 for chapters, list3 for tests. Rows are therefore grouped by kind across all
     * subjects, while subject order is kept within each kind.
     */
    private void getList() {
        ArrayList<weeklyReportData> list1 = new ArrayList<>();
        ArrayList<weeklyReportData> list2 = new ArrayList<>();
        ArrayList<weeklyReportData> list3 = new ArrayList<>();

        for (subjectData data : TestimonialArrayList) {
            if (data.getTotalClassHeld() > 0)
                totalClasses += data.getTotalClassHeld();
            if (data.getClassAttended() > 0)
                classesAttended += data.getClassAttended();

            if (data.getTotalClassHeld() > 0) {
                ArrayList<LiveClassDetails> listLive = new ArrayList<>();
                // Attended classes are added before missed ones, so within one subject the
                // attended rows come first. A missing key just contributes no rows.
                if (data.getLiveClassDetail().containsKey("attendedClass"))
                    listLive.addAll(data.getLiveClassDetail().get("attendedClass"));
                if (data.getLiveClassDetail().containsKey("missedClass"))
                    listLive.addAll(data.getLiveClassDetail().get("missedClass"));

                for (int i = 0; i < listLive.size(); i++) {
                    LiveClassDetails details = listLive.get(i);
                    weeklyReportData data_mini = new weeklyReportData();
                    data_mini.setName(details.getTitle());
                    data_mini.setId(details.getId());
                    data_mini.setIsAttended(details.getIsAttended());
                    data_mini.setSubjectName(data.getName());
                    data_mini.setDate(details.getStartTime());
                    data_mini.setType(weeklyReportData.CARD_TYPE.CLASSES);
                    list1.add(data_mini);
                }
            }

            // Only chapters with at least one studied topic become rows, even when the subject's
            // own total is positive.
            if (data.getTopicStudied() > 0) {
                ArrayList<StudyDetails> listStudy = new ArrayList<>();
                listStudy.addAll(data.getStudyDetail().get("chapterStudied"));
                for (int i = 0; i < listStudy.size(); i++) {
                    StudyDetails details = listStudy.get(i);
                    if (details.getTopicStudied() > 0) {
                        weeklyReportData data_mini = new weeklyReportData();
                        data_mini.setName(details.getName());
                        data_mini.setId(details.getId());
                        data_mini.setSubjectName(data.getName());
                        data_mini.setDate(details.getLastStudiedDate());
                        data_mini.setTopicStudied(details.getTopicStudied());
                        data_mini.setTotalTopics(details.getTotalTopic());
                        data_mini.setType(weeklyReportData.CARD_TYPE.STUDY);
                        list2.add(data_mini);
                    }
                }
            }

            // Regular tests carry a name, the subject and the attempt number, and their score is a
            // whole percentage from calculatedegree.
            if (data.getTestDetails().size() > 0) {
                for (int i = 0; i < data.getTestDetails().size(); i++) {
                    TestDetails details = data.getTestDetails().get(i);

                    weeklyReportData data_mini = new weeklyReportData();
                    data_mini.setName(details.getTestName());
                    data_mini.setId(details.getTestUserId());
                    data_mini.setSubjectName(data.getName());
                    data_mini.setAttemptNo(details.getAttemptNo());
                    data_mini.setTestNo(details.getType());
                    data_mini.setTestScore(calculatedegree(details));
                    data_mini.setType(weeklyReportData.CARD_TYPE.TEST);
                    list3.add(data_mini);
                }
            }

            // These entries also become TEST rows in the same section but get no name or subject.
            // Instead, their chapter names are joined with commas, so chapters Algebra and
            // Geometry give "Algebra, Geometry", and the chapter count goes into chaptersNo.
            if (data.getTgDetails().size() > 0) {
                for (int i = 0; i < data.getTgDetails().size(); i++) {
                    TestDetails details = data.getTgDetails().get(i);

                    weeklyReportData data_mini = new weeklyReportData();
                    data_mini.setId(details.getTestUserId());
                    data_mini.setTestNo(details.getType());
                    data_mini.setTestScore(calculatedegree(details));
                    data_mini.setType(weeklyReportData.CARD_TYPE.TEST);
                    data_mini.setChaptersNo(details.getChapters().size());

                    if (details.getChapters().size() > 0) {
                        String s = "";
                        for (int ii = 0; ii < details.getChapters().size(); ii++) {
                            Chapter chapter = details.getChapters().get(ii);
                            s = s + (ii > 0 ? ", " : "") + chapter.getChapterName();
                        }
                        data_mini.setChapters(s);
                    }
                    list3.add(data_mini);
                }
            }
        }

        // Each non-empty section gets a header row, and its last row is flagged
        if (list1.size() > 0) {
            // Header rows use id "0" and carry the section title in the name field.
            weeklyReportData data_mini = new weeklyReportData();
            data_mini.setId("0");
            data_mini.setType(weeklyReportData.CARD_TYPE.CLASSESHEADER);
            data_mini.setName("Live Class Attendance");
            weeklyReportList.add(data_mini);
            weeklyReportList.addAll(list1);
            int size = weeklyReportList.size();
            // After addAll, the last element of weeklyReportList is this section's last row, so
            // setLast marks where the section ends. With every bucket empty, the list stays empty
            // and no headers are added.
            weeklyReportList.get(size - 1).setLast(true);
        }

        if (list2.size() > 0) {
            weeklyReportData data_mini = new weeklyReportData();
            data_mini.setId("0");
            data_mini.setType(weeklyReportData.CARD_TYPE.STUDYHEADER);
            data_mini.setName("Chapters Studied");
            weeklyReportList.add(data_mini);
            weeklyReportList.addAll(list2);
            int size = weeklyReportList.size();
            weeklyReportList.get(size - 1).setLast(true);
        }

        if (list3.size() > 0) {
            weeklyReportData data_mini = new weeklyReportData();
            data_mini.setId("0");
            data_mini.setType(weeklyReportData.CARD_TYPE.TESTHEADER);
            data_mini.setName("Tests Attempted");
            weeklyReportList.add(data_mini);
            weeklyReportList.addAll(list3);
            int size = weeklyReportList.size();
            weeklyReportList.get(size - 1).setLast(true);
        }


    }

    /**
     * The title depends on how the screen was opened. isDashboard picks the first entry of the
     * future-week lists, while a position other than -1 picks that entry of the getDateDay lists.
     * When both apply, the second setTitle wins, and with neither, no title is set here.
     */
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (isDashboard) {
            HashMap<String, ArrayList> map = SessionUtil.getFutureWeek();
            ArrayList<String> weekStartDays = new ArrayList<>();
            ArrayList<String> weekEndDays = new ArrayList<>();
            weekStartDays = map.get("startDate");
            weekEndDays = map.get("endDate");
            toolbar.setTitle("Report for " + SessionUtil.getDateMonthFormat(weekStartDays.get(0)) + " - " + SessionUtil.getDateMonthFormat(weekEndDays.get(0)));
        }
        if (position != -1) {
            ArrayList<String> weekStartDays = new ArrayList<>();
            ArrayList<String> weekEndDays = new ArrayList<>();
            HashMap<String, ArrayList> map = SessionUtil.getDateDay();
            weekStartDays = map.get("startDate");
            weekEndDays = map.get("endDate");
            toolbar.setTitle("Report for " + SessionUtil.getDateMonthFormat(weekStartDays.get(position)) + " - " + SessionUtil.getDateMonthFormat(weekEndDays.get(position)));
        }

    }

    /**
     * Gives the percentage of marks obtained, truncated by the int cast: 17 of 30 is 56.66, which
     * becomes 56. A total of zero gives infinity or NaN in float arithmetic, which the cast turns
     * into Integer.MAX_VALUE or 0.
     */
    private int calculatedegree(TestDetails details) {
        return (int) (100 * Float.valueOf(details.getObtainedMarks()) / Float.valueOf(details.getTotalMarks()));
    }

    /**
     * The adapter receives both the raw subject list and the flattened rows, plus the class totals
     * that getList has already summed.
     */
    private void initUi() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvTestimonial = (RecyclerView) findViewById(R.id.rl_live_class);
        rvTestimonial.setHasFixedSize(true);
        rvTestimonial.setNestedScrollingEnabled(false);
        rvTestimonial.setLayoutManager(linearLayoutManager);
        askedQuestionsAdapter = new WeeklyReportAdapter(TestimonialArrayList, weeklyReportList, classesAttended, totalClasses, this);
        rvTestimonial.setAdapter(askedQuestionsAdapter);
    }

    /**
     * This screen builds its report only from intent data and makes no requests, so these listener
     * callbacks are empty.
     */
    @Override
    public void onAPIResponse(AppData data, String reqTag) {

    }

    @Override
    public void onAPIParsingException(JSONException e, String reqTag) {
    }

    @Override
    public void onInternalServerError(String errorMessage, String reqTag) {

    }

}
