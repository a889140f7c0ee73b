/*
 * Adds location reporting to dashboard screens. Once the fine-location permission is granted,
 * either at once in onCreate or later through permissionGranted, a Play services client is built
 * with a low-power request and connected. onStart and onStop connect and disconnect that client,
 * and onResume and onPause start and stop updates, each only while the permission is held and the
 * client exists. Fixes from onConnected or onLocationChanged are posted through
 * InternalTrackingManager only when no post has succeeded today. While offline, the coordinates
 * are kept in shared preferences.
 */
package com.quavodor.parent.application.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.quavodor.parent.application.analytics.mnAnalytics.InternalTrackingManager;
import com.quavodor.parent.application.constants.APP_PERMISSION;
import com.quavodor.parent.application.model.listener.OnLocationPostListener;
import com.quavodor.parent.application.utilities.SharedPrefUtils;
import com.quavodor.parent.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseDashboardActivity extends BaseActivity implements  BaseActivity.PermissionListener,
								    GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,
									LocationListener,OnLocationPostListener{

	/**
	 * Registered for the local registrationComplete broadcast in onCreate and unregistered in
	 * onDestroy, so those two calls must stay paired.
	 */
	private BroadcastReceiver mGCMBroadcastReceiver;
	private static final String TAG = "BaseDashboardActivity";

	protected GoogleApiClient mGoogleApiClient;

	protected LocationRequest mLocationRequest;

	protected Location mCurrentLocation;

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


	public BaseDashboardActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registerLocationTracker();

		registerGoogleCloudMessenger();
	}
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mGCMBroadcastReceiver);
		super.onDestroy();
	}

	private void registerGoogleCloudMessenger(){
		mGCMBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SharedPreferences sharedPreferences =
						PreferenceManager.getDefaultSharedPreferences(context);
				sharedPreferences.getBoolean("sentTokenToServer", false);
			}
		};

		LocalBroadcastManager.getInstance(this).
				registerReceiver(mGCMBroadcastReceiver,
						new IntentFilter("registrationComplete"));
	}
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
						.show();
			} else {
				Log.i(TAG, "This device is not supported.");
				showLongToast("This device does not support GCM");
			}
			return false;
		}
		return true;
	}
	private void registerLocationTracker() {

		// Without the permission, the client is built later from permissionGranted. Until then,
		// every lifecycle method below finds mGoogleApiClient null or the permission missing, and
		// does nothing.
		if (isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")) {
			buildGoogleApiClient();
		} else {
			requestPermission(this, "android.permission.ACCESS_FINE_LOCATION", APP_PERMISSION.LOCATION_PERMISSION_TAG,
					"Allow app to access location ?\nGo to permission setting");
		}
	}

	protected synchronized void buildGoogleApiClient() {

		// An installation time of zero marks the first build on this install. The current time is
		// stored and the alarm is set once; later builds skip this step.
		if (SharedPrefUtils.getInstallationtime()  == 0) {
			SharedPrefUtils.putInstallationtime(System.currentTimeMillis());
			SharedPrefUtils.settingALarm(getApplicationContext());
		}

		// The activity itself receives the connection callbacks and the location updates.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
		createLocationRequest();

			// A client that was just built is not connected yet. Connect it now, since onStart
			// may already have run; a later connect in onStart is then ignored.
			if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
			}

	}

	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		// Only the priority is set, so the interval and the other fields keep LocationRequest's
		// defaults.
		mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
	}

	protected void startLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, mLocationRequest, this);
	}

	protected void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient, this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isPermissionGranted("android.permission.ACCESS_FINE_LOCATION") && mGoogleApiClient != null
				&& mGoogleApiClient.isConnected()) {
			startLocationUpdates();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reconnects on each start after onStop has disconnected. It is skipped while the client
		// has not been built.
		if (isPermissionGranted("android.permission.ACCESS_FINE_LOCATION") && mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")) {
			if (mGoogleApiClient != null
					&& mGoogleApiClient.isConnected()) {
				stopLocationUpdates();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isPermissionGranted("android.permission.ACCESS_FINE_LOCATION") && mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Updates also start here because connect is asynchronous, so onResume usually finds the
		// client not yet connected and skips startLocationUpdates.
		startLocationUpdates();
		mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(
				mGoogleApiClient);
		if (mCurrentLocation != null) {

			postLocation();
		} else {
			// no last location, fall back to the stored coordinates
			boolean internet = Utils.isInternetConnected(this);
			if (internet) {
				String latitude = SharedPrefUtils.getLatitude();
				String longitude = SharedPrefUtils.getLongitude();

				// The stored coordinates are non-empty only after an offline fix in postLocation,
				// and onLocationPostSuccess clears them. This branch therefore resends a pending
				// offline fix.
				if (!latitude.equalsIgnoreCase("") && !longitude.equalsIgnoreCase("")) {

					if (ifDateChange()) {
						InternalTrackingManager mInstance;
						mInstance = InternalTrackingManager.getInstance();
						mInstance.setOnLocationPostListener(this);
						mInstance.sendLocationUpdates("request_tag_location", latitude, longitude, 0);
					}
				}
			}
		}
	}

	/**
	 * A fix is sent only when the stored post date is not today. The date is written only on
	 * success, so a failed post is retried on later fixes that same day. When offline, the fix
	 * replaces any stored coordinates instead.
	 */
	private void postLocation() {
		if (mCurrentLocation != null) {
			String Latitude = "" + mCurrentLocation.getLatitude();
			String Longitude = "" + mCurrentLocation.getLongitude();
			String dateAndTime = SharedPrefUtils.getLocationUpdateTimer();
			if (ifDateChange() || dateAndTime.equalsIgnoreCase("")) {
				// new day or nothing posted yet
				boolean internet = Utils.isInternetConnected(this);
				if (internet) {
					InternalTrackingManager mInstance;
					mInstance = InternalTrackingManager.getInstance();
					mInstance.setOnLocationPostListener(this);
					mInstance.sendLocationUpdates("request_tag_location",
							Latitude, Longitude, 0);
				} else {
					SharedPrefUtils.putLatitudeLongitude(Latitude, Longitude);
				}
			}
		}
	}

	/**
	 * Returns true unless the stored text equals today's date in MM/dd/yyyy form, so an empty
	 * value or any earlier date counts as a change. The comparison uses the date text in the
	 * default time zone, not elapsed time.
	 */
	private boolean ifDateChange() {

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String todaysDate = sdf.format(date);
		String dateAndTime = SharedPrefUtils.getLocationUpdateTimer();
		if (!todaysDate.equalsIgnoreCase(dateAndTime)) {
			return true;
		}
		return false;
	}

	@Override
	public void onConnectionSuspended(int i) {
		mGoogleApiClient.connect();

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onLocationChanged(Location location) {
		mCurrentLocation = location;

		if (mCurrentLocation != null) {
			postLocation();
		}
	}
	@Override
	public void permissionGranted(int requestCode) {
		switch (requestCode){
			// Only the location request code builds the client; other codes are ignored.
			case APP_PERMISSION.LOCATION_PERMISSION_TAG : buildGoogleApiClient();
				break;
		}
	}

	@Override
	public void permissionDenied(int requestCode) {

	}
	@Override
	public void onLocationPostSuccess() {
		// Storing today's date blocks more posts until the date changes. Clearing the stored
		// coordinates keeps onConnected from resending a fix that was already posted.
		setDateFor24hoursCounter();
		SharedPrefUtils.putLatitudeLongitude("", "");
	}

	@Override
	public void onLocationPostFailed() {

	}

	/**
	 * Stores only the date, so the next post becomes possible at the next calendar date rather
	 * than after 24 hours. ifDateChange must use the same format to compare.
	 */
	private void setDateFor24hoursCounter() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String todaysDate = sdf.format(date);
		SharedPrefUtils.putLocationUpdateTimer(todaysDate);
	}
}
