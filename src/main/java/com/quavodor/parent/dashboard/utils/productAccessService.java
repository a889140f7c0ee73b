/*
 * Background service that writes details of up to four children to the WebEngage user profile. It
 * reads a serialized student list from the intent. Unpaid students are written at once; for each
 * paid student it starts a purchase-order search and writes that student when onAPIResponse
 * delivers the result. The shared count field picks the child slot for each write, so slots follow
 * the order in which writes complete, not list order. For example, with a paid A followed by an
 * unpaid B, B takes slot 1 and A later takes slot 2.
 */
package com.quavodor.parent.dashboard.utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.ProductAccessData;
import com.quavodor.parent.Progress.model.manager.ProgressManager;
import com.quavodor.parent.Progress.model.parser.ProgressParser;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.webengage.sdk.android.User;
import com.webengage.sdk.android.WebEngage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class productAccessService extends IntentService implements OnAPIResponseListener{
	/**
	 * Replaced by the "students" extra when present; otherwise it stays empty and nothing is
	 * written.
	 */
	ArrayList<Student> studentList=new ArrayList<Student>();
	/**
	 * Number of students written so far; it doubles as the slot index (0 to 3) in
	 * setWebengageAttributes.
	 */
	int count=0;
	public productAccessService() {
		super(productAccessService.class.getName());
	}
	protected void onHandleIntent(Intent intent)
	{
		// Extras must be read first, because getExpiryDateData iterates studentList.
		getBundleExtras(intent);
		
		getExpiryDateData();
	}
	// Paid students need their product expiry fetched first; free ones are tagged right away
	private void getExpiryDateData(){
		int count1=studentList.size();
		// Capped at four because setWebengageAttributes has only four slots; with six students,
		// only the first four are processed.
		if(count1>4){
			count1=4;
		}
		for(int i=0;i<count1;i++){
			// Only an isPaid of exactly "0" (compared ignoring case) counts as unpaid; any other
			// value starts an expiry lookup.
			if(!studentList.get(i).getIsPaid().equalsIgnoreCase("0")){
				ProgressManager pManager = new ProgressManager(new ProgressParser(), this);
				// The tag must equal the string checked in onAPIResponse, because that check is
				// how the result is recognised.
				pManager.doPurchaseApiOrderSearch("PURCHASE_ORDER_SEARCH_API", studentList.get(i).getId());
			}
			else{
				// The date passed here is never written, because expiry is set only for paid
				// students.
				setWebengageAttributes(studentList.get(i),new Date());
				count++;
			}
		}
	}
	@Override
	public void onAPIResponse(final AppData appData, final String responseAppApi) {
		// A failed or empty response writes nothing and leaves count unchanged, so that student
		// never takes a slot.
		if (appData != null && appData.isSucceeded())
		{
			switch (responseAppApi.hashCode()) {

			case 1059356690:
				// The equals check confirms the tag after the hash match, because distinct strings
				// can share a hash code.
				if(responseAppApi.equals("PURCHASE_ORDER_SEARCH_API")){
					if ((appData.getData()) == null) {
						return;
					}
					ArrayList<ProductAccessData> dataList = (ArrayList<ProductAccessData>) appData.getData();
					// Sorted by ProductAccessData's own ordering; only the first element after
					// sorting supplies the end date and user id.
					Collections.sort(dataList);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Date endDate = null;
					try {
						// Expects year-month-day text; a missing or unparseable date leaves
						// endDate null, and that null is still written as the expiry.
						endDate = dataList.get(0).getEndDate() != null ?
								simpleDateFormat.parse(dataList.get(0).getEndDate()) : null;
					} catch (ParseException e) {
						e.printStackTrace(); 
					}
					for (Student student : studentList) {
						// Every student whose id matches (ignoring case) is written and takes the
						// next slot.
						if (student.getId().equalsIgnoreCase(dataList.get(0).getUserId())) {
							setWebengageAttributes(student,endDate);
							count++;
						}
					}
				}
				break;	
			}
		}
	}
	@Override
	public void onAPIParsingException(final JSONException e, final String responseAppApi) {


	}

	@Override
	public void onInternalServerError(final String responseAppApi,
			final String errorMsg) {
	}
	/**
	 * A null intent, missing extras or an absent "students" key all leave the empty default list.
	 */
	private void getBundleExtras(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			Bundle extras = intent.getExtras();
			if(extras.containsKey("students")){
				studentList = (ArrayList<Student>) extras.getSerializable("students");
			}
		}
	}
	// count selects which child slot (1 to 4) the attributes are written to
	private void setWebengageAttributes(Student student,Date endDate) {
		User we_user = WebEngage.get().user();
		if(count==0){
			we_user.setAttribute("Grade_Id", SessionUtil.parseInt(student.getGradeId()));
			we_user.setAttribute(" Child Board", SessionUtil.parseInt(student.getCurriculumId()));
			we_user.setAttribute(" Child Name", student.getName());
			we_user.setAttribute(" Child isPaid", SessionUtil.parseInt(student.getIsPaid()));
			we_user.setAttribute("ChildId", student.getId());
			we_user.setAttribute("Number of Children", studentList.size());
			if (!student.getIsPaid().equalsIgnoreCase("0")) {
				we_user.setAttribute("ProductExpiry", endDate);
			}
		}
		if(count==1){
			we_user.setAttribute("Child2 Grade", SessionUtil.parseInt(student.getGradeId()));
			we_user.setAttribute(" Child2 Board", SessionUtil.parseInt(student.getCurriculumId()));
			we_user.setAttribute(" Child2 Name", student.getName());
			we_user.setAttribute(" Child2 isPaid", SessionUtil.parseInt(student.getIsPaid()));
			we_user.setAttribute("Child2Id", student.getId());
			if (!student.getIsPaid().equalsIgnoreCase("0")) {
				we_user.setAttribute("Child2 ProductExpiry", endDate);
			}
		}
		if(count==2){
			we_user.setAttribute("Child3 Grade", SessionUtil.parseInt(student.getGradeId()));
			we_user.setAttribute(" Child3 Board", SessionUtil.parseInt(student.getCurriculumId()));
			we_user.setAttribute(" Child3 Name", student.getName());
			we_user.setAttribute(" Child3 isPaid", SessionUtil.parseInt(student.getIsPaid()));
			we_user.setAttribute("Child3Id", student.getId());
			if (!student.getIsPaid().equalsIgnoreCase("0")) {
				we_user.setAttribute("CHILD3 ProductExpiry", endDate);
			}
		}
		if(count==3){
			we_user.setAttribute("Child4 Grade", SessionUtil.parseInt(student.getGradeId()));
			we_user.setAttribute(" Child4 Board", SessionUtil.parseInt(student.getCurriculumId()));
			we_user.setAttribute(" Child4 Name", student.getName());
			we_user.setAttribute(" Child4 isPaid", SessionUtil.parseInt(student.getIsPaid()));
			we_user.setAttribute("Child4Id", student.getId());

			if (!student.getIsPaid().equalsIgnoreCase("0")) {
				we_user.setAttribute("CHILD4 ProductExpiry", endDate);
			}
		}
	}
}
