// Stand-in for Google Play services' GcmReceiver (not served by any registry): takes a GCM message broadcast and starts the app's service declared for it, with the message's extras.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent.getAction()).setPackage(context.getPackageName());
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        ResolveInfo declared = context.getPackageManager().resolveService(service, 0);
        if (declared != null) {
            service.setClassName(declared.serviceInfo.packageName, declared.serviceInfo.name);
            // No wake lock is held here, unlike the library's GcmReceiver, which is a
            // WakefulBroadcastReceiver.
            context.startService(service);
        }
    }
}
