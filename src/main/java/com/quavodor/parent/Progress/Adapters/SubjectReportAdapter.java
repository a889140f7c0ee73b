/*
 * Shows one subject's progress as a list of SubjectReport cards, each drawn in one of three styles
 * chosen by its type: live-class attendance, tests, or chapters studied. All three styles share
 * one layout and one holder. Because holders are recycled, each bind first makes every optional
 * view visible again, then the style-specific method hides the rows it doesn't use. The same
 * SubjectReport fields (totalTopic, topicStudied, topicCompleted, lastStudied) carry a different
 * meaning in each style. Tapping a card opens StudyDetailActivity with the card type, the subject
 * id and the subject record given to the constructor.
 */
package com.quavodor.parent.Progress.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavodor.parent.Progress.controller.StudyDetailActivity;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.SubjectReport;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.R;

import java.util.ArrayList;

public class SubjectReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The whole subject record, passed unchanged to StudyDetailActivity when a card is tapped.
	 */
	private subjectData TestimonialArrayList;
	private ArrayList<SubjectReport> subReport = new ArrayList<SubjectReport>();
	Context cxt;
	private int subjectId;

	public SubjectReportAdapter(subjectData arr, ArrayList<SubjectReport> arrList,int subId,Context cxt) {
		this.cxt = cxt;
		TestimonialArrayList = arr;
		subReport = arrList;
		subjectId = subId;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
													  int type) {
		// The view type is ignored; every card uses the same layout.
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.e_progress_card, null);
		return new TestimonialCardViewHolder(view);
   		
	}

	@SuppressLint("NewApi") @Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
	TestimonialCardViewHolder holder = (TestimonialCardViewHolder) viewHolder;
	final SubjectReport item = getItem(position);
	// Undoes any GONE left by the previous item bound to this holder, before the setters below
	// hide what their style does not use.
	holder.tvclassesAttended.setVisibility(View.VISIBLE);
	holder.tvMissedNum.setVisibility(View.VISIBLE);
	holder.Viewline1.setVisibility(View.VISIBLE);
	holder.tvClassesmissed.setVisibility(View.VISIBLE);
	holder.tvtotal.setVisibility(View.VISIBLE);
	holder.ViewLine2.setVisibility(View.VISIBLE);
	holder.tvDate.setVisibility(View.VISIBLE);
	// type 2: live classes, 1: tests, 0: chapters studied
	if(item.getType() == SubjectReport.CARD_TYPE.CLASSES)
		setClassData(holder,item);
	else if(item.getType() == SubjectReport.CARD_TYPE.TEST)
		setTestData(holder,item);
	else if(item.getType() == SubjectReport.CARD_TYPE.STUDY)
		setStudyData(holder,item);
	
		holder.rlSubjectDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent subjectIntent = new Intent(cxt, StudyDetailActivity.class);
				Bundle bundle = new Bundle();
				// The card's type tells the detail screen which kind of report was tapped.
				bundle.putInt("type", item.getType());
				bundle.putInt("subjectId",subjectId);
				bundle.putSerializable("data",TestimonialArrayList);
				subjectIntent.putExtras(bundle);
				cxt.startActivity(subjectIntent);
			}
		});
	}

	private void setStudyData(TestimonialCardViewHolder holder,
			SubjectReport item) {
		Drawable drawable = cxt.getResources().getDrawable(R.drawable.circle_white_gray_border);
		drawable.setColorFilter(Color.parseColor("#6f8a2f"),PorterDuff.Mode.MULTIPLY);
		holder.profilePic.setBackground(drawable);
		holder.profilePic.setImageResource(R.drawable.ic_exam);
		holder.tvName.setText("Chapters Completed");
		// In this style, totalTopic is the total number of chapters and topicStudied is the number
		// studied. The third row is not used and is hidden below.
		if(item.getTotalTopic() != null){//total chapters
			holder.tvAttendanceNumber.setText("Total Chapters ");
			holder.tvAttNumber.setText(item.getTotalTopic()+"");
		}
		if(item.getTopicStudied() != null){//chapters studied
			holder.tvclassesAttended.setText("Chapters Studied ");
			holder.tvMissedNum.setText(item.getTopicStudied()+"");
		}
			holder.tvClassesmissed.setVisibility(View.GONE);
			holder.tvtotal.setVisibility(View.GONE);
			holder.ViewLine2.setVisibility(View.GONE);
		
		// The date is shown only when the studied count is non-null, lastStudied is not empty, and
		// the count parses above zero. For example, "4" shows the date and "0" hides it.
		if(item.getTopicStudied() != null && !item.getLastStudied().equals("") && Integer.valueOf(item.getTopicStudied()) > 0){
			holder.tvDate.setText("Last Chapter Studied on " + SessionUtil.getDateClasses(item.getLastStudied()));
		}
		else
			holder.tvDate.setVisibility(View.GONE);
	}

	/**
	 * In this style, totalTopic, topicStudied and topicCompleted hold the label text for up to
	 * three rows. The first two rows show test1Score and test2Score as percentages.
	 */
	private void setTestData(TestimonialCardViewHolder holder,
			SubjectReport item) {
		Drawable drawable = cxt.getResources().getDrawable(R.drawable.circle_white_gray_border);
		drawable.setColorFilter(Color.parseColor("#e59626"),PorterDuff.Mode.MULTIPLY);
		holder.profilePic.setBackground(drawable);
		holder.profilePic.setImageResource(R.drawable.ic_percentage);
		holder.tvName.setText("Tests Taken");
		if(item.getTotalTopic() != null){
			holder.tvAttendanceNumber.setText(item.getTotalTopic());
		}
		
		// For example, a score of 75 shows "75 %".
		holder.tvAttNumber.setText(item.getTest1Score()+" %");
		if(item.getTopicStudied() != null){
			holder.tvclassesAttended.setText(item.getTopicStudied());
			holder.tvMissedNum.setText(item.getTest2Score()+" %");
		}
		else{
			// With no second label, the second row and its divider are hidden.
			holder.Viewline1.setVisibility(View.GONE);
			holder.tvclassesAttended.setVisibility(View.GONE);
			holder.tvMissedNum.setVisibility(View.GONE);
		}
		if(item.getTopicCompleted() != null){
			holder.tvClassesmissed.setText(item.getTopicCompleted());
		}else{
			holder.tvClassesmissed.setVisibility(View.GONE);
			holder.tvtotal.setVisibility(View.GONE);
			holder.ViewLine2.setVisibility(View.GONE);
		}

		// The last-test date appears only when the second row exists.
		if(item.getTopicStudied() != null){
			holder.tvDate.setText("Last Test Taken on " +SessionUtil.getDateClasses(item.getLastStudied()));
		}
		else
			holder.tvDate.setVisibility(View.GONE);
	}

	/**
	 * In this style, totalTopic is the number of classes held and topicStudied the number
	 * attended; both are numeric strings parsed to int.
	 */
	private void setClassData(TestimonialCardViewHolder holder,
			SubjectReport item) {
		Drawable drawable = cxt.getResources().getDrawable(R.drawable.circle_white_gray_border);
		drawable.setColorFilter(Color.GRAY,PorterDuff.Mode.MULTIPLY);
		holder.profilePic.setBackground(drawable);
		holder.profilePic.setImageResource(R.drawable.ic_laptop_screen);
		holder.tvName.setText("Attendance For Live Classes");
		holder.tvAttendanceNumber.setText("Total Classes Held ");//Total classes held
		holder.tvclassesAttended.setText("Total Classes Attended ");//Total classes attended
		// For example, "10" held and "7" attended gives 3 missed.
		int missedClasses = Integer.valueOf(item.getTotalTopic())
				- Integer.valueOf(item.getTopicStudied());
		holder.tvClassesmissed.setText("Total Classes Missed ");
		holder.tvAttNumber.setText(item.getTotalTopic()+"");
		holder.tvMissedNum.setText(item.getTopicStudied()+"");
		holder.tvtotal.setText(missedClasses+"");
		
		// The date is hidden when attendance is missing or zero.
		if(item.getTopicStudied() != null && Integer.valueOf(item.getTopicStudied()) > 0)
			holder.tvDate.setText("Last Class Attended on " + SessionUtil.getDateClasses(item.getLastStudied()));
		else
			holder.tvDate.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
			// One card per report entry, in list order.
			return subReport.size();
	}

	private SubjectReport getItem(int position) {
		SubjectReport item = subReport.get(position);
		return item;
	}

	/**
	 * ViewHolder class for Testimonial Card
	 */
	public static class TestimonialCardViewHolder extends RecyclerView.ViewHolder {
		public ImageView profilePic;
		public TextView tvAttendanceNumber, tvName,
				tvClassesmissed, tvDate, tvAttNumber, tvMissedNum, tvtotal,tvclassesAttended;
		public RelativeLayout rlSubjectDetail;
		public View Viewline1, ViewLine2;

		/**
		 * There are three label/value rows: tvAttendanceNumber with tvAttNumber, tvclassesAttended
		 * with tvMissedNum, and tvClassesmissed with tvtotal. Viewline1 and ViewLine2 sit before
		 * the second and third rows and are hidden together with them.
		 */
		public TestimonialCardViewHolder(View itemView) {
			super(itemView);
			rlSubjectDetail = (RelativeLayout)itemView.findViewById(R.id.rl_subject_report);
			profilePic = (ImageView)itemView.findViewById(R.id.ivSubjectPic);
			tvAttendanceNumber = (TextView)itemView.findViewById(R.id.tv_classes_scheduled);
			tvName = (TextView)itemView.findViewById(R.id.tvName);
			tvClassesmissed = (TextView)itemView.findViewById(R.id.tv_classes_missed);
			tvclassesAttended = (TextView)itemView.findViewById(R.id.tv_subtittle);
			tvDate = (TextView)itemView.findViewById(R.id.tvDate);
			tvAttNumber = (TextView)itemView.findViewById(R.id.tv_class_num);
			tvMissedNum = (TextView)itemView.findViewById(R.id.tv_sec_num);
			tvtotal = (TextView)itemView.findViewById(R.id.tv_missed_num);
			Viewline1 = itemView.findViewById(R.id.view_line1);
			ViewLine2 = itemView.findViewById(R.id.view_line2);
		}
	}
}
