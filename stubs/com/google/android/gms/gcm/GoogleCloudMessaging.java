// Stand-in for Google Play services' GoogleCloudMessaging (not served by any registry): the token scope for GCM.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
