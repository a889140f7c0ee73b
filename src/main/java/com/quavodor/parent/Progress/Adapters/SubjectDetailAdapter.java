/*
 * Filters a list of subject records down to those with any class held, any topic, or a test count
 * other than null or "0", and shows each one as a card in a RecyclerView. If none qualify, it
 * shows one placeholder item instead, naming the selected student and the course. The constructor
 * does the filtering once; getItemCount, getItemViewType and getItem all read the resulting list.
 * Each card's colour and icon are looked up in SubjectDesignConstants maps, with fallback keys.
 * Tapping a card opens SubjectDetailActivity with that subject record and the course id.
 */
package com.quavodor.parent.Progress.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavodor.parent.Progress.controller.SubjectDetailActivity;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.application.SubjectDesignConstants;

import java.util.ArrayList;

public class SubjectDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The caller's list, kept as given; it is read only by getList.
	 */
	private ArrayList<subjectData> TestimonialArrayList = new ArrayList<subjectData>();
	/**
	 * The list the RecyclerView actually shows. After the constructor it holds at least one item.
	 */
	private ArrayList<subjectData> TestimonialArrayTemp = new ArrayList<subjectData>();
	String courseId,courseName;
	Context cxt;
	public SubjectDetailAdapter(ArrayList<subjectData> courses,
			String courseName, String courseId, Context cxt) {
		this.TestimonialArrayList = courses;
		this.courseName = courseName;
		this.courseId = courseId;
		this.cxt = cxt;
		getList();
	}
	
	// Keeps only subjects with classes, topics or tests (view type 0); adds an empty-message item (view type 1) if none remain
	private void getList(){
		// Sets the type on the caller's own objects rather than on copies, so those records come
		// back marked as VIEW_SUBJECT.
		for (subjectData data : TestimonialArrayList) {
		// The test count is a string, so null and "0" both mean no tests. For example, 0 classes,
		// 0 topics and "2" tests keeps the record.
		if(data.getTotalClassHeld()>0 || data.getTotalTopic()>0 || (data.getNoOftestGiven() != null && !data.getNoOftestGiven().equalsIgnoreCase("0"))){
			data.setType(subjectData.CARD_TYPE.VIEW_SUBJECT);
			TestimonialArrayTemp.add(data);
		}}
		if(TestimonialArrayTemp.size() == 0){
			// The placeholder carries only its type; the empty-view bind path reads nothing else
			// from it.
			subjectData courseTemp =new subjectData();
			courseTemp.setType(subjectData.CARD_TYPE.EMPTY_VIEW);
			TestimonialArrayTemp.add(courseTemp);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int type) {
		// getList only ever stores VIEW_SUBJECT or EMPTY_VIEW, so one of the two cases sets vh.
		RecyclerView.ViewHolder vh = null;
		switch (type) {

			case subjectData.CARD_TYPE.VIEW_SUBJECT:
				View view = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.e_subject_detail, viewGroup, false);
				vh = new TestimonialCardViewHolder(view);
				break;
			case subjectData.CARD_TYPE.EMPTY_VIEW:
				View emptymsg = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.e_empty_screen, viewGroup, false);
				vh = new emptyMsgViewHolder(emptymsg);
				break;
		}
		return vh;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		final subjectData  subData = getItem(position);
		// The type comes from the same list entry as subData, so the cast below matches the holder
		// built in onCreateViewHolder.
		switch (getItemViewType(position)) {
		case subjectData.CARD_TYPE.VIEW_SUBJECT:
			final TestimonialCardViewHolder holder = (TestimonialCardViewHolder) viewHolder;
			setdata( holder,subData);
			// The listener is set again on every bind, so a recycled holder opens the subject it
			// now shows rather than an earlier one.
			holder.subjectView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent subjectIntent = new Intent(cxt,SubjectDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("subject",subData);
					bundle.putString("courseId",courseId);
					subjectIntent.putExtras(bundle);
					// The subject id goes into the same extras as the bundle above, as a separate
					// key.
					subjectIntent.putExtra("subjectId", subData.getId());
					cxt.startActivity(subjectIntent);
				}
			});
			break;
		case subjectData.CARD_TYPE.EMPTY_VIEW:
			emptyMsgViewHolder empty = (emptyMsgViewHolder)viewHolder;
			Student student = SessionUtil.getSelectedStudent();
			// Builds text of the form "<student name> is yet to start studying <course name>".
			empty.tvOnlineMsg.setText(student.getName()+" is yet to start studying " + courseName);
			empty.tvMsg.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	private void setdata(TestimonialCardViewHolder holder, subjectData subData) {
		int color = 0;
		// This is the inverse of the getList filter: a record with nothing to show has its card
		// set to GONE.
		if(subData.getTotalClassHeld() == 0 && subData.getTotalTopic() == 0 && (subData.getNoOftestGiven()== null || subData.getNoOftestGiven().equalsIgnoreCase("0"))){
			holder.subjectView.setVisibility(View.GONE);
		}
		else{
			// The colour is keyed by subject name, falling back to the "default" entry. The value
			// is used as a colour resource id.
			if(SubjectDesignConstants.SUBJECT_LINE_MAP.containsKey(subData.getName()))
				color = SubjectDesignConstants.SUBJECT_LINE_MAP.get(subData.getName());
			else
				color = SubjectDesignConstants.SUBJECT_LINE_MAP.get("default");
			holder.subjectView.setVisibility(View.VISIBLE);
			holder.tvName.setText(subData.getName());
			Drawable drawable = cxt.getResources().getDrawable(R.drawable.circle_white_gray_border);
			// SRC_IN replaces the circle's pixels with the subject colour while keeping its shape.
			drawable.setColorFilter(cxt.getResources().getColor(color),PorterDuff.Mode.SRC_IN);
			holder.ivSubjectIcon.setBackground(drawable);
			// The icon is keyed by subject id, with key 0 as the fallback image.
			if(SubjectDesignConstants.SUBJECT_ID_IMAGE_MAP.containsKey(subData.getId()))
				holder.ivSubjectIcon.setImageResource(SubjectDesignConstants.SUBJECT_ID_IMAGE_MAP.get(subData.getId()));
			else
				holder.ivSubjectIcon.setImageResource(SubjectDesignConstants.SUBJECT_ID_IMAGE_MAP.get(0));
			holder.line.setBackgroundColor(cxt.getResources().getColor(color));

			// Visibility is set in both branches because holders are recycled and may still carry
			// an earlier card's state.
			if(subData.getTotalClassHeld() == 0){
				holder.rlAttendance.setVisibility(View.GONE);
				holder.lineChapter.setVisibility(View.GONE);
			}
			else{
				holder.lineChapter.setVisibility(View.VISIBLE);
				holder.rlAttendance.setVisibility(View.VISIBLE);
				// For example, 8 classes attended out of 10 held shows "8 of 10".
				holder.tvAttendanceNumber.setText(subData.getClassAttended() + " of " + subData.getTotalClassHeld());
			}

			if(subData.getTotalTopic() == 0)
				holder.rlChapters.setVisibility(View.GONE);
			else{
				holder.rlChapters.setVisibility(View.VISIBLE);
				holder.tvChaptersStudied.setText(subData.getTopicStudied() + " of " + subData.getTotalTopic());
			}
			
			// The tests figure is the sum of two list sizes, independent of getNoOftestGiven. For
			// example, 3 test details plus 2 tg details shows "5".
			int lengthOfTest = subData.getTestDetails().size();
			lengthOfTest += subData.getTgDetails().size();
			holder.tvTesttaken.setText(lengthOfTest + "");
		}

	}

	@Override
	public int getItemCount() {
		return TestimonialArrayTemp.size();
	}

	private subjectData getItem(int position) {
		subjectData item =TestimonialArrayTemp.get(position);
		return item;
	}

	@Override
	public int getItemViewType(int position) {

		return TestimonialArrayTemp.get(position).getType();
	}

	/**
	 * ViewHolder class for Testimonial Card
	 */
	public static class TestimonialCardViewHolder extends RecyclerView.ViewHolder {
		public CardView subjectView;
		public ImageView ivSubjectIcon;
		public TextView tvAttendanceNumber, tvName, tvChaptersStudied,
				tvTesttaken;
		public View line,lineChapter,lineTest;
		public RelativeLayout rlAttendance,rlChapters,rl_test;

		/**
		 * Looks up each child view once per inflated card, so binding does not search the view
		 * tree again.
		 */
		public TestimonialCardViewHolder(View itemView) {
			super(itemView);
			line = itemView.findViewById(R.id.view_line);
			rlAttendance = (RelativeLayout)itemView.findViewById(R.id.rl_attendance);
			rlChapters = (RelativeLayout)itemView.findViewById(R.id.rl_chapters);
			rl_test = (RelativeLayout)itemView.findViewById(R.id.rl_test);
			subjectView = (CardView)itemView.findViewById(R.id.cv_subject_report);
			ivSubjectIcon = (ImageView)itemView.findViewById(R.id.ivSubjectPic);
			tvAttendanceNumber = (TextView)itemView.findViewById(R.id.tv_attendance_number);
			tvName = (TextView)itemView.findViewById(R.id.tvName);
			tvChaptersStudied = (TextView)itemView.findViewById(R.id.tv_chapters_studied);
			tvTesttaken = (TextView)itemView.findViewById(R.id.tv_testtaken_number);
			lineChapter = itemView.findViewById(R.id.view_chapter);
			lineTest = itemView.findViewById(R.id.view_test);


		}
	}
	
	/**
	 * ViewHolder class for showing empty message
	 */
	public static class emptyMsgViewHolder extends RecyclerView.ViewHolder {
		public TextView tvOnlineMsg,tvMsg;

		public emptyMsgViewHolder(View itemView) {
			super(itemView);
			tvOnlineMsg = (TextView)itemView.findViewById(R.id.tv_empty1);
			tvMsg = (TextView)itemView.findViewById(R.id.tv_empty2);
		}
	}
}
