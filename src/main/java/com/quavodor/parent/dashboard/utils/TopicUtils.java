/*
 * Loads topic progress for one chapter and shows that chapter's topics in a list. The constructor
 * shows the topics at once; getApiResponse then builds a GET request from the shared CommonUtils
 * ids, and BaseUtils sends it. parseResponse only keeps the raw body, which parseProgressData
 * later walks to set each matching topic's done flag and latest activity date. Success and failure
 * both rebuild the list adapter, so the list always reflects the chapter's current topic objects.
 */
package com.quavodor.parent.dashboard.utils;

import android.content.Context;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.application.ApiURLs;
import com.quavodor.parent.dashboard.controller.TopicAdapter;
import com.quavodor.parent.dashboard.model.BaseModel;
import com.quavodor.parent.dashboard.model.Chapter;
import com.quavodor.parent.dashboard.model.Request;
import com.quavodor.parent.dashboard.model.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicUtils extends BaseUtils{
	/**
	 * The same topic list from this chapter is both shown by the adapter and changed in place by
	 * parseProgressData.
	 */
	private Chapter chapters;
	/**
	 * Raw response body; null until parseResponse runs, and read only by parseProgressData.
	 */
	private String requestResponse;

	public TopicUtils(Context context,
			Chapter chapters,
			AQuery query) {
		super(context, query);
		this.chapters = chapters;
		showTopicAdapter();
	}

	public void getApiResponse(Chapter chapter) {
		// The URL combines the global user, curriculum, grade and subject ids with this chapter's
		// textbook id and chapter id.
		request = new Request(ApiURLs.getTopicUrl(CommonUtils.userId,CommonUtils.curriculumId,CommonUtils.gradeId, CommonUtils.subjectId,
				chapter.getTextbookId(), chapter.getId()), Constants.GET);
		super.getApiResponse();
	}

	public void onApiSuccess(BaseModel model) {
		super.onApiSuccess(model);
		// Parsing must happen before the adapter is rebuilt, because the adapter reads the flags
		// that the parse sets.
		parseProgressData();
		showTopicAdapter();
	}

	public void onApiFailed(String msg) {
		super.commonOnAPiFailed(msg);
		// On failure, the topics are still shown with whatever progress they already had.
		showTopicAdapter();
	}

	@Override
	public BaseModel parseResponse(String response) {
		// No model is built here; the body is stored for parseProgressData instead.
		requestResponse = response;
		return null;
	}
	
	public void showTopicAdapter(){
		List<Topic> topicsList = chapters.getSlo();
		// A new adapter is created on each call, rather than refreshing the old one.
		aQuery.id(R.id.topic_list_View_ID).getListView().setAdapter(
				new TopicAdapter(context, R.layout.topicsstudied_view, topicsList)
				);
	}
	
	// Marks the chapter's topics as done from the stored progress response
	public void parseProgressData(){
		try {
			JSONObject responseObject = new JSONObject(this.requestResponse);

			// A response without "data" leaves every topic unchanged.
			if(responseObject.has("data")) {
				responseObject = responseObject.getJSONObject("data");
				// The array key joins the curriculum and grade ids with a dash: curriculumId "3"
				// and gradeId "7" give "3-7". If the key is missing, a JSONException is thrown and
				// caught below.
				JSONArray gradeJsonArray = responseObject.getJSONObject("subject_progress").getJSONArray(CommonUtils.curriculumId + "-" + CommonUtils.gradeId);
				// Walks grade entries, then latest_activity, then chapter_wise_activity, then
				// topic_wise_activity. Topics from every chapter are matched against this
				// chapter's list.
				for(int i=0;i<gradeJsonArray.length();i++){
					JSONObject subjectObject = gradeJsonArray.getJSONObject(i);
					JSONArray latestActivityArray = subjectObject.getJSONArray("latest_activity");
					for(int latestactivityIndex=0; latestactivityIndex<latestActivityArray.length();latestactivityIndex++){
						JSONObject latestActivityObject = latestActivityArray.getJSONObject(latestactivityIndex);
						JSONArray chapterWiseActivity = latestActivityObject.getJSONArray("chapter_wise_activity");
						for(int chapterWiseActivityIndex = 0; chapterWiseActivityIndex<chapterWiseActivity.length();chapterWiseActivityIndex++){
							JSONObject chapterArrayObject = chapterWiseActivity.getJSONObject(chapterWiseActivityIndex);
							JSONArray topicsArray = chapterArrayObject.getJSONArray("topic_wise_activity");
							for(int topicWiseIndex = 0;topicWiseIndex<topicsArray.length();topicWiseIndex++){
								JSONObject topicObject = topicsArray.getJSONObject(topicWiseIndex);
								String topicId = topicObject.getString("topic_id");
								int topicIndex = getSloIndex(topicId);
								// Topic ids not in this chapter give -1 and are skipped; a
								// repeated id overwrites the earlier values.
								if(topicIndex>=0){
								chapters.getSlo().get(topicIndex).setIsDone(topicObject.getString("is_done"));
								chapters.getSlo().get(topicIndex).setLatestActivityDate(topicObject.getString("latest_activity_date"));
								}
							}
						}
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Linear scan returning the index of the first topic whose sloId equals slId, or -1. The cast
	 * requires getSlo to return an ArrayList.
	 */
	public int getSloIndex(String slId) {
		ArrayList<Topic> chaptersList = (ArrayList<Topic>) chapters.getSlo();
		for(int i =0;i<chaptersList.size();i++){
			if(chaptersList.get(i).getSloId().equals(slId)){
				return  i;
			}
		}
		return -1;
	}
	}
