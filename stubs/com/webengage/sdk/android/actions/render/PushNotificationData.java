// Stand-in for WebEngage's PushNotificationData (not served by any registry): one push campaign message; the stand-in draws no notification, so the look the app sets is ignored.
package com.webengage.sdk.android.actions.render;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class PushNotificationData {
    private final String experimentId;
    private final Bundle customData;

    public PushNotificationData(String experimentId, Bundle customData) {
        this.experimentId = experimentId;
        this.customData = customData;
    }

    public String getExperimentId() {
        return experimentId;
    }

    public Bundle getCustomData() {
        return customData;
    }

    public void setSound(Uri sound) {
    }

    public void setVibrateFlag(boolean vibrate) {
    }

    public void setAccentColor(int accentColor) {
    }

    public void setSmallIcon(int smallIcon) {
    }

    public void setLargerIcon(Bitmap largeIcon) {
    }
}
