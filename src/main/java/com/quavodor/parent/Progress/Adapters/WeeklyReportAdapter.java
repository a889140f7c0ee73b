/*
 * Builds a weekly report as one RecyclerView list of mixed cards: study, test and class cards,
 * plus a header card type for each of those three groups. Each weeklyReportData item carries its
 * own card type, which getItemViewType returns. onCreateViewHolder maps that type to a layout and
 * holder class, and onBindViewHolder switches on the same type to call one set...Data method.
 * Study cards show a topic-completion percentage, test cards show the item's score with the
 * selected child's name, and class cards show whether the class was attended. The attended and
 * total class counts passed to the constructor appear only on the classes header.
 */
package com.quavodor.parent.Progress.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavodor.parent.Progress.model.Util.PieProgressDrawable;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.Progress.model.data.weeklyReportData;
import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.widgets.CircleImageView;
import com.quavodor.parent.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

public class WeeklyReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<subjectData> TestimonialArrayList = new ArrayList<>();
    private ArrayList<weeklyReportData> weeklyReportDataList = new ArrayList<>();
    /**
     * These counts are supplied by the caller and shown only by the CLASSESHEADER branch of
     * setHeaderData; nothing in the adapter derives them from the list.
     */
    private int classesAttended = 0;
    private int totalClasses    = 0;


    Context cxt;

    /**
     * The second list, data, drives every count, view type and bind. Cards appear in its order, so
     * each header sits wherever the caller placed it in that list.
     */
    public WeeklyReportAdapter(ArrayList<subjectData> Data ,ArrayList<weeklyReportData> data, int attended,int total, Context context) {
        this.cxt = context;
        this.TestimonialArrayList = Data;
        this.weeklyReportDataList= data;
        this.classesAttended = attended;
        this.totalClasses = total;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // The three header types share one layout and one holder class, and setHeaderData tells
        // them apart by the item's type. An unrecognised type leaves holder as null, and that null
        // is returned.
        switch (viewType) {
            case weeklyReportData.CARD_TYPE.STUDY:
                // Passing parent with false applies the parent's layout params without attaching
                // the view; RecyclerView adds the view itself.
                view = LayoutInflater.from(cxt).inflate(R.layout.e_study_card, parent, false);
                holder = new StudyCardViewHolder(view);
                break;
            case weeklyReportData.CARD_TYPE.TEST:
                view = LayoutInflater.from(cxt).inflate(R.layout.e_test_card, parent, false);
                holder = new TestCardViewHolder(view);
                break;
            case weeklyReportData.CARD_TYPE.CLASSES:
                view = LayoutInflater.from(cxt).inflate(R.layout.e_chapter_card, parent, false);
                holder = new ClassesCardViewHolder(view);
                break;
            case weeklyReportData.CARD_TYPE.STUDYHEADER:
            case weeklyReportData.CARD_TYPE.TESTHEADER:
            case weeklyReportData.CARD_TYPE.CLASSESHEADER:
                    view = LayoutInflater.from(cxt).inflate(R.layout.e_chapter_detail, parent, false);
                    holder = new HeaderViewHolder(view);
                    break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        weeklyReportData weeklyData= getItem(position);

        // Dispatches on getItemViewType(position), the same value onCreateViewHolder received.
        // That is why each set...Data method can cast to the holder class created for that type.
        switch (getItemViewType(position)) {
            case weeklyReportData.CARD_TYPE.STUDY:
                setStudyData(viewHolder , weeklyData);
                break;
            case weeklyReportData.CARD_TYPE.TEST:
                setTestData(viewHolder , weeklyData);
                break;
            case weeklyReportData.CARD_TYPE.CLASSES:
                setClassesData(viewHolder, weeklyData);
                break;
            case weeklyReportData.CARD_TYPE.STUDYHEADER:
            case weeklyReportData.CARD_TYPE.TESTHEADER:
            case weeklyReportData.CARD_TYPE.CLASSESHEADER:
                setHeaderData (viewHolder , weeklyData);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the item, so stored types need to be the CARD_TYPE
        // constants that onCreateViewHolder handles.
        return this.weeklyReportDataList.get(position).getType();
    }

    private void setClassesData(RecyclerView.ViewHolder viewHolder, weeklyReportData weeklyData) {
        // Returns without touching the holder when the item is null.
        if(weeklyData== null){
            return;
        }
        ClassesCardViewHolder vh = (ClassesCardViewHolder)viewHolder;
        vh.tvName.setText(weeklyData.getName());

        vh.tvDate.setText(SessionUtil.getDateMonth(weeklyData.getDate()));
        vh.tvSub.setText(weeklyData.getSubjectName());

        // Only the string "1" counts as attended, shown with a green background. Any other value
        // shows "Missed" on red.
        if(weeklyData.getIsAttended().equalsIgnoreCase("1")){
            vh.tvIsAttended.setText("Attended");
            vh.tvIsAttended.setBackgroundColor(cxt.getResources().getColor(R.color.transparent_green));
        }else{
            vh.tvIsAttended.setText("Missed");
            vh.tvIsAttended.setBackgroundColor(cxt.getResources().getColor(R.color.light_red));
        }

        // An item flagged last shows view_line and hides view_line2, and all others do the
        // reverse. Both views are set every time because holders are reused.
        if(weeklyData.getLast()){
            vh.viewLine.setVisibility(View.VISIBLE);
            vh.ViewLine2.setVisibility(View.GONE);
        }
        else{
            vh.viewLine.setVisibility(View.GONE);
            vh.ViewLine2.setVisibility(View.VISIBLE);
        }
    }


    private void setStudyData(RecyclerView.ViewHolder viewHolder, weeklyReportData weeklyData) {
        if(weeklyData== null){
            return;
        }
        StudyCardViewHolder vh = (StudyCardViewHolder)viewHolder;
        vh.tvName.setText(weeklyData.getName());

        vh.tvDate.setText(SessionUtil.getDateMonth(weeklyData.getDate()));
        vh.tvSub.setText(weeklyData.getSubjectName());

        // The integer topic percentage from calculatedegree feeds the color choice, the pie level
        // and the label alike.
        int color = SessionUtil.getColor(cxt.getResources().getIntArray(R.array.androidcolors), calculatedegree(weeklyData));
        PieProgressDrawable drawable = null;
                drawable = new PieProgressDrawable();
                drawable.setColor(color);
                vh.progressBar.setImageDrawable(drawable);
                drawable.setLevel(calculatedegree(weeklyData));
                vh.progressBar.invalidate();
                vh.tvProgressText.setVisibility(View.VISIBLE);
                vh.tvProgressText.setTextColor(ContextCompat.getColor(cxt, R.color.primarycolor));
                vh.tvProgressText.setText(""+calculatedegree(weeklyData)+"%");
        if(weeklyData.getLast()){
            vh.viewLine.setVisibility(View.VISIBLE);
            vh.ViewLine2.setVisibility(View.GONE);
        }
        else{
            vh.viewLine.setVisibility(View.GONE);
            vh.ViewLine2.setVisibility(View.VISIBLE);
        }
    }

    private void setTestData(RecyclerView.ViewHolder viewHolder, weeklyReportData weeklyData) {
        if(weeklyData== null){
            return;
        }
        TestCardViewHolder vh = (TestCardViewHolder)viewHolder;

        // For TG tests, the title gives the chapter count and the fourth line lists the chapters
        // instead of an attempt number. For example, 4 chapters reads "Custom Test with 4
        // chapters".
        if(weeklyData.getTestNo().equalsIgnoreCase("TG")){
            vh.tvName.setText("Custom Test with "+weeklyData.getChaptersNo()+" chapters");
            // Test dates are shown exactly as getDate returns them, whereas study and class cards
            // pass the date through SessionUtil.getDateMonth.
            vh.tvDate.setText(weeklyData.getDate());
            vh.tvSub.setText(weeklyData.getSubjectName());
            vh.tvAttempt.setText("Chapters: "+weeklyData.getChapters());

        }else{
            vh.tvName.setText(weeklyData.getName());
            vh.tvDate.setText(weeklyData.getDate());
            vh.tvSub.setText(weeklyData.getSubjectName());
            vh.tvAttempt.setText("Attempt "+weeklyData.getAttemptNo());

            if(weeklyData.getLast()){
                vh.viewLine.setVisibility(View.VISIBLE);
                vh.ViewLine2.setVisibility(View.GONE);
            }
            else{
                vh.viewLine.setVisibility(View.GONE);
                vh.ViewLine2.setVisibility(View.VISIBLE);
            }
        }

        // The test score is used directly as the percentage for the color, the drawable level and
        // the label, with no division as in calculatedegree.
        int color = SessionUtil.getColor(cxt.getResources().getIntArray(R.array.androidcolors), weeklyData.getTestScore());
        PieProgressDrawable drawable = null;
                drawable = new PieProgressDrawable();
                drawable.setColor(color);
                vh.progressBar.setImageDrawable(drawable);
                drawable.setLevel(weeklyData.getTestScore());
                vh.progressBar.invalidate();
                vh.tvProgressText.setVisibility(View.VISIBLE);
                vh.tvProgressText.setTextColor(ContextCompat.getColor(cxt, R.color.primarycolor));
                vh.tvProgressText.setText(""+ weeklyData.getTestScore()+"%");
        // The label becomes the selected child's name followed by " 's score". When no child
        // matches, it is just " score" with a leading space.
        vh.tvNameChild.setText(getSelectedStudentUserName()+" score");
    }

    /**
     * Looks up the selected child of the logged-in parent. The stored selection is read from
     * SharedPrefUtils under the current user's id and compared, ignoring case, with each child's
     * id. Returns the first match's name with " 's" appended, or an empty string if none matches.
     */
    private String getSelectedStudentUserName() {
        List<Student> studentList=
                ParentApp.getInstance().getCurrentUser().getChildStudentList();
        String studentUserName = SharedPrefUtils.getSelectedStudentUser(ParentApp.
                getInstance().getCurrentUser().getUserId());
        for (Student student:studentList){
            if(student.getId().equalsIgnoreCase(studentUserName)){
                return student.getName()+" 's";
            }
        }
        return "";
    }

    private void setHeaderData(RecyclerView.ViewHolder viewHolder, weeklyReportData weeklyData) {
        if(weeklyData == null){
            return;
        }
        HeaderViewHolder vh =(HeaderViewHolder) viewHolder;

        // CLASSESHEADER shows the two count values and the divider line. STUDYHEADER and
        // TESTHEADER hide all four count views and the line, and they differ only in their icon.
        if(weeklyData.getType() == weeklyReportData.CARD_TYPE.CLASSESHEADER){
            vh.profilePic.setImageResource(R.drawable.ic_laptop_screen);
            vh.tvClassesAttended.setText("Classes Attended ");
            vh.tvClassesSheduled.setText("Classes Sheduled ");
            vh.tvClassesAttendedText.setVisibility(View.VISIBLE);
            vh.tvClassesSheduledText.setVisibility(View.VISIBLE);
            // Each count gets a leading space so it sits apart from its label. For example, 3
            // attended of 5 scheduled shows " 3" and " 5".
            vh.tvClassesAttendedText.setText(" "+classesAttended);
            vh.tvClassesSheduledText.setText(" "+totalClasses);
            vh.line.setVisibility(View.VISIBLE);


        }else if(weeklyData.getType() == weeklyReportData.CARD_TYPE.STUDYHEADER){
            vh.profilePic.setImageResource(R.drawable.ic_exam);
            vh.tvClassesAttended.setVisibility(View.GONE);
            vh.tvClassesSheduled.setVisibility(View.GONE);
            vh.tvClassesAttendedText.setVisibility(View.GONE);
            vh.tvClassesSheduledText.setVisibility(View.GONE);
            vh.line.setVisibility(View.GONE);

        }else if(weeklyData.getType() == weeklyReportData.CARD_TYPE.TESTHEADER){
            vh.profilePic.setImageResource(R.drawable.ic_laptop_screen);
            vh.tvClassesAttended.setVisibility(View.GONE);
            vh.tvClassesSheduled.setVisibility(View.GONE);
            vh.tvClassesAttendedText.setVisibility(View.GONE);
            vh.tvClassesSheduledText.setVisibility(View.GONE);
            vh.line.setVisibility(View.GONE);
        }
        // Every header type, including any other type that reaches here, gets the item's name as
        // its title.
        vh.tvName.setText(weeklyData.getName());
    }

    /**
     * Multiplies before dividing, and integer division then truncates. For example, 7 topics
     * studied out of 9 gives 700/9 = 77. Multiplying first also keeps small ratios: 1 of 3 gives
     * 33 rather than 0.
     */
    private int calculatedegree(weeklyReportData weeklyData) {
        int cal = (weeklyData.getTopicStudied() * 100)/(weeklyData.getTotalTopics());
        return  cal;
    }

    @Override
    public int getItemCount() {
        // The item count follows the weeklyReportData list, the same list used for view types and
        // binding.
        return this.weeklyReportDataList.size();
    }

    /**
     * The date TextView is looked up under tv_classes_scheduled, the same id the test and class
     * holders use for their date line.
     */
    public static class StudyCardViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDate;
        public TextView tvName;
        public TextView tvSub;
        public ImageView progressBar;
        public TextView tvProgressText;
        public View viewLine;
        public View ViewLine2;
        public StudyCardViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_classes_scheduled);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvSub = (TextView) itemView.findViewById(R.id.tv_sub);
            progressBar = (ImageView) itemView.findViewById(R.id.time_progress);
            tvProgressText = (TextView) itemView.findViewById(R.id.tvPercentage);
            viewLine = itemView.findViewById(R.id.view_line);
            ViewLine2 = itemView.findViewById(R.id.view_line2);
        }
    }

    public static class TestCardViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDate;
        public TextView tvName;
        public TextView tvSub;
        public ImageView progressBar;
        public TextView tvProgressText;
        public TextView tvAttempt;
        public TextView tvNameChild;
        public View viewLine;
        public View ViewLine2;

        public TestCardViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_classes_scheduled);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvSub = (TextView) itemView.findViewById(R.id.tv_sub);
            progressBar = (ImageView) itemView.findViewById(R.id.time_progress);
            tvProgressText = (TextView) itemView.findViewById(R.id.tvPercentage);
            tvAttempt = (TextView) itemView.findViewById(R.id.tv_attempt);
            tvNameChild= (TextView) itemView.findViewById(R.id.tv_name_child);
            viewLine= itemView.findViewById(R.id.view_line);
            ViewLine2= itemView.findViewById(R.id.view_line2);
        }
    }

    /**
     * tvIsAttended reads tv_subtittle, which setClassesData fills with "Attended" or "Missed" and
     * a background color.
     */
    public static class ClassesCardViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDate;
        public TextView tvName;
        public TextView tvSub;
        public TextView tvIsAttended;
        public View viewLine;
        public View ViewLine2;

        public ClassesCardViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_classes_scheduled);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvSub = (TextView) itemView.findViewById(R.id.tv_sub);
            tvIsAttended = (TextView) itemView.findViewById(R.id.tv_subtittle);
            viewLine= itemView.findViewById(R.id.view_line);
            ViewLine2= itemView.findViewById(R.id.view_line2);
        }
    }

    /**
     * Header views: tvClassesAttended reads tv_subtittle, the id the class card uses for its
     * attended label. The two *Text views hold the numeric counts.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView profilePic;
        public TextView tvClassesSheduled;
        public TextView tvName;
        public TextView tvClassesAttended;
        public TextView tvClassesAttendedText;
        public TextView tvClassesSheduledText;
        public View line;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            profilePic =(CircleImageView) itemView.findViewById(R.id.ivSubjectPic);
            tvClassesSheduled= (TextView)itemView.findViewById(R.id.tv_classes_scheduled);
            tvName= (TextView)itemView.findViewById(R.id.tvName);
            tvClassesAttended= (TextView)itemView.findViewById(R.id.tv_subtittle);
            tvClassesAttendedText= (TextView)itemView.findViewById(R.id.tv_classes_attended_text);
            tvClassesSheduledText= (TextView)itemView.findViewById(R.id.tv_classes_scheduled_text);
            line= itemView.findViewById(R.id.view_line);

        }
    }


    private weeklyReportData getItem(int pos) {
        return weeklyReportDataList.get(pos);
    }
}
