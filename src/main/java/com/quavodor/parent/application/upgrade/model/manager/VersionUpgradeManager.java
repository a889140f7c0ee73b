package com.quavodor.parent.application.upgrade.model.manager;

import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.model.manager.Manager;
import com.quavodor.parent.application.model.parser.ApiParser;

/**
 * handling api to get version update status
 */

public class VersionUpgradeManager extends Manager {

    /**
     * api url
     */
    public final static String API_GET_UPDATE_VERSION = "https://api.learning-portal.example/mobileapi/validate_version";

    public VersionUpgradeManager(ApiParser parser, OnAPIResponseListener listener) {
        super(parser, listener);
    }

    public VersionUpgradeManager() {
    }

    /**
     * hit api to get version upgrade data
     */
    public void getVersionUpgradeData(String tag) {
        // No request parameters are sent. The tag must match the one the parser and the listener
        // switch on, or the response is not handled.
        getData(API_GET_UPDATE_VERSION, null, tag);
    }
}
