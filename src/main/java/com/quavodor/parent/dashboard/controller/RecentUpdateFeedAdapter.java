/*
 * Turns a RecentFeed into list rows, each showing a headline, a display date and a detail line for
 * one activity entry. getView reuses recycled rows through a ViewHolder kept in the row tag. It
 * picks the headline text by otype, and by testType for tests, and builds the detail line from the
 * score, chapter, test name or title according to the same otype. Headlines and most detail lines
 * are small HTML strings rendered with Html.fromHtml. html2text strips markup where plain text is
 * wanted, and getFormattedDate rewrites the entry's date string for display.
 */
package com.quavodor.parent.dashboard.controller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.dashboard.model.RecentFeed;
import com.quavodor.parent.dashboard.model.RecentFeedEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;

public class RecentUpdateFeedAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private RecentFeed recentFeed;

    private LayoutInflater getLayoutInflater(Context ctx) {
        return (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public RecentUpdateFeedAdapter(Context ctx, RecentFeed recentFeed) {
        this.context = ctx;
        this.layoutInflater = getLayoutInflater(ctx);
        this.recentFeed = recentFeed;

    }

    @Override
    public int getCount() {
        // The row count comes straight from the feed's list, so the feed must hold a non-null list
        // before the adapter is attached.
        return recentFeed.getFeedList().size();
    }

    @Override
    public RecentFeedEntity getItem(int position) {
        return recentFeed.getFeedList().get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so callers must tell rows apart by position.
        return 0;
    }

    /**
     * Holds the three text views of one inflated row, so findViewById runs once per row view
     * rather than on every bind.
     */
    class ViewHolder {
        public TextView tvTitle;
        public TextView tvDate;
        public TextView tvDescription;

        public ViewHolder(View v) {

            tvTitle = (TextView) v.findViewById(R.id.textViewTitle);
            tvDate = (TextView) v.findViewById(R.id.textViewDate);
            tvDescription = (TextView) v.findViewById(R.id.textViewDescription);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated, given a
        // holder and tagged with it. Otherwise the holder stored in the tag at inflation is read
        // back.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_recent_update_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecentFeedEntity rfe = getItem(position);
        String title = "";
        String feedTitle;
        String desc = rfe.getDescription();
        // Only the first character is capitalised, and only when the text is longer than one
        // character, so "asked" becomes "Asked" while a single character stays as it is.
        if (desc != null) {
            if (desc.length() > 1) {
                desc = desc.substring(0, 1).toUpperCase() + desc.substring(1);
            }
        }
        title = rfe.getTitle();
        String subject_name = rfe.getSubjectName();
        // RecentUpdateTabFragment reads the camel-case subject name with optString, which yields
        // "" when the key is absent. In that case the snake-case field is used instead, and only
        // that fallback gets its first letter capitalised.
        if (subject_name.length() <= 0) {

            subject_name = rfe.getSubject_name();
            if (subject_name != null) {
                if (subject_name.length() > 1) {
                    subject_name = subject_name.substring(0, 1).toUpperCase() + subject_name.substring(1);
                }
            }
        }

        // For otype 5 and 6 the description is joined with the subject, so "Asked" and "Maths"
        // give "Asked a question in Maths". otype 1 depends on topicStatus, 2 on testType and 18
        // is fixed text, while any other otype uses the description with the bold title.
        if (rfe.getOtype() == 5 || rfe.getOtype() == 6) {
            feedTitle = desc + " a question in " + subject_name;
        } else if (rfe.getOtype() == 1) {
            if (rfe.getTopicStatus().equals("1")) {
                feedTitle = "Finished a Topic in " + subject_name;
            } else {
                feedTitle = "Studied a Topic in " + subject_name;
            }
        } else if (rfe.getOtype() == 2) {
            // testType 1 is a chapter test, 2 to 4 a sample paper and 5 a live test series.
            // RecentUpdateTabFragment returns null for otype 2 entries outside 1 to 5, so entries
            // it builds land in one of these three branches.
            if (rfe.getTestType() == 1) {
                feedTitle = "Took a Chapter Test in " + subject_name;
            } else if (rfe.getTestType() == 2 || rfe.getTestType() == 3 || rfe.getTestType() == 4) {
                feedTitle = "Took a Sample Paper in " + subject_name;
            } else if (rfe.getTestType() == 5) {
                feedTitle = "Took a Live Test Series in " + subject_name;
            } else {
                feedTitle = "Took a Test in " + subject_name;
            }

        } else if (rfe.getOtype() == 18) {
            desc = "Practised a Question Set in ";
            feedTitle = desc + subject_name;
        } else {
            // "~~" marks where the bold title goes, and without it the title is appended. The
            // title goes through Html.fromHtml first, so entities are decoded before it is wrapped
            // in <b>. For example, "Read ~~" with title "A &amp; B" gives "Read  <b>A & B</b>".
            if (desc == null) {
                desc = "";
            }
            if (desc.contains("~~")) {
                feedTitle = desc.replace("~~", " <b>" + Html.fromHtml(title).toString() + "</b>");
            } else {
                feedTitle = desc + " <b>" + Html.fromHtml(title).toString() + "</b>";
            }

        }

        // fromHtml renders the <b> tags added above as bold text.
        holder.tvTitle.setText(Html.fromHtml(feedTitle));
        holder.tvDate.setText(getFormattedDate(rfe.getDate()));

        String score = rfe.getScore();
        String description = "";
        String scoreval = "";
        if (rfe.getOtype() == 2) {

            // Everything from the first dot is dropped, so "45.50" shows as "45", and a score with
            // no dot is shown unchanged.
            scoreval = rfe.getScore();

            String scoreArray[] = null;
            if (scoreval.contains(".")) {
                scoreArray = scoreval.split("\\.");
            }
            if (scoreArray != null) {
                if (scoreArray.length > 0) {
                    scoreval = scoreArray[0];
                }
            }

            // Chapter tests show the chapter name as the heading and other tests show the test
            // name. The fragment reads both with optString, which yields "" rather than null for a
            // missing key, so a missing name gives empty bold text.
            if (rfe.getTestType() == 1 && rfe.getChapterName() != null) {
                String cr_name = rfe.getChapterName();
                description = "<b>" + cr_name + "</b><\\BR><\\BR>";
            } else if (rfe.getTestName() != null) {
                String test_name = rfe.getTestName();
                description = "<b>" + test_name + "</b><\\BR><\\BR>";
            }
            description = description + "Score - " + scoreval;
            holder.tvDescription.setText(Html.fromHtml(description));
        } else if (rfe.getOtype() == 1) { // otype=1 => study topic event

            String array[] = null;
            // The title is split on "&raquo;" and the second segment is taken as the topic. "Ch
            // &raquo; Topic &raquo; X" gives " Topic", dropping the later segments. With no
            // separator the topic is empty.
            if (title.contains("&raquo;")) {
                array = title.split("&raquo;");
            }

            if (array != null && array.length > 1) {
                score = array[1];

            } else {
                score = "";
            }
            // The chapter name goes in an h5 heading, followed by the plain-text topic segment
            // taken from the title.
            description = "<h5>" + rfe.getChapterName() + "</h5>" + "Topic: ";
            description += html2text(score);

            holder.tvDescription.setText(Html.fromHtml(description));
        } else if (rfe.getOtype() == 18) { // otype=18 => question set practice event
            // Only the first two slash-separated parts are kept, so "7/10/3" shows as "7/10" and
            // "7/10" is unchanged. A score without "/" is shown as it is.
            String scoreArray[] = score.split("/");
            if (scoreArray != null && scoreArray.length > 1) {
                scoreval = scoreArray[0] + "/" + scoreArray[1];
            } else {
                scoreval = score;
            }

            description = "<b>" + rfe.getChapterName() + "</b><\\BR><\\BR>";
            description = description + "Score - " + scoreval;

            holder.tvDescription.setText(Html.fromHtml(description));
        } else {
            // For all other otypes the detail line is the title with its markup stripped, set as
            // plain text rather than through fromHtml.
            scoreval = html2text(title).toString();
            holder.tvDescription.setText(scoreval);
        }

        return convertView;
    }

    /**
     * Returns the visible text only, with tags dropped and entities decoded. "<i>A</i> &amp; B"
     * becomes "A & B".
     */
    private String html2text(String html) {
        return Jsoup.parse(html).text();
    }

    /**
     * Parses the text with the pattern "dd-MMM-yyyy hh:mm a" and reformats it as the full month
     * name, a two-digit day and the year. Both formatters use the default locale for month names
     * and AM/PM. Text that does not parse is logged and returned unchanged.
     */
    private String getFormattedDate(String strdate) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
        try {
            Date date = format.parse(strdate);
            SimpleDateFormat displayFormat = new SimpleDateFormat("MMMM dd, yyyy");
            return displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strdate;
    }
}
