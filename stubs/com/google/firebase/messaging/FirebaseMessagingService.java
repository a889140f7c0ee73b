// Stand-in for Firebase's FirebaseMessagingService (not served by any registry): a service that gets push messages; deliver() brings one in as the push channel would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.lang.reflect.Constructor;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Test hook: creates the given service on the application context, runs onCreate, hands it
     * one message with the given data, then destroys it. As on a device, only the service the
     * manifest declares for com.google.firebase.MESSAGING_EVENT gets messages.
     */
    public static void deliver(Context context, Class<? extends FirebaseMessagingService> serviceClass,
                               Map<String, String> data) {
        ResolveInfo declared = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        if (declared == null || !declared.serviceInfo.name.equals(serviceClass.getName())) {
            throw new IllegalStateException(serviceClass.getName() + " is not declared for com.google.firebase.MESSAGING_EVENT");
        }
        FirebaseMessagingService service;
        try {
            Constructor<? extends FirebaseMessagingService> constructor = serviceClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            service = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + serviceClass.getName(), e);
        }
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        try {
            // Runs on the caller's thread, while the library calls onMessageReceived on a
            // background thread.
            service.onMessageReceived(new RemoteMessage(data));
        } finally {
            service.onDestroy();
        }
    }
}
