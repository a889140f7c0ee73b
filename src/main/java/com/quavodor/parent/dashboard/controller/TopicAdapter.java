/*
 * Lists the topics of a chapter, each row with a title, a last-studied line and a completed
 * marker. Every row is disabled for list selection, and rows are recycled through convertView,
 * which AQuery wraps on each bind.
 */
package com.quavodor.parent.dashboard.controller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.dashboard.model.Topic;
import com.quavodor.parent.dashboard.utils.CommonUtils;
import com.quavodor.parent.dashboard.utils.Constants;

import java.util.List;

public class TopicAdapter extends ArrayAdapter<Topic> {

    private Context context;
    List<Topic> arrayList;
    private int resource;
    private LayoutInflater layoutInflater;
    ListView listView;

    public static LayoutInflater getLayoutInflater(Context ctx) {
        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater;
    }

    public TopicAdapter(Context context, int resource, List<Topic> arrayList) {
        // The ArrayAdapter is built without items, so getCount and getView read arrayList rather
        // than the adapter's own empty storage.
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.arrayList = arrayList;
        this.layoutInflater = getLayoutInflater(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(resource, parent, false);
        }
        AQuery aQuery = new AQuery(convertView);
        Topic topic = arrayList.get(position);
        // Titles may hold HTML markup or entities, which fromHtml renders.
        aQuery.id(R.id.chapterNameViewID).text(Html.fromHtml(topic.getTitle()));
        // Any exception while reading the date falls back, not only a parse failure. A null isDone
        // then shows the not-started text and any other value shows nothing.
        try {
            String date[] = CommonUtils.
                    getDay(topic.getLatestActivityDate());
            aQuery.id(R.id.chapterStudyDateViewID).
                    text(Constants.LAST_STUDIED + date[0] + " " + date[1] +
                    ", " + date[2]);
        } catch (Exception e) {
            e.printStackTrace();
            if (topic.getIsDone() == null) {
                aQuery.id(R.id.chapterStudyDateViewID).
                        text(Constants.NOT_STARTED);
            } else {
                aQuery.id(R.id.chapterStudyDateViewID).text("");
            }

        }
        // The completed marker shows only when isDone parses to a non-zero number, so "1" shows it
        // while "0" or null hides it. A non-numeric isDone makes parseInt throw
        // NumberFormatException.
        if (topic.getIsDone() != null) {
            if (Integer.parseInt(topic.getIsDone()) == 0) {
                aQuery.id(R.id.completedLayoutViewId).visibility(View.GONE);
            } else {
                aQuery.id(R.id.completedLayoutViewId).visibility(View.VISIBLE);
            }
        } else {
            aQuery.id(R.id.completedLayoutViewId).visibility(View.GONE);
        }
        return convertView;
    }
}
