/*
 * Lists subjects with their chapter progress, read from a SubjectMain model. Each bound row gets
 * its name, chapter counts, a last-studied line and a background colour chosen from the subject
 * id, and that colour is also written back onto the Subject. Every row is disabled for list
 * selection. Instead, a click listener on each row's background layout stores the subject id in
 * CommonUtils.subjectId and opens ChapterActivity with the Subject in a Bundle.
 */
package com.quavodor.parent.dashboard.controller;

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
import com.quavodor.parent.dashboard.model.BaseModel;
import com.quavodor.parent.dashboard.model.Chapter;
import com.quavodor.parent.dashboard.model.Subject;
import com.quavodor.parent.dashboard.model.SubjectMain;
import com.quavodor.parent.dashboard.utils.CommonUtils;
import com.quavodor.parent.dashboard.utils.Constants;
import com.quavodor.parent.dashboard.view.ProfileProgressWheel;
import com.quavodor.parent.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends ArrayAdapter<Subject> {

    private Context context;
    private BaseModel baseModel;
    private int resource;
    private LayoutInflater layoutInflater;
    private List<Subject> subjectList;
    private ListView listView;

    public static LayoutInflater getLayoutInflater(Context ctx) {

        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater;
    }

    public SubjectAdapter(Context context, int resource, BaseModel baseModel) {
        // The ArrayAdapter is built without items, so its own storage stays empty, and getCount
        // and binding read subjectList instead.
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.baseModel = baseModel;
        // baseModel must be a SubjectMain, otherwise the cast throws ClassCastException.
        this.subjectList = ((SubjectMain) baseModel).getData().
                getSubjectProgress();
        this.layoutInflater = getLayoutInflater(context);
    }

    @Override
    public int getCount() {
        return subjectList.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * With every row disabled, the ListView does not react to taps on rows, and taps are handled
     * by the listener on each row's background layout.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(resource, parent, false);
        }
        // The progress wheel and the bottom layout are hidden on every bind, including on recycled
        // rows.
        AQuery aQuery = new AQuery(convertView);
        aQuery.id(R.id.progressBarViewID).gone();
        aQuery.id(R.id.bottomLayout).gone();
        setSubjectData(aQuery, position);
        return convertView;
    }

    public void setSubjectData(AQuery aQuery, int position) {
        Subject subject = subjectList.get(position);
        aQuery.id(R.id.subjectNameViewID).text(subject.getSubjectName());
        aQuery.id(R.id.totalChaptersViewID).text(subject.getTotalChapter());
        String chapterDone = subject.getChapterDone();
        try {
            // The first three parts from getDay are joined as "a b, c" after the last-studied
            // prefix. If the date cannot be parsed, a chapterDone of "0" shows the not-started
            // text and any other count shows nothing. chapterDone must be numeric in that path, or
            // parseInt throws NumberFormatException.
            String[] date = CommonUtils.getDay(subject.getLastActivityDate());
            aQuery.id(R.id.study_date_View_ID).text(Constants.LAST_STUDIED +
                    date[0] + " " + date[1] + ", " + date[2]);
        } catch (ParseException e) {
            if (Integer.parseInt(chapterDone) == 0) {
                aQuery.id(R.id.study_date_View_ID).text(Constants.NOT_STARTED);
            } else {
                aQuery.id(R.id.study_date_View_ID).text("");
            }
            e.printStackTrace();
        }
        aQuery.id(R.id.totalChaptersDoneViewID).text(chapterDone);
        setSubjectBackground(subject, aQuery, position);
    }

    public void setSubjectBackground(Subject subject, AQuery aQuery,
            int position) {
        LinearLayout backLayout = (LinearLayout) aQuery.id(R.id.
                subjectbacklayoutID).getView();
        int colorId = CommonUtils.getSubjectColorId(subject.getSubjectId());
        int color = Utils.getColorId(context, colorId);
        backLayout.setBackgroundColor(color);
        // The colour id is stored on the same Subject object that the click handler puts in the
        // Bundle.
        subject.setSubjectColor(colorId);
        setViewClickListener(subject, backLayout, position);
    }

    public void setViewClickListener(final Subject subject,
            LinearLayout backLayout, int position) {
        // A new listener is set on each bind, so a recycled row always opens the subject it
        // currently shows.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("subject_pass", subject);
                // TopicActivity reads this shared id to choose its colour, so it is set before the
                // activity is opened.
                CommonUtils.subjectId = subject.getSubjectId();
                Utils.openActivity(context, ChapterActivity.class, false,
                        bundle, -1);
            }
        });
    }

    /**
     * Sets up the progress wheel with fixed sizes and colours. It then clears layout_chapterID and
     * adds rows 0 and 1 from a ChapterAdapter built on an empty list, and clearing first stops
     * repeated calls from stacking rows.
     */
    public void initializeView(AQuery aQuery) {
        ProfileProgressWheel progressWheel = (ProfileProgressWheel) aQuery.id(
                R.id.progressBarViewID).getView();
        progressWheel.initiaLizeView(75, 60, R.color.white,
                R.color.yellow1, R.color.white,
                R.color.white);
        progressWheel.setTextSize(50);
        progressWheel.setSpeed(0);

        ArrayList<Chapter> arrayList = new ArrayList<Chapter>();

        LinearLayout layout = (LinearLayout) aQuery.id(R.id.
                layout_chapterID).
                getView();
        layout.removeAllViews();
        ChapterAdapter chapterAdapter = new ChapterAdapter(context, R.layout.
                subjectstudied_view, arrayList);
        for (int i = 0; i < 2; i++) {
            layout.addView(chapterAdapter.getView(i, null, null));
        }

    }
}
