/*
 * Lists a subject's live classes in a missed section and an attended section, each with a header
 * row, and shows a recording link on classes not attended. The constructor builds a shortened list
 * through getList: a section with four or more classes shows its first three, then a "view more"
 * row. Tapping that row sets missedAll or attended and rebuilds the list through getListAll or
 * getListAllAttended. Each rebuild expands the tapped section, keeps the other one short unless
 * its flag is already set, and then calls notifyDataSetChanged. Each entry's isLast flag hides the
 * divider under the final visible row of a section. Tapping a recording opens either
 * WebViewActivity, with the session cookie added for quavodor hosts, or VideoActivity.
 */
package com.quavodor.parent.Progress.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavodor.parent.Progress.controller.WebViewActivity;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.LiveClassDetails;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.VideoActivity;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class ClassesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LiveClassDetails> arrayListLiveClass = new ArrayList<LiveClassDetails>();
    Context cxt;
    private subjectData subject;
    private int subjectId;
    /**
     * Record which sections have been expanded; shown code only ever sets them to true, so a later
     * rebuild keeps an already expanded section in full.
     */
    private Boolean missedAll = false,attended = false;

    /**
     * Each row holds a header (rl_top), a class detail block (rlSubjectDetail), a "view more"
     * block and a divider (lineList); binding shows exactly one of the first three.
     */
    public static class TestimonialCardViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlSubjectDetail,rl_top;
        public TextView tvDate,tvName,tvRecording,tvtype;
        public View lineView,lineList;
        public RelativeLayout rlViewMore;
        public TestimonialCardViewHolder(View v) {
            super(v);
            rlSubjectDetail = (RelativeLayout) v.findViewById(R.id.rl_detail);
            rl_top = (RelativeLayout) v.findViewById(R.id.rl_top);
            tvDate = (TextView)v.findViewById(R.id.tv_date);
            tvName = (TextView)v.findViewById(R.id.tvName);
            tvRecording = (TextView)v.findViewById(R.id.tv_recording);
            tvtype = (TextView)v.findViewById(R.id.tv_recentact);
            lineView = v.findViewById(R.id.view);
            rlViewMore = (RelativeLayout) v.findViewById(R.id.rl_view_more);
            lineList = v.findViewById(R.id.view1);
        }
    }

    public ClassesAdapter(subjectData subject,int subjectId,Context cxt) {
        this.cxt = cxt;
        this.subject = subject;
        this.subjectId = subjectId;
        // The list must exist before RecyclerView calls getItemCount.
        this.getList();
    }

    // Shows at most three classes per section, followed by a "view more" row
    private void getList(){
        // Three or fewer classes are added whole; from four on, only the first three go in plus a
        // "viewMoreMissed" row, e.g. 5 missed classes become header, classes 1 to 3, view-more
        // row.
        if(subject.getLiveClassDetail().get("missedClass").size() > 0){
            LiveClassDetails ele = new LiveClassDetails();
            ele.setId("0");
            ele.setTitle("Classes Missed");
            arrayListLiveClass.add(ele);
            ArrayList<LiveClassDetails> list = subject.getLiveClassDetail().get("missedClass");
            // Flags the final source entry so that, when the whole section fits, its last row
            // draws no divider.
            list.get(list.size()-1).setLast(true);
            if(list.size() < 4){
                arrayListLiveClass.addAll(subject.getLiveClassDetail().get("missedClass"));
            }
            else{
                arrayListLiveClass.addAll(list.subList(0,3));
                LiveClassDetails view = new LiveClassDetails();
                view.setId("viewMoreMissed");
                arrayListLiveClass.add(view);
                // In the shortened case, index 3 of the combined list is the third missed class,
                // since the missed header sits at index 0 and this section is always added first.
                arrayListLiveClass.get(3).setLast(true);
            }
        }
        if(subject.getLiveClassDetail().containsKey("attendedClass")
                && subject.getLiveClassDetail().get("attendedClass").size() > 0) {
            LiveClassDetails ele1 = new LiveClassDetails();
            ele1.setId("0");
            ele1.setTitle("Classes Attended");
            arrayListLiveClass.add(ele1);
            ArrayList<LiveClassDetails> list = subject.getLiveClassDetail().get("attendedClass");
            list.get(list.size()-1).setLast(true);
            if(list.size() < 4){
                arrayListLiveClass.addAll(subject.getLiveClassDetail().get("attendedClass"));
            }else{
                arrayListLiveClass.addAll(list.subList(0,3));
                LiveClassDetails view = new LiveClassDetails();
                view.setId("viewMoreAttended");
                arrayListLiveClass.add(view);
                // size-2 is the third attended class, the row just before the view-more row added
                // above.
                arrayListLiveClass.get(arrayListLiveClass.size()-2).setLast(true);
            }
        }
    }

    /**
     * Rebuild used after "view more" in the missed section: all missed classes are listed, while
     * the attended section is full only if attended is already true, otherwise it is shortened as
     * in getList.
     */
    private void getListAll(){
        arrayListLiveClass.clear();
        if(subject.getLiveClassDetail().get("missedClass").size() > 0){
            LiveClassDetails ele = new LiveClassDetails();
            ele.setId("0");
            ele.setTitle("Classes Missed");
            arrayListLiveClass.add(ele);
            arrayListLiveClass.addAll(subject.getLiveClassDetail().get("missedClass"));
            int size = arrayListLiveClass.size();
            // The final combined row at this point is the last missed class, so it is flagged to
            // hide its divider.
            arrayListLiveClass.get(size-1).setLast(true);
        }
        if(subject.getLiveClassDetail().containsKey("attendedClass")
                && subject.getLiveClassDetail().get("attendedClass").size() > 0) {
            LiveClassDetails ele1 = new LiveClassDetails();
            ele1.setId("0");
            ele1.setTitle("Classes Attended");
            arrayListLiveClass.add(ele1);
            if(attended){
                arrayListLiveClass.addAll(subject.getLiveClassDetail().get("attendedClass"));
            }else{
                ArrayList<LiveClassDetails> list = subject.getLiveClassDetail().get("attendedClass");
                list.get(list.size()-1).setLast(true);
                if(list.size() < 4){
                    arrayListLiveClass.addAll(subject.getLiveClassDetail().get("attendedClass"));
                }else{
                    arrayListLiveClass.addAll(list.subList(0,3));
                    LiveClassDetails view = new LiveClassDetails();
                    view.setId("viewMoreAttended");
                    arrayListLiveClass.add(view);
                    list.get(3).setLast(true);
                }
            }
        }

        // The adapter data changed in place, so RecyclerView must be told to rebind every row.
        notifyDataSetChanged();
    }
    /**
     * Mirror of getListAll for "view more" in the attended section: attended classes are listed in
     * full, and missed classes are full only if missedAll is set.
     */
    private void getListAllAttended(){
        arrayListLiveClass.clear();
        if(subject.getLiveClassDetail().get("missedClass").size() > 0){
            LiveClassDetails ele = new LiveClassDetails();
            ele.setId("0");
            ele.setTitle("Classes Missed");
            arrayListLiveClass.add(ele);
            if(missedAll){
                arrayListLiveClass.addAll(subject.getLiveClassDetail().get("missedClass"));
            }else{
                ArrayList<LiveClassDetails> list = subject.getLiveClassDetail().get("missedClass");
                list.get(list.size()-1).setLast(true);
                if(list.size() < 4){
                    arrayListLiveClass.addAll(subject.getLiveClassDetail().get("missedClass"));
                }else {
                    arrayListLiveClass.addAll(list.subList(0, 3));
                    LiveClassDetails view = new LiveClassDetails();
                    view.setId("viewMoreMissed");
                    arrayListLiveClass.add(view);
                    list.get(3).setLast(true);
                }
            }

        }
        if(subject.getLiveClassDetail().containsKey("attendedClass")
                && subject.getLiveClassDetail().get("attendedClass").size() > 0) {
            LiveClassDetails ele1 = new LiveClassDetails();
            ele1.setId("0");
            ele1.setTitle("Classes Attended");
            arrayListLiveClass.add(ele1);
            arrayListLiveClass.addAll(subject.getLiveClassDetail().get("attendedClass"));
            int size = arrayListLiveClass.size();
            // The last attended class ends the whole list, so it is flagged to hide its divider.
            arrayListLiveClass.get(size-1).setLast(true);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.e_chapter_detail_study, null);
        return new TestimonialCardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TestimonialCardViewHolder mHolder = (TestimonialCardViewHolder) holder;
        final LiveClassDetails liveClassDetails = getItem(position);
        // The id decides the row kind: "0" marks a section header, the two view-more ids mark
        // expand rows, and any other id is a class.
        if(liveClassDetails.getId().equalsIgnoreCase("0")){
            mHolder.rlViewMore.setVisibility(View.GONE);
            mHolder.rlSubjectDetail.setVisibility(View.GONE);
            mHolder.rl_top.setVisibility(View.VISIBLE);
            mHolder.tvtype.setText(liveClassDetails.getTitle());
        }else if(liveClassDetails.getId().equalsIgnoreCase("viewMoreMissed")
                || liveClassDetails.getId().equalsIgnoreCase("viewMoreAttended")){
            mHolder.rlSubjectDetail.setVisibility(View.GONE);
            mHolder.rl_top.setVisibility(View.GONE);
            mHolder.rlViewMore.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, replacing the one a recycled holder may still
            // carry from an earlier row.
            mHolder.rlViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   if(liveClassDetails.getId().equalsIgnoreCase("viewMoreMissed")){
                       missedAll = true;
                       // Clears the last flag on the third shown missed class before the rebuild,
                       // so it draws a divider once more classes follow it.
                       arrayListLiveClass.get(3).setLast(false);
                       getListAll();
                   }else{
                       attended = true;
                       // The row before this view-more row is the third attended class; it loses
                       // its last flag for the same reason.
                       arrayListLiveClass.get(arrayListLiveClass.size()-2).setLast(false);
                       getListAllAttended();
                   }
                }
            });
        }else{
            mHolder.rlViewMore.setVisibility(View.GONE);
            mHolder.rlSubjectDetail.setVisibility(View.VISIBLE);
            // An isAttended value of "1" shows the title in the primary colour with no recording
            // link; any other value shows it in pink with the link visible.
            if(liveClassDetails.getIsAttended().equalsIgnoreCase("1")){
                mHolder.tvRecording.setVisibility(View.GONE);
                mHolder.tvName.setTextColor(cxt.getResources().getColor(R.color.primarycolor));
            }else{
                mHolder.tvRecording.setVisibility(View.VISIBLE);
                mHolder.tvName.setTextColor(cxt.getResources().getColor(R.color.color_pink));
            }
            mHolder.tvName.setText("\u2022 "+liveClassDetails.getTitle());
            mHolder.rl_top.setVisibility(View.GONE);
            // The start time is turned into display text by SessionUtil.getDateClasses.
            mHolder.tvDate.setText(""+SessionUtil.getDateClasses(String.valueOf(liveClassDetails.getStartTime().toString())));
        }

        // Recording URLs containing "learntron" or "quavodor" open in the web view. Any other
        // URL is passed to VideoActivity as a path.
        mHolder.tvRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(liveClassDetails.getResRecordingUrl().contains("learntron") || liveClassDetails.getResRecordingUrl().contains("quavodor")) {
                    goToWebViewActivity(liveClassDetails.getResRecordingUrl());
                }else{
                        Intent i = new Intent(cxt, VideoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("passedVideoPath", liveClassDetails.getResRecordingUrl());
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from cxt even when that
                        // context is not an Activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtras(bundle);
                        cxt.startActivity(i);
                }
            }
        });
        // Set on every bind so that a recycled holder does not keep the divider state of an
        // earlier row.
        if(liveClassDetails.isLast()){
            mHolder.lineList.setVisibility(View.GONE);
        }else{
            mHolder.lineList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing opens when there is no connection; a toast is shown instead. Both branches cast cxt
     * to BaseActivity, so the adapter has to be built with such an activity as its context.
     */
    private void goToWebViewActivity(String url) {
        if (Utils.isInternetConnected(cxt)) {
            Intent intent = new Intent(cxt,WebViewActivity.class);
            String cookieValue = "";
            Cookie sessionCookie = ParentApp.getInstance().getCooKie();
            // The cookie is added only when the parsed host is a quavodor domain. This is
            // stricter than the substring test that routes a URL here.
            if(isQuavodorHost(url) && sessionCookie != null){
                cookieValue = sessionCookie.getValue();
                // The cookie value is sent as a "cookie" query parameter on the URL handed to the
                // web view.
                url = url + "?cookie="+cookieValue;
            }
            intent.putExtra("webUrl", url);
            ((BaseActivity)cxt).openActivity(intent);
        } else {
            ((BaseActivity)cxt).showLongToast("No Internet Access! Please check your network settings and try again.");
        }
    }

    /**
     * Accepts the bare domain or any subdomain of it; a host that only ends in the same letters
     * without a dot in front fails, and a URL with no parsable host returns false.
     */
    private boolean isQuavodorHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Lowercasing with Locale.US keeps the comparison independent of the device locale, where
        // casing rules for some letters differ.
        host = host.toLowerCase(java.util.Locale.US);
        return host.equals("quavodor.com") || host.endsWith(".quavodor.com");
    }

    @Override
    public int getItemCount() {
        return arrayListLiveClass.size();
    }

    private LiveClassDetails getItem(int position) {
        return arrayListLiveClass.get(position);
    }
}
