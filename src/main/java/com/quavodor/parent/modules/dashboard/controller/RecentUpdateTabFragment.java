/*
 * Dashboard tab that fetches the current user's recent updates, turns the JSON array into a
 * RecentFeed and shows it in a ListView through RecentUpdateFeedAdapter. getApiResponse fills the
 * inherited request and hands off to the base class. parseResponse builds the model and
 * onApiSuccess binds it to the list. The reqSent flag lets only the first call after a reset start
 * a fetch. An inherited customView serves as the empty-state view and is shown when there are no
 * entries.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.utilities.SharedPrefUtils;
import com.quavodor.parent.modules.dashboard.model.BaseModel;
import com.quavodor.parent.modules.dashboard.model.RecentFeed;
import com.quavodor.parent.modules.dashboard.model.RecentFeedEntity;
import com.quavodor.parent.modules.dashboard.model.Request;
import com.quavodor.parent.modules.dashboard.utils.CommonUtils;
import com.quavodor.parent.modules.dashboard.utils.Constants;
import com.quavodor.parent.modules.dashboard.utils.DashBoardPaidUtils;
import com.quavodor.parent.modules.utils.constant.ApiURLs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentUpdateTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * 0 lets the next getApiResponse call fetch; after any call it is 1.
     */
    public int reqSent=0;
    /**
     * Static, so all instances share it and the last newInstance call wins.
     */
    private static String OpenPage;

    public static RecentUpdateTabFragment newInstance(Bundle bundle, String openPage) {
        OpenPage = openPage;
        RecentUpdateTabFragment fragment = new RecentUpdateTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the guard so a newly created fragment fetches again. onCreateView also resets it,
        // so each new view gets its own adapter.
        reqSent=0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.recent_update_tab_layout_view, container, false);

        addNoDataFoundView(view, R.id.recentUpdate_parentLayoutid);

        // listView must be assigned before the fetch starts, because onApiSuccess sets the adapter
        // on it.
        listView = (ListView) view.findViewById(R.id.recenttablistViewID);

        reqSent=0;
        getApiResponse();
        return  view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void getApiResponse() {
        // Later calls do nothing until onCreate or onCreateView resets the flag.
        if (reqSent == 0) {
            showToastMessage();
            // The empty-state view is hidden while loading; parseResponse shows it again if
            // nothing arrives.
            setVisibilityOfSmiley(false);
            // Builds a GET request for CommonUtils.userId. It has to be in the inherited request
            // field before super.getApiResponse runs.
            request = new Request(ApiURLs.getRecentUpdateUrl(CommonUtils.userId), Constants.GET);
            super.getApiResponse();
            GAManager.sendTrackingEvent(getActivity(),"Paid Dashboard","Recent Updates Tab","Recent Updates Tab");
            initFireBaseAnaltics("Paid Dashboard", "Recent Updates Tab");

        }
        reqSent=1;
    }

    private void showToastMessage() {
        // The toast appears once per user: after showing it, the flag is cleared for that user id.
        if(SharedPrefUtils.shouldShowToastMessage(ParentApp.getInstance().getCurrentUser().getUserId())) {
            Toast.makeText(getActivity(), "Updates available for academic year 2015-16. Please upgrade class if not done already", Toast.LENGTH_LONG).show();
            SharedPrefUtils.setToastMessageStatus(ParentApp.getInstance().getCurrentUser().getUserId(),false);
        }
    }

    @Override
    public BaseModel parseResponse(String responce) {

        // Malformed JSON and an empty array both return null, so onApiSuccess sets no adapter. A
        // non-empty array whose entries are all dropped instead gives a RecentFeed with an empty
        // list.
        JSONArray jsonArray = null;
        RecentFeed feedList = null;

        try {
            jsonArray = new JSONArray(responce);
            RecentFeedEntity object = null;
            JSONObject jsonObject = null;
            if(jsonArray.length() > 0) {
                feedList = new RecentFeed();
                List<RecentFeedEntity> list = new ArrayList<RecentFeedEntity>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    // Entries that fail to parse, or that are dropped for their test type, come
                    // back null and are skipped, so one bad entry does not lose the whole feed.
                    object = getRecentFeedEntity(jsonObject);
                    if (object != null)
                        list.add(object);
                }
                feedList.setFeedList(list);
                if(list.size()==0)
                    setVisibilityOfSmiley(true);
            } else {
                setVisibilityOfSmiley(true);
            }
        } catch (JSONException e) {
            feedList = null;
            e.printStackTrace();
        }

        return feedList;

    }

    private void setVisibilityOfSmiley(boolean isVisible){
        // Does nothing while customView is null.
        if(customView != null) {
            if (isVisible) {
                customView.setVisibility(View.VISIBLE);
            } else {
                customView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fields read with getInt and getString are required: a missing one throws JSONException and
     * the entry becomes null. Fields read with optString fall back to an empty string.
     */
    private RecentFeedEntity getRecentFeedEntity(JSONObject jsonObject) {

        RecentFeedEntity entity = new RecentFeedEntity();

        try {

            entity.setUserId(jsonObject.getInt("uid"));
            entity.setUserName(jsonObject.getString("name"));
            entity.setUserPicture(jsonObject.getString("picture"));
            entity.setTitle(jsonObject.getString("title"));
            entity.setDescription(jsonObject.getString("description"));
            entity.setOtype(jsonObject.getInt("otype"));

            if (entity.getOtype() == 1) {
                // optString gives an empty string when the key is absent, so any value other than
                // "1" is stored as "0".
                String topicStatus =  jsonObject.optString("topicStatus");

                if (topicStatus == null || !topicStatus.equals("1"))
                    entity.setTopicStatus("0");
                else
                    entity.setTopicStatus("1");
            }

            // chapterName is not read for otypes 5 and 6 and keeps whatever default the entity
            // has.
            if(entity.getOtype() != 5 && entity.getOtype() != 6) {
                entity.setChapterName(jsonObject.optString("chapterName"));
            }
            entity.setSubjectName(jsonObject.optString("subjectName"));

            // Test entries must carry score and testType. A testType outside 1 to 5 drops the
            // entry by returning null.
            if (entity.getOtype() == 2) {
                entity.setScore(jsonObject.getString("score"));
                entity.setTestType(jsonObject.getInt("testType"));
                entity.setTestName(jsonObject.optString("testName"));
                if(!(entity.getTestType() == 1 || entity.getTestType() == 2 || entity.getTestType() == 3 || entity.getTestType() == 4 || entity.getTestType() == 5))
                    return null;
            }

            if (entity.getOtype() == 18) {
                entity.setScore(jsonObject.getString("score"));
            }

            // date and subject_name are required for every otype.
            entity.setDate(jsonObject.getString("date"));
            entity.setSubject_name(jsonObject.getString("subject_name"));
            entity.setChapter_name(jsonObject.optString("chapter_name"));
        } catch (JSONException e) {

            entity = null;
            e.printStackTrace();
        }

        return entity;
    }

    @Override
    public void onApiSuccess(BaseModel model) {
        super.onApiSuccess(model);
        // OpenPage may be null here. "RU", in any case, moves the indicator line under the
        // recent-updates tab.
        if("RU".equalsIgnoreCase(OpenPage))
            DashBoardPaidUtils.customMovingView.moveLineView(DashBoardPaidUtils.recentTabTextView);
        // Casting a null model succeeds in Java. The null check then skips binding, so the list
        // keeps any earlier adapter.
        RecentFeed res = (RecentFeed) model;
        Log.e("RecentUpdateTabFragment", "respince of api response"+res);
        if(model != null) {
            // Each success creates a fresh adapter that replaces the previous one.
            RecentUpdateFeedAdapter recentUpdateFeedAdapter = new RecentUpdateFeedAdapter(getActivity(), res);
            listView.setAdapter(recentUpdateFeedAdapter);
        }
    }
}
