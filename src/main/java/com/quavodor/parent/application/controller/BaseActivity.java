/*
 * Base activity that places each screen's layout inside a shared header frame and offers helpers:
 * a reusable progress dialog, toasts, navigation and a permission flow that routes each result
 * back by request code. A subclass calls onSetContentView instead of setContentView and may
 * override headerCrossViewClick. It asks for permissions with requestPermission and a
 * PermissionListener, which gets one of three callbacks for each answered request.
 */
package com.quavodor.parent.application.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.utils.MLog;
import com.quavodor.parent.utils.Utils;

/**
 * Base of the app's screens. onSetContentView places a screen under the common header (title, back
 * cross); the rest are shared helpers for progress dialogs, toasts, navigation and runtime
 * permissions.
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * Receives the outcome of requestPermission for its request code.
	 */
	public interface PermissionListener {
		void permissionGranted(int requestCode);

		void permissionDenied(int requestCode);

		/**
		 * Denied with "never ask again": only the app's settings screen can grant it now.
		 */
		void permissionDeniedAndToldToNeverAsk(int requestCode);
	}

	/**
	 * Created in the constructor, before onCreate, so it is ready in every lifecycle method.
	 */
	public AQuery aQuery;
	/**
	 * Screen width in pixels.
	 */
	public int width;

	/**
	 * A single dialog per activity, created by the first showProgressDialog call and reused after
	 * that.
	 */
	private ProgressDialog progressDialog;
	/**
	 * True by default; screens set it false to route the header cross through onBackPressed.
	 */
	private boolean activityClosable = true;
	/**
	 * The listener and message waiting on each request code. Entries are removed when the result
	 * arrives. As instance fields they do not survive recreation of the activity, so a result
	 * delivered after that finds no listener and is dropped.
	 */
	private final SparseArray<PermissionListener> permissionListeners = new SparseArray<PermissionListener>();
	private final SparseArray<String> permissionMessages = new SparseArray<String>();

	public BaseActivity() {
		aQuery = new AQuery(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Shows the layout under the header with the given title. headerColor is a colour resource id;
	 * the header and the status bar take that colour.
	 */
	public void onSetContentView(int layoutId, String title, int headerColor) {
		// The base layout must be set first, because the header views and the container looked up
		// below exist only in it.
		setContentView(R.layout.acti_base);
		// ContextCompat.getColor resolves a resource id, so passing a raw colour value here fails
		// with a resource-not-found error.
		int color = ContextCompat.getColor(this, headerColor);
		findViewById(R.id.baseHeaderLayoutId).setBackgroundColor(color);
		Utils.setStatusColor(this, color);
		((TextView) findViewById(R.id.headerTitleId)).setText(title);
		// attachToRoot true adds the screen's views straight into the container; the returned view
		// is not needed.
		getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.baseContainerId), true);
		// Called last, so an override finds the header views already in place.
		headerCrossViewClick();
	}

	/**
	 * Wires the header's cross. By default it closes the screen, or acts as Back while the screen
	 * is not closable. Screens override this to do something else.
	 */
	public void headerCrossViewClick() {
		// AQuery finds the cross by id in this activity's content, which onSetContentView must
		// already have set.
		aQuery.id(R.id.headerCrossViewId).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (activityClosable) {
					finish();
				} else {
					onBackPressed();
				}
			}
		});
	}

	public void setActivityClosable(boolean activityClosable) {
		this.activityClosable = activityClosable;
	}

	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Not cancelable, so only hideProgressDialog closes it.
			progressDialog.setCancelable(false);
		}
		// A second call while the dialog is showing only replaces its text.
		progressDialog.setMessage(message);
		// A finishing activity's window is going away, so the dialog is not shown then.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showToast(String message) {
		showShortToast(message);
	}

	public void showShortToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the error of a failed API result.
	 */
	public void handleCommonErrors(AppData appData) {
		String message = appData.getErrorMessage();
		// A null message and an empty message both fall back to the fixed text.
		showShortToast(TextUtils.isEmpty(message) ? "Something went wrong" : message);
	}

	/**
	 * Records a screen (action null) or an action of a screen for analytics.
	 */
	public void initFireBaseAnaltics(String category, String action) {
		// Only writes a log line through MLog: the category alone for a screen, otherwise category
		// and action joined by " - ".
		MLog.d("Analytics", action == null ? category : category + " - " + action);
	}

	public void openActivity(Intent intent) {
		startActivity(intent);
	}

	public void openActivity(Class<?> activityClass, Bundle extras) {
		Intent intent = new Intent(this, activityClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	public boolean isPermissionGranted(String permission) {
		return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean checkPermission(String permission) {
		return isPermissionGranted(permission);
	}

	/**
	 * Asks for one permission; the answer goes to the listener. When the user has chosen never to
	 * be asked again, the message (which points to the settings screen) is shown as well.
	 */
	public void requestPermission(PermissionListener listener, String permission, int requestCode, String message) {
		// A new request with the same code replaces the earlier listener and message.
		permissionListeners.put(requestCode, listener);
		permissionMessages.put(requestCode, message);
		ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionListener listener = permissionListeners.get(requestCode);
		String message = permissionMessages.get(requestCode);
		// Removed before the callbacks, so each answer reaches its listener once. A listener that
		// starts a new request with the same code inside its callback keeps the new entry.
		permissionListeners.remove(requestCode);
		permissionMessages.remove(requestCode);
		if (listener == null) {
			return;
		}
		// Only the first result is checked, since requestPermission asks for a single permission.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			listener.permissionGranted(requestCode);
		} else if (permissions.length > 0
				&& !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
			// Reached when the denial came with a false rationale flag, which follows a
			// never-ask-again choice. An interrupted request delivers empty arrays, skips this
			// branch and counts as a plain denial.
			if (!TextUtils.isEmpty(message)) {
				showLongToast(message);
			}
			listener.permissionDeniedAndToldToNeverAsk(requestCode);
		} else {
			listener.permissionDenied(requestCode);
		}
	}

	/**
	 * Opens this app's page in the system settings, where permissions can be granted.
	 */
	public void openAppInfoActivity() {
		// The package: URI names this app, which the details screen needs to know which app to
		// show.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}
}
