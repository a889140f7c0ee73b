package com.quavodor.parent.application.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsMessage;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class Utils {

	/**
	 * When the package lookup fails, appVersionCode becomes "0" and appVersion is null.
	 */
	public static Map<String,String> getApiRequestHeader(Context context){

		Map<String, String> headers = new HashMap<String, String>();

		headers.put("appId", context.getPackageName());
		headers.put("appVersion", getAppVersionName(context));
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

		// Concatenating with "" turns a null ID or MAC into the text "null", so hashing never
		// receives null.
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
		// The 16 MD5 bytes become 32 hex digits. Bytes below 0x10 get a leading zero, e.g. 0x0A
		// gives "0a", later uppercased to "0A".
		for (int i = 0; i < p_md5Data.length; i++) {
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

		// Only the large and xlarge size classes count as tablets; normal and small do not.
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
			// The whole asset is read in one call sized by available(), and the bytes are decoded
			// with the platform default charset.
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

		return outputStream.toString();
	}

	public static void hideKeyboardOnLoadingScreen(Activity activity) {

		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public static void hideKeyboardOnLeavingScreen(Activity activity, EditText etUserInputField) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(etUserInputField.getWindowToken(), 0);
	}

	public static void showKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
	}

	/**
	 * Scales each colour channel and keeps alpha: factor 0.5 turns r=200, g=100, b=50 into 100,
	 * 50, 25. Results are floored at 0 but not capped at 255.
	 */
	public static int getDarkerColor(final int color, final float factor) {

		int a = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		return Color.argb(a, Math.max((int) (r * factor), 0), Math.max((int) (g * factor), 0), Math.max((int) (b * factor), 0));
	}

	public static int dpToPx(int dp) {

		// Uses the physical horizontal dpi over 160: with xdpi 320, 10 dp gives 20 px.
		float px = dp * (ParentApp.getInstance().getApplicationContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(px);
	}

	public static boolean isInternetConnected(Context context) {

		if(context == null)
			context = ParentApp.getInstance().getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ( wifiNetwork != null && wifiNetwork.isConnected() )
			return true;

		NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ( mobileNetwork != null && mobileNetwork.isConnected() )
			return true;

		// Wi-Fi and mobile are checked first; the active network covers other transports.
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected() )
			return true;
		return false;
	}

	/*Avoid crashing the application that parses improper string to various models*/
	protected int parseInt(String input, int defaultMangeio){
		try{
			// A null input also throws NumberFormatException, so it yields the default.
			return Integer.parseInt(input);
		} catch(NumberFormatException nfe){
			return defaultMangeio;
		}
	}

	protected Float parseFloat(String input, Float defaultMangeio){
		try{
			if(input != null && !input.isEmpty())
				return Float.parseFloat(input);
			else
				return defaultMangeio;
		} catch(NumberFormatException nfe){
			return defaultMangeio;
		}
	}

	protected String parseString(String input, String defaultMangeio){
		try{
			// The literal text "null", in any case, counts as missing, as does a real null.
			if(input != null && !input.equalsIgnoreCase("null")){
				return input;
			}else{
				return defaultMangeio;
			}
		} catch(Exception nfe){
			return defaultMangeio;
		}
	}

	//This method is used to redirect user to Market for app download.

	public static void showInMarket(Context ctxt, String identity) {
		Intent intent = null;

		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + identity));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			// If no activity handles the market link, ctxt must be a BaseActivity for the toast.
			// FLAG_ACTIVITY_NEW_TASK lets the launch work from non-activity contexts.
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
					String[] values = displayNumber.split("-");
					// Only senders whose display address has MERITN as the second dash-separated
					// part, ignoring case, are searched. The first code found ends the loop.
					if ((values[1]).equalsIgnoreCase("MERITN")) {
						code = findCodeInSMS(str);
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
		// The code starts at character 40 and ends at the first space. The appended spaces give a
		// stop for a code at the very end, e.g. a 46-character text with "123456" at positions 40
		// to 45 yields "123456". Texts too short to reach index 40 give null or an empty string.
		String textTemp = text + "  .";
		int index = 40;
		try {
			while (true) {
				if (textTemp.charAt(index) != ' ')
					code.append(textTemp.charAt(index++));
				else
					break;
			}
		} catch (Exception e) {
			code = null;
		}
		return code != null ? code.toString().trim() : null;
	}
}
