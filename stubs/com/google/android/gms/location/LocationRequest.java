// Stand-in for Google Play services' LocationRequest (not served by any registry): the priority a listener asks fixes with.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_LOW_POWER;

    public void setPriority(int priority) {
        // There is no check here, while the library rejects an unknown priority with
        // IllegalArgumentException.
        this.priority = priority;
    }

    int getPriority() {
        return priority;
    }
}
