/*
 * Shows a subject's chapters in the chapter list and fills in each chapter's progress from a
 * textbook-progress API call. The constructor draws the list at once from the subject's stored
 * chapters, and getApiResponse(Subject) builds the request and starts the call. parseResponse only
 * keeps the raw body. onApiSuccess then walks that JSON, writes topics done and the latest
 * activity date into the matching Chapter objects, and redraws the list. On failure the list is
 * redrawn unchanged.
 */
package com.quavodor.parent.dashboard.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.application.ApiURLs;
import com.quavodor.parent.dashboard.controller.ChapterAdapter;
import com.quavodor.parent.dashboard.model.BaseModel;
import com.quavodor.parent.dashboard.model.Chapter;
import com.quavodor.parent.dashboard.model.Request;
import com.quavodor.parent.dashboard.model.Subject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterUtils extends BaseUtils {
	private Subject subject;
	private String requestResponse;



	public ChapterUtils(Context context, Subject subject, AQuery aQuery) {
		super(context, aQuery);
		this.subject = subject;
		showChapterAdapter();

	}

	/**
	 * The user, curriculum and grade ids come from CommonUtils statics, so they must be set first;
	 * the Subject argument, not the field, supplies the subject and textbook ids.
	 */
	public void getApiResponse(Subject subject) {
		String lstChaptersId = TextUtils.join(",", getAllChapterIds());
		request = new Request(ApiURLs.getTextbookProgressUrl(CommonUtils.userId, CommonUtils.curriculumId,
				CommonUtils.gradeId, subject.getSubjectId(), subject.getTb_ids()), Constants.GET);
		super.getApiResponse();
	}

	@Override
	public BaseModel parseResponse(String requestResponse) {
		// Keeps the raw body for parseProgressData and returns null, so onApiSuccess gets a null
		// model.
		this.requestResponse = requestResponse;
		return null;
	}

	@Override
	public void onApiSuccess(BaseModel baseModel) {
		super.onApiSuccess(baseModel);
		parseProgressData();
		showChapterAdapter();
	}

	@Override
	public void onApiFailed(String msg) {
		// This calls commonOnAPiFailed rather than super.onApiFailed, so the dialog is dismissed
		// but no toast is shown.
		super.commonOnAPiFailed(msg);
		showChapterAdapter();
	}

	public void showChapterAdapter() {
		// Each call builds a new adapter over the subject's own chapter list, so progress written
		// into those Chapter objects shows on the next redraw.
		ListView list = aQuery.id(R.id.chapter_list_View_ID).getListView();
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		chapters.clear();
		chapters = (ArrayList<Chapter>) subject.getChapters();
		list.setAdapter(new ChapterAdapter(context, R.layout.subjectstudied_view, chapters));
	}
	 
	public void parseProgressData() {

		// A missing key or a malformed body throws and ends the walk where it is; chapters updated
		// before that keep their new values.
		try {
			JSONObject productsObject = null;
			productsObject = new JSONObject(requestResponse);
			// A body without "data" leaves every chapter unchanged.
			if (productsObject.has("data")) {
				JSONObject dataObject = productsObject.getJSONObject("data");
				JSONObject subjectProgressObject = dataObject.getJSONObject("subject_progress");

				// The key joins curriculum and grade with a hyphen; for example, curriculumId "3"
				// and gradeId "7" give "3-7".
				JSONArray currArray = subjectProgressObject
						.getJSONArray(CommonUtils.curriculumId + "-" + CommonUtils.gradeId);
				for (int i = 0; i < currArray.length(); i++) {
					JSONObject currJson = currArray.getJSONObject(i);

					JSONArray latestActivityArray = currJson.getJSONArray("latest_activity");
					for (int j = 0; j < latestActivityArray.length(); j++) {

						JSONArray chapterWisearray = latestActivityArray
								.getJSONObject(j).getJSONArray(
										"chapter_wise_activity");

						for (int k = 0; k < chapterWisearray.length(); k++) {
							JSONObject chapterWiseJson = chapterWisearray.getJSONObject(k);
								// A chapter_id that is not in the subject gives -1 and is skipped;
								// if a chapter appears in several entries, the last one read wins.
								int chapter_index = getChapterIndex(chapterWiseJson.getString("chapter_id"));
								String total_topics_done = chapterWiseJson.getString("total_topics_done");
								if(chapter_index >= 0)
								{
									subject.getChapters().get(chapter_index).setTotal_topics_done(total_topics_done);
									subject.getChapters().get(chapter_index).setLatestActivityDate(chapterWiseJson.getString("latest_activity_date"));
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
	 * Returns the ids in the subject's chapter order.
	 */
	public ArrayList getAllChapterIds() {
		ArrayList<String> chapterIds = new ArrayList<>();
		ArrayList<Chapter> chapters = (ArrayList<Chapter>) subject
				.getChapters();
		for (int i = 0; i < chapters.size(); i++) {
			chapterIds.add(chapters.get(i).getId());
		}
		return chapterIds;
	}
	
	/**
	 * Linear search for the first chapter whose id equals chapterId, returning -1 when none does;
	 * a chapter with a null id throws NullPointerException.
	 */
	public int getChapterIndex(String chapterId)
	{
		int index = -1;
		ArrayList<Chapter> chapters = (ArrayList<Chapter>) subject
				.getChapters();
		for (int j = 0; j < chapters.size(); j++) {
			if(chapters.get(j).getId().equals(chapterId))
			{
				index = j;
				break;
			}				
		}
		return index;
	}
}
