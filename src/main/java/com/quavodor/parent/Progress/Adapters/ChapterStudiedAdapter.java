/*
 * Builds a flat list of section header rows and chapter rows from a subject's study details, and
 * binds each row to one shared card layout in a RecyclerView. The constructor fills the list once
 * through getList, so the order is fixed: a "Chapter Studied" header (or an empty-section header
 * marked "NoChapters") followed by the studied chapters, then optionally a "Chapter Not Studied"
 * header and its chapters. onBindViewHolder tells headers from chapters by id and switches which
 * part of the layout is visible. Chapters with studied topics also get a pie drawable, a colour
 * and a percentage, all derived from the ratio of studied to total topics.
 */
package com.quavodor.parent.Progress.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavodor.parent.Progress.model.Util.PieProgressDrawable;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.StudyDetails;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChapterStudiedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order, read by getItemCount and getItem; it is filled only in the
     * constructor and nothing here rebuilds it.
     */
    private List<StudyDetails> studyArrayList = new ArrayList<StudyDetails>();
    Context cxt;
    private subjectData subject;
    private int subjectId;

    /**
     * Every row inflates the same layout with both a header part (rl_top) and a chapter card
     * (cv_studied), so binding must pick one and hide the other.
     */
    public static class TestimonialCardViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlSubjectDetail,rl_top;
        public TextView tvLastStudied,tvName,tvHeading;
        public ImageView progressView;
        public CardView cv_studied;
        public TextView tvPercentage,tvNoChapters;

        public TestimonialCardViewHolder(View v) {
            super(v);
            rlSubjectDetail = (RelativeLayout) v.findViewById(R.id.rl_chapter_studied);
            rl_top = (RelativeLayout) v.findViewById(R.id.rl_top);
            tvLastStudied = (TextView)v.findViewById(R.id.tv_last_studied);
            tvName = (TextView)v.findViewById(R.id.tvName);
            tvHeading = (TextView)v.findViewById(R.id.tv_recentact);
            progressView = (ImageView) v.findViewById(R.id.time_progress);
            cv_studied = (CardView)v.findViewById(R.id.cv_chapterDetail);
            tvPercentage = (TextView)v.findViewById(R.id.tvPercentage);
            tvNoChapters = (TextView)v.findViewById(R.id.tv_notfound);
        }
    }

    public ChapterStudiedAdapter(subjectData subject,int subjectId,Context cxt) {
        this.cxt = cxt;
        this.subject = subject;
        this.subjectId = subjectId;
        // The list has to be filled here, because RecyclerView asks getItemCount for its size
        // before any row is bound.
        getList();
    }

    // Section headers use id "0"; "NoChapters" marks a header for an empty studied section
    private void getList(){
        // A missing key and an empty list are treated alike: both lead to the "NoChapters" header,
        // so the studied section still appears with its not-found message.
        if(subject.getStudyDetail().containsKey("chapterStudied")
                && subject.getStudyDetail().get("chapterStudied").size() > 0){
            StudyDetails ele = new StudyDetails();
            ele.setId("0");
            ele.setName("Chapter Studied");
            studyArrayList.add(ele);
            studyArrayList.addAll(subject.getStudyDetail().get("chapterStudied"));
        }else{
            StudyDetails ele = new StudyDetails();
            ele.setId("NoChapters");
            ele.setName("Chapter Studied");
            studyArrayList.add(ele);
        }

        // Unlike the studied section, this section is left out entirely when the key is absent or
        // the list is empty, with no placeholder row.
        if(subject.getStudyDetail().containsKey("notStudied")
                && subject.getStudyDetail().get("notStudied").size() > 0) {
            StudyDetails ele1 = new StudyDetails();
            ele1.setId("0");
            ele1.setName(" Chapter Not Studied");
            studyArrayList.add(ele1);
            studyArrayList.addAll(subject.getStudyDetail().get("notStudied"));
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.e_chapter_detail_test, null);
        return new TestimonialCardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TestimonialCardViewHolder mHolder = (TestimonialCardViewHolder) holder;
        final StudyDetails studyDetails = getItem(position);

            // Holders are recycled, so each branch resets every view it toggles; otherwise a row
            // once bound as a chapter could keep showing the card under a header.
            if(studyDetails.getId().equalsIgnoreCase("0") || studyDetails.getId().equalsIgnoreCase("NoChapters")){
                mHolder.rl_top.setVisibility(View.VISIBLE);
                mHolder.tvHeading.setText(studyDetails.getName());
                mHolder.cv_studied.setVisibility(View.GONE);
                if(studyDetails.getId().equalsIgnoreCase("NoChapters")){
                  mHolder.tvNoChapters.setVisibility(View.VISIBLE);
                }else{
                    mHolder.tvNoChapters.setVisibility(View.GONE);
                }

            }else{
                mHolder.rl_top.setVisibility(View.GONE);
                mHolder.cv_studied.setVisibility(View.VISIBLE);
                mHolder.tvName.setText(studyDetails.getName());

                // A chapter with no studied topics shows only its name; the date, pie and
                // percentage are hidden, because calculatedegree would give 0 anyway.
                if(studyDetails.getTopicStudied() > 0){
                    mHolder.tvLastStudied.setVisibility(View.VISIBLE);
                    mHolder.progressView.setVisibility(View.VISIBLE);
                    String dateValue = "Last Studied on "+SessionUtil.getDate(String.valueOf(studyDetails.getLastStudiedDate().toString()));
                    mHolder.tvLastStudied.setText(dateValue);
                    int[] initialColors = cxt.getResources().getIntArray(R.array.androidcolors);
                    // The colour is picked by SessionUtil.getColor from the androidcolors resource
                    // array, using the same percentage that sets the drawable level and the text.
                    int color = SessionUtil.getColor(initialColors,calculatedegree(studyDetails));
                    PieProgressDrawable progressDrawable = new PieProgressDrawable();
                    progressDrawable.setColor(color);
                    mHolder.progressView.setImageDrawable(progressDrawable);
                    // The drawable level is set to the raw percentage, 0 to 100.
                    progressDrawable.setLevel(calculatedegree(studyDetails));
                    mHolder.progressView.invalidate();
                    mHolder.tvPercentage.setVisibility(View.VISIBLE);
                    mHolder.tvPercentage.setTextColor(ContextCompat.getColor(cxt, R.color.primarycolor));
                    mHolder.tvPercentage.setText(calculatedegree(studyDetails)+"%");
                }else{
                    mHolder.tvLastStudied.setVisibility(View.GONE);
                    mHolder.progressView.setVisibility(View.GONE);
                    mHolder.tvPercentage.setVisibility(View.GONE);
                }
            }

    }

    /**
     * Integer percentage of topics studied; the division truncates, e.g. 7 of 9 topics gives 700 /
     * 9 = 77. It is called three times per bound chapter row.
     */
    private int calculatedegree(StudyDetails studyDetails){
        return (studyDetails.getTopicStudied()*100)/studyDetails.getTotalTopic();
    }
    @Override
    public int getItemCount() {
        return studyArrayList.size();
    }

    private StudyDetails getItem(int position) {
        return studyArrayList.get(position);
    }
}
