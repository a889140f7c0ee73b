/*
 * ArrayAdapter that shows subject progress rows from a SubjectMain model. It keeps its own
 * subjectList rather than the ArrayAdapter's storage, and getCount reads from that list. Each row
 * shows the subject name, chapter totals, a last-studied line and a background colour chosen by
 * subject id. Tapping the background opens ChapterActivity for that subject. All rows are disabled
 * as list items, so taps reach only that background listener. initializeView separately sets up a
 * progress wheel and two chapter rows from ChapterAdapter.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.modules.dashboard.model.BaseModel;
import com.quavodor.parent.modules.dashboard.model.Chapter;
import com.quavodor.parent.modules.dashboard.model.Subject;
import com.quavodor.parent.modules.dashboard.model.SubjectMain;
import com.quavodor.parent.modules.dashboard.utils.CommonUtils;
import com.quavodor.parent.modules.dashboard.utils.Constants;
import com.quavodor.parent.modules.dashboard.view.ProfileProgressWheel;
import com.quavodor.parent.modules.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends ArrayAdapter<Subject> {


    private List<Subject> subjectList;
    private LayoutInflater layoutInflater;
    private Context context;
    private int resource;
    private BaseModel baseModel;

    private ListView listView;

    public static LayoutInflater getLayoutInflater(Context context) {
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater;
    }

    /**
     * super gets no item list, so the ArrayAdapter's own items stay empty. baseModel must be a
     * SubjectMain, otherwise the cast throws ClassCastException.
     */
    public SubjectAdapter(Context context, int resource, BaseModel baseModel) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.baseModel = baseModel;

        subjectList = ((SubjectMain) baseModel).getData().getSubjectProgress();
        layoutInflater = getLayoutInflater(context);

    }

    @Override
    public int getCount() {

        return subjectList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled view is reused as it is, and a new AQuery wraps it on every call.
        if (view == null) {
            view = layoutInflater.inflate(resource, parent, false);
        }

        AQuery aQuery = new AQuery(view);
        // The progress wheel and bottom layout are hidden on every row, including recycled ones.
        aQuery.id(R.id.progressBarViewID).gone();
        aQuery.id(R.id.bottomLayout).gone();

        setSubjectData(aQuery, position);


        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Disabling all items stops ListView item clicks and highlighting, while the row's own
        // background click listener still fires.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public void setSubjectData(AQuery asynch, int position) {

        final Subject object = subjectList.get(position);

        asynch.id(R.id.subjectNameViewID).text(object.getSubjectName());
        asynch.id(R.id.totalChaptersViewID).text(object.getTotalChapter());

        // The chapters-done count is kept as text. It is parsed as an int only when the date fails
        // to parse, so in that case it must be numeric.
        String AllChapter = object.getChapterDone();
        try {
            // The first three elements from getDay follow the LAST_STUDIED prefix, joined as "a b,
            // c".
            String[] lDate = CommonUtils.getDay(object.getLastActivityDate());
            asynch.id(R.id.study_date_View_ID).text(Constants.LAST_STUDIED+lDate[0]+" "+lDate[1]+", "+lDate[2]);
        } catch (ParseException e) {
            // If the date cannot be parsed, a done count of 0 shows NOT_STARTED; any other count
            // leaves the line blank.
            if (Integer.parseInt(AllChapter) == 0)
                asynch.id(R.id.study_date_View_ID).text(Constants.NOT_STARTED);
            else asynch.id(R.id.study_date_View_ID).text("");
            e.printStackTrace();
        }
        asynch.id(R.id.totalChaptersDoneViewID).text(AllChapter);

        setSubjectBackground(object, asynch, position);
    }

    public void setSubjectBackground(final Subject object, AQuery aQuery, int position) {

        final LinearLayout subjectBacklayout = (LinearLayout) aQuery.id(R.id.subjectbacklayoutID).getView();
        // The colour id is stored on the Subject before the click listener is set, so the subject
        // passed to ChapterActivity carries it.
        int subjectColor = CommonUtils.getSubjectColorId(object.getSubjectId());
        subjectBacklayout.setBackgroundColor(Utils.getColorId(context, subjectColor));
        object.setSubjectColor(subjectColor);

        setViewClickListener(object, subjectBacklayout, position);

    }

    public void setViewClickListener(final Subject object, final LinearLayout subjectBacklayout, int position) {
        // A new listener is set on every bind, so a recycled row opens the subject it currently
        // shows.
        subjectBacklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                bundle.putSerializable("subject_pass", object);
                // The subject id goes into the static CommonUtils.subjectId, and the subject
                // itself travels in the bundle under "subject_pass".
                CommonUtils.subjectId = object.getSubjectId();
                Utils.openActivity(context, ChapterActivity.class, false, bundle, -1);
            }
        });
    }

    /**
     * Configures the progress wheel with fixed sizes, colours, text size and zero speed. It then
     * fills the chapter layout with views for positions 0 and 1 from a ChapterAdapter built on an
     * empty list.
     */
    public void initializeView(AQuery aQuery) {

        ProfileProgressWheel pw_three = (ProfileProgressWheel) aQuery.id(R.id.progressBarViewID).getView();

        pw_three.initiaLizeView(75, 60, R.color.white,
                R.color.yellow1, R.color.white, R.color.white);
        pw_three.setTextSize(50);
        pw_three.setSpeed(0);

        ArrayList<Chapter> arrayListChapter = new ArrayList<Chapter>();
        LinearLayout chapterLayout = (LinearLayout) aQuery.id(R.id.layout_chapterID).getView();
        // Clearing first stops repeated calls from stacking extra chapter rows.
        chapterLayout.removeAllViews();

        ChapterAdapter adapter = new ChapterAdapter(context, R.layout.subjectstudied_view, arrayListChapter);
        for (int i = 0; i < 2; i++) {

            View chapterview = adapter.getView(i, null, null);
            chapterLayout.addView(chapterview);
        }
    }
}
