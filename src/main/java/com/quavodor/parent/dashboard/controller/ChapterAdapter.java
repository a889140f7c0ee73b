/*
 * Binds a Chapter list to rows of the given layout, reusing recycled views and rebuilding the
 * texts and the tap handler on every bind. The date line goes through CommonUtils.getDay, and any
 * failure there falls back to a not-started or blank line. A tap sends the chapter to
 * TopicActivity in a Bundle under "chapter_pass".
 */
package com.quavodor.parent.dashboard.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.dashboard.model.Chapter;
import com.quavodor.parent.dashboard.utils.CommonUtils;
import com.quavodor.parent.dashboard.utils.Constants;
import com.quavodor.parent.utils.Utils;

import java.util.ArrayList;

/**
 * One row per chapter of a subject: its name, when it was last studied, and topics done out of
 * its topics. A tap opens the chapter's topics in TopicActivity. Positions past the list give
 * an empty row.
 */
public class ChapterAdapter extends BaseAdapter {

    private Context context;
    private int resource;
    /**
     * The list is held as given, not copied; changes to it appear after notifyDataSetChanged.
     */
    private ArrayList<Chapter> chapters;
    private LayoutInflater layoutInflater;

    public ChapterAdapter(Context context, int resource, ArrayList<Chapter> chapters) {
        this.context = context;
        this.resource = resource;
        this.chapters = chapters;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Chapter getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(resource, parent, false);
        }
        // A new AQuery per bind wraps this row, so the id lookups stay on the recycled view being
        // filled.
        AQuery aQuery = new AQuery(convertView);
        // Clears every text and the tap so that a recycled row shows nothing from its last
        // chapter.
        if (position >= chapters.size()) {
            aQuery.id(R.id.chapterNameViewID).text("");
            aQuery.id(R.id.chapterStudyDateViewID).text("");
            aQuery.id(R.id.chapterProgressViewID).text("");
            convertView.setOnClickListener(null);
            return convertView;
        }
        final Chapter chapter = chapters.get(position);
        // Names may hold HTML markup, which Html.fromHtml renders; a null name shows as empty.
        aQuery.id(R.id.chapterNameViewID).text(Html.fromHtml(chapter.getName() == null ? "" : chapter.getName()));
        try {
            // The first three parts from getDay fill LAST_STUDIED followed by "a b, c". A null
            // date or a shorter array throws and lands in the catch.
            String[] date = CommonUtils.getDay(chapter.getLatestActivityDate());
            aQuery.id(R.id.chapterStudyDateViewID).text(Constants.LAST_STUDIED
                    + date[0] + " " + date[1] + ", " + date[2]);
        } catch (Exception e) {
            // No usable date: "not started" while no topic is done.
            aQuery.id(R.id.chapterStudyDateViewID).text(
                    "0".equals(chapter.getTotal_topics_done()) ? Constants.NOT_STARTED : "");
        }
        // For example, 3 topics done and 8 slo entries show "3/8"; the total is the size of the
        // slo list.
        aQuery.id(R.id.chapterProgressViewID).text(chapter.getTotal_topics_done() + "/"
                + chapter.getSlo().size());
        // Set on every bind, so a recycled row opens the chapter it shows now and not the one it
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("chapter_pass", chapter);
                Utils.openActivity(context, TopicActivity.class, false, bundle, -1);
            }
        });
        return convertView;
    }
}
