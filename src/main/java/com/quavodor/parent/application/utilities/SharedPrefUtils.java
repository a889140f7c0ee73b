/*
 * Static helpers over private SharedPreferences files. The "location_reminder" file holds the
 * installation time, the last location update timer and latitude and longitude as strings, all
 * reached through the application context of ParentApp. The install referrer and the
 * version-upgrade ad id each live in their own file, opened through the caller's context.
 * settingALarm reads the installation time, or records it first if missing, and schedules a daily
 * broadcast to AlarmManagerBroadcastReceiver anchored at that time.
 */
package com.quavodor.parent.application.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.AlarmManagerBroadcastReceiver;

public class SharedPrefUtils {


    /**
     * These file and key names are the storage identity: renaming any of them makes values saved
     * under the old name unreachable.
     */
    public static final String VERSION_UPGRADE_FILE_NAME = "version_upgrade";
    public static final String VERSION_UPGRADE_FILE_KEY = "version_upgrade_key";
    public static final String REFERRER_FILE_NAME = "install_referrer";
    public static final String REFERRER_KEY = "install_referrer_key";
    public static final String UTM_SOURCE_KEY = "utm_source_key";

    /**
     * Returns 0 when nothing was ever stored, and settingALarm treats 0 as "not yet recorded".
     */
    public static long getInstallationtime()
    {
       SharedPreferences prefs = ParentApp.getInstance().getApplicationContext().getSharedPreferences("location_reminder", Context.MODE_PRIVATE);
       long giveTime = prefs.getLong("current_time",0);
       return giveTime;
    }
    public static void putInstallationtime(long currentTime)
    {
    SharedPreferences.Editor prefs = ParentApp.getInstance().getApplicationContext().getSharedPreferences("location_reminder", Context.MODE_PRIVATE).edit();
    prefs.putLong("current_time",currentTime );
    // apply writes to disk in the background but updates the in-memory preferences at once, so
    // settingALarm can read the new time right after storing it.
    prefs.apply();
    }

    public static void settingALarm(Context context) {
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        // Request code 0 with the same intent yields an equal PendingIntent on each call, so
        // calling settingALarm again replaces the existing alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // The first run is anchored to the stored installation time, then repeats daily
        if (SharedPrefUtils.getInstallationtime()==0) {
            SharedPrefUtils.putInstallationtime(System.currentTimeMillis());
        }

        // The trigger is the stored installation time, which is usually in the past, so
        // AlarmManager fires once right away and then about every 24 hours. Repeating alarms are
        // inexact on newer platforms.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, SharedPrefUtils.getInstallationtime(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }


    /**
     * Returns "" when no timer was ever saved.
     */
    public static String getLocationUpdateTimer()
    {
        SharedPreferences prefs = ParentApp.getInstance().getApplicationContext().getSharedPreferences("location_reminder", Context.MODE_PRIVATE);
        String timeFromServer = prefs.getString("location_updated_time","");
        return  timeFromServer;
    }

    /**
     * Both coordinates go into one editor and one apply, so a reader never sees a new latitude
     * paired with an old longitude.
     */
    public static void putLatitudeLongitude(String latitude, String longitude)
    {
        SharedPreferences.Editor prefs = ParentApp.getInstance().getApplicationContext().getSharedPreferences("location_reminder", Context.MODE_PRIVATE).edit();
        prefs.putString("location_latitude",latitude );
        prefs.putString("location_longitude",longitude );
        prefs.apply();
    }

    public static void putLocationUpdateTimer(String timer)
    {
        SharedPreferences.Editor prefs = ParentApp.getInstance().getApplicationContext().getSharedPreferences("location_reminder", Context.MODE_PRIVATE).edit();
        prefs.putString("location_updated_time",timer );
        prefs.apply();
    }

    public static String getLatitude()
    {
        SharedPreferences prefs = ParentApp.getInstance().getApplicationContext().getSharedPreferences("location_reminder", Context.MODE_PRIVATE);
        String latitude = prefs.getString("location_latitude","");
        return  latitude;
    }

    public static String getLongitude()
    {
        SharedPreferences prefs = ParentApp.getInstance().getApplicationContext().getSharedPreferences("location_reminder", Context.MODE_PRIVATE);
        String longitude = prefs.getString("location_longitude","");
        return  longitude;
    }

    public static void setReferrerString(Context context, String referrer) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(REFERRER_FILE_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(REFERRER_KEY,referrer );
        prefs.apply();
    }

    public static String getReferrerString(Context context){
        SharedPreferences prefs = context.getSharedPreferences(REFERRER_FILE_NAME, Context.MODE_PRIVATE);
        // The null default lets callers tell "never stored" apart from a stored empty string.
        String referrer = prefs.getString(REFERRER_KEY,null);
        return referrer;
    }


    public static void setVersionUpdateAdId(Context context, String adId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(VERSION_UPGRADE_FILE_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(VERSION_UPGRADE_FILE_KEY,adId );
        prefs.apply();
    }

    public static String getVersionUpdateAdId(Context context){
        SharedPreferences prefs = context.getSharedPreferences(VERSION_UPGRADE_FILE_NAME, Context.MODE_PRIVATE);
        // As with the referrer, null means no ad id was ever saved.
        String adId = prefs.getString(VERSION_UPGRADE_FILE_KEY,null);
        return adId;
    }


}
