/*
 * Builds a per-subject completion list for one student by chaining three GET requests: the
 * subjects with their textbooks, then the chapters of those textbooks, then the student's
 * progress. onApiSuccess moves requestNo from 1 to 3. At each step it parses requestResponse,
 * which parseResponse fills with the raw body, into the shared subjects array, then sends the next
 * request. Lookup maps join the three responses: subject id to position in subjects, textbook id
 * to subject id, and a subject-textbook-chapter key to a chapter's position. After the progress
 * step, or after that step fails, the array is wrapped as a response and shown through
 * SubjectAdapter.
 */
package com.quavodor.parent.dashboard.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.application.ApiURLs;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.dashboard.model.BaseModel;
import com.quavodor.parent.dashboard.model.Request;
import com.quavodor.parent.dashboard.utils.CommonUtils;
import com.quavodor.parent.dashboard.utils.Constants;
import com.quavodor.parent.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletionTabFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	/**
	 * Number of the chained request in flight (1 subjects, 2 chapters, 3 progress); onApiSuccess
	 * and onApiFailed branch on it, so it is set before each request is sent.
	 */
	private int requestNo;
	private ListView listView;
	private Student student;
	/**
	 * Raw body of the latest response, stored by parseResponse and read by whichever parse method
	 * matches requestNo.
	 */
	private String requestResponse;
	/**
	 * One JSON object per kept subject, holding its counters, textbook ids and chapters; the three
	 * parse steps fill it in order and the list is built from it.
	 */
	private JSONArray subjects = new JSONArray();
	/**
	 * Maps a subject id to that subject's index in subjects, kept as a string and read back with
	 * Integer.parseInt.
	 */
	private HashMap<String,String> subjectId = new HashMap<String, String>();
	/**
	 * Maps a textbook id to the id of the first subject that listed it, so chapters can be routed
	 * back to a subject.
	 */
	private HashMap<String,String> textbookId = new HashMap<String, String>();
	/**
	 * Maps "subjectId-textbookId-chapterId" to the chapter's index within that subject's chapters
	 * array; only chapters with at least one slo get an entry.
	 */
	private HashMap<String,String> chapterIds = new HashMap<String, String>();
	/**
	 * Every distinct textbook id in first-seen order, comma-joined to form the chapters request.
	 */
	private ArrayList  allTbId= new ArrayList();
	
	
	 
	public static CompletionTabFragment newInstance(Bundle bundle) {
		CompletionTabFragment f = new CompletionTabFragment();
		f.setArguments(bundle); 
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		 super.onCreateView(inflater,container,bundle);
		// The Student comes from the Bundle built by the pager adapter's addTab; it must be
		// present, because the subjects request reads its curriculum, grade and course ids.
		student = (Student) getArguments().getSerializable("Student");	
		View rootView;			
		rootView = inflater.inflate(R.layout.completion_tab_layout_view,container,false);
		    
		listView = (ListView)rootView.findViewById(R.id.listViewID);
		// onCreateView can run again on the same instance, so all parsed state is reset here;
		// otherwise subjects and the maps would keep entries from the previous load and subjects
		// would be listed twice.
		subjects = new JSONArray();
		subjectId.clear();
		textbookId.clear();
		chapterIds.clear();
		allTbId.clear();
		getApiResponse();
		return rootView;
	}
	@Override
	public void getApiResponse() {
		requestNo=1;
		// Step 1 of the chain; request is assigned before super.getApiResponse is called with the
		// step number.
		request = new Request(ApiURLs.getSubjectsApi(student.getCurriculumId(), student.getGradeId(),student.getCourseId()),Constants.GET);
        super.getApiResponse(requestNo);
	}
	@Override
	public void onApiSuccess(BaseModel result) {
		super.onApiSuccess(result);
		if (requestNo == 1) {
			// parsing data in json array
			parseMainSubjects();
			// With textbooks 11 and 12 collected, tb_ids is "11,12", which is passed to the
			// chapters request.
			String tb_ids = TextUtils.join(",", allTbId);
			requestNo=2;
			request = new Request(ApiURLs.getChaptersApi(tb_ids),Constants.GET);
	        super.getApiResponse(requestNo);
		}else if (requestNo == 2) {
			parseChapters();
			requestNo=3;
			// Progress is requested only after chapters are parsed, because
			// parseUserSubjectProgress finds chapters through chapterIds.
			request = new Request(ApiURLs.getUserSubjectProgressApi(student.getId(),student.getCurriculumId(), student.getGradeId()),Constants.GET);
	        super.getApiResponse(requestNo);
		}else if (requestNo == 3) {
			parseUserSubjectProgress();
			showListViewAdapter();
		}
	}
	/**
	 * Wraps subjects in the same envelope shape as an API response, with data.subject_progress
	 * holding the array, so that CommonUtils.getParsedData turns it into the BaseModel that
	 * SubjectAdapter takes; then sends the tab's analytics events.
	 */
	public void showListViewAdapter() {
		try{
			JSONObject featureJsonObject = new JSONObject();
			JSONObject data=new JSONObject();
			data.put("subject_progress", subjects);    	
			featureJsonObject.put("status", "1");
			featureJsonObject.put("response_code", "0");
			featureJsonObject.put("message", "");
			featureJsonObject.put("data", data);  		
			BaseModel recentData=CommonUtils.getParsedData(featureJsonObject.toString());
			SubjectAdapter subjectAdapter = new SubjectAdapter(getActivity(), R.layout.dashboardlist_view, recentData);
			listView.setAdapter(subjectAdapter); 
			GAManager.sendTrackingEvent(getActivity(), "Paid Dashboard","Completion Tab","Subject");
			initFireBaseAnaltics("Paid Dashboard","Completion Tab-Subject");
		}catch(JSONException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	@Override
	public void onApiFailed(String message) {
		message =	commonOnAPiFailed(message);
		// If only the progress request fails, the subjects and chapters already parsed are still
		// listed, with done and viewed counts left at "0"; a failure at either earlier step ends
		// the chain and shows the message.
		if (requestNo == 3) {
			showListViewAdapter();
		}else{
			
			Utils.showToast(getActivity(),message );
		}
	}
	@Override
	public BaseModel parseResponse(String response) {
		// Only stores the body and returns null; the parse methods read requestResponse once
		// onApiSuccess runs for the matching step.
		this.requestResponse=response;
		
		return null;
	}
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		
	}
	/**
	 * method to store the response
	 * in json array
	 */
	public void parseMainSubjects(){

		// A parse error or a missing key anywhere in the loop ends the whole parse, and the
		// subjects added before it are kept.
		try {
			JSONObject responce = new JSONObject(requestResponse);				
			if(responce.has("data")){
				JSONArray responceSubjectsArr = responce.getJSONArray("data");
				for (int i = 0; i < responceSubjectsArr.length(); i++) {
					JSONObject curriculumSubjectJsonObject=responceSubjectsArr.getJSONObject(i);
					if(curriculumSubjectJsonObject.has("curriculum_grade_textbooks")){
						String id = curriculumSubjectJsonObject.getString("id");
						String name = curriculumSubjectJsonObject.getString("name");
						// The index is taken before subjects.put, so the first kept subject maps
						// to "0", the second to "1", and so on.
						subjectId.put(id,subjects.length()+"");
						JSONObject subjectData=new JSONObject();
						subjectData.put("subject_id", id);
						subjectData.put("subject_name", name);
						// Counters start as strings and are rewritten as strings, which is why
						// later steps read them back with Integer.parseInt.
						subjectData.put("total_chapter", "0");
						subjectData.put("chapter_done", "0");
						subjectData.put("chapter_viewed", "0");
						subjectData.put("is_all_feature", "");
						subjectData.put("last_activity_date","");
						subjectData.put("latest_progress", "");
						subjectData.put("total_progress", "");
						ArrayList  tbIds= new ArrayList();
						JSONArray textbookIdArray = curriculumSubjectJsonObject.getJSONArray("curriculum_grade_textbooks");
						for (int jj = 0; jj < textbookIdArray.length(); jj++) {
							JSONObject textbookJsonObject = textbookIdArray.getJSONObject(jj);
							// A textbook listed under several subjects is claimed by the first one
							// only; later subjects skip it, so it is requested once and its
							// chapters count toward that first subject.
							if(!textbookId.containsKey(textbookJsonObject.getString("textbookId"))){
								allTbId.add(textbookJsonObject.getString("textbookId"));
								tbIds.add(textbookJsonObject.getString("textbookId"));
								textbookId.put(textbookJsonObject.getString("textbookId"),id);	
							}
						}
						// tb_ids holds only the textbooks this subject claimed, comma-joined, or
						// "0" when the array was empty or every textbook had been taken by an
						// earlier subject.
						if(tbIds.size()>0)
							subjectData.put("tb_ids", TextUtils.join(",", tbIds));
						else
							subjectData.put("tb_ids", "0");

						subjects.put(subjectData);
					}				
				}
			}	

		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Sorts chapters into their subjects. Each chapter is routed by the first entry of its
	 * textbookIds, through textbookId and then subjectId; a textbook id with no mapping throws,
	 * and because the whole loop shares one try, the parse ends there. total_chapter counts every
	 * chapter, but only chapters with a non-empty slo array are appended to chapters and indexed
	 * in chapterIds. Example: a subject gets chapter A with two slos and chapter B with none, so
	 * total_chapter becomes "2", chapters holds [A], and chapterIds maps "sub-tb-A" to "0".
	 */
	public void parseChapters(){
		try {
			JSONObject responce = new JSONObject(requestResponse);				
			if(responce.has("data")){
				JSONArray responceChaptersArr = responce.getJSONArray("data");
				for (int i = 0; i < responceChaptersArr.length(); i++) {
					JSONObject curriculumSubjectJsonObject=responceChaptersArr.getJSONObject(i);
					String tb_id = curriculumSubjectJsonObject.getJSONArray("textbookIds").get(0).toString();
					String sub_id = textbookId.get(curriculumSubjectJsonObject.getJSONArray("textbookIds").get(0).toString()).toString();
					int sub_index =Integer.parseInt( subjectId.get(sub_id));
						JSONObject subjectData=(JSONObject) subjects.get(sub_index);
					subjectData.put("total_chapter",(Integer.parseInt(subjectData.getString("total_chapter"))+  1) +"");
					JSONArray chaptArray = new JSONArray();
					if(subjectData.has("chapters")){
						chaptArray=subjectData.getJSONArray("chapters");
					}
					if(curriculumSubjectJsonObject.has("slo") && curriculumSubjectJsonObject.getJSONArray("slo").length()>0){
						chaptArray.put(curriculumSubjectJsonObject);
						// The key uses the routing textbook id, which must equal the textbook_id
						// in the progress response for the chapter to be matched later.
						String chap_id=sub_id+"-"+tb_id+"-"+curriculumSubjectJsonObject.getString("id");
						chapterIds.put(chap_id,(chaptArray.length()-1)+"" );
					}
					// chapters is written even when this chapter was skipped, so every subject
					// that received any chapter has a chapters array, possibly empty.
					subjectData.put("chapters", chaptArray);
					subjects.put(sub_index,subjectData);
				}				
			}	

		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	/**
	 * Merges the student's progress into subjects. Progress is read from data.subject_progress
	 * under the key "curriculumId-gradeId"; subjects not in subjectId and chapters not in
	 * chapterIds are ignored. For each matched chapter with topic_wise_activity, it counts topics
	 * whose is_done is "1", copies each topic's date and is_done onto the slo with the same sloId,
	 * and keeps the newest date for the chapter and for the subject. A chapter counts as viewed
	 * when it has topic activity, and as done when its slo count is at most its done-topic count:
	 * three slos with three done topics is done, with two done topics it is only viewed.
	 */
	public void parseUserSubjectProgress(){
		
		try {
			JSONObject responce = new JSONObject(requestResponse);			
			String last_ac_date="";
			
			if(responce.has("data")&& responce.getJSONObject("data").has("subject_progress") && responce.getJSONObject("data").getJSONObject("subject_progress").has(student.getCurriculumId()+"-"+student.getGradeId())){
				JSONArray responceSubjectsArr = responce.getJSONObject("data").getJSONObject("subject_progress").getJSONArray(student.getCurriculumId()+"-"+student.getGradeId());
				for (int i = 0; i < responceSubjectsArr.length(); i++) {
					JSONObject subjectsJsonObject=responceSubjectsArr.getJSONObject(i);
					String subjectId_v = subjectsJsonObject.getString("subject_id");
					if(!subjectId.containsKey(subjectId_v)){
						continue;
					}
					int sub_index =Integer.parseInt( subjectId.get(subjectsJsonObject.getString("subject_id")));			
					JSONObject subjectData= (JSONObject) subjects.get(sub_index);
					int factchapt_done=0;
					int chapt_done=0;
					// Reset for each subject, so one subject's newest date never carries over to
					// the next.
					last_ac_date="";
					if(subjectsJsonObject.has("latest_activity")){
						JSONArray latestActivity = subjectsJsonObject.getJSONArray("latest_activity");
						for (int ii = 0; ii < latestActivity.length(); ii++) {
							JSONObject curriculumSubjectJsonObject=latestActivity.getJSONObject(ii);
							if(curriculumSubjectJsonObject.has("chapter_wise_activity")){

								String textbook_id = curriculumSubjectJsonObject.getString("textbook_id");
								JSONArray chapArray = curriculumSubjectJsonObject.getJSONArray("chapter_wise_activity");
								for (int jj = 0; jj < chapArray.length(); jj++) {
									JSONObject chapObjJsonObject=chapArray.getJSONObject(jj);
									String chapterKey=subjectId_v+"-"+textbook_id+"-"+chapObjJsonObject.getString("chapter_id");
									if(chapterIds.containsKey(chapterKey)){
										int chapt_index=Integer.parseInt(chapterIds.get(chapterKey));
										if(chapObjJsonObject.has("topic_wise_activity")){
											JSONArray topicArray =chapObjJsonObject.getJSONArray("topic_wise_activity");
											int done_topics=0;
											String lastActivityDate="";

											for (int kt = 0; kt < topicArray.length(); kt++) {
												JSONObject topicjObject=topicArray.getJSONObject(kt);
												if(topicjObject.getString("is_done").equals("1")){
													done_topics++;
												}	
												// The first topic seeds both running dates, so the
												// parses below always have a date to read.
												if(lastActivityDate.equals("")){
													lastActivityDate=topicjObject.getString("latest_activity_date");
												}
												if(last_ac_date.equals("")){
													last_ac_date=topicjObject.getString("latest_activity_date");
												}
												// Dates must be in the form "yyyy-MM-dd HH:mm:ss"; a
												// value that does not parse throws ParseException,
												// which the outer catch takes, and that stops the
												// merge for all remaining subjects.
												Date subjectLatestDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH).parse(last_ac_date);
												Date chapterLatestDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH).parse(lastActivityDate);
												Date latest_activity_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH).parse(topicjObject.getString("latest_activity_date"));
												long chapterDateDiff = latest_activity_date.getTime() - chapterLatestDate.getTime();
												// Only a strictly later topic date replaces the
												// chapter's latest, and equal dates keep the current
												// value; for example, a chapter latest of 10:00 and
												// a topic at 12:00 give a positive difference, so
												// 12:00 is kept.
												lastActivityDate=  chapterDateDiff > 0 ? topicjObject.getString("latest_activity_date") : lastActivityDate;
												long subjectDateDiff = latest_activity_date.getTime() - subjectLatestDate.getTime();
												last_ac_date=  subjectDateDiff > 0 ? topicjObject.getString("latest_activity_date") : last_ac_date;
												String topic_id = topicjObject.getString("topic_id");
												JSONArray chapterSlos=subjectData.getJSONArray("chapters").getJSONObject(chapt_index).getJSONArray("slo");
												int index= getSloIndex(chapterSlos, topic_id);
												if(index>=0){
													subjectData.getJSONArray("chapters").getJSONObject(chapt_index).getJSONArray("slo").getJSONObject(index).put("latest_activity_date",topicjObject.getString("latest_activity_date"));
													subjectData.getJSONArray("chapters").getJSONObject(chapt_index).getJSONArray("slo").getJSONObject(index).put("is_done",topicjObject.getString("is_done"));
												
												}

											}
											// Viewed counts every matched chapter with topic
											// activity, whether or not any of its topics is done.
											factchapt_done++;
											if((subjectData.getJSONArray("chapters").getJSONObject(chapt_index).getJSONArray("slo").length())<=done_topics){
												chapt_done++;
											}
											
											subjectData.getJSONArray("chapters").getJSONObject(chapt_index).put("latest_activity_date",lastActivityDate);
											subjectData.getJSONArray("chapters").getJSONObject(chapt_index).put("total_topics_done",done_topics+"");
										}
									}				
								}
							}

						}
					}	
					// Counts and the date are written back even when the subject had no
					// latest_activity, giving "0", "0" and an empty date.
					subjectData.put("chapter_done", chapt_done+"");
					subjectData.put("chapter_viewed", factchapt_done+"");
					subjectData.put("last_activity_date", last_ac_date);
					subjects.put(sub_index, subjectData);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	/**
	 * Returns the position of the first slo whose sloId equals topic_id, or -1 when none matches;
	 * an element that lacks sloId or is not an object stops the scan, and the result is then also
	 * -1.
	 */
	public int getSloIndex(JSONArray arr,String topic_id){
		int index=-1;
		for (int i = 0; i < arr.length(); i++) {
			try {
				if(arr.getJSONObject(i).getString("sloId").equals(topic_id)){
					index=i;
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}catch(Exception e){
				e.printStackTrace();
				break;
			}
		}
		return index;
	}
	


}
