/*
 * Renders each entry of a RecentFeed as a list row with a title, a date and a description,
 * choosing the wording from the entry's otype and, for tests, its test type. getView inflates the
 * row layout only for a new row and reuses recycled rows through a ViewHolder kept in the row's
 * tag. It then builds HTML strings that Html.fromHtml turns into styled text. getFormattedDate
 * rewrites dates, and html2text strips markup from titles with Jsoup. The feed list is read again
 * on every getCount and getItem call, so the rows follow whatever list the RecentFeed holds at
 * that moment.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.modules.dashboard.model.RecentFeed;
import com.quavodor.parent.modules.dashboard.model.RecentFeedEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;

public class RecentUpdateFeedAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    private RecentFeed recentFeed;

    private Context context;
    private LayoutInflater getLayoutInflater(Context context) {
        final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater;
    }

    /**
     * The model and its feed list must be non-null, because getCount dereferences both.
     */
    public RecentUpdateFeedAdapter(Context context, RecentFeed model){
        this.context = context;
        layoutInflater = getLayoutInflater(context);
        this.recentFeed = model;
    }

    @Override
    public int getCount() {
        // An empty feed list gives a list with no rows.
        return recentFeed.getFeedList().size();
    }

    @Override
    public RecentFeedEntity getItem(int position) {
        return recentFeed.getFeedList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and given a ViewHolder. A recycled convertView already
        // carries one in its tag, so the findViewById lookups run once per row view.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_recent_update_list,parent, false);

            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        final RecentFeedEntity mRecentListEntiity = getItem(position);

        String titleText = "";
        String date = "";
        String description= mRecentListEntiity.getDescription();
        // Only the first letter is upper-cased, and only when the text is longer than one
        // character: "answered" becomes "Answered".
        if(description!=null && (description.length() > 1)) {
            description = description.substring(0, 1).toUpperCase() + description.substring(1);
        }
        String title = mRecentListEntiity.getTitle();

        String subject = mRecentListEntiity.getSubjectName();
        // subjectName must be non-null here. Only the fallback subject_name value is capitalised;
        // a non-empty subjectName is used as it is.
        if(subject.length() <= 0) {
            subject = mRecentListEntiity.getSubject_name();

            if(subject != null && (subject.length() > 1))
                subject = subject.substring(0, 1).toUpperCase() + subject.substring(1);
        }

        int oType = mRecentListEntiity.getOtype();

        // Otypes 5 and 6 use the description as the verb for a question, 1 is a topic, 2 a test
        // and 18 a question set. Every other otype places the title inside the description.
        if(oType == 5 || oType == 6) {
            titleText += description + " a question in " + subject;
        } else if (oType == 1){
            if(mRecentListEntiity.getTopicStatus().equals("1")) {
                titleText += "Finished" + " a Topic in " + subject  ;
            } else {
                titleText += "Studied" + " a Topic in " +  subject  ;
            }
        } else if(oType == 2) {
            // Test types map to wording: 1 is a chapter test, 2 to 4 a sample paper, 5 a live test
            // series, and anything else a plain test.
            if (mRecentListEntiity.getTestType() == 1) {
                titleText += "Took a Chapter Test" + " in " + subject;
            } else if(mRecentListEntiity.getTestType() == 2
                    || mRecentListEntiity.getTestType() == 3
                    || mRecentListEntiity.getTestType() == 4) {
                titleText += "Took a Sample Paper" + " in " + subject;
            } else if(mRecentListEntiity.getTestType() == 5) {
                titleText += "Took a Live Test Series" + " in " + subject;
            } else {
                titleText += "Took a Test" + " in " + subject;
            }
        } else if(oType == 18) {
            titleText += "Practised a Question Set" + " in " + subject;
        } else if(description != null && description.contains("~~")) {
            // Each "~~" placeholder is replaced by the bold title. For example, "Viewed ~~ today"
            // with title "Algebra" becomes "Viewed <b>Algebra</b> today". The title goes through
            // Html.fromHtml first, so entities are decoded before it is wrapped again.
            titleText += description.replace("~~", " <b>" + Html.fromHtml(title).toString() + "</b>");
        } else {
            // With no placeholder, the bold title is appended after the description, and a null
            // description counts as empty.
            titleText += (description != null ? description : "") + " <b>" + Html.fromHtml(title).toString() + "</b>";
        }

        viewHolder.tvTitle.setText(Html.fromHtml(titleText));

        date = getFormattedDate(mRecentListEntiity.getDate());
        viewHolder.tvDate.setText(date);

        String subtitle = "";
        if(oType == 2) {

            // The score is cut at its first dot, so "72.5" shows as "72". The dot is escaped
            // because split takes a regex. A score made only of dots splits to an empty array, and
            // the length check then leaves it unchanged.
            String score = mRecentListEntiity.getScore();
            String[] temp = null;
            if (score.contains("."))
                temp = score.split("\\.");
            if (temp != null && temp.length > 0)
                score = temp[0];

            // Chapter tests head the score with the chapter name in bold; other tests use the test
            // name, if one is present.
            if(mRecentListEntiity.getTestType() == 1 && mRecentListEntiity.getChapterName() != null) {
                subtitle += "<b>"+mRecentListEntiity.getChapterName()+"</b><\\BR><\\BR>";
            } else if (mRecentListEntiity.getTestName() != null) {
                subtitle += "<b>"+mRecentListEntiity.getTestName()+"</b><\\BR><\\BR>";
            }

            subtitle += "Score - " + score;

            viewHolder.tvDescription.setText(Html.fromHtml(subtitle));

        }

        else if(oType == 1) {
            String[] temp = null;
            // The topic is the part after the first "&raquo;", so "Chapter &raquo; Topic" gives
            // "Topic". With no separator the topic is empty.
            if (title.contains("&raquo;"))
                temp = title.split("&raquo;");
            subtitle = "";
            if (temp != null && temp.length > 1)
                subtitle = temp[1];
            subtitle = "<h5>" + mRecentListEntiity.getChapterName() + "</h5>" + "Topic: " + html2text(subtitle);

            viewHolder.tvDescription.setText(Html.fromHtml(subtitle));
        }
        else if(oType == 18) {
            String score = mRecentListEntiity.getScore();
            // Only the first two slash-separated parts are kept, so "8/10/2" shows "8/10". A score
            // without a slash stays as it is.
            String[] temp = score.split("/");
            if (temp != null && temp.length > 1)
                score = temp[0]+"/"+temp[1];

            subtitle = "<b>" + mRecentListEntiity.getChapterName() + "</b><\\BR><\\BR>";
            subtitle += "Score - " + score;

            viewHolder.tvDescription.setText(Html.fromHtml(subtitle));

        } else
            viewHolder.tvDescription.setText(html2text(title));


        return convertView;
    }

    private String getFormattedDate(String dateString){
        String date = dateString;
        // Parses day, short month name and year with 12-hour time and an am/pm marker, then prints
        // the full month name, day and year. Both patterns use the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
        try {
            Date d = simpleDateFormat.parse(dateString);
            simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
            date = simpleDateFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private String html2text(String html) {
        // Jsoup parses the fragment, and text() returns only its visible text with whitespace
        // normalised.
        return Jsoup.parse(html).text();
    }

    /**
     * Holds the row's three TextViews, looked up once when the row is inflated.
     */
    class ViewHolder{

        public TextView tvTitle ;
        public TextView tvDescription;
        public TextView tvDate;


        public ViewHolder(View xmlView) {
            tvTitle = (TextView)xmlView.findViewById(R.id.textViewTitle);
            tvDate = (TextView)xmlView.findViewById(R.id.textViewDate);
            tvDescription = (TextView)xmlView.findViewById(R.id.textViewDescription);

        }
    }
}
