/*
 * Runs each dashboard API call for its fragment. callApi checks the network, shows one lazily
 * created progress dialog, and hands request's URL and method to a new ApiCallManager with this
 * fragment as the listener. Both the success path and the failure path close that same dialog.
 * Subclasses override onApiSuccess or onApiFailed and use customView and the analytics hook for
 * their screens.
 */
package com.quavodor.parent.dashboard.controller;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavodor.parent.application.listeners.ParseListener;
import com.quavodor.parent.dashboard.model.ApiCallManager;
import com.quavodor.parent.dashboard.model.BaseModel;
import com.quavodor.parent.dashboard.model.Request;
import com.quavodor.parent.dashboard.utils.CommonUtils;
import com.quavodor.parent.dashboard.utils.Constants;
import com.quavodor.parent.utils.MLog;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

/**
 * Base of the dashboard fragments: the fragment version of BaseUtils. A subclass sets request and
 * calls getApiResponse; the answer comes back through parseResponse and then onApiSuccess, or
 * through onApiFailed. A progress dialog shows while the call runs.
 */
public class BaseFragment extends Fragment implements ApiCallManager.ApiCallbackListener, ParseListener {

    public Request request;
    /**
     * The "no data found" view that addNoDataFoundView added, or null.
     */
    public View customView;
    /**
     * Created on the first call and reused after that, so repeated calls do not stack dialogs.
     */
    private Dialog dialog;

    /**
     * Precondition: request is set. With no network only a toast is shown.
     */
    public void getApiResponse() {
        callApi();
    }

    /**
     * The same call, made by fragments that chain several requests; the number is their own
     * record of which request this is.
     */
    public void getApiResponse(int requestNo) {
        callApi();
    }

    private void callApi() {
        // When offline, no dialog is shown and no request is made, and neither onApiSuccess nor
        // onApiFailed runs.
        if (!NetworkUtils.isConnected(getActivity())) {
            Utils.showToast(getActivity(), Constants.NO_NETWORK_MESSAGE);
            return;
        }
        if (dialog == null) {
            dialog = Utils.createDialog(getActivity());
        }
        Utils.showDialog(dialog);
        // A new ApiCallManager is made per call, so calls do not share state through it.
        new ApiCallManager(getActivity(), this).getApiData(request.getUrl(), request.getMethodType());
    }

    @Override
    public void onApiSuccess(BaseModel baseModel) {
        // Subclasses that override this must close the dialog themselves or call this method.
        Utils.cancelDialog(dialog);
    }

    @Override
    public void onApiFailed(String msg) {
        Utils.showToast(getActivity(), commonOnAPiFailed(msg));
    }

    /**
     * Null, empty or the literal "null" become a generic message. This also closes the dialog, so
     * overrides of onApiFailed call it.
     */
    public String commonOnAPiFailed(String msg) {
        // For example, "NULL" and "" both become "Something went wrong". Any other text, such as a
        // server's message, is returned unchanged.
        if (msg == null || msg.length() == 0 || msg.equalsIgnoreCase("null")) {
            msg = "Something went wrong";
        }
        Utils.cancelDialog(dialog);
        return msg;
    }

    @Override
    public BaseModel parseResponse(String response) {
        // Every answer goes through the shared dashboard parser; a fragment overrides this to
        // parse in another way.
        return CommonUtils.getParsedData(response);
    }

    /**
     * Adds a hidden "No data found" message over the whole of the given layout of rootView; it
     * becomes customView, which the fragment shows when an answer has nothing to list.
     */
    public void addNoDataFoundView(View rootView, int parentLayoutId) {
        TextView noData = new TextView(rootView.getContext());
        noData.setText("No data found");
        noData.setGravity(Gravity.CENTER);
        noData.setVisibility(View.GONE);
        ((ViewGroup) rootView.findViewById(parentLayoutId)).addView(noData,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customView = noData;
    }

    /**
     * Records a screen (action null) or an action of a screen for analytics.
     */
    public void initFireBaseAnaltics(String category, String action) {
        // Here it only writes a debug log line. For example, category "Report Fragment" with
        // action "Chapter List" logs "Report Fragment - Chapter List".
        MLog.d("Analytics", action == null ? category : category + " - " + action);
    }
}
