/*
 * Buffers app activity events in a local database table and uploads them in batches of ten, and
 * also posts device location and notification events. A caller builds a TrackingData with a
 * factory method, fills it and hands it to sendInternalTracking. A TrackingTask stores it off the
 * main thread and, when online, reads the oldest ten unsynced rows. Given ten rows and no upload
 * in flight, postInternalTracking flattens them into form fields. A confirmed response deletes
 * those rows and starts another task for the next batch. The isNotSendingBulkTracking flag keeps
 * one upload running at a time.
 */
package com.quavodor.parent.application.analytics.mnAnalytics;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.mnAnalytics.data.SYNC_STATUS;
import com.quavodor.parent.application.analytics.mnAnalytics.data.TrackingData;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.model.listener.OnLocationPostListener;
import com.quavodor.parent.application.model.manager.Manager;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.application.utilities.MLog;
import com.quavodor.parent.utils.Utils;
import com.quavodor.parent.dashboard.utils.CommonUtils;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getHelper, initWebService, postData and the STATUS and SUCCESS constants are inherited. Each
 * request method here calls initWebService with its parser and listener before calling postData.
 */
public class InternalTrackingManager extends Manager {

    public static final String API_NOTIFICATION_TRACKING = "https://www.service-host.example/notificationapi/track_notifications";

    private static final String API_TRACKING_ACTIVITY_V1 = "https://www.service-host.example/trackingapi/v1/activity";
    private static InternalTrackingManager sInstance;
    /**
     * Base for location posts; sendLocationUpdates appends the user id and /location, so uid 42
     * posts to this base followed by 42/location.
     */
    public static final String LOCATION_SEND = "https://www.service-host.example/userapi/users/";

    /**
     * Receives the outcome of sendLocationUpdates. It may be null, in which case results are
     * dropped, so set it before posting.
     */
    private OnLocationPostListener onLocationPostListener;
    /**
     * True when no batch upload is running. It is cleared just before postInternalTracking and set
     * back in every branch of the upload listener, so a new batch waits until the previous one has
     * a result.
     */
    private boolean isNotSendingBulkTracking = true;

    /**
     * Lazily creates one shared instance on the first call; later calls return the same object, so
     * its upload flag and listener are shared by every caller that uses it.
     */
    public static InternalTrackingManager getInstance() {
        if (sInstance == null) {
            sInstance = new InternalTrackingManager();
        }
        return sInstance;
    }

    /**
     * Private, so outside code reaches the no-argument form only through getInstance.
     */
    private InternalTrackingManager() {
        super();
    }

    /**
     * This constructor and the next pass their arguments straight to Manager. They make separate
     * instances, each with its own upload flag and listener.
     */
    public InternalTrackingManager(Dao dao)
    {
        super(dao);
    }

    public InternalTrackingManager(ApiParser parser, OnAPIResponseListener apiResponseListener) {
        super(parser, apiResponseListener);
    }

    /**
     * Reads the referrer stored by the previous call, then stores this screen as the referrer for
     * the next one, so call order defines the chain: after Home then Report, the Report record has
     * referrer Home. The time spent is taken from ParentApp as is.
     */
    public TrackingData getPageViewTrackingInstance(String screenName) {
        String referrer = ParentApp.getInstance().getPageViewRefrer();
        ParentApp.getInstance().setPageViewRefrer(screenName);
        int referrerTimeSpent = ParentApp.getInstance().getPageViewTimeSpent();
        return getTrackingInstance().setOType("PAGEVIEW").setScreenName(screenName).setReferrer(referrer).setReferrerTimeSpent(referrerTimeSpent);
    }

    /**
     * Same record, but the caller supplies the referrer and time. The stored referrer is left
     * unchanged, so the next one-argument call still sees the older screen.
     */
    public TrackingData getPageViewTrackingInstance(String screenName, String referrer, int referrerTimeSpent) {
        return getTrackingInstance().setOType("PAGEVIEW").setScreenName(screenName).setReferrer(referrer).setReferrerTimeSpent(referrerTimeSpent);
    }

    /**
     * Builds a record with only the event type and the creation timestamp; the caller sets any
     * other fields before sending it.
     */
    public TrackingData getOTypeSpecificTrackingInstance(String oType) {
        return getTrackingInstance().setOType(oType);
    }

    /**
     * Every factory method starts here, so each record carries the wall-clock millisecond time of
     * its creation, not of its upload.
     */
    private TrackingData getTrackingInstance() {
        TrackingData trackingData = new TrackingData();
        trackingData.setTimeStamp(System.currentTimeMillis());
        return trackingData;
    }

    /**
     * A null record is ignored. Otherwise it is wrapped in a one-item list and handed to a new
     * background task that stores it and may start an upload; the call returns at once.
     */
    public void sendInternalTracking(TrackingData trackingDataToDB) {
        if (trackingDataToDB != null) {
            MLog.e("Tracking","---"+trackingDataToDB.getOType());
            List<TrackingData> listToTrack = new ArrayList<>();
            listToTrack.add(trackingDataToDB);
            new TrackingTask(listToTrack).execute();
        }
    }

    /**
     * Null or empty lists start no task. A non-empty list is stored by one task, and rows are
     * still uploaded ten at a time whatever the list size.
     */
    public void sendInternalTrackingArray(List<TrackingData> trackingList) {
        if (trackingList != null && trackingList.size() > 0) {
            new TrackingTask(trackingList).execute();
        }
    }

    /**
     * Does the database work on a background thread and the upload decision on the main thread in
     * onPostExecute. A task built with null only reads pending rows, which is how the upload
     * callback fetches the next batch.
     */
    class TrackingTask extends AsyncTask<Void,Void,List<TrackingData>>{
        private List<TrackingData> trackingDataList;

        public TrackingTask(List<TrackingData> trackingDataList){
            this.trackingDataList = trackingDataList;
        }

        @Override
        protected List<TrackingData> doInBackground(Void... params) {
            List<TrackingData> retList = null;
            DatabaseConnection conn = null;
            Savepoint savepoint = null;
            try {
                // Inserts run on one thread connection with a savepoint. The finally block commits
                // it and releases the connection whether or not an exception occurred.
                conn = getHelper().getTrackingDataDao().startThreadConnection();
                savepoint = conn.setSavePoint(null);

                if (trackingDataList!=null && trackingDataList.size() > 0) {
                    for (TrackingData trackingData : trackingDataList) {
                        getHelper().getTrackingDataDao().create(trackingData);
                    }
                }
                // Offline, the read of pending rows is skipped and retList stays null, so
                // onPostExecute posts nothing; stored rows wait for a later task.
                if(Utils.isInternetConnected(ParentApp.getInstance().getApplicationContext())) {
                    QueryBuilder<TrackingData, Integer> queryBuilder = getHelper().getTrackingDataDao().queryBuilder();
                    // Selects up to ten rows still marked NOT_SYNCED, oldest first. The limit
                    // matches the size check in onPostExecute, so only a full batch is sent: with
                    // seven pending rows nothing is uploaded until three more arrive.
                    queryBuilder.orderBy("timeStamp", true).limit(10L).where().eq("syncStatus", SYNC_STATUS.NOT_SYNCED);
                    retList = queryBuilder.query();
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (savepoint != null) {
                        conn.commit(savepoint);
                    }
                    getHelper().getTrackingDataDao().endThreadConnection(conn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            return retList;
        }

        @Override
        protected void onPostExecute(List<TrackingData> trackingDatas) {
            super.onPostExecute(trackingDatas);
            // Uploads only when no upload is running, exactly ten rows came back and the device is
            // still online. The flag is cleared here on the main thread before the post starts.
            if(isNotSendingBulkTracking && trackingDatas!=null && trackingDatas.size()>=10 && Utils.isInternetConnected(ParentApp.getInstance().getApplicationContext())){
                isNotSendingBulkTracking = false;
                postInternalTracking(trackingDatas);
            }
        }
    }

    /**
     * Each row becomes a group of form fields keyed by its list index, such as 0[otype] and
     * 0[date_time] for the first row and 9[otype] for the tenth.
     */
    private void postInternalTracking(final List<TrackingData> trackingDatas) { // create array from trackingDatas and send tracking
        final Map<String, String> trackingArrayMap = new HashMap<>();
        // App, version and device values are read once and repeated under every index.
        String appId = ParentApp.getInstance().getApplicationContext().getPackageName();
        String appVer = Utils.getAppVersionName(ParentApp.getInstance().getApplicationContext());
        String appVerCode = Utils.getAppVersionCode(ParentApp.getInstance().getApplicationContext()) + "";
        String deviceOS = "Android SDK: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";
        String deviceId = Utils.getDeviceId(ParentApp.getInstance().getApplicationContext()) + "";

        // Database ids of the rows being sent; these are the rows deleted once the server
        // confirms.
        final ArrayList<Integer> ids = new ArrayList<>();

        for(int i =0;i<trackingDatas.size();i++){
            // The device type is checked per row but gives the same answer for the whole batch.
            if (CommonUtils.isTablet(ParentApp.getInstance().getApplicationContext())) {
                trackingArrayMap.put(i + "[device_type]", "Tab");
            } else {
                trackingArrayMap.put(i + "[device_type]", "Mobile");
            }
            trackingArrayMap.put(i + "[appId]", appId);
            trackingArrayMap.put(i + "[appVersion]", appVer);
            trackingArrayMap.put(i + "[appVersionCode]", appVerCode);
            trackingArrayMap.put(i + "[OS]", deviceOS);
            trackingArrayMap.put(i + "[deviceId]", deviceId);
            trackingArrayMap.put(i + "[requestSource]", "android");

            TrackingData data = trackingDatas.get(i);
            // A null entry still gets the device fields, but no id and no event fields.
            if (data != null) {
                ids.add(data.getId());

                trackingArrayMap.put(i + "[otype]", data.getOType());

                // Sent as the millisecond value set when the record was built.
                trackingArrayMap.put(i + "[date_time]", data.getTimeStamp() + "");

                if (!TextUtils.isEmpty(data.getScreenName())) {
                    trackingArrayMap.put(i + "[screenName]", data.getScreenName());
                }

                if (!TextUtils.isEmpty(data.getReferrer())) {
                    trackingArrayMap.put(i + "[referer]", data.getReferrer());
                }
                // Time spent is always sent, even when it is zero, unlike the id fields that
                // follow.
                trackingArrayMap.put(i + "[refererTimeSpent]", data.getReferrerTimeSpent() + "");

                // Numeric ids equal to zero and empty strings are left out, so zero means unset. A
                // record at index 2 with courseId 0 and subjectId 12 sends 2[sid]=12 and no
                // 2[courseid].
                if (data.getUserId() != 0) {
                    trackingArrayMap.put(i + "[uid]", data.getUserId() + "");
                }

                if (data.getCourseId() != 0) {
                    trackingArrayMap.put(i + "[courseid]", data.getCourseId() + "");
                }

                if (data.getCurriculumId() != 0) {
                    trackingArrayMap.put(i + "[cid]", data.getCurriculumId() + "");
                }

                if (data.getGradeId() != 0) {
                    trackingArrayMap.put(i + "[gid]", data.getGradeId() + "");
                }

                if (data.getSubjectId() != 0) {
                    trackingArrayMap.put(i + "[sid]", data.getSubjectId() + "");
                }

                if (data.getTextBookId() != 0) {
                    trackingArrayMap.put(i + "[tid]", data.getTextBookId() + "");
                }

                if (data.getChapterId() != 0) {
                    trackingArrayMap.put(i + "[chid]", data.getChapterId() + "");
                }

                if (data.getSloId() != 0) {
                    trackingArrayMap.put(i + "[sloId]", data.getSloId() + "");
                }

                if (data.getQuestionId() != 0) {
                    trackingArrayMap.put(i + "[qid]", data.getQuestionId() + "");
                }

                if (!TextUtils.isEmpty(data.getQuestionNumber())) {
                    trackingArrayMap.put(i + "[qno]", data.getQuestionNumber());
                }

                if (!TextUtils.isEmpty(data.getQuestionPageNumber())) {
                    trackingArrayMap.put(i + "[pageno]", data.getQuestionPageNumber());
                }

                if (data.getTestId() != 0) {
                    trackingArrayMap.put(i + "[testId]", data.getTestId() + "");
                }

                if (data.getTestQuestionId() != 0) {
                    trackingArrayMap.put(i + "[TestQuestionId]", data.getTestQuestionId() + "");
                }

                if (data.getTestUserId() != 0) {
                    trackingArrayMap.put(i + "[testUserId]", data.getTestUserId() + "");
                }

                if (!TextUtils.isEmpty(data.getTextName())) {
                    trackingArrayMap.put(i + "[textName]", data.getTextName());
                }

                if (!TextUtils.isEmpty(data.getCardType())) {
                    trackingArrayMap.put(i + "[cardType]", data.getCardType());
                }

                if (!TextUtils.isEmpty(data.getCardFilter())) {
                    trackingArrayMap.put(i + "[cardFilter]", data.getCardFilter());
                }

                if (data.getCardOwnerId() != 0) {
                    trackingArrayMap.put(i + "[cardOwnerId]", data.getCardOwnerId() + "");
                }

                // Zero times are also treated as unset and left out.
                if (0L != data.getCreationTime()) {
                    trackingArrayMap.put(i + "[creationTime]", data.getCreationTime() + "");
                }

                if (0L != data.getActionTime()) {
                    trackingArrayMap.put(i + "[actionTime]", data.getActionTime() + "");
                }
            }
        }

        // The parser gets this batch's ids now, so a confirmed response hands exactly these ids to
        // the listener.
        initWebService(new TrackingParser(ids), new OnAPIResponseListener() {
            @Override
            public void onAPIResponse(AppData appData, String requestTag) {
                if (appData != null && appData.isSucceeded()) {
                    try {
                        // The data is the id list from TrackingParser. Those rows are deleted, not
                        // updated, so the NOT_SYNCED query never returns them again.
                        ArrayList<Integer> markIds = (ArrayList<Integer>) appData.getData();
                        if (markIds != null && markIds.size() > 0) {
                            DeleteBuilder<TrackingData, Integer> deleteBuilder = getHelper().getTrackingDataDao().deleteBuilder();
                            Where<TrackingData, Integer> where = deleteBuilder.where();
                            where.in("id", markIds);
                            deleteBuilder.delete();
                        }
                        // Reopening uploads and then starting a task that inserts nothing lets it
                        // read the next ten pending rows, repeating until fewer than ten remain.
                        isNotSendingBulkTracking = true;
                        new TrackingTask(null).execute();
                    }catch (Exception e){
                        isNotSendingBulkTracking = true;
                    }
                }else{
                    isNotSendingBulkTracking = true;
                }
            }

            @Override
            public void onInternalServerError(String errorCode, String requestTag) {
                isNotSendingBulkTracking = true;
            }

            @Override
            public void onAPIParsingException(JSONException exception, String requestTag) {
                isNotSendingBulkTracking = true;
            }
        });
        // The request tag must match the case in TrackingParser; with any other tag the parser
        // returns null.
        postData(API_TRACKING_ACTIVITY_V1,null, trackingArrayMap, "SEND_ACTIVITY_TRACKING");
    }

    /**
     * Keeps one batch's ids so that a response carrying only a status can be tied back to the rows
     * that were sent.
     */
    private class TrackingParser extends ApiParser {
        ArrayList<Integer> idsToMarkAsSync;

        TrackingParser(ArrayList<Integer> idsToMarkAsSync) {
            this.idsToMarkAsSync = idsToMarkAsSync;
        }

        @Override
        public AppData parseApiResponse(String responseString, String requestTag) throws JSONException {
            switch (requestTag) {
                case "SEND_ACTIVITY_TRACKING": {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Only a status field equal to 1 counts as success. Otherwise null is
                    // returned, and the listener takes the branch that just reopens uploads.
                    if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                        AppData appData = new AppData();
                        appData.setData(idsToMarkAsSync);
                        return appData;
                    }
                    return null;
                }
                default:
                    return null;
            }
        }
    }

    /**
     * Posts latitude and longitude for user uid and reports to onLocationPostListener. The
     * parser's true or false comes from a case-insensitive match of the status field against
     * SUCCESS, and server or parse errors report failure. The listener is only called when
     * requestTag is request_tag_location.
     */
    public void sendLocationUpdates(final String requestTag, String latitude,String longitude,int uid) {
        initWebService(new ApiParser() {
            @Override
            public AppData parseApiResponse(String responseString, String requestTag) throws JSONException {
                switch (requestTag) {
                    case "request_tag_location":
                        JSONObject jsonObject = new JSONObject(responseString);
                        AppData appData = new AppData();
                        if (jsonObject.optString(STATUS).equalsIgnoreCase(SUCCESS)) {
                            appData.setData(true);
                        }else{
                            appData.setData(false);
                        }
                        return appData;
                    default:
                        return null;
                }
            }
        }, new OnAPIResponseListener() {
            @Override
            public void onAPIResponse(AppData appData, String requestTag) {
                if (appData != null && appData.isSucceeded()) {
                    switch (requestTag) {
                        case "request_tag_location":
                            {
                                // Data is the Boolean set by the parser above, true only when the
                                // status matched SUCCESS.
                                if((Boolean)appData.getData()){
                                    if(onLocationPostListener!=null) {
                                        onLocationPostListener.onLocationPostSuccess();
                                    }
                                }else{
                                    if(onLocationPostListener!=null) {
                                        onLocationPostListener.onLocationPostFailed();
                                    }
                                }
                            }
                    }
                }
            }

            @Override
            public void onInternalServerError(String errorCode, String requestTag) {
                switch (requestTag) {
                    case "request_tag_location":
                        if(onLocationPostListener!=null) {
                            onLocationPostListener.onLocationPostFailed();
                        }
                        break;
                }
            }

            @Override
            public void onAPIParsingException(JSONException exception, String requestTag) {
                switch (requestTag) {
                    case "request_tag_location":
                        if(onLocationPostListener!=null) {
                            onLocationPostListener.onLocationPostFailed();
                        }
                        break;
                }
            }
        });
        Map<String, String> postParams = new HashMap<>();
        // A fixed source value is sent with the coordinates, which pass through as the caller's
        // strings.
        postParams.put("source","lat-long-gps");
        postParams.put("latitude",latitude);
        postParams.put("longitude",longitude);
        postData(LOCATION_SEND+uid+"/location", null, postParams, requestTag);
    }

    /**
     * Posts a notification type and id with no result handling: the parser returns null and every
     * listener method is empty, so the caller never learns the outcome.
     */
    public void sendNotificationTracking(String type,String id) {
        initWebService(new ApiParser() {
            @Override
            public AppData parseApiResponse(String responseString, String requestTag) throws JSONException {
                return null;
            }
        }, new OnAPIResponseListener() {
            @Override
            public void onAPIResponse(AppData appData, String requestTag) {

            }

            @Override
            public void onInternalServerError(String errorCode, String requestTag) {

            }

            @Override
            public void onAPIParsingException(JSONException exception, String requestTag) {

            }
        });
        Map<String, String> postParams = new HashMap<>();
        postParams.put("type",type);
        postParams.put("id",id);
        postData(API_NOTIFICATION_TRACKING, null, postParams, "TAG_SEND_NOTIFICATION_TRACKING");
    }

    /**
     * Replaces any earlier listener. Callbacks read this field when a response arrives, so
     * responses already in flight go to the new listener.
     */
    public void setOnLocationPostListener(OnLocationPostListener onLocationPostListener) {
        this.onLocationPostListener = onLocationPostListener;
    }
}
