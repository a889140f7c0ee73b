/*
 * Static helpers used across the parent app's screens. They cover API request headers built from
 * the package's version info, a hashed device id, and screen-size, keyboard, colour and pixel
 * conversions. There are also connectivity checks, lenient string-to-number parsers, reading a
 * one-time code from an incoming SMS, starting screens and a blocking progress dialog. Signing out
 * clears stored user data, the cached user, the current user and cookies, then restarts at the
 * splash screen. Profile picture helpers choose a URL, load it with Picasso, and decode or crop
 * local bitmaps into circles.
 */
package com.quavodor.parent.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.Session;
import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.dashboard.controller.DrawerFragment;
import com.quavodor.parent.dashboard.utils.CustomCircleUtils;
import com.quavodor.parent.model.ISDCountryCode;
import com.quavodor.parent.settings.ManageAccountActivity;
import com.quavodor.parent.splash.SplashScreenActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

	public static Map<String,String> getApiRequestHeader(Context context){

		Map<String, String> headers = new HashMap<String, String>();

		// Each header value comes from this app's own package: appVersion may be null if the
		// package lookup fails, and appVersionCode is then "0".
		headers.put("appId", context.getPackageName());
		headers.put("appVersion", getAppVersionName(context));
		// Appending "" turns the int code into text, e.g. 42 becomes "42".
		headers.put("appVersionCode", getAppVersionCode(context) + "");

		return headers;
	}

	/**
	 * Method to get version name of android app.
	 */
	public static String getAppVersionName(Context context) {

		String versionName = null;

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = null;
		}

		return versionName;
	}

	/**
	 * Method to get version code of android app.
	 */
	public static int getAppVersionCode(Context context) {

		int versionCode = 0;

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = 0;
		}

		return versionCode;
	}

	/**
	 * Get device ID
	 */
	public static String getDeviceId(Context context) {

		String deviceId = getUniqueDeviceId(context);

		return deviceId;

	}

	/**
	 * Get unique device id using android Id and mac Id
	 */
	public static String getUniqueDeviceId(Context context) {

		// The "" + prefix turns a null ANDROID_ID or MAC address into the text "null", so the
		// concatenation and the hash below always have a string to work on.
		String uniqueID = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String macAddress = "" + manager.getConnectionInfo().getMacAddress();
		uniqueID += macAddress;

		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		m.update(uniqueID.getBytes(), 0, uniqueID.length());
		byte p_md5Data[] = m.digest();

		String output = "";
		// Each of the 16 MD5 bytes becomes exactly two hex digits, padded with "0" below 0x10
		// (0x0A gives "0a"), so the result is always 32 characters before upper-casing.
		for (int i = 0; i < p_md5Data.length; i++) {
			// Java bytes are signed; masking with 0xFF turns −1 into 255 so toHexString gives "ff"
			// instead of a negative value.
			int b = (int) (0xFF & p_md5Data[i]);
			if (b < 0x10)
				output += "0" + Integer.toHexString(b);
			else
				output += Integer.toHexString(b);
		}

		return output.toUpperCase();
	}

	/**
	 * Method to check if the current device is a tablet or not.
	 */
	public static boolean isTablet(Context context) {

		// The mask keeps only the size-class bits of screenLayout; normal and small screens give
		// false. isTabletBySmallestWidth uses a different test, so the two can disagree.
		boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		boolean isXLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		if (isLargeScreen || isXLargeScreen)
			return true;
		else
			return false;
	}
	/**
	 * Method to fetch data from local file in assets folder
	 */

	public static String readFileFromAssetFolder(Context context, String localfileName) {

		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = new  ByteArrayOutputStream();

		try {
			inputStream = context.getResources().getAssets().open(localfileName);
			// The buffer is sized from available() and filled with a single read.
			byte[] buf = new byte[inputStream.available()] ;
			inputStream.read(buf);
			outputStream.write(buf);
		} catch (IOException e) {
			// ignored; a stream that was never opened makes the close below return null
		} finally {
			try {
				outputStream.close();
				inputStream.close();
			} catch (Exception e2) {
				return null;
			}
		}

		// The bytes are decoded with the platform's default charset. A null return tells callers
		// such as getCountryCodeList that the asset could not be read.
		return outputStream.toString();
	}

	public static void hideKeyboardOnLoadingScreen(Activity activity) {

		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public static void hideKeyboardOnLeavingScreen(Activity activity, EditText etUserInputField) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE); 
		// The token comes from the given field, so that field must still be attached to a window.
		imm.hideSoftInputFromWindow(etUserInputField.getWindowToken(), 0);
	}

	public static void showKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so calling this while the keyboard is already
		// up hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
	}

	public static int getDarkerColor(final int color, final float factor) {

		// Only the colour channels are scaled; alpha is kept. For example, 0xFF804020 with factor
		// 0.5 gives red 0x40, green 0x20 and blue 0x10. The max(…, 0) only bounds values from
		// below.
		int a = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		return Color.argb(a, Math.max((int) (r * factor), 0), Math.max((int) (g * factor), 0), Math.max((int) (b * factor), 0));
	}

	public static int dpToPx(int dp) {

		// The scale uses the physical horizontal dpi over 160 rather than the logical density,
		// e.g. xdpi 320 turns 10 dp into 20 px.
		float px = dp * (ParentApp.getInstance().getApplicationContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(px);
	}

	public static boolean isInternetConnected(Context context) {

		// A null context falls back to the application context, so callers without an activity can
		// still ask.
		if(context == null)
			context = ParentApp.getInstance().getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ( wifiNetwork != null && wifiNetwork.isConnected() )
			return true;

		NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ( mobileNetwork != null && mobileNetwork.isConnected() )
			return true;

		// Wi-Fi and mobile are tried first; the active network is the last chance to catch other
		// connection types.
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected() )
			return true;
		return false;
	}

	/*Avoid crashing the application that parses improper string to various models*/
	public static int parseInt(String input, int defaultValue){
		try{
			// Integer.parseInt throws NumberFormatException for null as well, so null, "" and
			// "12a" all return the default.
			return Integer.parseInt(input);
		} catch(NumberFormatException nfe){
			return defaultValue;
		}
	}

	protected Float parseFloat(String input, Float defaultValue){
		try{
			// Float.parseFloat(null) throws NullPointerException, not NumberFormatException, so
			// null and "" are ruled out before parsing.
			if(input != null && !input.isEmpty())
				return Float.parseFloat(input);
			else
				return defaultValue;
		} catch(NumberFormatException nfe){
			return defaultValue;
		}
	}

	public static String parseString(String input, String defaultValue){
		try{
			// The literal text "null", in any case, counts as missing, so a JSON value of "NULL"
			// gives the default.
			if(input != null && !input.equalsIgnoreCase("null")){
				return input;
			}else{
				return defaultValue;
			}
		} catch(Exception nfe){
			return defaultValue;
		}
	}

	//This method is used to redirect user to Market for app download.

	public static void showInMarket(Context ctxt, String identity) {
		Intent intent = null;

		// The market: scheme opens the store app's page for that package; NEW_TASK lets a
		// non-activity context start it.
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + identity));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			ctxt.startActivity(intent);
		} catch (Exception e) {
			((BaseActivity) ctxt).showLongToast("Could not open Android market, please install the market app.");
		}
	}


	public static String parseSMS(Intent intent){

		String code = null;
		Bundle bundle = intent.getExtras(); //---get the SMS message passed in---
		SmsMessage[] msgs = null;
		String str = "";
		if (bundle != null) {
			try {
				//---retrieve the SMS message received---
				Object[] pdus = (Object[]) bundle.get("pdus");
				msgs = new SmsMessage[pdus.length];
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					String displayNumber = msgs[i].getDisplayOriginatingAddress();
					Log.e("display number", displayNumber);
					if (msgs[i].getOriginatingAddress() != null)
						Log.e("sender number",
								msgs[i].getOriginatingAddress());

					str = msgs[i].getDisplayMessageBody();
					// The sender must contain '-' with "MERITN" after it (e.g. "AD-MERITN"). A
					// sender without '-' throws ArrayIndexOutOfBounds, which the catch below turns
					// into a return of the code found so far.
					String[] values = displayNumber.split("-");
					if ((values[1]).equalsIgnoreCase("MERITN")) {
						code = findCodeInSMS(str);
						// An empty string also ends the loop, since only null means "no code".
						if (code != null)
							break;
					}
				}
			} catch (Exception e) {
				Log.e("SmsReceiver", "Exception smsReceiver" + e);
			}
		}

		return code;
	}

	public static String findCodeInSMS(String text) {
		StringBuilder code = new StringBuilder();
		// The code is read from fixed position 40 up to the next space. The appended "  ."
		// guarantees a space after a code that ends the message.
		String textTemp = text + "  .";
		int index = 40;
		try {
			while (true) {
				// If character 40 is already a space the result is "". A message of 40 characters
				// or fewer, or a null text (which becomes "null  ."), throws and gives null.
				if (textTemp.charAt(index) != ' ')
					code.append(textTemp.charAt(index++));
				else
					break;
			}
		} catch (Exception e) {
			code = null;
		}
		// For example, 40 characters of preamble followed by "4829 is valid" gives "4829".
		return code != null ? code.toString().trim() : null;
	}

	public static long parseLong(String input, int defaultValue) {
		try {
			// The int default is widened to long; null input returns it, like parseInt.
			return Long.parseLong(input);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

	public static String getVersion(Context context) {
		return getAppVersionName(context);
	}

	public static String getStringFromXml(Context context, int stringId) {
		return context.getResources().getString(stringId);
	}

	/**
	 * The colour resource of the screen headers.
	 */
	public static int getHeaderColor(Context context) {
		// Returns the resource id, not a colour value; pass it through getColorId to get the
		// colour. The context is not used.
		return R.color.primarycolor;
	}

	public static int getColorId(Context context, int colorResId) {
		return ContextCompat.getColor(context, colorResId);
	}

	public static void setStatusColor(Activity activity, int color) {
		// Status bar colouring exists from API 21; on older versions this does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(color);
		}
	}

	public static int convertDpToPixel(float dp, Context context) {
		return CustomCircleUtils.convertDpToPixel(dp, context);
	}

	/**
	 * Tablets by smallest width (600dp and more).
	 */
	public static boolean isTabletBySmallestWidth(Context context) {
		// 600dp smallest width is the threshold, independent of orientation.
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static LayoutInflater getLayoutInflater(Context context) {
		return LayoutInflater.from(context);
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A "Please wait..." dialog that the user cannot dismiss; showDialog and cancelDialog open and
	 * close it.
	 */
	public static Dialog createDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		return dialog;
	}

	public static void showDialog(Dialog dialog) {
		// The checks keep a null dialog from failing and a showing dialog from being shown twice;
		// cancelDialog does the same for dismissing.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void cancelDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Starts the screen with the extras; with forResult the result comes back to the calling
	 * activity under requestCode.
	 */
	public static void openActivity(Context context, Class<?> activityClass, boolean forResult, Bundle extras, int requestCode) {
		Intent intent = new Intent(context, activityClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// forResult is honoured only for an Activity context; otherwise the screen starts normally
		// and no result comes back.
		if (forResult && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			if (!(context instanceof Activity)) {
				// A non-activity context has no task of its own, so NEW_TASK is required for
				// startActivity to succeed.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	public static boolean isUserLoggedIn(Context context) {
		// The context argument is unused; the answer comes from SharedPrefUtils.
		return SharedPrefUtils.isUserLoggedIn();
	}

	/**
	 * Forgets the signed-in parent on this device (stored id and sign-in type, cached profile,
	 * current user and session cookie) and starts again at the splash screen.
	 */
	public static void signOutUser(Activity activity) {
		// commit writes synchronously, so the stored user is already gone before the splash screen
		// reads it.
		SharedPrefUtils.getSharedPrefrences(SharedPrefUtils.USER_PREF_FILE_NAME, activity).edit().clear().commit();
		try {
			new UserManager(activity).setParentUserInCache(null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ParentApp.getInstance().setCurrentUser(null);
		// The session cookie is dropped only when the process-wide handler is a CookieManager; any
		// other handler keeps its cookies.
		if (CookieHandler.getDefault() instanceof CookieManager) {
			((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
		}
		Intent intent = new Intent(activity, SplashScreenActivity.class);
		// CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return to a signed-in
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void makeFacebookSessionSignOut() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Besides closing, the stored Facebook token is erased, so the next Facebook login
			// asks again.
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * Same schedule and receiver that SignManager.CancelAlarm cancels.
	 */
	public static void settingALarm(Context context) {
		// Written out in full because the unqualified SharedPrefUtils in this class is the one in
		// its own package, which is a different class.
		com.quavodor.parent.application.utilities.SharedPrefUtils.settingALarm(context);
	}

	/**
	 * Refreshes the parent shown by the screen when a profile is saved elsewhere
	 * (CommonConstants.USER_PROFILE_UPDATED). Unregister the returned receiver when the screen goes.
	 */
	public static BroadcastReceiver registerProfileUpdateChangeReceivers(final BaseActivity activity) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only these two screens react; any other BaseActivity receives the broadcast and
				// ignores it.
				if (activity instanceof ManageAccountActivity) {
					((ManageAccountActivity) activity).onProfileUpdate();
				} else if (activity instanceof DashBoardActivity) {
					((DashBoardActivity) activity).updateUser();
					DrawerFragment drawerFragment = ((DashBoardActivity) activity).getDrawerFragment();
					// The drawer fragment has no view before it is created or after it is
					// destroyed, and updating it then would touch missing widgets.
					if (drawerFragment.getView() != null) {
						drawerFragment.onProfileUpdate();
					}
				}
			}
		};
		activity.registerReceiver(receiver, new IntentFilter(CommonConstants.USER_PROFILE_UPDATED));
		return receiver;
	}

	public static void unRegisterProfileUpdateChangeReceivers(BaseActivity activity, BroadcastReceiver receiver) {
		// Unregistering a receiver that is not registered, including a second call with the same
		// one, throws IllegalArgumentException.
		activity.unregisterReceiver(receiver);
	}

	public static String readJSONFileFromAssetFolder(Context context, String fileName) {
		return readFileFromAssetFolder(context, fileName);
	}

	/**
	 * The countries offered for the mobile number, from the asset isd_country_codes.json; the
	 * first one is the default.
	 */
	public static List<ISDCountryCode> getCountryCodeList(Context context) {
		List<ISDCountryCode> countryCodes = new ArrayList<ISDCountryCode>();
		String json = readFileFromAssetFolder(context, "isd_country_codes.json");
		if (json == null) {
			// An unreadable asset yields an empty list rather than null.
			return countryCodes;
		}
		try {
			JSONArray countries = new JSONArray(json);
			for (int i = 0; i < countries.length(); i++) {
				JSONObject country = countries.getJSONObject(i);
				// Each entry needs "name" and "dial_code". A bad entry throws and ends the loop,
				// so entries before it are kept and the rest are dropped.
				countryCodes.add(new ISDCountryCode(country.getString("name"), country.getString("dial_code")));
			}
		} catch (JSONException e) {
			Log.e("Utils", "ISD codes can't be read: " + e);
		}
		return countryCodes;
	}

	/**
	 * A Facebook parent who never uploaded a picture shows the Facebook one. Otherwise the
	 * server's picture; its URL carries the upload counter, so a new upload is not served from a
	 * cache. Null when there is no picture.
	 */
	public static String findParentUserProfileImageURL(ParentUser parentUser) {
		// Sign-in type 1 with a picture choice other than 1 prefers the stored Facebook picture;
		// an empty stored URL falls through to the server's picture.
		if (parentUser.getSignInType() == 1 && SharedPrefUtils.getUserPicChoice(parentUser.getUserId()) != 1) {
			String facebookUrl = SharedPrefUtils.getUserFbPicUrl(parentUser.getUserId());
			if (!TextUtils.isEmpty(facebookUrl)) {
				return facebookUrl;
			}
		}
		// A missing picture or the text "null" both count as none.
		String picture = parseString(parentUser.getPicture(), "");
		if (picture.length() == 0) {
			return null;
		}
		// The counter is added as a query parameter: "p.jpg" becomes "p.jpg?v=3", and "p.jpg?s=1"
		// becomes "p.jpg?s=1&v=3".
		return picture + (picture.contains("?") ? "&" : "?") + "v=" + SharedPrefUtils.getImageUrlPostFix();
	}

	/**
	 * The child's picture URL, or null when there is none.
	 */
	public static String getStudentPicURL(Student student) {
		String picture = parseString(student.getProfilePictureUrl(), "");
		return picture.length() == 0 ? null : picture;
	}

	/**
	 * Loads the picture into the view; with no URL the view shows the default picture.
	 */
	public static void setPictureFromNetworkInImageView(Context context, String url, ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(R.drawable.default_image);
			return;
		}
		// Picasso shows the default picture while loading and keeps it if the download fails.
		Picasso.with(context).load(url).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(imageView);
	}

	/**
	 * The private folder where picked profile pictures are written.
	 */
	public static String getImageDirectory(Context context) {
		File directory = new File(context.getFilesDir(), "images");
		// mkdirs returns false when the folder already exists; that result is ignored, so repeated
		// calls are harmless.
		directory.mkdirs();
		return directory.getAbsolutePath();
	}

	/**
	 * Decodes the image file at the largest power-of-two reduction that still covers the wanted
	 * size; with no wanted size (0) at full size.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: a 4000×3000 file with 500×500 wanted goes to 2 (2000×1500) and then 4
		// (1000×750), and stops because 3000/8 = 375 < 500. A file that cannot be decoded reports
		// negative bounds and stays at 1.
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The largest centred circle of the bitmap, transparent outside it.
	 */
	public static Bitmap circularBitMap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The opaque circle is drawn first. SRC_IN then keeps bitmap pixels only where the circle
		// is, leaving the corners transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The square is taken from the middle, e.g. 300×200 gives size 200, left 50, top 0.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
