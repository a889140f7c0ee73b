/*
 * Runs the profile picture flow for a host BaseActivity. A dialog offers the camera or the
 * gallery, and missing permissions are requested through the activity. Both paths end in a square
 * crop whose result is saved as a JPEG before CropHelperCallback gets it. The host must forward
 * onActivityResult here, because camera, pick and crop results all return to the activity. The
 * handler brings each written path back from the worker thread and uses the openCrop flag to
 * choose between opening the crop screen and calling the callback.
 */
package com.quavodor.parent.application.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ArrayAdapter;

import com.quavodor.parent.application.constants.APP_PERMISSION;
import com.quavodor.parent.utils.Utils;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class ImageCropHelper implements BaseActivity.PermissionListener {
	public static final int CROP_IMAGE_REQUEST_ID = 13;
	protected final int RESULT_IMAGE = 12;
	BaseActivity baseActivity;
	private String imagePath;
	private CropHelperCallback cropHelperCallback;
	private final int PICK_IMAGE_FROM_GALLERY_REQUEST_ID = 11;
	public static final int PICK_IMAGE_FROM_CAMERA_REQUEST_ID = 10;
	private Bitmap selectedBitmap;

	private int profilePicWidth;

	public ImageCropHelper(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	public ImageCropHelper setCropHelperCallback(CropHelperCallback cropHelperCallback) {
		this.cropHelperCallback = cropHelperCallback;
		return this;
	}

	public ImageCropHelper setProfilePicWidth(int profilePicWidth) {
		this.profilePicWidth = profilePicWidth;
		return this;
	}

	public interface CropHelperCallback {
		void setProfilePic(final Bitmap bitmap, final String path);
	}

	/**
	 * Created when the helper is constructed, so it delivers to that thread's looper; construct
	 * the helper on the main thread. A null path means that writeImage failed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			baseActivity.hideProgressDialog();
			String path = msg.getData().getString("path");
			boolean openCrop = msg.getData().getBoolean("openCrop");

			if (path != null) {
				imagePath = path;
				if (openCrop) {
					gotoCropActivity(path);
				} else {
					// selectedBitmap is the cropped image from setProfilePic, which is the only
					// caller that sends openCrop as false. The callback gets it scaled to 300 by
					// 300, while path names the saved 600-pixel-wide JPEG.
					Bitmap resizedBitmap = getResizedBitmap(selectedBitmap, 300, 300);
					cropHelperCallback.setProfilePic(resizedBitmap, path);
				}
			} else {
				baseActivity.showLongToast("Error in Capture Image");
			}
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case PICK_IMAGE_FROM_CAMERA_REQUEST_ID:
				if (resultCode == Activity.RESULT_OK) {
					// Reads the same fixed temporary file that openCamera gave the camera app as
					// its output.
					File file = getTempFile(baseActivity);
					Bitmap bitmap = null;

					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(file.getPath(), options);
						int height = options.outHeight;
						int width = options.outWidth;
						// The target width is twice profilePicWidth, and the height keeps the
						// aspect ratio. For example, with profilePicWidth 200 and a 3000 by 4000
						// photo, reqWidht is 400 and reqHeight is 4000 * 400 / 3000 = 533 after
						// integer division.
						int reqWidht = profilePicWidth * 2;
						int reqHeight = (height * reqWidht) / width;
						bitmap = Utils.decodeSampledBitmapFromFile(file.getPath(), reqWidht, reqHeight);

						if (bitmap != null) {
							baseActivity.showProgressDialog("Please Wait ...");
							// true marks a raw capture, so after writing, the handler opens the
							// crop screen on the saved file.
							writeImageInSeparateThread(bitmap, true);
						} else {
							baseActivity.showLongToast("Error capture in image");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case Crop.REQUEST_PICK:
				if (resultCode == Activity.RESULT_OK) {
					// Gallery picks go straight to a square crop into the cache file named
					// cropped. gotoCropActivity uses the same output, so each crop overwrites the
					// previous one.
					Uri destination = Uri.fromFile(new File(baseActivity.getCacheDir(), "cropped"));
					new Crop(data.getData()).output(destination).asSquare().start(baseActivity);
				}
				break;

			case Crop.REQUEST_CROP:
				if (resultCode == Activity.RESULT_OK) {
					handleCrop(resultCode, data);
				} else if (resultCode == Crop.RESULT_ERROR) {
					// On error, the crop result is expected to carry an Exception under SizeError,
					// and its message is shown.
					Exception ex = (Exception) data.getSerializableExtra("SizeError");
					baseActivity.showLongToast(ex.getMessage());
				}
				break;
		}
	}

	public void showProfilePicOptions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setTitle("Select Profile Picture");
		builder.setAdapter(getPicOptions(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						changePicFrom(which);
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private boolean isPermissionToAccessGallery = false;

	private ArrayAdapter<String> getPicOptions() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				baseActivity,
				android.R.layout.select_dialog_item);
		adapter.add("Capture a Photo");
		adapter.add("Your Photos");
		return adapter;
	}

	private static final int CAMERA = 0;
	private static final int GALLERY = 1;

	/**
	 * which is the position in getPicOptions: 0 is Capture a Photo and 1 is Your Photos, matching
	 * CAMERA and GALLERY.
	 */
	private void changePicFrom(int which) {
		switch (which) {
			case CAMERA:
				if (baseActivity.checkPermission("android.permission.CAMERA")) {
					checkStoragePermission();
				} else {
					baseActivity.requestPermission(this, "android.permission.CAMERA", APP_PERMISSION.CAMERA_PERMISSION_TAG,
							"Allow app to access camera ?\nGo to permission setting");
				}
				break;

			case GALLERY:
				if (baseActivity.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
					Crop.pickImage(baseActivity);
				} else {
					// Camera and gallery share STORAGE_PERMISSION_TAG, so this flag tells
					// permissionGranted which flow to resume. It is cleared there after use.
					isPermissionToAccessGallery = true;
					baseActivity.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", APP_PERMISSION.STORAGE_PERMISSION_TAG,
							"Allow app to access photos, media and storage permissions ?\nGo to permission setting");
				}
				break;
		}
	}

	private void checkStoragePermission() {
		if (baseActivity.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
			openCamera();
		} else {
			baseActivity.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", APP_PERMISSION.STORAGE_PERMISSION_TAG,
					"Allow app to access photos, media and storage permissions ?\nGo to permission setting");
		}
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The authority is the package name plus .provider, and it must match a declared
		// FileProvider, or getUriForFile throws.
		Uri outputFileUri = FileProvider.getUriForFile(baseActivity,
				baseActivity.getApplicationContext().getPackageName() + ".provider",
				getTempFile(baseActivity));

		List<ResolveInfo> resIntentInfoList = baseActivity.getPackageManager().
				queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Every app that can handle the capture intent gets read and write access to the content
		// URI, so whichever camera the user picks can write the photo.
		for (ResolveInfo resolveInfo : resIntentInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			baseActivity.grantUriPermission(packageName, outputFileUri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		baseActivity.startActivityForResult(intent, PICK_IMAGE_FROM_CAMERA_REQUEST_ID);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bm = null;
			try {
				bm = MediaStore.Images.Media.getBitmap(baseActivity.getContentResolver(), Crop.getOutput(result));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bm != null) {
				setProfilePic(bm);
			} else {
				baseActivity.showLongToast("problem in image cropping");
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			baseActivity.showLongToast(Crop.getError(result).getMessage());
		}
	}

	@Override
	public void permissionGranted(int requestCode) {
		switch (requestCode) {
			case APP_PERMISSION.STORAGE_PERMISSION_TAG:
				if (isPermissionToAccessGallery) {
					isPermissionToAccessGallery = false;
					Crop.pickImage(baseActivity);
				} else {
					openCamera();
				}
				break;

			case APP_PERMISSION.CAMERA_PERMISSION_TAG: checkStoragePermission();
				break;
		}
	}

	@Override
	public void permissionDenied(int requestCode) {

	}

	@Override
	public void permissionDeniedAndToldToNeverAsk(int requestCode) {
		switch (requestCode) {
			case APP_PERMISSION.STORAGE_PERMISSION_TAG:
			case APP_PERMISSION.CAMERA_PERMISSION_TAG:
				baseActivity.openAppInfoActivity();
				break;
		}
	}

	private void setProfilePic(Bitmap bitmap) {
		selectedBitmap = bitmap;
		baseActivity.showProgressDialog("Please Wait ...");
		writeImageInSeparateThread(bitmap, false);
	}

	/**
	 * Always returns the same image.tmp in a package-named folder at the external storage root, so
	 * each capture overwrites the last one. openCamera and the capture result rely on getting this
	 * identical path.
	 */
	private File getTempFile(Context context) {
		File tempFile;
		File file = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
		if (!file.exists()) {
			file.mkdir();
		}
		tempFile = new File(file, "image.tmp");
		return tempFile;
	}

	/**
	 * writeImage runs off the main thread, and handler receives the path and the flag.
	 * isItRowImage true opens the crop screen next; false calls the callback.
	 */
	public void writeImageInSeparateThread(final Bitmap bmp, final boolean isItRowImage) {
		new Thread() {
			public void run() {
				String path = writeImage(bmp);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("path", path);
				bundle.putBoolean("openCrop", isItRowImage);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void gotoCropActivity(String imagePath) {
		Uri source = Uri.fromFile(new File(imagePath));
		Uri destination = Uri.fromFile(new File(baseActivity.getCacheDir(), "cropped"));
		new Crop(source).output(destination).asSquare().start(baseActivity);
	}

	private String writeImage(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}

		// Scales to width 600 and keeps the aspect ratio, so 1200 by 1600 becomes 600 by 800. The
		// JPEG is encoded in memory at quality 95 before any file is touched.
		Bitmap outBmp = getResizedBitmap(bmp, 600, bmp.getHeight() * 600 / bmp.getWidth());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		outBmp.compress(Bitmap.CompressFormat.JPEG, 95, bos);

		File file = getFile(baseActivity);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bos.toByteArray());
			fos.close();
		} catch (final Exception e) {
			// This runs on the worker thread, so the toast is posted to the UI thread. Returning
			// null also makes the handler show its own error.
			baseActivity.runOnUiThread(new Runnable() {
				public void run() {
					baseActivity.showLongToast("error = " + e.toString());
				}
			});
			return null;
		}

		String path = file.getPath();
		if (path == null) {
			baseActivity.runOnUiThread(new Runnable() {
				public void run() {
					baseActivity.showLongToast("External Storage is not available");
				}
			});
		}

		return path;
	}

	private File getFile(Context context) {
		// The millisecond timestamp gives each saved image its own name, unlike the fixed
		// temporary file.
		File file = new File(getImageDirectory(context),
				Calendar.getInstance().getTimeInMillis() + "_image.jpg");
		return file;
	}

	public File getImageDirectory(Context context) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
				"Android/data/" + context.getPackageName());
		if (!file.exists()) {
			file.mkdir();
		}
		return file;
	}

	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		// Stretches the bitmap to exactly the given size without keeping the aspect ratio, with
		// filtering on.
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);

		return resizedBitmap;
	}
}
