package com.quavodor.parent.modules.dashboard.utils;

import android.content.Context;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.modules.dashboard.controller.TopicAdapter;
import com.quavodor.parent.modules.dashboard.model.BaseModel;
import com.quavodor.parent.modules.dashboard.model.Chapter;
import com.quavodor.parent.modules.dashboard.model.Request;
import com.quavodor.parent.modules.dashboard.model.Topic;
import com.quavodor.parent.modules.utils.constant.ApiURLs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the topics of one chapter and writes progress from the topic API into them.
 */
public class TopicUtils extends BaseUtils {
	private Chapter chapters;
	private String requestResponse;

	/**
	 * constructor initialize and to connect java to xml file
	 * 
	 * @param context
	 * @param topic
	 * @param aQuery
	 */

	public TopicUtils(Context context, Chapter topic, AQuery aQuery) {
		super(context, aQuery);
		this.chapters = topic;
		// The list is shown at once from the chapter's own topics. No request is made until
		// getApiResponse is called.
		showTopicAdapter();
	}

	/**
	 * for making get request for the topics of the given chapter
	 */
	public void getApiResponse(Chapter chapter) {

		// Only textbook and chapter come from the argument. The other ids are static CommonUtils
		// values that must already be set. Results are matched against the constructor's chapter.
		request = new Request(ApiURLs.getTopicUrl(CommonUtils.userId,
				CommonUtils.curriculumId, CommonUtils.gradeId,
				CommonUtils.subjectId, chapter.getTextbookId(),
				chapter.getId()), Constants.GET);
		super.getApiResponse();
	}

	/**
	 * called on success of api call
	 * 
	 * @param baseModel
	 */
	@Override
	public void onApiSuccess(BaseModel baseModel) {
		super.onApiSuccess(baseModel);
		// Parsing happens before the list is rebuilt, so the new adapter shows the updated topics.
		parseProgressData();
		showTopicAdapter();
	}

	/**
	 * called on failue of api call
	 * 
	 * @param message
	 */
	@Override
	public void onApiFailed(String message) {
		super.commonOnAPiFailed(message);
		// On failure the list is redrawn with the data it already has.
		showTopicAdapter();
	}

	/**
	 * stored request response to parse further
	 */
	@Override
	public BaseModel parseResponse(String response) {
		// This always returns null; the raw body is kept for parseProgressData.
		BaseModel baseModel = null;
		requestResponse = response;

		return baseModel;
	}

	/**
	 * setting adapter to list view
	 */
	public void showTopicAdapter() {
		// The adapter receives the chapter's own list, the same objects parseProgressData updates.
		List<Topic> topicList = chapters.getSlo();

		ListView listView = (ListView) aQuery.id(R.id.topic_list_View_ID)
				.getListView();

		TopicAdapter chapterAdapter = new TopicAdapter(context,
				R.layout.topicsstudied_view, topicList);
		listView.setAdapter(chapterAdapter);
	}

	/**
	 * method to parse the progress of SLO of a chapter
	 */
	public void parseProgressData() {
		try {
			JSONObject responseJsonObject = new JSONObject(requestResponse);
			// Without a "data" key nothing changes. A missing nested key throws, and topics
			// updated before that point keep their new values.
			if (responseJsonObject.has("data")) {
				JSONObject jsonObject = responseJsonObject
						.getJSONObject("data");
				JSONObject subJsonObject = jsonObject
						.getJSONObject("subject_progress");
				// The key joins curriculum and grade ids, e.g. curriculumId "1" and gradeId "9"
				// give "1-9".
				JSONArray responseObject = subJsonObject.getJSONArray(
						CommonUtils.curriculumId + "-" + CommonUtils.gradeId);

				for (int i = 0; i < responseObject.length(); i++) {
					JSONObject data = responseObject.getJSONObject(i);

					JSONArray latestAct = data.getJSONArray("latest_activity");

					for (int j = 0; j < latestAct.length(); j++) {
						JSONObject dataAct = latestAct.getJSONObject(j);

						JSONArray chapterAct = dataAct
								.getJSONArray("chapter_wise_activity");

						for (int k = 0; k < chapterAct.length(); k++) {
							JSONObject actData = chapterAct.getJSONObject(k);
							JSONArray slo = actData
									.getJSONArray("topic_wise_activity");
							for (int l = 0; l < slo.length(); l++) {
								JSONObject sloData = slo.getJSONObject(l);

								String sloId = sloData.getString("topic_id");
								int sloIndex = getSloIndex(sloId);
								// Topics not in this chapter are skipped. If a topic appears more
								// than once, the last entry wins.
								if (sloIndex >= 0) {
									chapters.getSlo().get(sloIndex)
											.setIsDone(sloData
													.getString("is_done"));
									chapters.getSlo()
											.get(sloIndex)
											.setLatestActivityDate(
													sloData.getString("latest_activity_date"));
								}
							}
						}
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
	 * method to get the index of the topic with the given slo id in the topic list
	 * 
	 * @param sloId
	 *            Id of the slo
	 * @return int
	 */
	public int getSloIndex(String sloId) {
		int sloIndex = -1;

		// getSlo must return an ArrayList, or this cast throws. Returns the first match, or -1 if
		// there is none or the list is empty.
		ArrayList<Topic> slo = (ArrayList<Topic>) chapters.getSlo();
		for (int m = 0; m < slo.size(); m++) {
			Topic localTopic = slo.get(m);
			if (localTopic.getSloId().equals(sloId)) {
				sloIndex = m;
				break;
			}
		}
		return sloIndex;
	}
}
