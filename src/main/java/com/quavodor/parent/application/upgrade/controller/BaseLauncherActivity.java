/*
 * Requests the app's version status when the launcher screen is created. When the answer calls for
 * a notice, it puts the status data in a bundle on the application object. onCreate sends the
 * request through VersionUpgradeManager, with this activity as the listener. onAPIResponse routes
 * a successful result to handleAdStatus, which picks an action by status. launchActivity stores
 * the bundle unless the user already dismissed a notice with the same id.
 */
package com.quavodor.parent.application.upgrade.controller;

import android.os.Bundle;

import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.upgrade.controller.UpgradeVersionPagerActivity.VersionUpdateStatus;
import com.quavodor.parent.application.upgrade.model.data.AppVersionStatusData;
import com.quavodor.parent.application.upgrade.model.manager.VersionUpgradeManager;
import com.quavodor.parent.application.upgrade.model.parser.VersionUpgradeParser;
import com.quavodor.parent.application.utilities.SharedPrefUtils;

import org.json.JSONException;

public abstract class BaseLauncherActivity extends BaseActivity implements OnAPIResponseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so a recreated activity sends a new request.
        getVersionUpgradeData();
    }

    /**
     * Hit api to get the version status of the application
     */
    private void getVersionUpgradeData() {
        VersionUpgradeManager manager = new VersionUpgradeManager(new VersionUpgradeParser(), this);
        // This tag must match the case in onAPIResponse and the tag VersionUpgradeParser accepts.
        manager.getVersionUpgradeData("TAG_APP_VERSION_UPDATE");
    }

    @Override
    public void onAPIResponse(final AppData appData, String apiTag) {
        if (appData != null) {
            if (appData.isSucceeded()) {
                switch (apiTag) {
                    case "TAG_APP_VERSION_UPDATE":
                        // The cast holds because the parser builds an AppVersionStatusData for
                        // this tag.
                        AppVersionStatusData appVersionStatusData = (AppVersionStatusData) appData;
                        handleAdStatus(appVersionStatusData);
                        break;
                }
            } else {
                handleCommonErrors(appData);
            }
        }
    }


    /**
     * handling level of ad status
     */
    private void handleAdStatus(AppVersionStatusData appVersionStatusData) {
        switch (appVersionStatusData.getStatus()) {
            case VersionUpdateStatus.SUPPORTED:
                break;
            case VersionUpdateStatus.ADVERTISEMENT:
                String startDate = appVersionStatusData.getStart_date();
                String endDate = appVersionStatusData.getEnd_date();
                // Dates are whole seconds since the epoch and both bounds are inclusive: start
                // 1000, end 2000 and now 1500 queues the ad.
                long timeInSecond = System.currentTimeMillis() / 1000;
                if (startDate != null && endDate != null) {
                    long startDtInlong = Long.parseLong(startDate);
                    long endDtInlong = Long.parseLong(endDate);
                    if (timeInSecond >= startDtInlong && timeInSecond <= endDtInlong) {
                        launchActivity(appVersionStatusData);
                    }
                }
                break;
            case VersionUpdateStatus.COMMING_SOON:
            case VersionUpdateStatus.NOT_SUPPORTED:
            case VersionUpdateStatus.PARTIALLY_SUPPORTED:
                // Partially-supported is the last case, so falling out of the switch needs no
                // break.
                launchActivity(appVersionStatusData);
        }
    }

    /**
     * Launch pager activity according to ad status
     */
    private void launchActivity(AppVersionStatusData appVersionStatusData) {
        // UpgradeVersionPagerActivity saves the id when a notice other than not-supported is
        // dismissed. So a stored "7" and an incoming id of "7" queue nothing, while no stored id
        // always queues the notice under the "data" key.
        if (!(SharedPrefUtils.getVersionUpdateAdId(this) != null && SharedPrefUtils.getVersionUpdateAdId(this).equals(appVersionStatusData.getId()))) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", appVersionStatusData);
            ParentApp.getInstance().setPullNotificationBundle(bundle);
        }
    }


    @Override
    public void onInternalServerError(final String errMsg, String apiTag) {
        showShortToast(errMsg);
    }

    @Override
    public void onAPIParsingException(final JSONException e, String apiTag) {
        // This toast is posted to the UI thread, while the server-error toast above runs on the
        // calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(e.toString());
            }
        });
    }

}
