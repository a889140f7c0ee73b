/*
 * Verifies a parent's mobile number, either with a 4-digit OTP that is typed in or read from an
 * incoming SMS, or with a missed call followed by repeated server checks. On the OTP path,
 * btnClickGenerateOtp asks the server to send a code, waitForOTP_SMS registers an SMS receiver and
 * starts a 30-second timer, and sendVerificationCode submits the code. On the missed-call path,
 * missedCallOnNumber dials the number and sets isEligibleToPing, and onResume then polls the
 * server inside a 30-second retry window. Results come back through the listener callbacks, keyed
 * by the tag string sent with each request. On success the user is marked verified, cached and
 * sent on by SignInNavigationManager.
 */
package com.quavodor.parent.modules.account.controller;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.modules.account.Parser.UserApiParser;
import com.quavodor.parent.modules.account.manager.SignInNavigationManager;
import com.quavodor.parent.modules.account.manager.UserManager;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.account.user.UserManagerCache;
import com.quavodor.parent.modules.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.TrackingUtils;
import com.quavodor.parent.modules.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Listens for API results, and is also the PermissionListener that requestPermission stores, so a
 * granted CALL_PHONE request comes back to onPermissionGranted.
 */
public class OtpPinActivity extends BaseActivity implements
        OnAPIResponseListener, BaseActivity.PermissionListener {
    /**
     * Number dialled for missed-call verification, used by both missedCallOnNumber and
     * onPermissionGranted.
     */
    private String missedCallNumber = "+91-000-5550100";
    /**
     * Set to true once a call intent starts, and read by onResume to begin polling. The retry
     * timer keeps it true for 30 seconds and then clears it, and the error handlers only schedule
     * another check while it is true.
     */
    private boolean isEligibleToPing = false;
    private EditText etOtpPin;
    private ProgressBar progressBar;
    private TextView tvMobileDetail;
    private TextView tvEmailDetail;
    private ParentUser parentUser;
    private BroadcastReceiver broadcastReceiver;
    private boolean isDashboard = false;
    /**
     * Guards unregisterReceiver in unregisterSMSReceivers, so onDestroy does nothing when no
     * receiver was ever registered.
     */
    private boolean bReceiversRegistered = false;
    /**
     * Stored by requestPermission and used only for request code 4 in onRequestPermissionsResult.
     * It stays null until requestPermission has run.
     */
    private PermissionListener permissionGrantListener;
    /**
     * Limits missed-call polling to a 30-second window, started from onResume.
     */
    CountDownTimer countDownTimerMissedCall;
    private CountDownTimer countDownTimer; /* Timer that stops waiting for the OTP sms */
    /**
     * Delay before the next check after one returns with an empty error. The first delayed run
     * sets it to 5 seconds, so the first retry waits 2 seconds and later ones wait 5.
     */
    private int pingInterval = 2 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When this screen is opened from the dashboard, the header cross button goes back to the
        // dashboard instead of using the default behaviour.
        isDashboard = getIntent().getBooleanExtra("isdashboard", false);
        onSetContentView(R.layout.acti_mobile_generate_otp, "Verify Mobile Number", Utils.getHeaderColor(this));
        etOtpPin = (EditText) findViewById(R.id.etOtpPin);
        etOtpPin.getBackground().setColorFilter(getResources()
                .getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        tvMobileDetail = (TextView) findViewById(R.id.tvMobileDetail);
        tvEmailDetail = (TextView) findViewById(R.id.tvEmailDetail);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The parent user is required: initUiViews, onResume and every request read it. A missing
        // extra therefore fails here, at once, rather than later.
        parentUser = (ParentUser) getIntent().getSerializableExtra("parent");
        if (parentUser == null) {
            throw new IllegalArgumentException("OtpPinActivity : ParentUser must not be null");
        } else {
            ParentApp.getInstance().setCurrentUser(parentUser);
        }

        setOnEditorListener();

        GAManager.sendScreenView(this, "Send OTO Pin");
        initFireBaseAnaltics("Sign Up", "Send OTO Pin");
        initUiViews();
        Utils.hideKeyboardOnLoadingScreen(this);
    }

    @Override
    public void headerCrossViewClick() {
        // Opens a new dashboard with NEW_TASK and CLEAR_TASK so the back stack is cleared. Without
        // the dashboard flag, the base class handles the cross button.
        if (isDashboard) {
            aQuery.id(R.id.headerCrossViewId).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(OtpPinActivity.this, DashBoardActivity.class)
                            .putExtra("parent", parentUser)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }
            });
        }else {
            super.headerCrossViewClick();
        }
    }

    private void initUiViews() {
        // Html.fromHtml renders the mobile number in bold within the instruction text.
        tvMobileDetail.setText(Html.fromHtml("Please enter the OTP sent to <b>" + parentUser.getMobileNo() + "</b>."));
        // Only a parent with at least one child gets the child-specific message; otherwise the
        // layout's own text is left in place.
        if (parentUser.getChildStudentList().size() > 0) {
            tvEmailDetail.setText(Html.fromHtml("Please Verify your mobile number to view progress report for <b>your child</b>"));

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the field whenever the screen restarts leaves it empty after returning from
        // another screen. The TextWatcher then sees length 0, so nothing is submitted.
        etOtpPin.getText().clear();
    }

    private void setOnEditorListener() {
        final String[] enteredText = {null};
        etOtpPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                // Either the keyboard's Done action or a hardware Enter key submits the code. The
                // keyboard is hidden after any editor action, whether or not it submitted.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        ((actionId == EditorInfo.IME_NULL) && (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    btnClickContinue(null);
                    handled = false;
                }
                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                return handled;
            }
        });

        etOtpPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

            }
        });

        etOtpPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submits automatically once the text is exactly 4 characters long. Going from 3
                // to 4 characters triggers it, but a 5th character does not, and btnClickContinue
                // still runs the validator.
                if (s.length() == 4) {
                    btnClickContinue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    public void btnClickGenerateOtp(View view) {
        if (NetworkUtils.isConnected(this)) {
            startVerificationProcess();
        } else {
            showToast("No internet connection");
        }
    }


    /**
     * The view argument is not read, so the editor listeners pass null. The progress dialog shown
     * here is hidden by whichever response callback handles the mobileVerificationRequestOtp tag.
     */
    public void btnClickContinue(View view) {
        Utils.hideKeyboardOnLeavingScreen(this, etOtpPin);
        if (FormValidatorBuilder.buildAppFormValidator(this).isOtpValid(etOtpPin)) {
            if (NetworkUtils.isConnected(this)) {
                showProgressDialog("Please wait ...");
                sendVerificationCode(etOtpPin.getText().toString());
                initFireBaseAnaltics("Sign Up", "OTP Screen-Continue");
                GAManager.sendTrackingEvent(this, "Sign Up", "OTP Screen", "Continue");
            } else {
                showToast("No internet connection");
            }
        }
    }

    public void gotoChangeMobileNumberScreen(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("parent", parentUser);
        // Passes the current parent user to the change-number screen in the same bundle key that
        // this screen reads.
        Utils.openActivity(this, ChangePhoneNumberActivity.class, false, bundle, -1);
    }


    public void onClickLogout(View view) {
        if (NetworkUtils.isConnected(this)) {
            showProgressDialog("Logging out ...");
            UserManager userManager = new UserManager(new UserApiParser(), this);
            // The result arrives under the signout tag in onAPIResponse.
            userManager.SignOut("signout", this);
        } else {
            showToast("No internet connection");
        }
    }

    private void startVerificationProcess() {
        // A successful response, tagged mobileVerificationRequest, leads to waitForOTP_SMS.
        showProgressDialog("Verifying mobile number");
        UserManager userManager = new UserManager(new UserApiParser(), this);
        userManager.requestMobileVerification("mobileVerificationRequest",
                parentUser.getMobileNo());
    }

    @Override
    public boolean isPermissionGranted(String requestPermission) {
        // ContextCompat makes the check usable on every API level; below M, permissions granted at
        // install time report as granted.
        int result = ContextCompat.checkSelfPermission(this, requestPermission);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    public void missedCallOnNumber(View v) {
        try {
            // Does nothing on devices without telephony. With CALL_PHONE granted, ACTION_CALL
            // dials at once and sets the flag that onResume reads when the user comes back from
            // the dialer. Without the permission, it asks using request code 4.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                if (isPermissionGranted(Manifest.permission.CALL_PHONE)) {
                    Intent in = new Intent(Intent.ACTION_CALL);
                    in.setData(Uri.parse("tel:" + missedCallNumber));
                    startActivity(in);
                    isEligibleToPing = true;
                } else {
                    requestPermission(this, new String[]{Manifest.permission.CALL_PHONE},
                            4,
                            "Allow app to CALL ?\n" +
                                    "Go to permission setting");
                }
            }
        } catch (SecurityException e) {
            // A SecurityException clears the flag without telling the user; any other failure
            // shows a toast.
            isEligibleToPing = false;
        } catch (Exception e) {
            showToast("Your device does not support calling");
            isEligibleToPing = false;
        }
    }

    /**
     * Requests the permissions, or offers to open the app settings when a rationale should be shown
     */
    public void requestPermission(PermissionListener permissionGrantListener,
                                  String[] requestPermission,
                                  int requestCodeAskPermission,
                                  String storagePermissionMessage) {
        // Only the first permission in the array decides the branch.
        this.permissionGrantListener = permissionGrantListener;
        // When no rationale is due, such as on the first request, the system dialog is shown.
        // After an earlier denial, the user is offered the app's settings page instead.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                requestPermission[0])) {
            ActivityCompat.requestPermissions(this,
                    requestPermission,
                    requestCodeAskPermission);
        } else {
            // Show dialog Message for go to Settings
            showDialogToAccessPermissions(storagePermissionMessage,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = getApplicationContext().getPackageName();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + appPackageName));
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * Show a Dialog to Go to Settings if There is a ERROR in Permissions
     */
    @Override
    protected void showDialogToAccessPermissions(String msg,
                                                 DialogInterface.OnClickListener dialogListener) {
        // The Deny button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("Allow", dialogListener)
                .setNegativeButton("Deny", null)
                .create()
                .show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both timers and removes the SMS receiver, so no callback reaches the activity
        // after it is destroyed.
        stopTimerToRetry();
        unregisterSMSReceivers();
        stopTimerToAutoRedirectOnOTPScreen();
    }

    private void stopTimerToAutoRedirectOnOTPScreen() {
        // The timer only exists after an OTP request or a permission result, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void unregisterSMSReceivers() {
        // Both fields are reset, so a second call does nothing.
        if (bReceiversRegistered && broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            bReceiversRegistered = false;
            broadcastReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // after a missed call, check whether the number got verified
        if (isEligibleToPing) {
            makePingCallToCheckVerificationStatus();
            startTimerToRetry();
        }
        TrackingUtils objTrackingUtils;
        objTrackingUtils = new TrackingUtils(this);
        HashMap<String, String> trackParam1 = new HashMap<String, String>();
        trackParam1.put("screenName",
                "verify_otp");
        trackParam1.put("userId", parentUser.getUserId());
        // Sends a screen-view record with the user id on every resume.
        objTrackingUtils.sentTrackingRequest(trackParam1);
    }

    private void makePingCallToCheckVerificationStatus() {
        // When offline, a toast is shown and no retry is scheduled, so polling stops.
        if (NetworkUtils.isConnected(this)) {
            // The missed-call path uses the inline progress bar, while the OTP path uses the
            // progress dialog.
            showProgress(true);
            UserManager userManager = new UserManager(new UserApiParser(), this);
            userManager.requestMobileVerificationMissedCall("mobileVerificationRequestCall", parentUser.getUserId());
        } else {
            showToast("No internet connection");
        }
    }

    /**
     * Shows or hides the progress bar.
     */
    private void showProgress(final boolean show) {
        if (show) {
            // Only changes visibility when the bar is not already visible.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }


    // Send Mobile Verification OTP
    private void sendVerificationCode(String otpText) {
        // Send the recieved OTP in API
        stopTimerToAutoRedirectOnOTPScreen();
        // The wait timer is cancelled first, so its timeout toast cannot appear after a code has
        // been submitted. This runs both for typed codes and for codes read from an SMS.
        UserManager userManager = new UserManager(new UserApiParser(), this);
        userManager.requestMobileVerificationwithOTP("mobileVerificationRequestOtp",
                parentUser.getUserId(),
                parentUser.getMobileNo(), otpText, this);
    }

    private void waitForOTP_SMS() {
        // If READ_SMS is missing, isReadSMSGranted requests it with code 1 and returns false. The
        // receiver and timer are then started from onRequestPermissionsResult.
        if (isReadSMSGranted()) {
            registerSMSReceivers();
            startTimerToAutoRedirectOnOTPScreen();
        }
    }

    private void startTimerToAutoRedirectOnOTPScreen() {
        countDownTimer = null;
        // Runs for 30000 ms and ticks every 1000 ms. If no code has been submitted by then,
        // onFinish hides the dialog and suggests the missed-call option.
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                int progress = (int) (millisUntilFinished / 1000);
            }

            public void onFinish() {
                hideProgressDialog();
                showToast("Please wait for the sms OR\nTry missed call verification option");
            }
        };
        countDownTimer.start();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 4 is the CALL_PHONE request and goes to the stored listener. Any other code, such
        // as 1 for READ_SMS, registers the SMS receiver and starts the 30-second timer.
        if (requestCode == 4) {
            if (verifyPermissions(grantResults)) {
                permissionGrantListener.onPermissionGranted(requestCode);
            } else {
                permissionGrantListener.onPermissionDenied(requestCode);
            }
        } else {
            registerSMSReceivers();
            startTimerToAutoRedirectOnOTPScreen();
        }
    }

    private void registerSMSReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        // The flag is set before registration, so unregisterSMSReceivers will remove this receiver
        // later.
        bReceiversRegistered = true;
        // Standard system action broadcast for each incoming SMS.
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");

        broadcastReceiver = new BroadcastReceiver() {
            final SmsManager sms = SmsManager.getDefault();

            public void onReceive(Context context, Intent intent) {
                // Utils.parseSMS returns the code or null. A code found in the SMS is submitted
                // directly, without the validator or connectivity check used for typed input; a
                // null result only hides the dialog.
                String otp = Utils.parseSMS(intent);
                if (otp != null) {
                    sendVerificationCode(otp);
                } else {
                    hideProgressDialog();
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    public boolean isReadSMSGranted() {
        boolean isAllPermEnabled = true;
        // Runtime permission checks only apply from Android M onward; earlier versions return true
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, 1);
                isAllPermEnabled = false;
            }
        }
        return isAllPermEnabled;
    }

    private void startAfterVerificationProcess() {
        // Caching errors are only printed, and navigation continues anyway;
        // SignInNavigationManager chooses the next screen from the updated user.
        parentUser.setIsMobileVerified("1");
        UserManagerCache userManagerCache = new UserManagerCache(this);
        try {
            userManagerCache.setParentUserInCache(parentUser);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this, parentUser);
        signInNavigationManager.navigateApp();
    }

    // Timer
    private void startTimerToRetry() {
        countDownTimerMissedCall = null;
        // A 30000 ms window with a tick every 3000 ms; each tick sets the flag to true again.
        // Example: after a failed check at 0 s, retries run at about 2 s and then every 5 s. Once
        // the window ends, the next empty-error failure shows "Number is not verified".
        countDownTimerMissedCall = new CountDownTimer(30000, 3000) {

            public void onTick(long millisUntilFinished) {
                int progress = (int) (millisUntilFinished / 1000);
                isEligibleToPing = true;
            }

            public void onFinish() {
                isEligibleToPing = false;
            }
        };
        countDownTimerMissedCall.start();
    }

    private void stopTimerToRetry() {
        if (countDownTimerMissedCall != null) {
            countDownTimerMissedCall.cancel();
        }
    }

    @Override
    public void onAPIResponse(AppData appData, String tag) {
        // A result with a null appData, or one that did not succeed, goes to the else branch
        // below.
        if (appData != null && appData.isSucceeded()) {
            switch (tag) {
                case "signout":
                    // The dialog is hidden and the user signed out only when the data equals "Sign
                    // out"; any other value leaves the dialog showing.
                    if (appData.getData().toString().equals("Sign out")) {
                        hideProgressDialog();
                        Utils.signOutUser(this);
                    }
                    break;
                case "mobileVerificationRequestCall":
                    // Marks the user verified and caches them; startAfterVerificationProcess then
                    // does both again before navigating.
                    parentUser.setIsMobileVerified("1");
                    UserManagerCache userManagerCache = new UserManagerCache(this);
                    try {
                        userManagerCache.setParentUserInCache(parentUser);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    showProgress(false);
                    startAfterVerificationProcess();
                    break;
                case "mobileVerificationRequest":
                    // The server accepted the request, so the screen now waits for the OTP SMS.
                    waitForOTP_SMS();
                    break;
                case "mobileVerificationRequestOtp":
                    //If api succeeded, call is next activity
                    parentUser.setIsMobileVerified("1");
                    UserManagerCache userManagerCache2 = new UserManagerCache(this);
                    try {
                        userManagerCache2.setParentUserInCache(parentUser);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                    startAfterVerificationProcess();
                    break;
            }
        } else {
            // On failure, both the progress bar and the dialog are hidden. A message is shown only
            // when appData supplies one.
            if (appData != null && appData.getErrorMessage() != null) {
                showProgress(false);
                hideProgressDialog();
                showLongToast(appData.getErrorMessage());
            } else {
                showProgress(false);
                hideProgressDialog();
            }
        }

    }

    @Override
    public void onInternalServerError(String error, String tag) {
        // For a missed-call check, a non-empty error stops polling and is shown. An empty error
        // means the number is not verified yet, so another check is posted after pingInterval
        // while the window is open. postDelayed on the view runs it on the main thread.
        switch (tag) {
            case "mobileVerificationRequestCall":
                //call verification failed, api not succeeded
                if (error != null && error.length() > 0) {
                    showProgress(false);
                    showToast(error);
                } else {
                    if (isEligibleToPing) {
                        etOtpPin.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pingInterval = 5 * 1000;
                                makePingCallToCheckVerificationStatus();
                            }
                        }, pingInterval);
                    } else {
                        showProgress(false);
                        showToast("Number is not verified, please try again");
                    }
                }

                break;
            case "mobileVerificationRequest":
            // The OTP request and OTP submission share one handling path: show the error and hide
            // the dialog.
            case "mobileVerificationRequestOtp": //call verification failed, api failed
                showToast(error.toString());
                hideProgressDialog();
                break;
            default:
                // Any other tag, including signout, hides the dialog and shows the error.
                hideProgressDialog();
                showToast(error.toString());
                break;
        }

    }

    @Override
    public void onAPIParsingException(JSONException error, String tag) {
        // Mirrors onInternalServerError for JSON parsing failures, using the exception's text as
        // the error.
        switch (tag) {
            case "mobileVerificationRequestCall":
                //call verification failed, api not succeeded
                if (error.toString() != null && error.toString().length() > 0) {
                    showProgress(false);
                    showToast(error.toString());
                } else {
                    if (isEligibleToPing) {
                        etOtpPin.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pingInterval = 5 * 1000;
                                makePingCallToCheckVerificationStatus();
                            }
                        }, pingInterval);
                    } else {
                        showProgress(false);
                        showToast("Number is not verified, please try again");
                    }
                }

                break;
            case "mobileVerificationRequest":
            case "mobileVerificationRequestOtp": //call verification failed, api failed
                showToast(error.toString());
                hideProgressDialog();
                break;
            default:
                hideProgressDialog();
                showToast(error.toString());
                break;
        }
    }

    /**
     * @param grantResults the result of permission of we passed array of permission
     *                     to 'requestPermissions' method
     *                     The length of array >= 1
     * @return Result Boolean true or false
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty array counts as denied; Android delivers an empty array when the request is
        // cancelled.
        if (grantResults.length < 1) {
            return false;
        }
        // Every requested permission must be granted for the result to be true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPermissionGranted(int requestedPermissionTag) {
        // We required permission is here Granted to Code
        try {
            // Repeats the call from missedCallOnNumber once CALL_PHONE is granted, with the same
            // handling of the flag and the same exceptions.
            Intent in = new Intent(Intent.ACTION_CALL);
            in.setData(Uri.parse("tel:" + missedCallNumber));
            startActivity(in);
            isEligibleToPing = true;
        } catch (SecurityException e) {
            isEligibleToPing = false;
        } catch (Exception e) {
            showToast("Your device does not support calling");
            isEligibleToPing = false;
        }
    }

    /**
     * On denial no call is made and isEligibleToPing is left unchanged.
     */
    @Override
    public void onPermissionDenied(int requestedPermissionTag) {

    }

}
