/*
 * Fetches the recent-update feed for CommonUtils.userId, parses it and shows it in a list through
 * RecentUpdateFeedAdapter. onCreateView inflates the layout, resets reqSent and calls
 * getApiResponse, which builds a GET Request into the inherited request field, calls the base
 * getApiResponse and logs analytics. parseResponse turns the response text, a JSON array, into a
 * RecentFeed that keeps only the entries getRecentFeedEntity accepts. onApiSuccess attaches a new
 * adapter for the model it receives. The inherited customView is hidden when a request starts and
 * shown when the feed comes back empty, and the static OpenPage set by newInstance decides whether
 * the tab indicator moves when data arrives.
 */
package com.quavodor.parent.dashboard.controller;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavodor.parent.R;
import com.quavodor.parent.application.ApiURLs;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.dashboard.model.BaseModel;
import com.quavodor.parent.dashboard.model.RecentFeed;
import com.quavodor.parent.dashboard.model.RecentFeedEntity;
import com.quavodor.parent.dashboard.model.Request;
import com.quavodor.parent.dashboard.utils.CommonUtils;
import com.quavodor.parent.dashboard.utils.Constants;
import com.quavodor.parent.dashboard.utils.DashBoardPaidUtils;
import com.quavodor.parent.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentUpdateTabFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Stays 0 until the first call to getApiResponse and is 1 after it, so the feed is requested
     * at most once per created view.
     */
    public int reqSent = 0;
    /**
     * Because this field is static, every instance shares it, and it holds the value from the most
     * recent newInstance call.
     */
    private static String OpenPage;

    /**
     * Records firstPage in the shared OpenPage, then returns a new fragment carrying the given
     * arguments.
     */
    public static RecentUpdateTabFragment newInstance(Bundle args, String firstPage) {
        OpenPage = firstPage;
        RecentUpdateTabFragment recentUpdateTabFragment = new RecentUpdateTabFragment();
        recentUpdateTabFragment.setArguments(args);
        return recentUpdateTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reqSent is also reset in onCreateView, and that reset is what lets each new view send
        // its own request.
        reqSent = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.recent_update_tab_layout_view,
                container, false);
        addNoDataFoundView(rootView, R.id.recentUpdate_parentLayoutid);
        listView = (ListView) rootView.findViewById(R.id.recenttablistViewID);
        reqSent = 0;
        getApiResponse();
        return rootView;
    }

    @Override
    public void getApiResponse() {
        // Only the first call after the view is created sends a request, and reqSent is set to 1 on every call, including
        // skipped ones.
        if (reqSent == 0) {
            // The toast check runs only when a request is actually sent.
            showToastMessage();
            // Hides the empty-feed view while the new request is pending.
            setVisibilityOfSmiley(false);
            // The request is stored in the inherited field before the base getApiResponse runs.
            request = new Request(ApiURLs.getRecentUpdateUrl(CommonUtils.
                    userId), Constants.GET);
            super.getApiResponse();
            // Analytics events fire only when a request goes out.
            GAManager.sendTrackingEvent(getActivity(), "Paid Dashboard", "Recent Updates Tab", "Recent Updates Tab");
            initFireBaseAnaltics("Paid Dashboard", "Recent Updates Tab");
        }
        reqSent = 1;
    }

    /**
     * Shows the toast at most once per user, because after showing it the stored flag for that
     * user id is set to false.
     */
    private void showToastMessage() {
        if (SharedPrefUtils.shouldShowToastMessage(ParentApp.getInstance().getCurrentUser().getUserId())) {
            Toast.makeText(getActivity(), "Updates available for academic year 2015-16. Please upgrade class if not done already", Toast.LENGTH_LONG).show();
            SharedPrefUtils.setToastMessageStatus(ParentApp.getInstance().getCurrentUser().getUserId(), false);
        }
    }


    /**
     * Malformed JSON is logged and null is returned, with the empty view left as it was. An empty
     * array shows the empty view and returns null. Otherwise a RecentFeed is returned holding only
     * the accepted entries, and when none was accepted its list is empty and the empty view is
     * shown.
     */
    @Override
    public BaseModel parseResponse(String response) {
        JSONArray jsonArray;
        RecentFeed recentFeed = null;
        try {
            jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                recentFeed = new RecentFeed();
                List<RecentFeedEntity> list = new ArrayList<RecentFeedEntity>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    RecentFeedEntity recentFeedEntity = getRecentFeedEntity(jsonArray
                            .getJSONObject(i));
                    // Rejected or malformed entries come back as null and are skipped, so one bad
                    // entry does not drop the whole feed.
                    if ((recentFeedEntity != null)) {
                        list.add(recentFeedEntity);
                    }
                }
                recentFeed.setFeedList(list);
                if (list.size()==0){
                    // Set visibility true of a smiley when dont get any data
                    setVisibilityOfSmiley(true);
                }
            } else {
             setVisibilityOfSmiley(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return recentFeed;
    }

    private void setVisibilityOfSmiley(boolean isVisible) {
        if (null != customView) {
            if (isVisible){
                customView.setVisibility(View.VISIBLE);
            }else {
                customView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keys read with get* are required: uid, name, picture, title, description, otype, date and
     * subject_name, plus score for otype 2 and 18 and testType for otype 2. If any of these is
     * missing or has the wrong type, the JSONException is logged and null is returned, while keys
     * read with opt* may be absent.
     */
    private RecentFeedEntity getRecentFeedEntity(JSONObject jsonObject) {
        RecentFeedEntity recentFeedEntity = new RecentFeedEntity();
        try {
            recentFeedEntity.setUserId(jsonObject.getInt("uid"));
            recentFeedEntity.setUserName(jsonObject.getString("name"));
            recentFeedEntity
            .setUserPicture(jsonObject.getString("picture"));
            recentFeedEntity.setTitle(jsonObject.getString("title"));
            recentFeedEntity.setDescription(jsonObject.getString("description"));
            recentFeedEntity.setOtype(jsonObject.getInt("otype"));
            if (recentFeedEntity.getOtype() == 1) {
                // topicStatus is kept only as "1" or "0", and any other value, including a missing
                // key, becomes "0".
                String status = jsonObject.optString("topicStatus");
                if(status !=null){
                if (status.equals("1")) {
                    recentFeedEntity.setTopicStatus("1");
                } else {
                    recentFeedEntity.setTopicStatus("0");
                }
                }else{
                    recentFeedEntity.setTopicStatus("0");
                }
            }

            // Entries with otype 5 or 6 never get a chapter name set.
            if (recentFeedEntity.getOtype() == 5
                    || recentFeedEntity.getOtype() == 6) {
            } else {
                recentFeedEntity.setChapterName(jsonObject
                        .optString("chapterName"));
            }
            recentFeedEntity.setSubjectName(jsonObject.optString("subjectName"));

            if(recentFeedEntity.getOtype() == 2) {
                recentFeedEntity.setScore(jsonObject.getString("score"));
                recentFeedEntity.setTestType(jsonObject.getInt("testType"));
                recentFeedEntity.setTestName(jsonObject.optString("testName"));

                // otype 2 entries with a testType outside 1 to 5 are dropped by returning null,
                // which parseResponse skips.
                if((recentFeedEntity.getTestType() ==1)
                        || (recentFeedEntity.getTestType() ==2)
                        || (recentFeedEntity.getTestType() ==3)
                        || (recentFeedEntity.getTestType() ==4)
                        || (recentFeedEntity.getTestType() ==5)) {

                } else{
                    return null;
                }
            }

            if(recentFeedEntity.getOtype() == 18) {
                recentFeedEntity.setScore(jsonObject.getString("score"));
            }

            recentFeedEntity.setDate(jsonObject.getString("date"));
            recentFeedEntity.setSubject_name(jsonObject.getString("subject_name"));
            recentFeedEntity.setChapter_name(jsonObject.optString("chapter_name"));

            return recentFeedEntity;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onApiSuccess(BaseModel output) {
        super.onApiSuccess(output);
       // When the dashboard was opened on this tab ("RU", ignoring case), the shared indicator
       // line is moved under the recent-updates tab text.
       if("RU".equalsIgnoreCase(OpenPage)){
            DashBoardPaidUtils.customMovingView.moveLineView(DashBoardPaidUtils.recentTabTextView);
        }
            // Casting null is allowed, so a null model gets past the cast and reaches the check
            // below. In that case no adapter is set and the list keeps whatever it showed before.
            RecentFeed recentFeed = (RecentFeed) output;
            Log.e("RecentUpdateTabFragment","respince of api response"+recentFeed);
            if (output != null) {
                RecentUpdateFeedAdapter recentUpdateFeedAdapter = new RecentUpdateFeedAdapter(
                        getActivity(), recentFeed);
                listView.setAdapter(recentUpdateFeedAdapter);
            }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
