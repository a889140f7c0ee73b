/*
 * Lets a parent edit their name, email, mobile number and profile picture, and sends only the
 * changed fields to the server. The user comes in as a serialized ParentUser extra.
 * saveEditDetails validates the form, compares it with that user, and asks the user to confirm a
 * new mobile number before mobileNumberConfirmed builds a ProfileChangesData request. On success
 * the cached user is rewritten and a profile-updated broadcast is sent. If the mobile number
 * changed, SignManager requests verification, an SMS receiver waits for the code, and a 20 second
 * timer falls back to OtpPinActivity. The change flags and imagePath are state shared by the save,
 * the server reply and the verification steps.
 */
package com.quavodor.parent.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.quavodor.parent.account.controller.OtpPinActivity;
import com.quavodor.parent.account.model.FacebookAuthenticator;
import com.quavodor.parent.account.model.SignManager;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.controller.ImageCropHelper;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.settings.model.ProfileChangesData;
import com.quavodor.parent.settings.model.ProfileUpdateManager;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.parent.utils.Utils;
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

import org.json.JSONObject;

/**
 * Serves as the listener for each flow it starts: profile update, mobile verification, sign-out,
 * Facebook picture loading and the crop helper, each of which reports back through one of these
 * interfaces.
 */
public class EditAccountActivity extends BaseActivity implements ProfileUpdateManager.ProfileUpdateCallback, SignManager.RequestMobileVerificationCallBack, SignManager.SignOutCallbackListener, FacebookAuthenticator.FaceBookCallBackForPicImage, ImageCropHelper.CropHelperCallback {

    /**
     * The account being edited, set once in onCreate from the "parent" extra and updated in place
     * after a successful save.
     */
    private ParentUser parentUser;
    private EditText etParentName;
    private EditText etParentEmailId;
    private EditText etParentMobile;
    private ImageView imageViewParentPic;

    private final int FACEBOOK = 0;
    private final int CAMERA = 1;
    private final int GALLERY = 2;
    protected final int RESULT_IMAGE = 12;
    private final int PICK_IMAGE_FROM_CAMERA_REQUEST_ID = 10;
    private boolean shouldChangeMenuIndex = false;
    /**
     * Set by saveEditDetails and read later by mobileNumberConfirmed and onProfileUpdateSuccess,
     * so they describe the most recent save until its server reply arrives.
     */
    boolean isNameChange = false;
    boolean isEmailChange = false;
    boolean isMobileChange = false;
    private ImageCropHelper imageCropHelper;
    /**
     * Last bitmap reported by the crop helper; it is handed to ParentApp only after the server
     * accepts the update.
     */
    private Bitmap userSelectedBitmap;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Guards unregisterSMSReceivers so unregisterReceiver is only called for a receiver this
     * activity registered.
     */
    private boolean bReceiversRegistered = false;
    /**
     * Fallback timer started after a verification request succeeds; cancelled when an SMS arrives
     * or the activity is destroyed.
     */
    private CountDownTimer countDownTimer;
    /**
     * Path of the new picture file; a non-null value means a picture change is pending, and it
     * counts as one change on save.
     */
    private String imagePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView(R.layout.activity_edit_account, "Edit Account Details", Utils.getHeaderColor(this));
        // The helper must exist before initializeViews, which passes it the picture view's width.
        imageCropHelper = new ImageCropHelper(this);
        imageCropHelper.setCropHelperCallback(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            parentUser = (ParentUser) bundle.getSerializable("parent");
        }
        // Every later step reads parentUser, so the activity refuses to start without it.
        if (parentUser == null) {
            throw new IllegalArgumentException("EditAccountActivity : ParentUser must not be null");
        }
        initializeViews();
        setOnEditorListener();
        GAManager.sendScreenView(this, "Edit Parent Detail");
        initFireBaseAnaltics("Account Fragment", "Edit Parent Detail");
    }

    private void setOnEditorListener() {
        etParentMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Treats both the IME Done action and a hardware Enter key as a save request. The
                // keyboard is hidden either way, and returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE || (actionId == EditorInfo.IME_NULL && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    saveEditDetails(null);
                }
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        etParentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clears the validation error once characters are inserted; a pure deletion has
                // count 0 and keeps the error.
                if (count > 0) {
                    etParentName.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
    }

    private void initializeViews() {
        etParentName = (EditText) findViewById(R.id.etName);
        etParentEmailId = (EditText) findViewById(R.id.etEmailId);
        etParentMobile = (EditText) findViewById(R.id.etMobileNo);
        imageViewParentPic = (ImageView) findViewById(R.id.imageUserPic);
        ParentApp.getInstance().setPic(imageViewParentPic);
        imageCropHelper.setProfilePicWidth(imageViewParentPic.getWidth());
        etParentName.setText(parentUser.getName());
        etParentEmailId.setText(parentUser.getEmail());
        etParentMobile.setText(parentUser.getMobileNo());
        String parentImageURL = Utils.findParentUserProfileImageURL(parentUser);
        Utils.setPictureFromNetworkInImageView(this, parentImageURL, imageViewParentPic);
        imageViewParentPic.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setPictureFromNetworkInImageView(EditAccountActivity.this, parentImageURL, imageViewParentPic);
            }
        }, 1000);
    }

    @Override
    public void headerCrossViewClick() {
        // Replaces the header close action so it records a tracking event with screen name
        // open_left_dragger before closing the screen.
        aQuery.id(R.id.headerCrossViewId).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackingUtils trackingUtils = new TrackingUtils(EditAccountActivity.this);
                HashMap<String, String> timeTrackParamMap = new HashMap<String, String>();
                timeTrackParamMap.put("userId",parentUser.getUserId());
                timeTrackParamMap.put("screenName","open_left_dragger");
                trackingUtils.sentTrackingRequest(timeTrackParamMap);

                finish();
            }
        });
    }

    /**
     * Click handler with the View signature; sends the same tracking event as the header close
     * button, then finishes without saving anything.
     */
    public void cancelEditDetails(View v) {

        TrackingUtils trackingUtils = new TrackingUtils(EditAccountActivity.this);
        HashMap<String, String> timeTrackParamMap = new HashMap<String, String>();
        timeTrackParamMap.put("userId",parentUser.getUserId());
        timeTrackParamMap.put("screenName","open_left_dragger");
        trackingUtils.sentTrackingRequest(timeTrackParamMap);

        finish();
    }

    /**
     * Reached from a click or with null from the mobile field's Done action; the View argument is
     * never read.
     */
    public void saveEditDetails(View v) {
        Utils.hideKeyboardOnLeavingScreen(this, etParentMobile);
        // Flags are reset first so an attempt that fails validation carries no flags over from an
        // earlier save.
        isNameChange = false;
        isEmailChange = false;
        isMobileChange = false;
        // The first failing check ends the save, so the checks after it are not run for this
        // attempt.
        if (!FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etParentName, "Name can not be empty")) {
            return;
        }
        if (!FormValidatorBuilder.buildAppFormValidator(this).isEmailIdValid(etParentEmailId)) {
            return;
        }
        if (!FormValidatorBuilder.buildAppFormValidator(this).isMobileNumberValidWithIsdCode(etParentMobile)) {
            return;
        }
        if (!FormValidatorBuilder.buildAppFormValidator(this).isNameValid(etParentName)) {
            return;
        }
        // Counts differences from the loaded user. For example, a new name plus a new picture
        // gives 2. Text is compared exactly, so an added space also counts as a change.
        int countOfChange = 0;
        if (!parentUser.getName().equals(etParentName.getText().toString())) {
            countOfChange++;
            isNameChange = true;
        }
        if (!parentUser.getEmail().equals(etParentEmailId.getText().toString())) {
            countOfChange++;
            isEmailChange = true;
        }
        if (!parentUser.getMobileNo().equals(etParentMobile.getText().toString())) {
            countOfChange++;
            isMobileChange = true;
        }
        if (imagePath != null) {
            countOfChange++;
        }
        // With no differences no request is sent and the screen stays open.
        if (countOfChange == 0) {
            Toast.makeText(this, "Nothing has been changed", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtils.isConnected(this)) {
            showToast("No internet connection");
            return;
        }
        // A new mobile number needs confirmation first. The dialog's confirm button continues with
        // mobileNumberConfirmed, while Edit only closes the dialog and keeps the form as typed.
        if (isMobileChange) {
            confirmMobileNumberDialog();
            return;
        }
        mobileNumberConfirmed();
    }

    private void confirmMobileNumberDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Is " + etParentMobile.getText().toString() + " your number?");
        builder.setTitle(Utils.getStringFromXml(this, R.string.CONFIRM_YOUR_NUMBER));
        builder.setPositiveButton(R.string.CONFIRM, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mobileNumberConfirmed();
            }
        });
        builder.setNegativeButton(R.string.EDIT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks the server to send a code to the user's mobile number; the outcome arrives in
     * onVerificationRequestSuccess or onVerificationRequestFailed.
     */
    private void startVerificationProcess(ParentUser parentUser) {
        SignManager signManager = new SignManager(this);
        signManager.setRequestMobileVerificationCallBack(this);
        showProgressDialog("Verifying mobile number");
        signManager.requestMobileVerification(parentUser.getMobileNo());
    }

    private void mobileNumberConfirmed() {
        // Only the fields flagged as changed are set, so the request carries just the differences
        // plus the user id.
        ProfileChangesData profileChangesData = new ProfileChangesData();
        if (isEmailChange) {
            profileChangesData.setEmail(etParentEmailId.getText().toString());
        }
        if (isMobileChange) {
            profileChangesData.setMobile(etParentMobile.getText().toString());
        }
        if (isNameChange) {
            profileChangesData.setName(etParentName.getText().toString());
        }
        profileChangesData.setUserId(parentUser.getUserId());
        if (imagePath != null) {
            profileChangesData.setImage(imagePath);
            // The extension is the text after the last dot, so a path ending in photo.jpg gives
            // jpg. A path without a dot gives the whole path, because lastIndexOf returns -1 and
            // the substring starts at 0.
            profileChangesData.setImageExtension(imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length()));
            SharedPrefUtils.setUserPicChoice(parentUser.getUserId(), 1);
        }

        ProfileUpdateManager profileUpdateManager = new ProfileUpdateManager(this);
        profileUpdateManager.setProfileUpdateCallback(this);
        showProgressDialog("Updating Profile...");
        // The progress dialog shown just before stays up until onProfileUpdateSuccess or
        // onProfileUpdateFailed hides it.
        profileUpdateManager.updateParentDetailVolleyMultiPart(profileChangesData);
    }


    /**
     * Click handler. The choice dialog and the camera, gallery and crop results are handled by
     * ImageCropHelper, which ends by calling setProfilePic.
     */
    public void showPicChangingOptions(View view) {
        imageCropHelper.showProfilePicOptions();
    }

    private ArrayAdapter<String> getPicOptions() {
        ArrayAdapter<String> options = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);
        if (parentUser.getSignInType() == 1) {
            options.add("Use Facebook Photo");
        } else {
            shouldChangeMenuIndex = true;
        }
        options.add("Take a selfie");
        options.add("Your Photos");
        return options;
    }

    private void changePicFrom(int i) {
        // Without the Facebook entry the menu positions are shifted by one
        if (shouldChangeMenuIndex) {
            i++;
        }
        switch (i) {
            case GALLERY:
                Crop.pickImage(EditAccountActivity.this);
                break;
            case CAMERA:
                startImageCaptureIntent();
                break;
            case FACEBOOK:
                showProgressDialog("please wait...");
                new FacebookAuthenticator(this).getFacebookProfilePicWIthSize(Integer.toString(Utils.convertDpToPixel(100, EditAccountActivity.this)), Integer.toString(Utils.convertDpToPixel(100, EditAccountActivity.this)), parentUser.getFacebookImageUrl(), this);
                break;
        }
    }

    private void startImageCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(getTempFile(this)));
        startActivityForResult(intent, PICK_IMAGE_FROM_CAMERA_REQUEST_ID);
    }

    private File getTempFile(Context context) {
        File imageFile = null;
        File imagePath = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if (!imagePath.exists()) {
            imagePath.mkdir();
        }
        imageFile = new File(imagePath, "image.tmp");
        return imageFile;
    }

    /**
     * Forwards every result to the crop helper, which owns the camera, gallery and crop flows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageCropHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                setProfilePic(bitmap);
            } else {
                showToast("problem in image cropping");
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap on a background thread and posts the resulting path back through handler.
     * isItRowImage travels as openCrop and decides whether the crop screen opens next.
     */
    public void writeImageInSeparateThread(final Bitmap bmp, final boolean isItRowImage) {
        Thread imageThread = new Thread() {
            public void run() {
                String path = writeImage(bmp);
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("path", path);
                data.putBoolean("openCrop",isItRowImage);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        };
        imageThread.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and imagePath.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            hideProgressDialog();
            String path = msg.getData().getString("path");
            boolean isItRowImage = msg.getData().getBoolean("openCrop");
            // A null path means writeImage failed, and any earlier imagePath is kept.
            if (path != null) {
                imagePath = path;
                // Images marked raw, such as the Facebook photo, go to the crop screen; others are
                // only recorded as the pending picture.
                if(isItRowImage){
                    gotoCropActivity(path);
                }

            } else {
                Toast.makeText(EditAccountActivity.this, "Error in Capture Image", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Crops into a fixed file named cropped in the cache directory, so each crop replaces the
     * previous one. The square result comes back through onActivityResult.
     */
    private void gotoCropActivity(String path) {
        Uri source = Uri.fromFile(new File(path));
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        new Crop(source).output(destination).asSquare().start(this);
    }

    private void setProfilePic(Bitmap bitmap) {
        showProgressDialog("please wait...");
        writeImageInSeparateThread(bitmap,false);
        imageViewParentPic.setImageBitmap(bitmap);
        ParentApp.getInstance().setParentCroppedImage(bitmap);
    }

    /**
     * Runs on a background thread, so user messages go through runOnUiThread. The image is scaled
     * to 300 by 300 pixels whatever its aspect ratio before it is written.
     */
    private String writeImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        image = getResizedBitmap(image, 300, 300);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File file = getFile(this);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes.toByteArray());
            fos.close();
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EditAccountActivity.this, "error = " + e.toString(), Toast.LENGTH_LONG).show();
                }
            });

            // Returning null makes the handler show its capture error toast.
            return null;
        }

        String imagePath = file.getPath();

        if (imagePath == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EditAccountActivity.this, "External Storage is not available", Toast.LENGTH_LONG).show();
                }
            });
        }
        return imagePath;
    }

    /**
     * The first size is passed to createScaledBitmap as the width and the second as the height,
     * with filtering turned on for smoother scaling.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newHeight, newWidth, true);
        return resizedBitmap;
    }

    private File getFile(Context context) {
        // The file name comes from the current time in milliseconds, so each write creates a new
        // file, such as 123456_image.jpg.
        File imagePath = new File(Utils.getImageDirectory(context), "" + Calendar.getInstance().getTimeInMillis() + "_image" + ".jpg");
        return imagePath;
    }

    @Override
    public void onProfileUpdateSuccess(JSONObject json) {
        try {
            if (json.has("profile")) {
                String email = json.getJSONObject("profile").getString("email");
                String mobile = json.getJSONObject("profile").getString("mobile");
                String firstName = json.getJSONObject("profile").getString("first_name");
                String lastName = json.getJSONObject("profile").getString("last_name");
                if(imagePath != null) {
                    // Increments the stored value read by getImageUrlPostFix, for example from 4
                    // to 5, whenever a picture was uploaded.
                    int defaultPoints = SharedPrefUtils.getImageUrlPostFix();
                    SharedPrefUtils.setImageUrlPostFix(defaultPoints + 1);
                    String url = json.getJSONObject("profile").getString("picture");
                    parentUser.setPicture(url);
                }

                if (this.userSelectedBitmap != null) {
                    ParentApp.getInstance().setUserProfilePicBitmap(this.userSelectedBitmap);
                }

                parentUser.setEmail(email);
                parentUser.setMobileNo(mobile);
                parentUser.setFirstName(firstName);
                parentUser.setLastName(lastName);
                // The full name is rebuilt by joining the first and last names with one space.
                parentUser.setName(firstName + " " + lastName);
                UserManager userManager = new UserManager(this);
                userManager.setParentUserInCache(parentUser);
                ParentApp.getInstance().setCurrentUser(parentUser);
                // Sent after the cache and ParentApp hold the new user, so receivers of this
                // action read the updated data.
                Intent intent = new Intent("com.quavodor.parent.USER_PROFILE_UPDATED");
                sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
        showToast("Saved Successfully");
        hideProgressDialog();
        // isMobileChange still holds the value from this save. A changed number therefore starts
        // verification, using the number from the server reply, instead of closing the screen.
        if (isMobileChange) {
            startVerificationProcess(parentUser);
        } else {
            TrackingUtils trackingUtils = new TrackingUtils(EditAccountActivity.this);
            HashMap<String, String> timeTrackParamMap = new HashMap<String, String>();
            timeTrackParamMap.put("userId",parentUser.getUserId());
            timeTrackParamMap.put("screenName","open_left_dragger");
            trackingUtils.sentTrackingRequest(timeTrackParamMap);

            finish();
        }
    }

    @Override
    public void onProfileUpdateFailed(String error) {
        // The form and flags are left as they are, so the user can correct the input and save
        // again.
        hideProgressDialog();
        showToast(error);
    }

    @Override
    public void onSessionOut() {
        // Sign-out needs the network; offline, only a toast is shown.
        if (NetworkUtils.isConnected(this)) {
            showProgressDialog("Logging out ...");
            SignManager signManager = new SignManager(this);
            signManager.setSignOutCallbackListener(this);
            signManager.signOut();
        } else {
            showToast("No internet connection");
        }
    }


    /**
     * Listens for the SMS and starts the fallback timer. Whichever finishes first decides between
     * automatic verification and the OTP screen.
     */
    private void waitForOTP_SMS() {
        registerSMSReceivers();
        startTimerToAutoRedirectOnOTPScreen();
    }

    @Override
    public void onVerificationRequestSuccess() {
        // The progress dialog from startVerificationProcess stays visible while the app waits for
        // the SMS.
        waitForOTP_SMS();
    }

    @Override
    public void onVerificationRequestFailed(String error) {
        showToast(error);
        hideProgressDialog();
        // On failure the user is still sent to the OTP screen to complete verification there.
        sendUserToOTPScreen();
    }

    private void sendUserToOTPScreen() {
        // NEW_TASK together with CLEAR_TASK starts OtpPinActivity as the only activity in a fresh
        // task; the user is passed along as the parent extra.
        Intent intent = new Intent(EditAccountActivity.this, OtpPinActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("parent", parentUser);
        startActivity(intent);
        finish();
    }

    @Override
    public void onVerificationSuccess() {
        hideProgressDialog();
        // Marks the mobile as verified with the string "1" and caches the user. A cache write
        // failure is only logged, and the screen still closes.
        parentUser.setIsMobileVerified("1");
        UserManager userManager = new UserManager(this);
        try {
            userManager.setParentUserInCache(parentUser);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }

    private void registerSMSReceivers() {
        IntentFilter filter = new IntentFilter();
        // The flag is set before the receiver object exists, so unregisterSMSReceivers also checks
        // broadcastReceiver for null.
        bReceiversRegistered = true;
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        broadcastReceiver = new BroadcastReceiver() {
            final SmsManager sms = SmsManager.getDefault();

            @Override
            public void onReceive(Context context, Intent intent) {
                // Utils.parseSMS decides what text counts as the code. A null result only closes
                // the waiting dialog, and the fallback timer keeps running.
                String body = Utils.parseSMS(intent);
                if (body != null) {
                    sendVerificationCode(body);
                } else {
                    hideProgressDialog();
                }
            }
        };
        registerReceiver(broadcastReceiver, filter);
    }

    private void sendVerificationCode(String body) {
        // The fallback timer is cancelled first so it cannot open the OTP screen while the code is
        // being checked. The reply returns through the same verification callbacks.
        stopTimerToAutoRedirectOnOTPScreen();
        SignManager signManager = new SignManager(this);
        signManager.setRequestMobileVerificationCallBack(this);
        signManager.requestMobileVerification(parentUser.getUserId(), parentUser.getMobileNo(), body);
    }

    private void stopTimerToAutoRedirectOnOTPScreen() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void unregisterSMSReceivers() {
        if (bReceiversRegistered) {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
                bReceiversRegistered = false;
                broadcastReceiver = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver and timer are released here so neither acts after the activity is gone.
        unregisterSMSReceivers();
        stopTimerToAutoRedirectOnOTPScreen();
    }

    private void startTimerToAutoRedirectOnOTPScreen() {
        countDownTimer = null;
        // Runs for 20000 ms with 1000 ms ticks; if no SMS arrives within those 20 seconds,
        // onFinish sends the user to the OTP screen.
        countDownTimer = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                long secondsRemaining = millisUntilFinished / 1000;
            }

            public void onFinish() {
                hideProgressDialog();
                sendUserToOTPScreen();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onSignOutSuccess() {
        hideProgressDialog();
        // Called only after the server sign-out succeeded.
        Utils.signOutUser(this);
    }

    @Override
    public void onSignOutFailed(String error) {
        hideProgressDialog();
        showToast(error);
    }

    @Override
    public void onReceivedFacebookImage(String imageUrl) {
        // NO_CACHE and NO_STORE make Picasso fetch the image from the network and not keep it, so
        // the current Facebook photo is always loaded.
        Picasso.with(EditAccountActivity.this).load(imageUrl)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .placeholder(R.drawable.default_image)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The downloaded photo is written with isItRowImage true, so the crop
                        // screen opens once the file is saved. The progress dialog from the picker
                        // stays up until the handler hides it.
                        writeImageInSeparateThread(bitmap,true);
                        ParentApp.getInstance().setParentCroppedImage(bitmap);
                        imageViewParentPic.setBackgroundResource(0);
                        imageViewParentPic.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // Shows the default image and closes the progress dialog, leaving
                        // imagePath unchanged.
                        imageViewParentPic.setBackgroundResource(0);
                        Bitmap placeHolderBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.default_image);
                        imageViewParentPic.setImageBitmap(placeHolderBitmap);
                        hideProgressDialog();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends an edit_profile tracking event each time the screen returns to the foreground.
        TrackingUtils trackingUtils = new TrackingUtils(EditAccountActivity.this);
        HashMap<String, String> timeTrackParamMap = new HashMap<String, String>();
        timeTrackParamMap.put("screenName","edit_profile");
        timeTrackParamMap.put("userId",parentUser.getUserId());
        trackingUtils.sentTrackingRequest(timeTrackParamMap);
    }

    /**
     * Callback from ImageCropHelper with the cropped picture and its file path. Setting imagePath
     * makes the next save upload the picture, and the bitmap reaches ParentApp only after that
     * upload succeeds.
     */
    @Override
    public void setProfilePic(Bitmap bitmap, String path) {
        imageViewParentPic.setImageBitmap(bitmap);
        this.userSelectedBitmap = bitmap;
        this.imagePath = path;
    }
}
