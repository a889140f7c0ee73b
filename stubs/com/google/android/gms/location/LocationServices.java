// Stand-in for Google Play services' LocationServices (not served by any registry): the location API token and the fused provider.
package com.google.android.gms.location;

public class LocationServices {
    /**
     * A plain Object here, not the library's Api.
     */
    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
