/*
 * Binds a subject's test results to RecyclerView rows, one row per TestDetails item taken from the
 * subjectData passed to the constructor. Each row shows a title, an optional date line, a pie
 * drawable and a percentage computed from obtained and total marks. Rows of type "TG" get a
 * custom-test title and up to five chapter-name rows. Every other type hides the chapter area and
 * may put a fixed MCQ label before the date. Holders are reused, so each bind sets the visibility
 * of the chapter rows and the date line on both branches.
 */
package com.quavodor.parent.Progress.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavodor.parent.Progress.model.Util.PieProgressDrawable;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.TestDetails;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.R;
import com.quavodor.parent.dashboard.model.Chapter;

import java.util.ArrayList;
import java.util.List;

public class TestDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced in the constructor by whatever subject.getTestDetails() returns; getItemCount and
     * getItem both read that list.
     */
    private List<TestDetails> testArrayList = new ArrayList<>();
    private subjectData subject;
    private int subjectId;

    Context cxt;

    /**
     * The subject must be non-null because its test list is read at once. The context is kept for
     * the color array and color resource used during binding.
     */
    public TestDetailAdapter (subjectData subject,int subjectId,Context context) {
        this.cxt = context;
        this.subject=subject;
        this.subjectId=subjectId;
        this.testArrayList= this.subject.getTestDetails();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder vh = null;
        // Inflated with no parent root, so the row is not attached here; RecyclerView attaches it
        // when the holder is used.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.e_subject_detail_test, null);
        vh = new TestimonialCardViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TestimonialCardViewHolder vh =(TestimonialCardViewHolder)viewHolder;

        TestDetails testDetails= getItem(position);
        // The type comparison ignores case, so "tg" also takes the custom-test branch; getType
        // must be non-null for this call.
        if(testDetails.getType().equalsIgnoreCase("TG")){
            // The title counts all chapters, even though at most five names are listed below. For
            // example, a test over 7 chapters reads "Custom test with 7 Chapters".
            vh.tvName.setText("Custom test with "+ testDetails.getChapters().size()+" Chapters");
            vh.chapters.setVisibility(View.VISIBLE);
            vh.chapters.setText("Chapters");
            if(testDetails.getModifiedDate() != null){
                vh.tvLastStudied.setVisibility(View.VISIBLE);
                vh.tvLastStudied.setText(""+SessionUtil.getDateMonthFormat(testDetails.getModifiedDate()));
            }else{
                vh.tvLastStudied.setVisibility(View.GONE);
            }
            // The first chapter row is shown without a size check, so a TG test is expected to
            // carry at least one chapter.
            vh.rlChapter1.setVisibility(View.VISIBLE);
            vh.chapter1.setText(((Chapter) testDetails.getChapters().get(0)).getChapterName());

            // Row i (for i from 2 to 5) is shown only when the list has more than i-1 entries.
            // With 3 chapters, rows 1-3 show and rows 4 and 5 are hidden; chapters past the fifth
            // are never listed.
            if(testDetails.getChapters().size() > 1) {
                vh.rlChapter2.setVisibility(View.VISIBLE);
                vh.chapter2.setText(((Chapter) testDetails.getChapters().get(1)).getChapterName());
            }
            else{
                vh.rlChapter2.setVisibility(View.GONE);
            }

            if(testDetails.getChapters().size() > 2) {
                vh.rlChapter3.setVisibility(View.VISIBLE);
                vh.chapter3.setText(((Chapter) testDetails.getChapters().get(2)).getChapterName());
            }
            else{
                vh.rlChapter3.setVisibility(View.GONE);
            }

            if(testDetails.getChapters().size() > 3) {
                vh.rlChapter4.setVisibility(View.VISIBLE);
                vh.chapter4.setText(((Chapter) testDetails.getChapters().get(3)).getChapterName());
            }
            else{
                vh.rlChapter4.setVisibility(View.GONE);
            }

            if(testDetails.getChapters().size() > 4) {
                vh.rlChapter5.setVisibility(View.VISIBLE);
                vh.chapter5.setText(((Chapter) testDetails.getChapters().get(4)).getChapterName());
            }
            else{
                vh.rlChapter5.setVisibility(View.GONE);
            }
        }else {
            vh.tvName.setText(testDetails.getTestName());
            vh.tvLastStudied.setVisibility(View.VISIBLE);
            vh.chapters.setVisibility(View.GONE);

            // All five chapter rows are hidden explicitly so that a recycled holder that last
            // showed a TG test does not keep its chapter names.
            vh.rlChapter1.setVisibility(View.GONE);
            vh.rlChapter2.setVisibility(View.GONE);
            vh.rlChapter3.setVisibility(View.GONE);
            vh.rlChapter4.setVisibility(View.GONE);
            vh.rlChapter5.setVisibility(View.GONE);
            if(testDetails.getModifiedDate() != null){
                vh.tvLastStudied.setVisibility(View.VISIBLE);
                // Types "1" and "2" get the fixed "MCQ TEST 1" label, joined to the formatted date
                // by a comma when a date exists.
                if(testDetails.getType().equalsIgnoreCase("1") || testDetails.getType().equalsIgnoreCase("2")){
                    vh.tvLastStudied.setText("MCQ TEST 1, "+SessionUtil.getDateMonthFormat(testDetails.getModifiedDate()));
                }else{
                    vh.tvLastStudied.setText(""+SessionUtil.getDateMonthFormat(testDetails.getModifiedDate()));
                }

            }else {
                if(testDetails.getType().equalsIgnoreCase("1") || testDetails.getType().equalsIgnoreCase("2")){
                    vh.tvLastStudied.setText("MCQ TEST 1");
                }
            }

        }

        // SessionUtil.getColor receives the androidcolors array and the same integer percentage
        // that the label shows.
        int color = SessionUtil.getColor(cxt.getResources().getIntArray(R.array.androidcolors), calculatedegree(testDetails));
        // A new drawable is made for each bind. Its level is set after it is attached to the
        // ImageView, and the view is then invalidated so the pie redraws with the new value.
        PieProgressDrawable drawable = new  PieProgressDrawable();
        drawable.setColor(color);
        vh.progressView.setImageDrawable(drawable);
        drawable.setLevel(calculatedegree(testDetails));
        vh.progressView.invalidate();
        vh.tvPercentage.setVisibility(View.VISIBLE);
        vh.tvPercentage.setTextColor(ContextCompat.getColor(cxt, R.color.primarycolor));
        vh.tvPercentage.setText(""+calculatedegree(testDetails)+"%");
    }

    /**
     * The percentage is computed in float and then truncated toward zero by the int cast. For
     * example, 37 of 50 gives 3700/50 = 74.0, so 74, and 2 of 3 gives 66.67, so 66.
     * calculatedegree is called three times per bind and gives the same value each time.
     */
    private int calculatedegree(TestDetails testDetails) {
        float cal = ((Float.valueOf(testDetails.getObtainedMarks())) * 100)/Float.valueOf(testDetails.getTotalMarks());
        return (int) cal;
    }

    @Override
    public int getItemCount() {
         return this.testArrayList.size();
    }

    /**
     * Caches the row's views once per inflated layout. The five chapter TextView/LinearLayout
     * pairs match the five slots that onBindViewHolder fills.
     */
    public static class TestimonialCardViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout 	rlSubjectDetail;
        public TextView 		tvLastStudied;
        public TextView 		tvName;
        public ImageView 	    progressView;
        public TextView 		tvPercentage;
        public TextView 		chapters;
        public TextView        chapter1;
        public TextView        chapter2;
        public TextView        chapter3;
        public TextView        chapter4;
        public TextView        chapter5;
        public LinearLayout    rlChapter1;
        public LinearLayout    rlChapter2;
        public LinearLayout    rlChapter3;
        public LinearLayout    rlChapter4;
        public LinearLayout    rlChapter5;

        public TestimonialCardViewHolder(View itemView) {
            super(itemView);
            rlSubjectDetail = (RelativeLayout) itemView.findViewById(R.id.rl_chapter_studied);
            tvLastStudied = (TextView) itemView.findViewById(R.id.tv_last_studied);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            progressView = (ImageView) itemView.findViewById(R.id.time_progress);
            tvPercentage= (TextView) itemView.findViewById(R.id.tvPercentage);
            chapters = (TextView) itemView.findViewById(R.id.tv_Chapters);
            chapter1 = (TextView) itemView.findViewById(R.id.tv_Chapter1);
            chapter2 = (TextView) itemView.findViewById(R.id.tv_Chapters2);
            chapter3 = (TextView) itemView.findViewById(R.id.tv_Chapters3);
            rlChapter1 = (LinearLayout) itemView.findViewById(R.id.rl_chapters1);
            rlChapter2 = (LinearLayout) itemView.findViewById(R.id.rl_chapters2);
            rlChapter3 = (LinearLayout) itemView.findViewById(R.id.rl_chapters3);
            chapter4 = (TextView) itemView.findViewById(R.id.tv_Chapters4);
            rlChapter4 = (LinearLayout) itemView.findViewById(R.id.rl_chapters4);
            chapter5 = (TextView) itemView.findViewById(R.id.tv_Chapters5);
            rlChapter5 = (LinearLayout) itemView.findViewById(R.id.rl_chapters5);
        }
    }

    private TestDetails getItem(int pos) {
        return testArrayList.get(pos);
    }
}
