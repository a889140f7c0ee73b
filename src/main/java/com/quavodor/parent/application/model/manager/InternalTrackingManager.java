/*
 * Posts tracking and location data to remote endpoints through the inherited web-service helpers.
 * Every send method first calls initWebService to install a fresh ApiParser, with this object as
 * listener, and then calls postData with a form-style parameter map and a request tag. Screen-view
 * and notification posts use parsers that return null, so their responses are discarded. Location
 * posts parse a status field into a Boolean. The three listener callbacks route outcomes tagged
 * request_tag_location to the OnLocationPostListener set through setOnLocationPostListener, so
 * that listener must be set before the response arrives.
 */
package com.quavodor.parent.application.model.manager;

import android.os.Build;

import com.j256.ormlite.dao.Dao;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.data.TrackingData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.model.listener.OnLocationPostListener;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalTrackingManager extends Manager implements
	OnAPIResponseListener {

    public static final String API_SEND_SCREEN_TRACKING = "https://www.quavodor.com/trackingapi/v1/activity";
    public static final String API_NOTIFICATION_TRACKING = "https://www.quavodor.com/notificationapi/track_notifications";
    public static final String LOCATION_SEND = "https://www.quavodor.com/userapi/users/";
    /**
     * Receives the outcome of a location post. It may stay null: every callback checks it first
     * and then does nothing.
     */
    private OnLocationPostListener onLocationPostListener;

    public InternalTrackingManager(ApiParser parser,
	    OnAPIResponseListener listener) {
	super(parser, listener);
    }

    public InternalTrackingManager(Dao dao) {
	super(dao);
    }

    public InternalTrackingManager() {
    }

    /**
     * Wraps a single record in a one-element list so it shares the batch path. A null record sends
     * nothing.
     */
    public void sendInternalTracking(TrackingData tData) {
	if (tData != null) {
	    List<TrackingData> list = new ArrayList<TrackingData>();
	    list.add(tData);
	    postInternalTracking(list);
	}
    }

    /**
     * Null or empty lists are skipped, so no web service is initialised with nothing to send.
     */
    public void sendInternalTrackingArray(List<TrackingData> list) {
	if (list != null && list.size() > 0) {
	    postInternalTracking(list);
	}
    }

    /**
     * Builds one parameter map per non-null record and posts each map separately under the tag
     * SEND_SCREEN_VIEW, so a list of n records yields up to n requests.
     */
    private void postInternalTracking(List<TrackingData> dataList) {
	ApiParser parser = new ApiParser() {
	    @Override
	    public AppData parseApiResponse(String apiResponse, String requestTag)
		    throws JSONException {

		return null;
	    }

	};
	// Must run before postData, because it installs the parser and listener that the posts use.
	initWebService(parser, this);
	for (int i = 0; i < dataList.size(); i++) {
	    TrackingData tData = dataList.get(i);
	    if (tData != null) {
		Map<String, String> parameters = new HashMap<String, String>();
		// Keys are prefixed with the record's list index, so the record at index 2 sends keys such
		// as 2[otype] and 2[trackingData][screenName]. Null entries leave a gap in the numbering.
		parameters.put(i + "[otype]", "PAGEVIEW");
		parameters
			.put(i + "[appId]", ParentApp.getInstance()
				.getApplicationContext().getPackageName());
		parameters.put(i + "[appVersion]",
			Utils.getAppVersionName(ParentApp.getInstance()
				.getApplicationContext()));
		// Combines the SDK level and the release string; for example, SDK 23 on release 6.0 gives
		// Android SDK: 23 (6.0).
		parameters.put(
			i + "[OS]",
			"Android SDK: " + Build.VERSION.SDK_INT
				+ " ("
				+ Build.VERSION.RELEASE + ")");
		parameters.put(i + "[requestSource]", "android");
		parameters.put(i + "[userId]", tData.getUserId());
		parameters.put(i + "[trackingData][currId]",
			tData.getCurriculumId());
		parameters.put(i + "[trackingData][gradeId]", tData.getGradeId());
		parameters.put(i + "[trackingData][subjectId]",
			tData.getSubjectId());
		parameters.put(i + "[trackingData][textbookId]",
			tData.getTextBookId());
		parameters.put(i + "[trackingData][chapterId]",
			tData.getChapterId());
		parameters.put(i + "[trackingData][sloId]", tData.getSloId());
		parameters.put(i + "[trackingData][testId]", tData.getTestId());
		parameters.put(i + "[trackingData][screenName]",
			tData.getScreenName());
		parameters.put(i + "[referer]", tData.getReferer());
		parameters.put(i + "[trackingData][courseId]",
			tData.getCourseId());

		postData(API_SEND_SCREEN_TRACKING, null, parameters,
			"SEND_SCREEN_VIEW");
	    }
	}
    }

    public void sendLocationUpdates(final String requestTag,
	    String lattitude, String longitude, int parentId) {
	// The parser builds AppData only when the tag it receives is request_tag_location. For any
	// other tag it returns null and no location callback follows.
	initWebService(new ApiParser() {

	    @Override
	    public AppData parseApiResponse(String apiResponse, String requestTag)
		    throws JSONException {
		AppData appData = null;

		switch (requestTag) {
		case "request_tag_location":
		    final JSONObject responseJsonObject = new JSONObject(
			    apiResponse);
		    appData = new AppData();
		    // A status equal to SUCCESS, ignoring case, stores true. Anything else, including a
		    // missing status field, stores false.
		    if (responseJsonObject.optString(STATUS).equalsIgnoreCase(
			    SUCCESS)) {
			appData.setData(true);
		    } else {
			appData.setData(false);
		    }
		    break;
		}

		return appData;
	    }
	}, this);

	Map<String, String> parameters = new HashMap<String, String>();
	parameters.put("source", "lat-long-gps");
	parameters.put("latitude", lattitude);
	parameters.put("longitude", longitude);
	// The parent id goes into the path, so parent 42 posts to the users endpoint under
	// 42/location.
	postData(LOCATION_SEND + parentId + "/location", null, parameters,
		requestTag);
    }

    /**
     * Sends type and id exactly as given. The response is parsed to null and ignored.
     */
    public void sendNotificationTracking(String type, String id) {
	ApiParser parser = new ApiParser() {

	    @Override
	    public AppData parseApiResponse(String apiResponse, String requestTag)
		    throws JSONException {

		return null;
	    }
	};

	initWebService(parser, this);
	Map<String, String> parameters = new HashMap<String, String>();
	parameters.put("type", type);
	parameters.put("id", id);
	postData(API_NOTIFICATION_TRACKING, null, parameters,
		"TAG_SEND_NOTIFICATION_TRACKING");
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {

	// No callback runs when appData is null or isSucceeded is false.
	if (appData != null && appData.isSucceeded()) {
	    switch (requestTag) {

	    case "request_tag_location":
		// The cast relies on the location parser having stored a Boolean for this tag.
		if ((Boolean) appData.getData()) {
		    if (onLocationPostListener != null) {
			onLocationPostListener.onLocationPostSuccess();
		    }
		} else {
		    if (onLocationPostListener != null) {
			onLocationPostListener.onLocationPostFailed();
		    }
		}
		break;
	    }
	}
    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {

	// Server errors and parse failures on location posts both report a failed post. Other tags are
	// ignored.
	switch (requestTag) {
	case "request_tag_location":
	    if (onLocationPostListener != null) {
		onLocationPostListener.onLocationPostFailed();
	    }
	    break;
	}
    }

    @Override
    public void onAPIParsingException(JSONException exception, String requestTag) {

	// Handled the same way as a server error for the location tag.
	switch (requestTag) {
	case "request_tag_location":
	    if (onLocationPostListener != null) {
		onLocationPostListener.onLocationPostFailed();
	    }
	    break;
	}

    }

    public void setOnLocationPostListener(OnLocationPostListener listener) {
	this.onLocationPostListener = listener;
    }
}
