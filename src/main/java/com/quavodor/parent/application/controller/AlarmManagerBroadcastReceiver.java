/*
 * Runs on each daily alarm and sends the stored coordinates through LocationUpdateManager. It does
 * nothing when no coordinates are pending, when today's date is already recorded as sent, when the
 * device is offline or when nobody is signed in. Only a successful send records the date and
 * clears the coordinates.
 */
package com.quavodor.parent.application.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavodor.parent.dashboard.model.LocationUpdateManager;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.parent.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The daily location reminder, set from the installation time (SharedPrefUtils.settingALarm) and
 * cancelled at sign-out (SignManager.CancelAlarm). Each day it sends the coordinates the
 * dashboard kept while it could not send them, at most once a calendar day, like the dashboard
 * does.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Formatted in the default locale and time zone and compared as text with the date that
		// putLocationUpdateTimer stored, which this receiver writes in the same pattern.
		final String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		String latitude = SharedPrefUtils.getLatitude();
		String longitude = SharedPrefUtils.getLongitude();
		// Nothing pending, or already sent today.
		if (latitude.equals("") || longitude.equals("")
				|| today.equals(SharedPrefUtils.getLocationUpdateTimer())) {
			return;
		}
		if (!NetworkUtils.isConnected(context) || !Utils.isUserLoggedIn(context)) {
			return;
		}
		// The application context is passed because the callbacks may run after onReceive has
		// returned.
		new LocationUpdateManager().makeLocationRequest(new LocationUpdateManager.LocationSendHandler() {
			@Override
			public void locationSendSuccessfull() {
				SharedPrefUtils.putLocationUpdateTimer(today);
				// Clearing the pair makes later alarms return early until new coordinates are
				// stored.
				SharedPrefUtils.putLatitudeLongitude("", "");
			}

			@Override
			public void locationSendUnSuccessfull(String errMsg) {
				// Kept for the next day's reminder or the dashboard.
			}
		}, context.getApplicationContext(), latitude, longitude);
	}
}
