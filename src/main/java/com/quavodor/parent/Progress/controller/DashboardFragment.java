/*
 * Shows the dashboard's recent-activity timeline after two chained requests. The first asks for
 * progress in the first future week from SessionUtil, and its response triggers the second, for
 * recent activities. The subjects from the first response go to RecentActivityAdapter along with
 * the event list built by setData, which is why the activity request waits until subjects have
 * arrived. setData turns grouped activity counts into events, sorts them, and puts header entries
 * in front that the adapter tells apart by type. Errors hide the progress bar and show a toast if
 * the fragment is still attached.
 */
package com.quavodor.parent.Progress.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quavodor.parent.Progress.Adapters.RecentActivityAdapter;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.Events;
import com.quavodor.parent.Progress.model.data.RecentActivitiesData;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.Progress.model.manager.ProgressManager;
import com.quavodor.parent.Progress.model.parser.ProgressParser;
import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.dashboard.controller.BaseFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DashboardFragment extends BaseFragment implements OnAPIResponseListener {

    private RecyclerView rvTestimonial;
    private ProgressBar progressBar;
    /**
     * newInstance sets this to the most recently created fragment.
     */
    private static DashboardFragment instance;
    private RecentActivityAdapter recentActivityAdapter;

    /**
     * Subjects of the first future week. The first response replaces this list, and it is read
     * when the adapter is created.
     */
    private ArrayList<subjectData> TestimonialArrayList = new ArrayList<>();
    /**
     * One RecentActivitiesData is reused for every response, and setData overwrites its events and
     * map each time.
     */
    RecentActivitiesData sorted = new RecentActivitiesData();

    public DashboardFragment() {
    }

    public static Fragment newInstance() {
        instance = new DashboardFragment();
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View parentView = inflater.inflate(R.layout.content_timeline, container, false);
        initUi(parentView);
        // Starts the request chain; onAPIResponse sends the second request once this one answers.
        extractSubjectData();
        return parentView;
    }


    private void extractRecentActivitiesData() {
        ProgressManager progressManager = new ProgressManager(new ProgressParser(), this);
        showProgressbar();
        progressManager.fetchRecentActivity("recent_activities_tag");
    }

    private void extractSubjectData() {
        // Only index 0 of the future-week lists is requested, which is the first week SessionUtil
        // returns.
        HashMap<String, ArrayList> dateDay = SessionUtil.getFutureWeek();
        ArrayList<String> StartDate = new ArrayList<>();
        ArrayList<String> EndDate = new ArrayList<>();
        StartDate = dateDay.get("startDate");
        EndDate = dateDay.get("endDate");
        ProgressManager progressManager = new ProgressManager(new ProgressParser(), this);
        showProgressbar();
        progressManager.fetchProgressDetailsWeekly("progress_request_subjectwise", StartDate.get(0), EndDate.get(0));
    }

    private void initUi(View parentView) {

        progressBar = (ProgressBar) parentView.findViewById(R.id.progressBarTop);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvTestimonial = (RecyclerView) parentView.findViewById(R.id.recyclerViewRecent);
        rvTestimonial.setHasFixedSize(false);
        rvTestimonial.setLayoutManager(layoutManager);

    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // A null response is ignored, which also ends the chain at that step.
        if (appData == null) {
            return;
        }
        switch (requestTag) {
            case "recent_activities_tag":
                showProgressbar();
                RecentActivitiesData recentActivitiesData = (RecentActivitiesData) appData.getData();
                // Arguments are evaluated left to right, so setData runs before sorted.getEvents()
                // is read. The adapter therefore gets the freshly built events both inside the
                // returned object and as a separate argument.
                recentActivityAdapter = new RecentActivityAdapter(setData(recentActivitiesData), getActivity(), sorted.getEvents(), TestimonialArrayList, rvTestimonial);
                rvTestimonial.setAdapter(recentActivityAdapter);
                break;
            case "progress_request_subjectwise":
                // Subjects are stored before activities are requested because the adapter built on
                // the next response reads this list.
                TestimonialArrayList = (ArrayList<subjectData>) appData.getData();
                extractRecentActivitiesData();
                break;
            default:
                break;
        }
    }

    /**
     * With no data, returns a single type-5 entry. Otherwise each map entry becomes an event and
     * is sorted together with the plain events by Events' ordering. The three header entries, of
     * types 3, 2 and 4, then go in front in that order.
     */
    private RecentActivitiesData setData(RecentActivitiesData recentActivitiesData) {
        List<Events> newList = new ArrayList<>();
        if (recentActivitiesData == null) {
            Events eventGroup = new Events();
            eventGroup.setType(5);
            newList.add(eventGroup);
            sorted.setEvents(newList);
            hideProgressbar();
            return sorted;
        } else {
            newList.addAll(recentActivitiesData.getEvents());
            Map<String, Integer> treeMap = recentActivitiesData.getMapEvents();
            // keys are "otype;date;sid[;chid]"
            for (Map.Entry<String, Integer> entry : treeMap.entrySet()) {
                String type = entry.getKey();
                // Tokens map to otype, date, sid and, for LIVE_CLASS only, chid. For example,
                // LIVE_CLASS;date;7;31 gives sid 7 and chid 31 with no count, while other types
                // take the map value as their count.
                String[] token = type.split(";");

                Events event = new Events();
                event.setOtype(token[0]);
                // If the date fails to parse, the error is logged and the event is still added,
                // without a date.
                try {
                    event.setDate_time(SessionUtil.getLongFromDate(token[1]));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // sid, and chid for LIVE_CLASS, must be numeric, because Integer.valueOf throws
                // NumberFormatException otherwise and nothing here catches it.
                event.setSid(Integer.valueOf(token[2]));
                event.setType(0);
                if (token[0].equalsIgnoreCase("LIVE_CLASS")) {
                    event.setChid(Integer.valueOf(token[3]));
                } else {
                    event.setCount(entry.getValue());
                }
                newList.add(event);

            }

            // Sorting happens before the headers are added, so the three header entries stay first
            // whatever the ordering does.
            Collections.sort(newList);

            List<Events> updatedList = new ArrayList<>();
            Events eventGroup = new Events();
            eventGroup.setType(3);
            updatedList.add(eventGroup);


            eventGroup = new Events();
            eventGroup.setType(2);
            updatedList.add(eventGroup);

            eventGroup = new Events();
            eventGroup.setType(4);
            updatedList.add(eventGroup);


            updatedList.addAll(newList);
            sorted.setEvents(updatedList);
            // The response's map is passed along with the rebuilt events.
            sorted.setMap(recentActivitiesData.getMap());

            hideProgressbar();
            return sorted;
        }
    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {
        // The progress bar is hidden before the toast, and the toast is skipped if the fragment is
        // no longer attached.
        hideProgressbar();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLongToast(errorMessage);
        }
    }

    @Override
    public void onAPIParsingException(JSONException exception, String requestTag) {
        hideProgressbar();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLongToast(exception.getMessage());
        }
    }


    private void showProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
