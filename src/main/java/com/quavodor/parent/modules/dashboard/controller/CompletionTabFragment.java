/*
 * Builds the completion tab's subject list for one student by chaining three GET requests and
 * merging their JSON into a single subjects array. getApiResponse resets the shared maps and
 * starts the chain. Each onApiSuccess parses the reply stored by parseResponse and, going by
 * requestNo, sends the next request: first the subjects, then the chapters for every collected
 * textbook id, then the student's progress. The maps subjectId, textbookId and chapterIds link ids
 * in later replies back to positions in subjects and in each subject's chapters array. When the
 * third step ends, whether it succeeds or fails, showListViewAdapter wraps the merged array and
 * binds it to the list.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.dashboard.model.BaseModel;
import com.quavodor.parent.modules.dashboard.model.Request;
import com.quavodor.parent.modules.dashboard.utils.CommonUtils;
import com.quavodor.parent.modules.dashboard.utils.Constants;
import com.quavodor.parent.modules.utils.Utils;
import com.quavodor.parent.modules.utils.constant.ApiURLs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletionTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private Student student;
    /**
     * Holds the merged result, one JSON object per subject. parseMainSubjects builds it and the
     * two later steps fill it in; its indexes are the values stored in subjectId.
     */
    private JSONArray subjects = new JSONArray();
    /**
     * Maps a subject id to its position in the subjects array. The position is
     * stored as a string and read back with Integer.parseInt.
     */
    private HashMap<String, String> subjectId = new HashMap<>();
    /**
     * Maps each textbook id to the id of the first subject that listed it; parseChapters uses it
     * to find a chapter's subject.
     */
    private HashMap<String, String> textbookId = new HashMap<>();
    /**
     * Maps the key subjectId-textbookId-chapterId to the chapter's position, as a string, inside
     * that subject's chapters array; for example "3-7-12" maps to "0" when it is the first chapter
     * kept under subject 3.
     */
    private HashMap<String, String> chapterIds = new HashMap<>();
    /**
     * Holds every distinct textbook id in first-seen order; they are joined with commas into the
     * chapters request.
     */
    private ArrayList allTbId = new ArrayList<>();
    /**
     * Records which step of the chain is in flight: 1 for subjects, 2 for chapters, 3 for
     * progress. onApiSuccess and onApiFailed branch on it.
     */
    private int requestNo;
    /**
     * Raw body of the latest reply, saved by parseResponse and read by all three parse methods.
     */
    private String requestResponse;

    public CompletionTabFragment() {

    }

    /**
     * The bundle must hold a serializable Student under "Student", since onCreateView reads it
     * without a check.
     */
    public static CompletionTabFragment newInstance(Bundle args) {
        CompletionTabFragment recentCompletionTabFragment = new CompletionTabFragment();
        recentCompletionTabFragment.setArguments(args);
        return recentCompletionTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must be set before getApiResponse, which builds the first URL from the student's
        // curriculum, grade and course ids.
        student = (Student) getArguments()
                .getSerializable("Student");

        View v = inflater
                .inflate(R.layout.completion_tab_layout_view, container, false);

        listView = (ListView) v.findViewById(R.id.listViewID);
        getApiResponse();
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public BaseModel parseResponse(String response) {
        // Returns null and keeps the body. The parse methods read it later from requestResponse,
        // so each reply must arrive here before onApiSuccess handles it.
        requestResponse = response;
        return null;
    }

    @Override
    public void getApiResponse() {
        // Clearing everything first lets a reload start empty instead of appending duplicate
        // subjects and keys to those of an earlier run.
        subjects = new JSONArray();
        subjectId.clear();
        textbookId.clear();
        chapterIds.clear();
        allTbId.clear();
        requestNo = 1;
        // request is a field shared with the base class; it is replaced before each
        // super.getApiResponse call in the chain.
        request = new Request(ApiURLs.getSubjectsApi(student.getCurriculumId(), student.getGradeId(), student.getCourseId()), Constants.GET);
        super.getApiResponse(requestNo);
    }

    @Override
    public void onApiSuccess(BaseModel baseModel) {
        super.onApiSuccess(baseModel);

        if (requestNo == 1) {
            parseMainSubjects();
            // For textbooks 5, 6 and 7 this yields "5,6,7"; with no textbooks it is an empty
            // string.
            String allTextbookIds = TextUtils.join(",", allTbId);
            // requestNo moves on before the request is sent, so the next reply is routed to the
            // chapters branch.
            requestNo = 2;
            request = new Request(ApiURLs.getChaptersApi(allTextbookIds), Constants.GET);
            super.getApiResponse(requestNo);

        } else if (requestNo == 2) {
            parseChapters();
            requestNo = 3;
            // Progress is requested per student, curriculum and grade; parseUserSubjectProgress
            // reads the array under the key curriculumId-gradeId.
            request = new Request(ApiURLs.getUserSubjectProgressApi(student.getId(), student.getCurriculumId(), student.getGradeId()), Constants.GET);
            super.getApiResponse(requestNo);

        } else if (requestNo == 3) {
            parseUserSubjectProgress();
            showListViewAdapter();
        }
    }

    public void showListViewAdapter() {
        try {
            // Wraps the merged subjects in the shape of a server reply (status "1", response_code
            // "0", an empty message, and data.subject_progress) so that CommonUtils.getParsedData
            // can turn it into a BaseModel for SubjectAdapter.
            JSONObject dataObject = new JSONObject();
            JSONObject subjectProgress = new JSONObject();
            subjectProgress.put("subject_progress", subjects);
            dataObject.put("status", "1");
            dataObject.put("response_code", "0");
            dataObject.put("message", "");
            dataObject.put("data", subjectProgress);
            String response = dataObject.toString();
            BaseModel baseModel = CommonUtils.getParsedData(response);
            SubjectAdapter adapter;
            adapter = new SubjectAdapter(getActivity(), R.layout.dashboardlist_view, baseModel);
            listView.setAdapter(adapter);
            // Analytics events are sent only after the adapter is set; any exception above skips
            // them and leaves the list as it was.
            GAManager.sendTrackingEvent(getActivity(), "Paid Dashboard", "Completion Tab", "Subject");
            initFireBaseAnaltics("Paid Dashboard", "Completion Tab-Subject");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onApiFailed(String eMsg) {
        String message = commonOnAPiFailed(eMsg);
        // A failed progress request still shows the subjects and chapters gathered so far, with
        // their counters left at zero. A failure at step 1 or 2 only shows a message and ends the
        // chain.
        if (requestNo == 3) {
            showListViewAdapter();

        } else {
            Utils.showToast(getActivity(), message);
        }
    }

    /**
     * Builds one subject entry for each item in data that has a curriculum_grade_textbooks key;
     * items without it are dropped and get no index. Counters start as "0" strings and text fields
     * as empty strings, so later steps can read and overwrite them.
     */
    public void parseMainSubjects() {
        try {
            JSONObject responseJsonObject = new JSONObject(requestResponse);

            if (responseJsonObject.has("data")) {
                JSONArray responseSubject = responseJsonObject.getJSONArray("data");

                for (int i = 0; i < responseSubject.length(); i++) {
                    JSONObject sub = responseSubject.getJSONObject(i);
                    if (sub.has("curriculum_grade_textbooks")) {
                        String subjectId;
                        String subjectName;
                        subjectId = sub.getString("id");
                        subjectName = sub.getString("name");
                        // The index is this subject's position in the subjects array.
                        this.subjectId.put(subjectId, "" + subjects.length());
                        JSONObject subject = new JSONObject();
                        subject.put("subject_id", subjectId);
                        subject.put("subject_name", subjectName);
                        subject.put("total_chapter", "0");
                        subject.put("chapter_done", "0");
                        subject.put("chapter_viewed", "0");
                        subject.put("is_all_feature", "");
                        subject.put("last_activity_date", "");
                        subject.put("latest_progress", "");
                        subject.put("total_progress", "");
                        ArrayList tbIds = new ArrayList<>();
                        JSONArray responseTB = sub.getJSONArray("curriculum_grade_textbooks");
                        for (int j = 0; j < responseTB.length(); j++) {
                            JSONObject textbook = responseTB.getJSONObject(j);
                            // A textbook already claimed by an earlier subject is skipped, so it
                            // belongs to that subject only. If subject A lists 5 and 6 and subject
                            // B lists 6 and 7, allTbId becomes 5,6,7, A gets "5,6" and B gets "7".
                            if (!this.textbookId.containsKey(textbook.getString("textbookId"))) {
                                allTbId.add(textbook.getString("textbookId"));
                                tbIds.add(textbook.getString("textbookId"));
                                this.textbookId.put(textbook.getString("textbookId"), subjectId);
                            }
                        }
                        // A subject that has no textbooks, or whose textbooks were all claimed
                        // earlier, gets "0".
                        if (tbIds.size() > 0) {
                            subject.put("tb_ids", TextUtils.join(",", tbIds));
                        } else {
                            subject.put("tb_ids", "0");
                        }
                        subjects.put(subject);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches each chapter in the reply to its subject, found through the chapter's first
     * textbook id and the textbookId map.
     */
    public void parseChapters() {

        try {
            JSONObject responseJsonObject = new JSONObject(requestResponse);

            if (responseJsonObject.has("data")) {
                JSONArray responseObject = responseJsonObject.getJSONArray("data");

                for (int i = 0; i < responseObject.length(); i++) {
                    JSONObject chapters = responseObject.getJSONObject(i);
                    String textbookId;
                    String subjectId;
                    textbookId = chapters.getJSONArray("textbookIds").get(0).toString();
                    // The first textbook id must be one recorded by parseMainSubjects. Otherwise
                    // the lookup throws, and the catch below ends the loop with the remaining
                    // chapters unattached.
                    subjectId = this.textbookId.get(chapters.getJSONArray("textbookIds").get(0).toString()).toString();

                    int subjectIndex = Integer.parseInt(this.subjectId.get(subjectId));
                    JSONObject sub = (JSONObject) subjects.get(subjectIndex);
                    // total_chapter counts every chapter of the subject, including those dropped
                    // below for having no slo entries.
                    int totalChapters = Integer.parseInt(sub.getString("total_chapter")) + 1;
                    sub.put("total_chapter", totalChapters + "");

                    JSONArray chap = new JSONArray();
                    if (sub.has("chapters")) {
                        chap = sub.getJSONArray("chapters");
                    }

                    // Only chapters with a non-empty slo array are stored, and chapterIds records
                    // their index; for example, the third chapter kept for a subject maps to "2".
                    if (chapters.has("slo") && chapters.getJSONArray("slo").length() > 0) {
                        chap.put(chapters);
                        String subChapKey = subjectId + "-" + textbookId + "-" + chapters.getString("id");
                        this.chapterIds.put(subChapKey, "" + (chap.length() - 1));
                    }
                    sub.put("chapters", chap);
                    subjects.put(subjectIndex, sub);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the student's activity into subjects. For each known chapter with topic activity, it
     * marks the matching slo entries, counts topics done and tracks the newest activity date for
     * the chapter and the subject. Entries for unknown subjects, or for chapters not in
     * chapterIds, are skipped.
     */
    public void parseUserSubjectProgress() {
        try {
            JSONObject responseJsonObject = new JSONObject(requestResponse);

            /* IF RESPONSE HAS DATA OR NOT */
            if (responseJsonObject.has("data") && responseJsonObject.getJSONObject("data").has("subject_progress") && responseJsonObject.getJSONObject("data").getJSONObject("subject_progress").has(student.getCurriculumId() + "-" + student.getGradeId())) {
                JSONArray responseObject = responseJsonObject.getJSONObject("data").getJSONObject("subject_progress").getJSONArray(student.getCurriculumId() + "-" + student.getGradeId());

                /* RUNNING ALL SUBJECTS LOOP AND GETTING INDIVIDUAL SUBJECT PROGRESS BY THEIR INDEX IN SUBJECT ARRAY */
                for (int i = 0; i < responseObject.length(); i++) {
                    JSONObject subjectData = responseObject.getJSONObject(i);
                    String subjectLatestActivityDate = "";
                    int chapterDone = 0;
                    int chapterViewed = 0;
                    String subjectId;
                    int subjectIndex;
                    JSONObject sub;
                    subjectId = subjectData.getString("subject_id");
                    // Subjects not built in step 1 have no index and are ignored.
                    if (!this.subjectId.containsKey(subjectId)) {
                        continue;
                    }
                    subjectIndex = Integer.parseInt(this.subjectId.get(subjectData.getString("subject_id")));
                    sub = (JSONObject) subjects.get(subjectIndex);
                    /* WHEN SUBJECT HAS LATEST ACTIVITY ARRAY */
                    if (subjectData.has("latest_activity")) {
                        JSONArray latestActivity = subjectData.getJSONArray("latest_activity");

                        for (int j = 0; j < latestActivity.length(); j++) {
                            JSONObject latestActivityData = latestActivity.getJSONObject(j);
                            if (latestActivityData.has("chapter_wise_activity")) {
                                String textbookId;
                                textbookId = latestActivityData.getString("textbook_id");
                                JSONArray chapterWiseActivity = latestActivityData.getJSONArray("chapter_wise_activity");

                                for (int k = 0; k < chapterWiseActivity.length(); k++) {
                                    JSONObject chapterWiseActivityData = chapterWiseActivity.getJSONObject(k);
                                    String subChapKey = subjectId + "-" + textbookId + "-" + chapterWiseActivityData.getString("chapter_id");
                                    if (this.chapterIds.containsKey(subChapKey)) {
                                        int subChapIndex = Integer.parseInt(this.chapterIds.get(subChapKey));
                                        String chapterLatestActivityDate = "";
                                        int totalTopicDone = 0;
                                        if (chapterWiseActivityData.has("topic_wise_activity")) {
                                            JSONArray topicWiseActivity = chapterWiseActivityData.getJSONArray("topic_wise_activity");
                                            for (int l = 0; l < topicWiseActivity.length(); l++) {
                                                JSONObject topicWiseActivityData = topicWiseActivity.getJSONObject(l);
                                                if (topicWiseActivityData.getString("is_done").equals("1")) {
                                                    totalTopicDone++;
                                                }
                                                // The first topic seeds both dates so the
                                                // comparisons below have a value to parse.
                                                if (chapterLatestActivityDate.equals("")) {
                                                    chapterLatestActivityDate = topicWiseActivityData.getString("latest_activity_date");
                                                }
                                                if (subjectLatestActivityDate.equals("")) {
                                                    subjectLatestActivityDate = topicWiseActivityData.getString("latest_activity_date");
                                                }
                                                // Dates must match yyyy-MM-dd HH:mm:ss, and a value
                                                // that fails to parse throws and the catch ends the
                                                // whole merge. A later topic timestamp gives a
                                                // positive difference and replaces the stored date;
                                                // an equal or earlier one leaves it.
                                                Date subDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(subjectLatestActivityDate);
                                                Date chapDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(chapterLatestActivityDate);
                                                Date currDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(topicWiseActivityData.getString("latest_activity_date"));
                                                if ((currDate.getTime() - chapDate.getTime()) > 0) {
                                                    chapterLatestActivityDate = topicWiseActivityData.getString("latest_activity_date");
                                                }
                                                if ((currDate.getTime() - subDate.getTime()) > 0) {
                                                    subjectLatestActivityDate = topicWiseActivityData.getString("latest_activity_date");
                                                }
                                                String sloId = topicWiseActivityData.getString("topic_id");
                                                // Topics are matched to slo entries by comparing
                                                // topic_id with sloId; a topic with no match still
                                                // counts toward the totals but updates no slo.
                                                int sloIndex = getSloIndex(sub.getJSONArray("chapters").getJSONObject(subChapIndex).getJSONArray("slo"), sloId);
                                                if (sloIndex >= 0) {
                                                    sub.getJSONArray("chapters").getJSONObject(subChapIndex).getJSONArray("slo").getJSONObject(sloIndex).put("latest_activity_date", topicWiseActivityData.getString("latest_activity_date"));
                                                    sub.getJSONArray("chapters").getJSONObject(subChapIndex).getJSONArray("slo").getJSONObject(sloIndex).put("is_done", topicWiseActivityData.getString("is_done"));
                                                }


                                            }

                                            // A chapter in chapterIds counts as viewed once it has
                                            // a topic_wise_activity array, even an empty one.
                                            chapterViewed++;
                                            // A chapter is done when the topics marked done reach
                                            // its slo count: with 4 slo entries, 4 done topics
                                            // count it as done and 3 do not.
                                            if (sub.getJSONArray("chapters").getJSONObject(subChapIndex).getJSONArray("slo").length() <= totalTopicDone) {
                                                chapterDone++;
                                            }
                                            sub.getJSONArray("chapters").getJSONObject(subChapIndex).put("latest_activity_date", chapterLatestActivityDate);
                                            sub.getJSONArray("chapters").getJSONObject(subChapIndex).put("total_topics_done", totalTopicDone + "");
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // The counters are computed fresh for each progress entry and replace the
                    // initial "0" values.
                    sub.put("chapter_done", chapterDone + "");
                    sub.put("chapter_viewed", chapterViewed + "");
                    sub.put("last_activity_date", subjectLatestActivityDate);

                    // sub is the object held in subjects and was edited in place; this put stores
                    // it back at the same index.
                    subjects.put(subjectIndex, sub);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Searches the array in order and returns the position of the first slo entry whose sloId
     * equals sloId, or -1 when none matches or an entry cannot be read.
     */
    public int getSloIndex(JSONArray slo, String sloId) {
        int sloIndex = -1;
        try {
            for (int m = 0; m < slo.length(); m++) {
                JSONObject s = slo.getJSONObject(m);
                if (s.getString("sloId").equals(sloId)) {
                    sloIndex = m;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sloIndex;
    }
}
