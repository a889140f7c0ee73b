// Stand-in for WebEngage's InAppNotificationData (not served by any registry): one in-app campaign message.
package com.webengage.sdk.android.actions.render;

public class InAppNotificationData {
    private final String experimentId;

    public InAppNotificationData(String experimentId) {
        this.experimentId = experimentId;
    }

    public String getExperimentId() {
        return experimentId;
    }
}
