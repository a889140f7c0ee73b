/*
 * Holds the dashboard activity and uses its package manager to choose between launching an
 * installed app and sending the user to the market page. The market path is also the fallback of
 * startApplication, so both actions share one entry point for a package name.
 */
package com.quavodor.parent.dashboard.utils;

import android.content.Intent;

import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.utils.Utils;

/**
 * Drawer actions of the dashboard that leave the app: open another installed app, or its page
 * in the app market.
 */
public class DrawerUtils {

	private DashBoardActivity activity;

	public DrawerUtils(DashBoardActivity activity) {
		this.activity = activity;
	}

	/**
	 * Launches the app with this package name, or opens its market page when it is not installed.
	 */
	public void startApplication(String packageName) {
		// Returns null when the package is not installed or has no launchable activity, and both
		// cases fall through to the market page.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			showInMarket(packageName);
			return;
		}
		// Required to start the other app in its own task rather than stacking it on the
		// dashboard's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Opens market://details?id=packageName; with no market app a toast says so.
	 */
	public void showInMarket(String packageName) {
		Utils.showInMarket(activity, packageName);
	}
}
