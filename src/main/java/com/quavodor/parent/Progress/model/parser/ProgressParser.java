/*
 * Turns raw JSON API responses into AppData results for attendance, course sessions, per-subject
 * progress, recent activities, course lists and purchase orders. parseApiResponse is the single
 * entry point and picks one parser by request tag; each parser wraps its model objects, or an
 * error code and message, in a new AppData. Two paths also write to storage: the session parser
 * clears and re-persists session rows through the app helper and ProgressManager and saves a
 * current time in SharedPrefUtils, and the till-date attendance path stores the AttendanceData
 * given to the constructor. The constructor chosen therefore decides what those side effects see.
 */
package com.quavodor.parent.Progress.model.parser;

import android.content.Context;

import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.AttendanceData;
import com.quavodor.parent.Progress.model.data.BasicData;
import com.quavodor.parent.Progress.model.data.Events;
import com.quavodor.parent.Progress.model.data.LiveClassDetails;
import com.quavodor.parent.Progress.model.data.ProductAccessData;
import com.quavodor.parent.Progress.model.data.RecentActivitiesData;
import com.quavodor.parent.Progress.model.data.SessionData;
import com.quavodor.parent.Progress.model.data.StudyDetails;
import com.quavodor.parent.Progress.model.data.TestDetails;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.Progress.model.manager.ProgressManager;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.dashboard.model.Chapter;
import com.quavodor.parent.utils.MLog;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.parent.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressParser extends ApiParser {
    /**
     * Log tag for the current-time message written after session rows are saved.
     */
    private static final String TAG = ProgressParser.class.getName();
    Context context;
    /**
     * Set only by the one-argument AttendanceData constructor. The till-date attendance path fills
     * in this object and persists it, so with any other constructor it stays null and that path
     * updates and stores nothing.
     */
    private AttendanceData attendanceData;
    /**
     * Defaults to true; only the boolean constructor can turn it off. When false, the session
     * parser adds new rows on top of the stored session data instead of clearing it first.
     */
    private boolean isClearSessionListing = true;

    /**
     * Use this constructor for the till-date attendance request so the parsed total is merged into
     * an AttendanceData the caller already holds.
     */
    public ProgressParser(AttendanceData attendanceData) {
        this.attendanceData = attendanceData;
    }

    public ProgressParser() {
    }
    /**
     * Passing false keeps previously stored sessions when a session response is parsed.
     */
    public ProgressParser(boolean isClearSessionListing) {
        this.isClearSessionListing = isClearSessionListing;
    }
    @Override
    public AppData parseApiResponse(String jsonString, String tag) throws JSONException {
        // Two attendance tags share one parser that branches on the tag again, and the
        // subject-wise and future-schedule tags share one parser with no further branching.
        switch (tag) {
            case "attendence_request_tag":
            case "attendence_request_tilldate_tag":
                return parseAttendanceDetails(jsonString, tag);
            case "SESSION_DATA_BY_COURSEID":
                return parseSessionDataByCourseId(jsonString);
            case "progress_request_subjectwise":
            case "future_class_schedule":
                return parseDataBySubjectId(jsonString);
            case "recent_activities_tag":
                return parseDataforRecentActivities(jsonString);
            case "child_course_id":
                return getCourseIdList(jsonString);
            case "PURCHASE_ORDER_SEARCH_API":
                return parsePurchaseOrderSearch(jsonString);
        }
        // Any tag not listed yields null, not an empty AppData, so callers must check for null.
        return null;
    }

    /**
     * Parses attendance in two modes chosen by tag. Only rows whose subject_id equals "total",
     * ignoring case, are read. For the plain tag, total and attended go into a fresh
     * AttendanceData that is returned. For the till-date tag, total goes into the constructor's
     * object, which is then persisted, while the returned AppData still holds the fresh, empty
     * object. getString throws JSONException when total or attended is missing, and that exception
     * propagates to the caller.
     */
    private AppData parseAttendanceDetails(String jsonResponse, String tag) throws JSONException {
        AppData appData = new AppData();
        AttendanceData attendanceData = new AttendanceData();
        // A cheap substring test on the raw text: any occurrence of "success", in a key or a
        // value, lets parsing go ahead.
        if (jsonResponse.contains("success")) {
            JSONObject responseJson = new JSONObject(jsonResponse);
            // A "data" value that is an object or a string, rather than an array, is skipped, and
            // the empty result is returned.
            if (responseJson.has("data") && (responseJson.get("data") instanceof JSONArray)) {
                JSONArray rows = responseJson.getJSONArray("data");
                for (int count = 0; count < rows.length(); count++) {
                    JSONObject jsonObject = rows.optJSONObject(count);
                    if (jsonObject.has("subject_id") && jsonObject.optString("subject_id").equalsIgnoreCase("total")) {
                        if ("attendence_request_tag".equals(tag)) {
                            attendanceData.setTotalClasses(jsonObject.getString("total"));
                            attendanceData.setAttendedClasses(jsonObject.getString("attended"));
                        } else if ("attendence_request_tilldate_tag".equals(tag) && this.attendanceData != null) {
                            this.attendanceData.setTotalClassesTillDate(jsonObject.getString("total"));
                            SharedPrefUtils.putAttendanceData(this.attendanceData);
                        }
                    }
                }
            }
        }
        // Reached on every path that does not throw, so callers always get an AttendanceData,
        // empty when nothing matched.
        appData.setData(attendanceData);
        return appData;
    }

    /**
     * Converts a course's session list into SessionData rows, persists them and returns the list.
     * Date strings are read as Asia/Calcutta wall-clock time and converted through SessionUtil
     * into epoch milliseconds. Any exception in the outer block is caught and printed, so the
     * caller still gets an AppData, with no data if the failure came before the list was set.
     */
    public  AppData parseSessionDataByCourseId(String jsonObjString)
    {
        AppData appData =new AppData();
        // Clearing runs before the response is parsed, so stored sessions are removed even if the
        // response then turns out to be an error or malformed.
        if(isClearSessionListing)
            ParentApp.getInstance().getHelper().clearSessionData();
        ProgressManager progressManager=new ProgressManager();
        List<SessionData> sessionDataList=new ArrayList<SessionData>();
        try {
            JSONObject jsonResponse=new JSONObject(jsonObjString);
            if(jsonResponse.has("status"))
            {
                // Success here is the string "success", compared ignoring case, unlike the other
                // parsers, which expect the integer 1.
                if(jsonResponse.optString("status").equalsIgnoreCase("success"))
                {
                    JSONArray jsonArray= jsonResponse.optJSONArray("data");
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.optJSONObject(i);
                        SessionData sessionData =new SessionData();
                        // Numeric fields go through Utils.parseInt with 0 as the fallback passed
                        // in; text fields use Utils.parseString with an empty-string fallback.
                        sessionData.setClassId(Utils.parseInt(jsonObject.optString("class_id"),0));
                        sessionData.setTeacherId(Utils.parseInt(jsonObject.optString("teacher_id"), 0));
                        sessionData.setBatchId(Utils.parseInt(jsonObject.optString("batch_id"), 0));
                        sessionData.setTitle(Utils.parseString(jsonObject.optString("title"), ""));
                        sessionData.setDuration(Utils.parseInt(jsonObject.optString("duration"), 0));
                        sessionData.setSubSujectId(Utils.parseInt(jsonObject.optString("sub_subject_id"), 0));
                        // Only the exact string "1" marks a free class; "true", "01" or a missing
                        // key all give false.
                        sessionData.setIsFreeClass(jsonObject.optString("is_free_class").equals("1") ? true : false);
                            /*record vedio details start from here*/
                        try {
                            Date startDate, stimeInfoDate;
                            Date smapstartDate, smapendDate;
                            // A new formatter is built for each row with a fixed zone, so server
                            // times are read as that zone's local time whatever the device zone
                            // is.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
                            // org.json's optString gives the text "null" for a JSON null, which is
                            // what this test catches. A missing key gives an empty string instead,
                            // which makes parse throw and skips the rest of the date block.
                            if(!jsonObject.optString("start_time").equals("null")){
                                startDate = formatter.parse(jsonObject.optString("start_time"));
                                long startTime = SessionUtil.getSelectedTimeofTimeZone(startDate);
                                sessionData.setStartTime(startTime);
                            } else {
                                // A fixed placeholder date is parsed so that startDate is never
                                // null in the test-time sum below. The start time itself is set
                                // from a separate constant rather than through SessionUtil.
                                startDate = formatter.parse("2050-01-01 21:00:00");
                                sessionData.setStartTime(2524663800000L);
                            }

                            // When the key is absent the field is left untouched; when it is
                            // present but JSON null, it is set to 0.
                            if(jsonObject.has("smap_start_time")){
                                if(!jsonObject.optString("smap_start_time").equals("null")){
                                    smapstartDate = formatter.parse(jsonObject.optString("smap_start_time"));
                                } else {
                                    smapstartDate = null;
                                }
                                if(smapstartDate!=null) {
                                    long smapstartTime = SessionUtil.getSelectedTimeofTimeZone(smapstartDate);
                                    sessionData.setSmapStartTime(smapstartTime);
                                } else {
                                    sessionData.setSmapStartTime(0L);
                                }
                            }

                            // Same handling as the SMAP start time: absent key leaves the field
                            // alone, JSON null stores 0.
                            if(jsonObject.has("smap_end_time")){
                                if(!jsonObject.optString("smap_end_time").equals("null")){
                                    smapendDate = formatter.parse(jsonObject.optString("smap_end_time"));
                                } else {
                                    smapendDate = null;
                                }
                                if(smapendDate != null) {
                                    long smapendTime = SessionUtil.getSelectedTimeofTimeZone(smapendDate);
                                    sessionData.setSmapEndTime(smapendTime);
                                } else {
                                    sessionData.setSmapEndTime(0L);
                                }
                            }

                            // Adds the duration, in minutes, to the converted start: a duration of
                            // 45 adds 45*60*1000 = 2,700,000 ms. The product is int arithmetic, so
                            // it stays exact only for durations up to 35,791 minutes.
                            sessionData.setTestStartTimeInMillis(SessionUtil.getSelectedTimeofTimeZone(startDate) + (sessionData.getDuration() * 60 * 1000));
                            // stime_info is parsed without a "null" check, so a null or missing
                            // value throws here, and the row's stime info and current time stay
                            // unset.
                            stimeInfoDate = formatter.parse(jsonObject.optString("stime_info"));
                            sessionData.setStimeInfo(stimeInfoDate);
                            sessionData.setCurrentTimeInMillis(SessionUtil.getSelectedTimeofTimeZone(stimeInfoDate));
                        } catch (Exception e) {
                        }
                        // This value is also the minutes added to the start time for the session
                        // finish time set just below: 60 adds TimeUnit.MINUTES.toMillis(60) =
                        // 3,600,000 ms.
                        sessionData.setDisplayTimeDuration(Utils.parseInt(jsonObject.optString("display_time_duration"), 0));
                        sessionData.setChapterName(Utils.parseString(jsonObject.optString("chapter_name"), ""));
                        sessionData.setTeacherDisplayName(jsonObject.optString("teacher_display_name"));
                        sessionData.setResRecordingUrl(jsonObject.optString("res_recording_url"));
                        sessionData.setMnRecordingUrl(jsonObject.optString("mn_recording_url"));
                        sessionData.setTimezone(jsonObject.optString("timezone"));
                        /*record vedio details end  here*/
                        sessionData.setSessionFinishTimeInMilies(SessionUtil.getSelectedTimeofTimeZoneByMili(sessionData.getStartTime()) + TimeUnit.MINUTES.toMillis(sessionData.getDisplayTimeDuration()));

                        sessionData.setCourseId(Utils.parseInt(jsonObject.optString("course_id"), 0));
                        sessionData.setSubjectId(Utils.parseInt(jsonObject.optString("subject_id"), 0));
                        sessionData.setChapterId(Utils.parseInt(jsonObject.optString("chapter_id"),0));
                        sessionData.setDeliveryType(Utils.parseInt(jsonObject.optString("delivery_type"), 0));
                        sessionData.setClassType(Utils.parseInt(jsonObject.optString("class_type"), 0));
                        sessionData.setDescription(Utils.parseString(jsonObject.optString("description"), ""));
                        sessionData.setImage(jsonObject.optString("image"));
                        sessionData.setVideoThumbnail(jsonObject.optString("video_thumbnail"));
                        sessionData.setProfessorId(Utils.parseInt(jsonObject.optString("professor_id"), 0));
                        sessionData.setConClassId(Utils.parseInt(jsonObject.optString("con_class_id"),0));
                        sessionData.setFlow(Utils.parseInt(jsonObject.optString("flow"),0));
                        sessionData.setSmapId(Utils.parseInt(jsonObject.optString("smap_id"),0));
                        sessionData.setSmapStudentId(Utils.parseInt(jsonObject.optString("smap_student_id"),0));
                        sessionData.setSmapClassId(Utils.parseInt(jsonObject.optString("smap_class_id"),0));
                        sessionData.setSmapAttendeeUrl(jsonObject.optString("smap_attendee_url"));
                        sessionData.setSmapIsComplete(Utils.parseInt(jsonObject.optString("smap_is_complete"),0));
                        sessionData.setSmapActivityType(Utils.parseInt(jsonObject.optString("smap_activity_type"),0));
                        sessionData.setSmapTimeSpent(Utils.parseInt(jsonObject.optString("smap_time_spent"),0));
                        sessionDataList.add(sessionData);
                    }
                }
                // Runs for any status value, so a status other than "success" returns an empty
                // list and sets no error code.
                appData.setData(sessionDataList);
                if(sessionDataList.size()>0)
                {
                    // The server's current time is taken from the first row only; persisting and
                    // the saved time both need at least one row.
                    SharedPrefUtils.putCurrentTime(sessionDataList.get(0).getCurrentTimeInMillis());
                    MLog.e(TAG, "current date saved" + SharedPrefUtils.getCurrentTime());
                    progressManager.persistSessionData(sessionDataList);
                }

            }
            else
            {
                // This error branch is reached only when the response has no "status" key at all.
                appData.setErrorCode(jsonResponse.optInt("responseCode"));
                appData.setErrorMessage(jsonResponse.optString("message"));
            }

        }
        catch (Exception e)
        {
            // The exception is printed and swallowed; appData keeps whatever was set before the
            // failure.
            e.printStackTrace();
        }
        return  appData;
    }

    /**
     * Builds one subjectData per element of "data", filling study, live-class, test and TG
     * sections from nested objects that may each be absent. Status is read with getInt, so a
     * numeric string such as "1" also passes, while a non-numeric status throws and is caught,
     * leaving appData empty.
     */
    public AppData parseDataBySubjectId(String jsonObjString) {

        AppData appData=new AppData();
        try {
            JSONObject jsonResponse=new JSONObject(jsonObjString);
            if(jsonResponse.has("status"))
            {
                if(jsonResponse.getInt("status")==1)
                {
                    JSONArray jsonObject=jsonResponse.optJSONArray("data");
                    List<subjectData> subjectDataList=new ArrayList<subjectData>();
                    for(int i=0;i<jsonObject.length();i++) {
                        JSONObject subject=jsonObject.optJSONObject(i);
                        subjectData subjectData=new subjectData();
                        subjectData.setId(Utils.parseInt(subject.optString("id"), 0));
                        subjectData.setCurriculumId(subject.optString("curriculumId"));
                        subjectData.setCourseIds(subject.optString("gradeId"));
                        subjectData.setName(Utils.parseString(subject.optString("name"), ""));
                        subjectData.setCourseIds(subject.optString("courseIds"));

                        // trackingStats is optional; without it visits keep the subjectData
                        // default.
                        JSONObject trackingStats =subject.optJSONObject("trackingStats");
                        if(trackingStats!=null) {
                            subjectData.setVisits(Utils.parseInt(trackingStats.optString("visits"), 0));
                        }

                        // Subject-level chapter counts come from studyStats, and its nested
                        // textbooks supply the per-chapter breakdown.
                        JSONObject studyStats = subject.optJSONObject("studyStats");
                        if (studyStats != null) {
                            subjectData.setTotalTopic(Utils.parseInt(studyStats.optString("totalChapters"), 0));
                            subjectData.setTopicStudied(Utils.parseInt(studyStats.optString("chapterStudied"), 0));
                            subjectData.setTopicCompleted(Utils.parseInt(studyStats.optString("chapterCompleted"), 0));
                            subjectData.setLastAllStudiedStrind(studyStats.optString("lastStudiedDate"));

                            // Chapters from all textbooks are pooled into one map with at most two
                            // keys. A key exists only if at least one chapter falls into it, so
                            // consumers see a missing key rather than an empty list.
                            JSONArray jsonArray=studyStats.optJSONObject("details").optJSONArray("textbooks");
                            HashMap<String,ArrayList<StudyDetails>> studyDetailList=new HashMap<String,ArrayList<StudyDetails>>();
                            for(int k=0;k<jsonArray.length();k++){
                                JSONArray chapterArray=jsonArray.optJSONObject(k).optJSONArray("chapters");
                                for(int j=0;j<chapterArray.length();j++){
                                    JSONObject chapterJsonObject=chapterArray.optJSONObject(j);
                                    StudyDetails studyDetails=new StudyDetails();
                                    studyDetails.setId(Utils.parseString(chapterJsonObject.optString("id"),""));
                                    studyDetails.setName(Utils.parseString(chapterJsonObject.optString("name"),""));
                                    JSONObject chapterlastUpdateObject=chapterJsonObject.optJSONObject("studyStats");
                                    studyDetails.setTotalTopic(Utils.parseInt(chapterlastUpdateObject.optString("totalTopic"),0));
                                    studyDetails.setTopicStudied(Utils.parseInt(chapterlastUpdateObject.optString("topicStudied"),0));
                                    studyDetails.setTopicCompleted(Utils.parseInt(chapterlastUpdateObject.optString("topicCompleted"),0));
                                    studyDetails.setLastStudiedDate(chapterlastUpdateObject.optString("lastStudiedDate"));
                                    // Grouping is by topics studied, not completed: a chapter with
                                    // topicStudied 3 goes under "chapterStudied", one with 0, or
                                    // with an unparsable value that falls back to 0, goes under
                                    // "notStudied".
                                    if(studyDetails.getTopicStudied()>0){
                                        if(studyDetailList.get("chapterStudied")==null)
                                            studyDetailList.put("chapterStudied",new ArrayList<StudyDetails>());
                                        studyDetailList.get("chapterStudied").add(studyDetails);
                                    } else {
                                        if(studyDetailList.get("notStudied")==null)
                                            studyDetailList.put("notStudied",new ArrayList<StudyDetails>());
                                        studyDetailList.get("notStudied").add(studyDetails);
                                    }
                                }
                            }
                            subjectData.setStudyDetail(studyDetailList);
                        }

                        // liveClassStats is optional; when present it also writes topicCompleted,
                        // replacing the value taken from studyStats.
                        JSONObject liveClassStats = subject.optJSONObject("liveClassStats");
                        if (liveClassStats != null) {
                            subjectData.setTotalClassHeld(Utils.parseInt(liveClassStats.optString("totalClassHeld"), 0));
                            subjectData.setClassAttended(Utils.parseInt(liveClassStats.optString("classAttended"), 0));
                            subjectData.setTopicCompleted(Utils.parseInt(liveClassStats.optString("topicCompleted"), 0));
                            subjectData.setLastLiveClassDate(liveClassStats.optString("lastAttendateDate"));
                        }
                        // Built and set for every subject, so the map is empty rather than null
                        // when no live-class details arrive.
                        HashMap<String,ArrayList<LiveClassDetails>> liveClassDetailMap = new HashMap<String, ArrayList<LiveClassDetails>>();
                        JSONArray liveClassDetail = subject.optJSONArray("liveClassDetail");

                        if(liveClassDetail != null){
                            for (int l = 0; l < liveClassDetail.length(); l++) {
                                JSONObject liveclassDetail = liveClassDetail.optJSONObject(l);

                                LiveClassDetails liveClassDetails = new LiveClassDetails();
                                liveClassDetails.setId(Utils.parseString(liveclassDetail.optString("id"),""));
                                liveClassDetails.setTitle(liveclassDetail.optString("title"));
                                liveClassDetails.setResRecordingUrl(liveclassDetail.optString("resRecordingUrl"));
                                // A missing isAttended falls back to "0", which files the class as
                                // missed.
                                liveClassDetails.setIsAttended(Utils.parseString(liveclassDetail.optString("isAttended"),"0"));
                                liveClassDetails.setSubjectId(liveclassDetail.optString("subjectId"));
                                liveClassDetails.setStartTime(liveclassDetail.optString("startTime"));
                                // Only "0" counts as missed; any other value, such as "1" or
                                // "yes", files the class as attended.
                                if(liveClassDetails.getIsAttended().equalsIgnoreCase("0")){
                                    if(liveClassDetailMap.get("missedClass") ==null)
                                        liveClassDetailMap.put("missedClass",new ArrayList<LiveClassDetails>());

                                    liveClassDetailMap.get("missedClass").add(liveClassDetails);
                                } else {
                                    if(liveClassDetailMap.get("attendedClass") ==null)
                                        liveClassDetailMap.put("attendedClass",new ArrayList<LiveClassDetails>());
                                    liveClassDetailMap.get("attendedClass").add(liveClassDetails);
                                }
                            }
                        }
                        subjectData.setLiveClassDetail(liveClassDetailMap);


                        JSONObject testStats = subject.optJSONObject("testStats");
                        JSONArray jsonarrayTest = null;
                        if (testStats != null) {
                            subjectData.setTestLastDate(testStats.optString("lastAttemptDate"));
                            jsonarrayTest = testStats.optJSONArray("details");
                        }
                        // Set on every subject, so an absent testStats gives an empty list, not
                        // null.
                        ArrayList<TestDetails> testDetailsArrayList = new ArrayList<TestDetails>();
                        if (jsonarrayTest != null) {

                            for (int l = 0; l < jsonarrayTest.length(); l++) {
                                // Written on each pass with the array length, so it ends as the
                                // number of detail entries; an empty array leaves the field
                                // unchanged.
                                subjectData.setNoOftestGiven(String.valueOf(jsonarrayTest.length()));
                                JSONObject testdetail = jsonarrayTest.optJSONObject(l);
                                TestDetails testDetail = new TestDetails();
                                testDetail.setTestUserId(Utils.parseString(testdetail.optString("testUserId"), ""));
                                testDetail.setTestName(Utils.parseString(testdetail.optString("testName"), ""));
                                testDetail.setTotalMarks(Utils.parseString(testdetail.optString("totalMarks"), ""));
                                testDetail.setObtainedMarks(Utils.parseString(testdetail.optString("obtainedMarks"), ""));
                                testDetail.setNoOfQuestions(Utils.parseString(testdetail.optString("noOfQuestions"), ""));
                                testDetail.setNoOfAttemptQ(Utils.parseString(testdetail.optString("noOfAttemptQ"), ""));
                                testDetail.setNoOfIncorrectQ(Utils.parseString(testdetail.optString("noOfIncorrectQ"), ""));
                                testDetail.setNoOfSkippedQ(Utils.parseString(testdetail.optString("noOfSkippedQ"), ""));
                                testDetail.setAttemptNo(Utils.parseString(testdetail.optString("attemptNo"), ""));
                                testDetail.setCorrectTime(Utils.parseString(testdetail.optString("correctTime"), ""));
                                testDetail.setInCorrectTime(Utils.parseString(testdetail.optString("inCorrectTime"), ""));
                                testDetail.setSkippedTime(Utils.parseString(testdetail.optString("skippedTime"), ""));
                                testDetail.setFeature(Utils.parseString(testdetail.optString("feature"), ""));
                                testDetail.setType(Utils.parseString(testdetail.optString("type"), ""));
                                // Unlike the other test fields, the dates fall back to null rather
                                // than an empty string.
                                testDetail.setCreatedDate(Utils.parseString(testdetail.optString("created"),null));
                                testDetail.setModifiedDate(Utils.parseString(testdetail.optString("modified"),null));
                                testDetailsArrayList.add(testDetail);
                            }
                        }
                        subjectData.setTestDetails(testDetailsArrayList);

                        // When tgStats is present, its lastAttempted and, if it has details, its
                        // detail count replace the values taken from testStats.
                        JSONObject tgStats = subject.optJSONObject("tgStats");
                        JSONArray tgStatsDetail = null;
                        if(tgStats!=null){
                            subjectData.setTestLastDate(tgStats.optString("lastAttempted"));
                            tgStatsDetail =tgStats.optJSONArray("details");
                        }

                        ArrayList<TestDetails> tgStatsDetailList = new ArrayList<TestDetails>();
                        if(tgStatsDetail != null){
                            for (int m =0;m<tgStatsDetail.length();m++){
                                subjectData.setNoOftestGiven(String.valueOf(tgStatsDetail.length()));
                                JSONObject tgDetails = tgStatsDetail.optJSONObject(m);
                                TestDetails tgDetailsList = new TestDetails();
                                // A TG entry's "id" is stored in the test user id slot, and the
                                // type is set to "TG" so these entries can be told apart from
                                // regular tests.
                                tgDetailsList.setTestUserId(Utils.parseString(tgDetails.optString("id"), ""));
                                tgDetailsList.setTotalMarks(Utils.parseString(tgDetails.optString("totalMarks"), ""));
                                tgDetailsList.setObtainedMarks(Utils.parseString(tgDetails.optString("obtainedMarks"), ""));
                                tgDetailsList.setNoOfAttemptQ(Utils.parseString(tgDetails.optString("noOfAttemptQ"), ""));
                                tgDetailsList.setNoOfIncorrectQ(Utils.parseString(tgDetails.optString("noOfIncorrectQ"), ""));
                                tgDetailsList.setNoOfSkippedQ(Utils.parseString(tgDetails.optString("noOfSkippedQ"), ""));
                                tgDetailsList.setCorrectTime(Utils.parseString(tgDetails.optString("correctTime"), ""));
                                tgDetailsList.setInCorrectTime(Utils.parseString(tgDetails.optString("inCorrectTime"), ""));
                                tgDetailsList.setSkippedTime(Utils.parseString(tgDetails.optString("skippedTime"), ""));
                                tgDetailsList.setModifiedDate(Utils.parseString(tgDetails.optString("finishDate"),null));
                                tgDetailsList.setType("TG");


                                JSONArray tgChapters =tgDetails.optJSONArray("chapters");
                                ArrayList<Chapter> tgChaptersList = new ArrayList<Chapter>();
                                // Chapters are attached only when the array exists; otherwise the
                                // TestDetails keeps its own default.
                                if(tgChapters != null){
                                    for(int n = 0; n< tgChapters.length();n++){
                                        Chapter chapter = new Chapter();

                                        JSONObject chaptersObject = tgChapters.optJSONObject(n);
                                        chapter.setChapterId(Utils.parseString(chaptersObject.optString("id"), ""));
                                        chapter.setChapterName(Utils.parseString(chaptersObject.optString("name"), ""));

                                        tgChaptersList.add(chapter);
                                    }
                                    tgDetailsList.setChapters(tgChaptersList);
                                }
                                tgStatsDetailList.add(tgDetailsList);
                            }
                        }
                        subjectData.setTgDetails(tgStatsDetailList);
                        subjectDataList.add(subjectData);
                    }
                    // Data is set only for status 1; otherwise the error branch below fills code
                    // and message.
                    appData.setData(subjectDataList);
                }
                else
                {
                    appData.setErrorCode(jsonResponse.optInt("responseCode"));
                    appData.setErrorMessage(jsonResponse.optString("message"));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  appData;
    }

    /**
     * Splits recent activity records into three outputs. Study-type events are counted per type,
     * day and subject in mapEvents. Live and recorded classes are recorded once per session per
     * day in the same map. Every other type stays as an Events object in the list. The
     * chapterIdData object is copied into a string map.
     */
    public AppData parseDataforRecentActivities(String jsonObjString) {

        AppData appData=new AppData();
        RecentActivitiesData recentActivitiesData = new RecentActivitiesData();
        try {
            JSONObject jsonResponse=new JSONObject(jsonObjString);
            if(jsonResponse.has("status"))
            {
                if(jsonResponse.getInt("status")==1)
                {
                    // A TreeMap keeps keys sorted as strings, so entries group by activity type
                    // first, then by the date text, then by subject.
                    TreeMap<String,Integer> mapEvents = new TreeMap<String,Integer>();
                    JSONObject jsonDataObject=jsonResponse.optJSONObject("data");
                    JSONArray jsonArray=jsonDataObject.getJSONArray("recentlyVisitedData");
                    ArrayList<Events> eventsList=new ArrayList<Events>();
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject=jsonArray.optJSONObject(i);
                        Events events=new Events();
                        events.setOtype(jsonObject.optString("otype"));
                        // The test name is read only for TAKE_TEST and the topic only for
                        // PRACTICE_QUESTION; other types leave those fields unset.
                        if(events.getOtype().equalsIgnoreCase("TAKE_TEST"))
                            events.setTestName(jsonObject.optString("testname"));
                        if(events.getOtype().equalsIgnoreCase("PRACTICE_QUESTION"))
                            events.setTopic(jsonObject.optString("topic"));
                        events.setCid(Utils.parseInt(jsonObject.optString("cid"), 0));
                        events.setGid(Utils.parseInt(jsonObject.optString("gid"), 0));
                        // The long key names are preferred: chapter_id over chid here and
                        // subject_id over sid below, with 0 when neither parses.
                        if(jsonObject.has("chapter_id"))
                            events.setChid(Utils.parseInt(jsonObject.optString("chapter_id"), 0));
                        else
                            events.setChid(Utils.parseInt(jsonObject.optString("chid"), 0));
                        events.setSloid(Utils.parseInt(jsonObject.optString("sloid"), 0));
                        // A missing or unparsable date_time becomes 0, which still forms a date
                        // key in the counts below.
                        events.setDate_time(Utils.parseLong(jsonObject.optString("date_time"), 0));
                        if(jsonObject.has("subject_id"))
                            events.setSid(Utils.parseInt(jsonObject.optString("subject_id"), 0));
                        else
                            events.setSid(Utils.parseInt(jsonObject.optString("sid"), 0));
                        events.setUserId(jsonObject.optString("uid"));
                        events.setTittle(jsonObject.optString("title"));

                        if (events.getOtype().equalsIgnoreCase("PRACTICE_QUESTION") || events.getOtype().equalsIgnoreCase("TEXTBOOK_SOLUTION")
                                || events.getOtype().equalsIgnoreCase("VIEW_NCERT_SOLUTION") || events.getOtype().equalsIgnoreCase("STUDY_LESSON")
                                || events.getOtype().equalsIgnoreCase("VIEW_QUESTION")){
                            // count these activities per type, day and subject
                            String keyString = events.getOtype()+";"+ SessionUtil.getDateFromLong(events.getDate_time())+";"+events.getSid();
                            // Example: two STUDY_LESSON records on the same day for subject 5
                            // share one key and end with count 2; a third on another day starts a
                            // new key at 1.
                            if(mapEvents.containsKey(keyString)) {
                                int count = mapEvents.get(keyString) + 1;
                                mapEvents.put(keyString, count);
                            }
                            else
                                mapEvents.put(keyString, 1);
                        }
                        else if(events.getOtype().equalsIgnoreCase("LIVE_CLASS") ||events.getOtype().equalsIgnoreCase("REC_LIVE_CLASS") ){
                            // A live-class record without sessionid is dropped entirely; it goes
                            // neither into the map nor into the events list.
                            if (jsonObject.has("sessionid")) {
                                events.setClassID(jsonObject.optString("sessionid"));
                                String keyStringLiveClass = events.getOtype() + ";" + SessionUtil.getDateFromLong(events.getDate_time()) + ";" + events.getSid() + ";" + events.getChid() + ";" + events.getClassID();
                                // The value stays 1, so repeated records for the same class,
                                // chapter and day count once, not per visit.
                                if (!mapEvents.containsKey(keyStringLiveClass)) {
                                    mapEvents.put(keyStringLiveClass, 1);
                                }
                            }
                        }
                        else
                            eventsList.add(events);
                    }
                    recentActivitiesData.setEvents(eventsList);
                    recentActivitiesData.setMapEvents(mapEvents);

                    // getJSONObject throws when chapterIdData is missing; the catch then returns
                    // appData with no data, even though the events were parsed.
                    JSONObject chapterIdJsonObject = jsonDataObject.getJSONObject("chapterIdData");
                    TreeMap<String, String> mapChapterId = new TreeMap<String, String>();
                    mapChapterId = parseServerResponse(chapterIdJsonObject);
                    recentActivitiesData.setMap(mapChapterId);
                    appData.setData(recentActivitiesData);
                }
                else
                {
                    appData.setErrorCode(jsonResponse.optInt("responseCode"));
                    appData.setErrorMessage(jsonResponse.optString("message"));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  appData;
    }

    /**
     * Copies every key and value of a flat JSON object into a sorted map. If getString fails
     * partway, the exception is printed and the keys copied so far are still returned.
     */
    private TreeMap<String, String> parseServerResponse(JSONObject json_data) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        try {
            // extract all keys from jsonObject
            Iterator<String> iterator = json_data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // extract the value for each of the keys returned by the iterator
                String value = json_data.getString(key);
                // put the value into map with each of the item as the key
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Wraps the parsed course list in AppData; the list is empty, never null, when parsing fails.
     */
    private AppData getCourseIdList(String jsonObjString) throws JSONException
    {
        List<BasicData> courseDataList = new ArrayList<BasicData>();
        AppData appData = new AppData();
        appData.setData(parseCourseJsonResponse(jsonObjString));
        return appData;
    }

    /**
     * Returns id and name pairs for each course in "data" when status is 1. Both fields are read
     * with getString, so an entry missing either throws, ending the loop; earlier entries are
     * kept.
     */
    private ArrayList<BasicData> parseCourseJsonResponse(String jsonObjString)
    {
        ArrayList<BasicData> courseDatalist = new ArrayList<BasicData>();
        try
        {
            JSONObject jsonResponse = new JSONObject(jsonObjString);
            if(jsonResponse.has("status")){
                if(jsonResponse.getInt("status") == 1){
                    JSONObject jsonDataObject = null;
                    TreeMap<String,String> mapData = new TreeMap<String, String>();
                    JSONArray courseJSONArray = jsonResponse.getJSONArray("data");
                    for(int i=0; i<courseJSONArray.length(); i++){
                        jsonDataObject = courseJSONArray.optJSONObject(i);
                        BasicData basicData = new BasicData();
                        basicData.setId(jsonDataObject.getString("id"));
                        basicData.setName(jsonDataObject.getString("name"));

                        courseDatalist.add(basicData);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseDatalist;
    }

    /**
     * Accepts only a status_code of 200. Data is set only when at least one order was parsed, so
     * an empty order list and a failed request both leave data unset.
     */
    private AppData parsePurchaseOrderSearch(String jsonObjString)
    {
        AppData appData = new AppData();
        try
        {
            JSONObject jsonResponse = new JSONObject(jsonObjString);

            if(jsonResponse.has("status_code") && jsonResponse.getInt("status_code") == 200){
                if(jsonResponse.has("data")){
                    JSONObject jsonDataObject = jsonResponse.getJSONObject("data");
                    if(jsonDataObject.has("orders")){
                        // A JSON object or other non-array value under "orders" is ignored,
                        // leaving data unset.
                        if ((jsonDataObject.get("orders") instanceof JSONArray)){
                            List<ProductAccessData> productAccessDataList = setProductAccessInfo(jsonDataObject.getJSONArray("orders"));
                            if(productAccessDataList.size() > 0){
                                appData.setData(productAccessDataList);
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return appData;
    }

    /**
     * Maps each order to a ProductAccessData. product_id and grade_id use optInt, so missing or
     * non-numeric values become 0, while user_id and end_date are required. A failure stops the
     * loop, but entries built before it are still returned.
     */
    private ArrayList<ProductAccessData> setProductAccessInfo(JSONArray jsonArray){
        ArrayList<ProductAccessData> productAccessDataArrayList = new ArrayList<ProductAccessData>();
        try {
            JSONObject jsonObject = null;
            for(int count = 0; count < jsonArray.length();count++){
                ProductAccessData productAccessData = new ProductAccessData();
                jsonObject = jsonArray.getJSONObject(count);
                int productId = jsonObject.optInt("product_id");
                String userId = jsonObject.getString("user_id");
                int grade_id = jsonObject.optInt("grade_id");
                productAccessData.setProductId(productId);
                productAccessData.setUserId(userId);
                productAccessData.setGradeId(grade_id);
                productAccessData.setEndDate(jsonObject.getString("end_date"));
                productAccessDataArrayList.add(productAccessData);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return productAccessDataArrayList;
    }
}
