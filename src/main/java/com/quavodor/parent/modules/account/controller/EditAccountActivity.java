/*
 * Lets a parent edit their name, email, mobile number and profile photo, then sends only the
 * changed fields to the server and updates the cached user. The ParentUser passed in the intent
 * extra "parent" is the baseline that each edited field is compared against. A new photo comes
 * from Facebook, the camera or the gallery, and each of these paths ends in a square crop; a
 * worker thread then writes the cropped image to a file, and the handler stores its path in
 * imagePath, which saving treats as a change. Saving a changed mobile number first asks the user
 * to confirm it. Server replies arrive through onAPIResponse and the two error callbacks, routed
 * by request tag strings, while an SMS receiver and a 30-second timer support OTP verification and
 * are released in onDestroy.
 */
package com.quavodor.parent.modules.account.controller;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.utilities.SharedPrefUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.modules.account.Parser.UserApiParser;
import com.quavodor.parent.modules.account.manager.UserManager;
import com.quavodor.parent.modules.account.model.FacebookAuthenticator;
import com.quavodor.parent.modules.account.model.ProfileChangesData;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.account.user.UserManagerCache;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.TrackingUtils;
import com.quavodor.parent.modules.utils.Utils;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAccountActivity extends BaseActivity implements
		FacebookAuthenticator.FaceBookCallBackForPicImage, OnAPIResponseListener,
		BaseActivity.PermissionListener {
	/**
	 * FACEBOOK, CAMERA and GALLERY are positions in the photo menu once the index has been
	 * shifted. CAMERA (1) and 0 are also reused as the permission tags that onPermissionGranted
	 * switches on. 10 is the request code used to recognise the camera result in onActivityResult.
	 */
	private final int FACEBOOK = 0, CAMERA = 1, GALLERY = 2,
			PICK_IMAGE_FROM_CAMERA_REQUEST_ID = 10;
	private EditText etParentName;
	private EditText etParentEmailId;
	private EditText etParentMobile;
	private CountDownTimer countDownTimer;
	private ParentUser parentUser;
	private ImageView imageViewParentPic;
	/**
	 * shouldChangeMenuIndex becomes true when the Facebook entry is left out of the menu, so each
	 * tapped position must be shifted up by one. isPermissionToAccessGallery tells
	 * onPermissionGranted whether a storage grant with tag 0 should open the gallery or the
	 * camera.
	 */
	private boolean shouldChangeMenuIndex = false,isPermissionToAccessGallery;
	/**
	 * Path of the last cropped image written to disk. A non-null value counts as a change in
	 * saveEditDetails and makes mobileNumberConfirmed attach the image to the update.
	 */
	private String imagePath;
	/**
	 * These flags are reset and recomputed on every save. mobileNumberConfirmed reads them to
	 * choose which fields to send, and the UpdateProfile response reads isMobileChange to clear
	 * the verified state.
	 */
	boolean isNameChange = false,isEmailChange = false,isMobileChange = false;
	/**
	 * Lets unregisterSMSReceivers skip the call when nothing is registered, because unregistering
	 * a receiver that is not registered throws.
	 */
	private boolean bReceiversRegistered = false;
	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		onSetContentView(R.layout.activity_edit_account, "Edit Account Details",
				Utils.getHeaderColor(EditAccountActivity.this));
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			parentUser = (ParentUser) bundle
					.getSerializable("parent");
		}
		// Every later method dereferences parentUser, so a missing extra fails fast here instead
		// of crashing somewhere else.
		if (parentUser == null) {
			throw new IllegalArgumentException(
					"EditAccountActivity : ParentUser must not be null");
		}

		initializeViews();
		setOnEditorListener();
		
		GAManager.sendScreenView(EditAccountActivity.this,
				"Edit Parent Detail");
		initFireBaseAnaltics("Account Fragment", "Edit Parent Detail");
	}
	private void setOnEditorListener() {
		etParentMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Either the keyboard's Done action or a hardware Enter key submits the form,
				// exactly as the Save button does. event can be null for IME actions, so it is
				// checked before its key code is read.
				if (actionId == EditorInfo.IME_ACTION_DONE || (actionId == EditorInfo.IME_NULL && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					saveEditDetails(null);
				}

				// The keyboard is hidden after any editor action, not only after a submit.
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// Returning false leaves the action unconsumed, so the default editor handling
				// still runs.
				return false;
			}
		});

		etParentName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count > 0 means characters were inserted, so typing clears the validation error.
				// Pure deletions keep the error visible.
				if (count > 0) {
					etParentName.setError(null);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initializeViews() {

		etParentName = ((EditText) findViewById(R.id.etName));
		etParentEmailId = ((EditText) findViewById(R.id.etEmailId));
		etParentMobile = ((EditText) findViewById(R.id.etMobileNo));
		imageViewParentPic = (ImageView) findViewById(R.id.imageUserPic);

		etParentName.setText(parentUser.getName());
		etParentEmailId.setText(parentUser.getEmail());
		etParentMobile.setText(parentUser.getMobileNo());
		// The same image URL is loaded now and requested again 1000 ms later on the image view's
		// queue.
		final String parentImageURL = Utils.findParentUserProfileImageURL(parentUser);
		Utils.setPictureFromNetworkInImageView(this, parentImageURL , imageViewParentPic);
		imageViewParentPic.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.setPictureFromNetworkInImageView(EditAccountActivity.this, parentImageURL, imageViewParentPic);
			}
		}, 1000);
	}
	@Override
	public void headerCrossViewClick() {
		aQuery.id(R.id.headerCrossViewId).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing with the header cross sends the same "open_left_dragger" tracking event
				// as Cancel and as a successful save.
				TrackingUtils objTrackingUtils = new TrackingUtils(
						EditAccountActivity.this);
				HashMap<String, String> trackParam = new HashMap<String, String>();
				trackParam.put("userId", parentUser.getUserId());
				String screenName = "open_left_dragger";
				trackParam.put("screenName", screenName);
				objTrackingUtils.sentTrackingRequest(trackParam);
				finish();
			}
		});
	}
	public void cancelEditDetails(View v) {
		TrackingUtils objTrackingUtils = new TrackingUtils(EditAccountActivity.this);
		HashMap<String, String> trackParam = new HashMap<String, String>();
		trackParam.put("userId", parentUser.getUserId());
		String screenName = "open_left_dragger";
		trackParam.put("screenName", screenName);
		objTrackingUtils.sentTrackingRequest(trackParam);
		finish();
	}

	public void saveEditDetails(View v) {
		Utils.hideKeyboardOnLeavingScreen(this, etParentMobile);
		
		// The flags are cleared first so that a field edited in an earlier attempt and then
		// reverted is not sent again.
		this.isNameChange = false;
		this.isEmailChange = false;
		this.isMobileChange = false;
		
		// The && chain short-circuits, so only the first failing check runs: name not blank, then
		// email, then mobile with ISD code, then name format.
		boolean isValid = FormValidatorBuilder.
				buildAppFormValidator(EditAccountActivity.this).isNotBlank(etParentName, "Name can not be empty")  &&
				FormValidatorBuilder.buildAppFormValidator(EditAccountActivity.this).isEmailIdValid(etParentEmailId) &&
				FormValidatorBuilder.buildAppFormValidator(EditAccountActivity.this).isMobileNumberValidWithIsdCode(etParentMobile) &&
				FormValidatorBuilder.buildAppFormValidator(EditAccountActivity.this).isNameValid(etParentName);
		if (isValid) {
			// Each differing field and a pending photo add one to the count. For example, a new
			// name plus a cropped photo gives changeCount 2 with only isNameChange set. The
			// comparisons use exact string equality, so a trailing space counts as a change.
			int changeCount = 0;
			
			if(!parentUser.getName().equals(etParentName.getText().toString())){
				changeCount++;
				isNameChange = true;
			}
			
			if(!parentUser.getEmail().equals(etParentEmailId.getText().toString())) {
				changeCount++;
				isEmailChange = true;
			}
			
			if(!parentUser.getMobileNo().equals(etParentMobile.getText().toString())){
				changeCount++;
				isMobileChange = true;
			}
			
			if(imagePath != null){
				changeCount++;
			}
			
			if(changeCount == 0){
				Toast.makeText(this, "Nothing has been changed", Toast.LENGTH_SHORT).show();
			}
			else {
				if(NetworkUtils.isConnected(EditAccountActivity.this)) {
					// Only a changed mobile number goes through the confirmation dialog; any other
					// change is sent straight away.
					if(isMobileChange){
						confirmMobileNumberDialog();
					}
					else {
						mobileNumberConfirmed();
					}
				}
				else{
					showToast("No internet connection");
				}
			}
		}
	}

	private void confirmMobileNumberDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Is " + etParentMobile.getText().toString() + " your number?")
				.setTitle(Utils.getStringFromXml(this, R.string.CONFIRM_YOUR_NUMBER));
		
		builder.setPositiveButton(R.string.CONFIRM,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mobileNumberConfirmed();
					}
				});
		// Edit just closes the dialog and leaves the fields as they are for the user to correct.
		// Only Confirm sends the update.
		builder.setNegativeButton(R.string.EDIT,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void startVerificationProcess(ParentUser parentUser) {
		showProgressDialog("Verifying mobile number");
		UserManager userManager = new UserManager(new UserApiParser(),
				this);
		userManager.requestMobileVerification(
				"mobileVerificationRequest",
				parentUser.getMobileNo());
	}

	private void mobileNumberConfirmed() {
		ProfileChangesData profileChangesData  = new ProfileChangesData();
		// Only the changed fields are set on the request, and the user id is always set. The tag
		// "UpdateProfile" routes the reply in onAPIResponse.
		if(isEmailChange)
			profileChangesData.setEmail(etParentEmailId.getText().toString());
		if(isMobileChange)
			profileChangesData.setMobile(etParentMobile.getText().toString());
		if(isNameChange)
			profileChangesData.setName(etParentName.getText().toString());
		profileChangesData.setUserId(parentUser.getUserId());
		if(imagePath != null) {
			profileChangesData.setImage(imagePath);
			// The extension is the text after the last dot. A path such as ".../1234_image.jpg"
			// gives "jpg". With no dot, lastIndexOf returns -1 and the whole path is used.
			String imageExtension = imagePath.substring(imagePath.lastIndexOf(".")+1,imagePath.length());
			profileChangesData.setImageExtension(imageExtension);
			SharedPrefUtils.setUserPicChoice(parentUser.getUserId(), 1);
		}
			showProgressDialog("Updating Profile...");
			UserManager userManager = new UserManager(new UserApiParser(),this);
			userManager.updateUserProfileData("UpdateProfile", profileChangesData);
		
	}

	public void showPicChangingOptions(View v) {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				EditAccountActivity.this);
		builderSingle.setTitle("Select Profile Photo");

		ArrayAdapter<String> arrayAdapter = getPicOptions();

		// which is the tapped row position. changePicFrom converts it into FACEBOOK, CAMERA or
		// GALLERY.
		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						changePicFrom(which);
						dialog.dismiss();
					}
				});

		builderSingle.show();
	}

	private ArrayAdapter<String> getPicOptions() {
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				EditAccountActivity.this,
				android.R.layout.select_dialog_item);
		// Only sign-in type 1 gets the Facebook entry. Other users see two rows and need the shift
		// flag: for example, tapping "Your Photos" gives which 1, which becomes 2, GALLERY.
		if (parentUser.getSignInType() == 1) {
			arrayAdapter.add("Use Facebook Photo");
		} else {
			shouldChangeMenuIndex = true;
		}
		arrayAdapter.add("Take a selfie");
		arrayAdapter.add("Your Photos");
		return arrayAdapter;
	}

	private void changePicFrom(int which) {

		// Shifting by one maps the two-row menu onto the same constants the three-row menu uses.
		switch (shouldChangeMenuIndex ? which + 1 : which) {
			case FACEBOOK:

				showProgressDialog("please wait...");
				final FacebookAuthenticator fbAuthenticator = new FacebookAuthenticator(
						this);
				// Asks for a square picture of 100 dp in pixels. The result comes back through
				// onReceivedFacebookImage.
				fbAuthenticator.getFacebookProfilePicWIthSize(
						Integer.toString(Utils.convertDpToPixel(100, this)),
						Integer.toString(Utils.convertDpToPixel(100, this)),
						parentUser.getFacebookImageUrl(), this);
				break;
			case CAMERA:
				// The camera needs both the camera permission and storage permission. The camera
				// request uses tag CAMERA (1), and onPermissionGranted then goes on to check
				// storage.
				if(isPermissionGranted(android.Manifest.permission.CAMERA)){
					if(isPermissionGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						startImageCaptureIntent();
					}
					else {
						// Tag 0 with isPermissionToAccessGallery still false makes
						// onPermissionGranted start the camera once storage is granted.
						requestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 0, "Allow app to access photos, media and storage permissions ?" +
								"\nGo to permission setting");
					}
				}
				else {
					requestPermission(this, android.Manifest.permission.CAMERA, CAMERA, "Allow app to access camera ?\nGo to permission setting");
				}
				break;
			case GALLERY:
				if(isPermissionGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					Crop.pickImage(this);
				}
				else {
					// Set before the request so that a grant with tag 0 opens the gallery picker
					// instead of the camera.
					isPermissionToAccessGallery = true;
					requestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,0, "Allow app to access photos, media and storage permissions ?" +
							"\nGo to permission setting");
				}
				break;
			default:
				break;
		}

	}

	private void startImageCaptureIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture app writes into the temp file through a FileProvider URI whose authority is
		// the package name plus ".provider".
		Uri photoURI = FileProvider.getUriForFile(EditAccountActivity.this,
				getPackageName() + ".provider",
				getTempFile(EditAccountActivity.this));

		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Every activity that can handle the capture intent gets read and write access to the URI,
		// so whichever camera app the user picks can write the photo.
		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
		// If no activity can handle the intent, nothing starts and no message is shown.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, PICK_IMAGE_FROM_CAMERA_REQUEST_ID);
		}
	}

	private File getTempFile(Context context) {
		// The fixed name "image.tmp" means each capture overwrites the previous one.
		// onActivityResult reads the same file back after capture.
		final File path = new File( getExternalFilesDir(null), context.getPackageName() );
		if(!path.exists()) {
			path.mkdir();
		}
		return new File(path, "image.tmp");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case PICK_IMAGE_FROM_CAMERA_REQUEST_ID:
				if (resultCode == RESULT_OK) {
					// The photo is decoded downsampled to the size of the image view, then written
					// on a worker thread with openCrop true, so the handler sends it to the crop
					// screen.
					File file = getTempFile(this);

					try {
						int targetW = imageViewParentPic.getWidth();
						int targetH = imageViewParentPic.getHeight();
						Bitmap captureBmp = Utils.decodeSampledBitmapFromFile(file.getPath(),targetW,targetH);

						if (captureBmp == null) {
							Toast.makeText(EditAccountActivity.this, "Error capture in image", Toast.LENGTH_SHORT).show();
							return;
						}
						showProgressDialog("please wait...");
						writeImageInSeparateThread(captureBmp, true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			case Crop.REQUEST_CROP:
				if (resultCode == RESULT_OK) {
					handleCrop(resultCode, data);
				} else if (resultCode == Crop.RESULT_ERROR) {
					// On a crop error the library's exception is read from the "SizeError" extra
					// and its message is shown.
					Exception e = (Exception) data.getSerializableExtra("SizeError");
					showToast(e.getMessage());
				}
				break;
			case Crop.REQUEST_PICK:
				if (resultCode == RESULT_OK) {
					// The gallery pick goes straight to a square crop. Its output shares the cache
					// file "cropped" with the camera path, so each crop overwrites the last.
					Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
					new Crop(data.getData()).output(outputUri).asSquare().start(this);
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleCrop(int resultCode, Intent result) {
		// The only call, from onActivityResult, passes RESULT_OK, so the error branch is not
		// reached from there.
		if (resultCode == RESULT_OK) {
			Bitmap selectedBitmap = null;
			try {
				selectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Crop.getOutput(result));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (selectedBitmap != null) {
				// A successful crop becomes the pending profile photo through setProfilePic.
				setProfilePic(selectedBitmap);
			} else {
				showToast("problem in image cropping");
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the UI thread even
	 * though writeImageInSeparateThread posts from a worker. The local imagePath hides the field,
	 * which is why the field is assigned through EditAccountActivity.this.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			hideProgressDialog();

			String imagePath = msg.getData().getString("path");
			boolean isItRowImage = msg.getData().getBoolean("openCrop");
			if (imagePath != null) {
				// A raw image (from the camera or Facebook) still needs cropping. A cropped image
				// becomes the pending upload path.
				if(isItRowImage) {
					gotoCropActivity(imagePath);
				} else {
					EditAccountActivity.this.imagePath = imagePath;
				}
			} else {
				Toast.makeText(EditAccountActivity.this, "Error in Capture Image", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Compressing and writing the file happen off the UI thread. The resulting path, or null on
	 * failure, and the crop flag go back to the handler in a Bundle under the keys "path" and
	 * "openCrop".
	 */
	public void writeImageInSeparateThread(final Bitmap bmp, final boolean isItRowImage) {
		Thread thread = new Thread() {
			public void run() {
				String imagePath = writeImage(bmp);

				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("path", imagePath);
				b.putBoolean("openCrop",isItRowImage);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		};
		thread.start();

	}

	private void gotoCropActivity(String imagePath) {
		Uri picUri = Uri.fromFile(new File(imagePath));
		Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
		new Crop(picUri).output(outputUri).asSquare().start(this);
	}

	private void setProfilePic(Bitmap bitmap) {
		showProgressDialog("please wait...");
		writeImageInSeparateThread(bitmap, false);
		// The preview and the app-wide cropped image update at once, but imagePath is set only
		// when the write finishes, so a save made before then sends no image.
		imageViewParentPic.setImageBitmap(bitmap);
		ParentApp.getInstance().setParentCroppedImage(bitmap);
	}

	// write image to the image directory and return path
	private String writeImage(final Bitmap bitmap) {
		String path = null;
		if (bitmap != null) {
			// The image is scaled to exactly 300 by 300 without keeping its aspect ratio, which
			// fits the square crops that reach this method. The PNG quality value of 100 is
			// ignored by the PNG encoder.
			Bitmap resizedBitMap = getResizedBitmap(bitmap, 300, 300);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			resizedBitMap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

			File f = getFile(this);
			try {
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				fo.write(bytes.toByteArray());
				fo.close();
			} catch (final Exception e) {
				// writeImage runs on the worker thread, so the toast is posted to the UI thread.
				// Returning null makes the handler show its own capture error.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(EditAccountActivity.this, "error = " + e.toString(), Toast.LENGTH_LONG).show();
					}
				});
				return null;
			}
			path = f.getPath();
			if (path == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(EditAccountActivity.this, "External Storage is not available", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		return path;

	}

	public Bitmap getResizedBitmap(Bitmap image, int bitmapWidth,
								   int bitmapHeight) {
		return Bitmap.createScaledBitmap(image, bitmapWidth, bitmapHeight, true);
	}

	private File getFile(Context context) {
		// The file name is the current time in milliseconds plus "_image.jpg", so each write gets
		// a new file unless two writes land in the same millisecond.
		return new File(Utils.getImageDirectory(context), Calendar
				.getInstance().getTimeInMillis()
				+ "_image.jpg");
	}
	
	private void waitForOTP_SMS() {

		// The receiver and the 30-second timer start only when SMS reading is already allowed.
		if (isReadSMSGranted()) {
			registerSMSReceivers();
			startTimerToAutoRedirectOnOTPScreen();

		}
	}

	/**
	 * Hands the user object to the OTP screen under the same "parent" key and closes this screen.
	 */
	private void sendUserToOTPScreen() {
		Intent otpIntent = new Intent(this, OtpPinActivity.class);
		otpIntent.putExtra("parent",
				parentUser);
		startActivity(otpIntent);
		finish();
	}
	
	private void registerSMSReceivers() {

		IntentFilter intentFilter = new IntentFilter();
		// The flag is set before registering so that unregisterSMSReceivers will release this
		// receiver.
		bReceiversRegistered = true;
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");

		broadcastReceiver = new BroadcastReceiver() {

			final SmsManager sms = SmsManager.getDefault();

			public void onReceive(Context context, Intent intent) {
				// Utils.parseSMS extracts the code from an incoming SMS. With no code found, the
				// progress dialog is hidden and no verification is sent.
				String code = Utils.parseSMS(intent);
				if (code != null) {
					sendVerificationCode(code);
				} else {
					hideProgressDialog();

				}

			}

		};

		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	public boolean isReadSMSGranted() {
		boolean isAllowed = true;
		// Below Android M the permission is granted at install, so the method returns true. On M
		// and above a missing grant is requested with request code 1 and false is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
				// Permission is not granted
				isAllowed = false;
				ActivityCompat
						.requestPermissions(this,
								new String[] { android.Manifest.permission.READ_SMS },
								1);
			}
		}

		return isAllowed;
	}

	private void sendVerificationCode(final String code) {

		// The timer is stopped first so it cannot redirect to the OTP screen while the received
		// code is being verified.
		stopTimerToAutoRedirectOnOTPScreen();
		UserManager userManager = new UserManager(new UserApiParser(), this);

		userManager.requestMobileVerificationwithOTP(
				"mobileVerificationRequestOtp",
				parentUser.getUserId(), parentUser.getMobileNo(), code,
				this);
	}

	private void stopTimerToAutoRedirectOnOTPScreen() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
	
	private void unregisterSMSReceivers() {
		// Unregister the receivers.
		if (bReceiversRegistered && broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);

			bReceiversRegistered = false;
			broadcastReceiver = null;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The receiver and timer are released here so neither can fire after the activity is gone.
		unregisterSMSReceivers();
		stopTimerToAutoRedirectOnOTPScreen();
	}

	private void startTimerToAutoRedirectOnOTPScreen() {

		countDownTimer = null;
		// After 30 s without a received code, the progress dialog is hidden and the user is sent
		// to the OTP screen to enter the code by hand.
		countDownTimer = new CountDownTimer(30000, 1000) {
			public void onTick(long millisUntilFinished) {

				int seconds = (int) (millisUntilFinished / 1000);

			}

			public void onFinish() {

				hideProgressDialog();
				sendUserToOTPScreen();
			}
		};

		countDownTimer.start();

	}
	
	@Override
	public void onReceivedFacebookImage(String imageUrl) {
		Picasso.with(EditAccountActivity.this)
				.load(imageUrl)
				.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
				.placeholder(R.drawable.default_image).into(new Target() {
					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {

					}

					@Override
					public void onBitmapFailed(Drawable drawable) {
						imageViewParentPic.setBackgroundResource(0);
						Bitmap fbimagebitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_image);
						imageViewParentPic.setImageBitmap(fbimagebitmap);
						hideProgressDialog();
					}

					@Override
					public void onBitmapLoaded(Bitmap bitmap,
											   Picasso.LoadedFrom from) {
						// openCrop true sends the Facebook picture through the crop screen. The
						// progress dialog is closed by the handler once the file is written.
						writeImageInSeparateThread(bitmap,true);
						ParentApp.getInstance()
								.setParentCroppedImage(bitmap);
						imageViewParentPic.setBackgroundResource(0);
						imageViewParentPic.setImageBitmap(bitmap);

					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sends the "edit_profile" tracking event on every resume, not only on the first display.
		TrackingUtils objTrackingUtils = new TrackingUtils(
				EditAccountActivity.this);
		HashMap<String, String> trackParam = new HashMap<String, String>();
		trackParam.put("screenName", "edit_profile");
		trackParam
				.put("userId", parentUser.getUserId());
		objTrackingUtils.sentTrackingRequest(trackParam);
	}
	@Override
	public void onAPIResponse(AppData appData, String requestTag) {
		// A null reply or a failed one closes the progress dialog and is handed to the shared
		// error handling before any tag is checked.
		if (appData == null || !appData.isSucceeded() ) {
			hideProgressDialog();
			handleCommonErrors(appData);
		} else {
			switch (requestTag) {

				case "mobileVerificationRequest" :

					waitForOTP_SMS();

					break;
				case "mobileVerificationRequestOtp":
					hideProgressDialog();
					// A verified OTP marks the mobile number as verified and saves the user to the
					// cache. The screen stays open.
					parentUser.setIsMobileVerified("1");
					UserManagerCache userManagerCache = new UserManagerCache(this);
					try {
						userManagerCache.setParentUserInCache(parentUser);
					} catch (IOException e) {
						e.printStackTrace();
					}

					break;
				case "UpdateProfile":
					try{
						JSONObject responseJonObject = (JSONObject) appData.getData();
						if(responseJonObject.has("profile")){
							String nEmail =	responseJonObject.getJSONObject("profile").getString("email");
							String nMobile = responseJonObject.getJSONObject("profile").getString("mobile");
							String nFName = responseJonObject.getJSONObject("profile").getString("first_name");
							String nLName = responseJonObject.getJSONObject("profile").getString("last_name");
							// The picture URL is read from the reply only when an image was
							// uploaded, and the image URL postfix stored in preferences is
							// increased by one at the same time.
							if(imagePath != null) {
								int imagePostFix = SharedPrefUtils.getImageUrlPostFix();
								SharedPrefUtils.setImageUrlPostFix(imagePostFix + 1);
								String picture = responseJonObject.getJSONObject("profile").getString("picture");
								parentUser.setPicture(picture);
							}
							parentUser.setEmail(nEmail);
							parentUser.setMobileNo(nMobile);
							parentUser.setFirstName(nFName);
							parentUser.setLastName(nLName);

							// A new number has not been verified yet, so the verified flag is
							// reset to "0".
							if(isMobileChange) {
								parentUser.setIsMobileVerified("0");
							}
							// The display name is rebuilt from the returned first and last names
							// joined by one space.
							parentUser.setName(nFName+" "+nLName);
							UserManagerCache userManagerCache1 = new UserManagerCache(this);
							userManagerCache1.setParentUserInCache(parentUser);
							ParentApp.getInstance().setCurrentUser(parentUser);

							// After the cache and the app's current user are updated, this
							// broadcast tells other screens that the profile changed.
							Intent intent = new Intent("com.quavodor.parent.USER_PROFILE_UPDATED");
							sendBroadcast(intent);
						}
					}
					
					catch(JSONException e){
					} catch (Exception e) {
						
					}
					// Parsing errors above are swallowed, so the success toast, the tracking event
					// and finish() run whenever the server reported success.
					showToast("Saved Successfully");
					
					hideProgressDialog();
					TrackingUtils objTrackingUtils = new TrackingUtils(EditAccountActivity.this);
					HashMap<String,String> trackParam = new HashMap<String, String>();
					trackParam.put("userId",parentUser.getUserId());
					String screenName = "open_left_dragger";
					trackParam.put("screenName", screenName);
					objTrackingUtils.sentTrackingRequest(trackParam);
					finish();
					break;
				case "signout":

					// Signs the user out only when the reply data reads exactly "Sign out".
					if ((appData.isSucceeded() && appData.getData().toString().equals("Sign out"))) {
						hideProgressDialog();
						Utils.signOutUser(this);
					}
					break;
			}
		}
	}
	
	@Override
	public void onInternalServerError(String message, String requestTag) {
		switch (requestTag) {
			// A verification error still sends the user to the OTP screen. The return skips the
			// shared toast at the end of the method.
			case "mobileVerificationRequest":
			case "mobileVerificationRequestOtp":
				showToast(message);
				hideProgressDialog();
				sendUserToOTPScreen();
				return;
			
			case "UpdateProfile":
				// Only this exact server message, meaning the session is in use on another device,
				// starts a sign-out. Its reply returns under the tag "signout".
				if(message.equals("Oops you have logged in to your quavodor account from any other device. Please login again")){
					if(NetworkUtils.isConnected(EditAccountActivity.this)){
						showProgressDialog("Logging out ...");
						UserManager userManager = new UserManager(new UserApiParser(), this);
						userManager.SignOut("signout", this);
					}
					else {
						showToast("No internet connection");
					}
				}
				else {
					hideProgressDialog();
					showToast(message);
				}
				break;
			
			default:
				break;
		}
		hideProgressDialog();
		showToast(message);
	}
	
	@Override
	public void onAPIParsingException(JSONException e, String requestTag) {
		switch (requestTag) {
			case "mobileVerificationRequest":
			case "mobileVerificationRequestOtp":
				showToast(e.toString());
				hideProgressDialog();
				sendUserToOTPScreen();
				return;
			case "UpdateProfile":
				// Matches the session message against e.toString() in the same way the
				// server-error callback matches the plain message.
				if(e.toString().equals("Oops you have logged in to your quavodor account from any other device. Please login again")){
					if(NetworkUtils.isConnected(EditAccountActivity.this)){
						showProgressDialog("Logging out ...");
						UserManager userManager = new UserManager(new UserApiParser(), this);
						userManager.SignOut("signout", this);
					}
					else {
						showToast("No internet connection");
					}
				}
				else {
					hideProgressDialog();
					showToast(e.toString());
				}
				break;

			default:
				break;
		}
		hideProgressDialog();
		showToast(e.toString());
	}

	@Override
	public void onPermissionGranted(int requestedPermissionTag) {
		switch (requestedPermissionTag) {

			// Tag 0 is the storage grant. The gallery flag is cleared before use so that a later
			// storage grant from the camera path starts the camera.
			case 0 : if (isPermissionToAccessGallery) {
				isPermissionToAccessGallery = false;
				Crop.pickImage(this);
				} else {
					startImageCaptureIntent();
				}
				break;

			// Tag 1 is the camera grant. Storage must also be granted before capture, so a missing
			// grant is requested under tag 0, which leads back into case 0.
			case 1:	if(isPermissionGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
							startImageCaptureIntent();
					}
					else {
							requestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
								0, "Allow app to access photos, media and storage permissions ?" +
									"\nGo to permission setting");
					}

					break;
			default:
				break;
		}
	}

	@Override
	public void onPermissionDenied(int requestedPermissionTag) {

	}
}
