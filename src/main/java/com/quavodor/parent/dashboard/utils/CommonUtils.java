/*
 * Static helpers shared across the dashboard, plus four static id fields that hold the current
 * selection for building request URLs and JSON keys elsewhere. The helpers share no state with
 * each other and can be called in any order. getFragmentTransaction needs a FragmentActivity
 * context, and the network and device helpers query system services through the given Context.
 */
package com.quavodor.parent.dashboard.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Spanned;

import com.google.gson.Gson;
import com.quavodor.parent.dashboard.model.BaseModel;
import com.quavodor.parent.dashboard.model.SubjectMain;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

	/**
	 * Read by ChapterUtils for the progress URL and key; they stay null until something assigns
	 * them.
	 */
	public static String userId;
	public static String curriculumId;
	public static String gradeId;
	public static String subjectId;

	/**
	 * Unknown names fall back to the "default" entry; if that entry is also missing, unboxing the
	 * null Integer throws.
	 */
	public static int getSubjectColorId(String subjectName) {
		if (SubjectDesignConstants.SUBJECT_LINE_MAP
				.containsKey(subjectName)) {
			return SubjectDesignConstants.SUBJECT_LINE_MAP
					.get(subjectName);
		} else {
			return SubjectDesignConstants.SUBJECT_LINE_MAP
					.get("default");
		}
	}

	public static FragmentTransaction getFragmentTransaction(Context context) {
		return ((FragmentActivity) context).getSupportFragmentManager()
				.beginTransaction();
	}

	/**
	 * Returns {full month name, two-digit day, four-digit year}. Input is parsed in English, while
	 * the month name uses the default locale; input that does not match the pattern throws
	 * ParseException.
	 */
	public static String[] getDay(String date) throws ParseException {
		String[] dateArray = new String[3];
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
		Date actualDate = format.parse(date);
		SimpleDateFormat monthName = new SimpleDateFormat("MMMM");
		String month = monthName.format(actualDate);
		SimpleDateFormat d = new SimpleDateFormat("dd");
		String day = d.format(actualDate);
		SimpleDateFormat y = new SimpleDateFormat("yyyy");
		String year = y.format(actualDate);
		dateArray[0] = month;
		dateArray[1] = day;
		dateArray[2] = year;
		return dateArray;
	}
	
	/**
	 * The body is first checked as a JSON object and null is returned if it is not; Gson then maps
	 * it to SubjectMain, so callers always get that type as a BaseModel.
	 */
	public static BaseModel getParsedData(String requestResponse) {
		Gson gson = new Gson();
		JSONObject rootJson;
		try {
			rootJson = new JSONObject(requestResponse);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		BaseModel baseModel = gson.fromJson(rootJson.toString(),
				SubjectMain.class);
		return baseModel;
	}

	public static boolean isTablet(Context context) {
		// Masks the screen-size bits; only LARGE or XLARGE counts as a tablet, while SMALL and
		// NORMAL do not.
		boolean isLarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		boolean isXlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		return (isLarge || isXlarge);
	}

	public static String getVersion(Context context) {
		// Stays an empty string if the package lookup fails.
		String v = "";
		try {
			v = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return v;
	}

	public static InputFilter getFilter() {
		return (new InputFilter() {
			public CharSequence filter(CharSequence src, int start, int end,
					Spanned dst, int dstart, int dend) {
				// If any character is an other-symbol or a surrogate, such as emoji stored as
				// surrogate pairs, the whole input is rejected by returning an empty string;
				// returning null accepts the input as typed.
				for (int i = 0; i < end; i++) {
					int type = Character.getType(src.charAt(i));
					if (type == (int) (Character.OTHER_SYMBOL)
							|| type == (int) (Character.SURROGATE)) {
						return "";
					}
				}
				return null;
			}
		});
	}

	public static String getUniqueDeviceId(Context context) {
		// MD5 of the Android ID and the Wi-Fi MAC address, as upper-case hex.
		final String androidId;
		// The "" prefix turns a null Android ID into the text "null" instead of failing.
		androidId = "" + android.provider.Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);

		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		String address = info.getMacAddress();

		String deviceId = androidId + address;

		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Hashes deviceId.length() bytes of the encoded string, which is the whole string when
		// every character is single-byte.
		messageDigest.update(deviceId.getBytes(), 0, deviceId.length());
		byte[] md5Data = messageDigest.digest();

		StringBuilder hexString = new StringBuilder();
		// Each byte becomes two hex digits, with a leading zero below 0x10, so 16 digest bytes
		// give 32 characters; for example, byte 0x0A becomes "0a" and later "0A".
		for (int i = 0; i < md5Data.length; i++)
			if ((md5Data[i] & 0xFF) < 0x10)
				hexString.append("0" + Integer.toHexString((0xFF & md5Data[i])));
			else
				hexString.append(Integer.toHexString(0xFF & md5Data[i]));

		return hexString.toString().toUpperCase();
	}
}
