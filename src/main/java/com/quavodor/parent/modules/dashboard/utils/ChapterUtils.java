/*
 * Shows a subject's chapters in a list and fills in per-chapter progress from the server. The
 * constructor stores the subject and draws the list at once from its current chapter data.
 * getApiResponse(Subject) builds a textbook-progress request from the ids in CommonUtils and the
 * subject, then runs the base fetch. parseResponse only keeps the raw text. onApiSuccess walks
 * that text in parseProgressData, writing topics-done counts and latest activity dates into
 * matching Chapter objects, then redraws. Failure also redraws, so the list always shows whatever
 * the chapters currently hold.
 */
package com.quavodor.parent.modules.dashboard.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.modules.dashboard.controller.ChapterAdapter;
import com.quavodor.parent.modules.dashboard.model.BaseModel;
import com.quavodor.parent.modules.dashboard.model.Chapter;
import com.quavodor.parent.modules.dashboard.model.Request;
import com.quavodor.parent.modules.dashboard.model.Subject;
import com.quavodor.parent.modules.utils.constant.ApiURLs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterUtils extends BaseUtils {

	private String requestResponse;
	private Subject subject;
    /**
     * subject must be non-null with a chapter list, and aQuery must reach a view with
     * chapter_list_View_ID, because the constructor draws the list immediately.
     */
    public ChapterUtils(Context context,Subject subject,AQuery aQuery) {
		super(context, aQuery);
		this.subject = subject;
		showChapterAdapter();
	}

	/**
	 * The URL uses the subject passed here, but parsed progress is written into the subject given
	 * to the constructor. CommonUtils' static ids must be set before this call.
	 */
	public void getApiResponse(Subject subject) {
		String chapterIdStr = TextUtils.join(",", getAllChapterIds());
		request = new Request(ApiURLs.getTextbookProgressUrl(
				CommonUtils.userId, CommonUtils.curriculumId,
				CommonUtils.gradeId, subject.getSubjectId(),
				subject.getTb_ids()), Constants.GET);
		super.getApiResponse();
	}
	@Override
	public BaseModel parseResponse(String results) {
		// Stores the body for parseProgressData and returns null, so onApiSuccess receives a null
		// response and progress is read from requestResponse instead.
		requestResponse = results;
		return null;
	}

	@Override
	public void onApiSuccess(BaseModel response) {
		super.onApiSuccess(response);
		parseProgressData();
		showChapterAdapter();
	}

	@Override
	public void onApiFailed(String wsCode) {
		// Calls commonOnAPiFailed directly rather than super.onApiFailed. The dialog closes, but
		// no toast is shown.
		super.commonOnAPiFailed(wsCode);
		showChapterAdapter();
	}
	public void showChapterAdapter() {
		// A new adapter is built on each call, so redrawing after parseProgressData shows the
		// updated chapter values. The raw ArrayList cast needs getChapters to return an ArrayList.
		ListView chapterListView = aQuery
				.id(R.id.chapter_list_View_ID).getListView();
		ChapterAdapter chapterAdapter;
		ArrayList<Subject> list = new ArrayList();
		ArrayList<Chapter> chapterArrayList = (ArrayList) subject.getChapters();
		chapterAdapter = new ChapterAdapter(context,
				R.layout.subjectstudied_view, chapterArrayList);
		chapterListView.setAdapter(chapterAdapter);
	}

	public void parseProgressData() {
		try {
			JSONObject responseJsonObject = new JSONObject(requestResponse);
			// Expected shape: data.subject_progress["<curriculumId>-<gradeId>"] is an array. Each
			// entry has a latest_activity array, and each of those has a chapter_wise_activity
			// array of objects with chapter_id, total_topics_done and latest_activity_date. For
			// example, curriculumId "c1" and gradeId "g5" give key "c1-g5". Without "data",
			// nothing changes.
			if (responseJsonObject.has("data")) {

				responseJsonObject = responseJsonObject.getJSONObject("data");
				responseJsonObject = responseJsonObject.getJSONObject("subject_progress");
				JSONArray responseObject = responseJsonObject.getJSONArray(CommonUtils.curriculumId
						+ "-" + CommonUtils.gradeId);
				for (int i = 0; i < responseObject.length(); i++) {
					responseJsonObject = responseObject.getJSONObject(i);
					JSONArray latestAct = responseJsonObject
							.getJSONArray("latest_activity");

					for (int j = 0; j < latestAct.length(); j++) {
						JSONObject latestAtcRow = latestAct.getJSONObject(j);
						JSONArray chapterAct = latestAtcRow
								.getJSONArray("chapter_wise_activity");

						for (int k = 0; k < chapterAct.length(); k++) {
							JSONObject actData = chapterAct.getJSONObject(k);
							String chapterId = actData.getString("chapter_id");
							int chapterIndex = getChapterIndex(chapterId);
							// Read before the index check, so a missing total_topics_done throws
							// even for a chapter this subject lacks.
							String total_topics_done = actData
									.getString("total_topics_done");

							// Chapter ids not found in the subject give -1 and are skipped.
							if (chapterIndex >= 0) {
								((Chapter) subject.getChapters().get(chapterIndex))
										.setTotal_topics_done(total_topics_done);
								((Chapter) subject.getChapters()
										.get(chapterIndex))
										.setLatestActivityDate(
												actData.getString("latest_activity_date"));
							}

						}

					}

				}

			}
		} catch (JSONException e) {
			// Any exception ends the walk early. Chapters updated before the failure keep their
			// new values.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public ArrayList getAllChapterIds() {
		ArrayList allChapIds = new ArrayList();
		ArrayList<Chapter> chapters = (ArrayList) subject.getChapters();
		Chapter localChapter;
		for (int m = 0; m < chapters.size(); m++) {
			localChapter = (Chapter) chapters.get(m);
			allChapIds.add(localChapter.getId());
		}
		return allChapIds;
	}
	/**
	 * Linear search: the first matching chapter wins when ids repeat, and -1 means no match. A
	 * chapter with a null id throws NullPointerException.
	 */
	public int getChapterIndex(String chapterId) {
		int chapterIndex = -1;
		ArrayList<Chapter> chapters = (ArrayList) subject.getChapters();
		for (int m = 0; m < chapters.size(); m++) {
			Chapter localChapter = chapters.get(m);
			if (localChapter.getId().equals(chapterId)) {

				chapterIndex = m;
				break;
			}

		}
		return chapterIndex;
	}
}
