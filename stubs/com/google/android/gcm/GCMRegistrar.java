// Stand-in for the legacy GCM client's GCMRegistrar (not served by any registry): reads the stored registration id; nothing registers through it here.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /** The stored registration id, or "" when the device was never registered. */
    public static String getRegistrationId(Context context) {
        // The stored id comes back even after an app version change, where the library returns ""
        // in that case.
        return context.getSharedPreferences("gcm_registrar", Context.MODE_PRIVATE).getString("regId", "");
    }

    /** The stand-in registers no receivers, so there is nothing to release. */
    public static void onDestroy(Context context) {
    }
}
