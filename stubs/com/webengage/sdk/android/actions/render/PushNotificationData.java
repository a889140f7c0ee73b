// Stand-in for WebEngage's PushNotificationData (not served by any registry): one push campaign message and how it is to be shown.
package com.webengage.sdk.android.actions.render;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class PushNotificationData {
    private final String experimentId;
    private final Bundle customData;
    private Uri sound;
    private boolean vibrate;
    private int accentColor;
    private int smallIcon;
    private Bitmap largeIcon;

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
        this.sound = sound;
    }

    public void setVibrateFlag(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setLargerIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }
}
