/*
 * Runs mobile-number verification for a signed-up parent, who arrives as a serialized ParentUser
 * extra. There are two routes to the same finish. In the OTP route, SignManager is asked to send
 * an SMS, then an SMS receiver and a 20-second timer are started; a code is submitted either from
 * a parsed incoming SMS or once four characters are typed. In the missed-call route, a call is
 * placed and, when the screen resumes, the server is polled for verification status while a retry
 * timer keeps isEligibleToPing set. Either success marks the user mobile-verified, caches them and
 * hands navigation to SignInNavigationManager. Every SignManager created here reports back through
 * this activity's callback methods.
 */
package com.quavodor.parent.account.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.quavodor.parent.account.model.SignInNavigationManager;
import com.quavodor.parent.account.model.SignManager;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

public class OtpPinActivity extends BaseActivity implements SignManager.RequestMobileVerificationCallBack, SignManager.MissedCallVerificationCallBack, SignManager.SignOutCallbackListener {

    private EditText etOtpPin;
    private TextView tvMobileDetail, tvEmailDetail;
    private ProgressBar progressBar;
    /**
     * Number dialled by missedCallOnNumber; the tel: URI is built from it exactly as written,
     * dashes included.
     */
    private String missedCallNumber = "+91-000-0000000";
    /**
     * Set once a call intent starts; onResume polls only while it is true, and the retry timer and
     * onNumberVerificationFailed decide whether polling continues.
     */
    private boolean isEligibleToPing = false;
    /**
     * Retry window for missed-call polling, created by startTimerToRetry and cancelled in
     * onDestroy.
     */
    CountDownTimer countDownTimerMissedCall;
    private ParentUser parentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onSetContentView(R.layout.acti_mobile_generate_otp, "Verify Mobile Number", Utils.getHeaderColor(this));

        etOtpPin = (EditText) findViewById(R.id.etOtpPin);

        tvMobileDetail = (TextView) findViewById(R.id.tvMobileDetail);
        tvEmailDetail = (TextView) findViewById(R.id.tvEmailDetail);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The user comes in under the "parent" key, the same key gotoChangeMobileNumberScreen uses
        // to pass it on; a missing extra throws, so later getMobileNo and getUserId calls never
        // see a null user.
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

    private void initUiViews() {
        tvMobileDetail.setText(Html.fromHtml("To verify your phone number, enter the OTP in the SMS sent to <b>" + parentUser.getMobileNo() + "</b>."));

        tvEmailDetail.setText(Html.fromHtml("Signed in as (<b>" + parentUser.getEmail() + "</b>)"));
    }

    private void setOnEditorListener() {
        etOtpPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Done on the soft keyboard, or Enter from a hardware key, submits the code; the
                // keyboard is hidden on any editor action, and returning false leaves the default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL && event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    btnClickContinue(null);
                }
                InputMethodManager in = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                return false;
            }
        });

        etOtpPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submits as soon as the field holds four characters, so no button press is
                // needed; btnClickContinue still runs the validator first.
                if (s.length() == 4) {
                    btnClickContinue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Asks the server to send the OTP SMS; the result comes back through
     * onVerificationRequestSuccess or onVerificationRequestFailed.
     */
    public void btnClickGenerateOtp(View view) {
        if (NetworkUtils.isConnected(this)) {
            startVerificationProcess();
        } else {
            showToast("No internet connection");
        }
    }

    /**
     * Validates the typed OTP with the app form validator and, when online, submits it; the
     * progress dialog shown here stays up until a verification callback hides it.
     */
    public void btnClickContinue(View view) {
        Utils.hideKeyboardOnLeavingScreen(this, etOtpPin);
        FormValidatorBuilder formValidatorBuilder = FormValidatorBuilder.buildAppFormValidator(this);
        boolean isFieldOTPValid = formValidatorBuilder.isOtpValid(etOtpPin);

        if (isFieldOTPValid) {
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

    public void gotoChangeMobileNumberScreen(final View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("parent", parentUser);

        Utils.openActivity(this, ChangePhoneNumberActivity.class, false, bundle, -1);
    }

    /**
     * Signs out through SignManager; onSignOutSuccess or onSignOutFailed closes the progress
     * dialog.
     */
    public void onClickLogout(final View view) {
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
     * SMS receiver state: bReceiversRegistered is cleared together with the receiver reference, so
     * unregisterReceiver is only called for a receiver registered here.
     */
    private BroadcastReceiver broadcastReceiver;
    private CountDownTimer countDownTimer;
    private boolean bReceiversRegistered = false;

    /**
     * Requests the OTP SMS by mobile number only; the three-argument requestMobileVerification in
     * sendVerificationCode is the call that submits a code, and both report through the same
     * callback interface.
     */
    private void startVerificationProcess() {
        SignManager signManager = new SignManager(this);
        signManager.setRequestMobileVerificationCallBack(this);

        showProgressDialog("Verifying mobile number");

        signManager.requestMobileVerification(parentUser.getMobileNo());
    }

    /**
     * Starts the phone call and, if that works, arms polling, so that when the user comes back
     * from the dialler, onResume checks verification status. Any exception from startActivity,
     * such as no activity to handle ACTION_CALL, turns polling off instead.
     */
    public void missedCallOnNumber(final View view) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + missedCallNumber));
            startActivity(callIntent);

            isEligibleToPing = true;
        } catch (Exception e) {
            showToast("Your device does not support calling");

            isEligibleToPing = false;
        }

        GAManager.sendTrackingEvent(this, "Sign Up", "OTP Screen", "Call");
        initFireBaseAnaltics("Sign Up", "Call");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels both timers and unregisters the SMS receiver that registerReceiver tied to this
        // activity.
        stopTimerToRetry();

        unregisterSMSReceivers();

        stopTimerToAutoRedirectOnOTPScreen();
    }

    private void stopTimerToAutoRedirectOnOTPScreen() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Does nothing unless a receiver was registered here, so registerSMSReceivers and onDestroy
     * can both call it.
     */
    private void unregisterSMSReceivers() {
        if (bReceiversRegistered) {
            if (broadcastReceiver != null) {
                this.unregisterReceiver(broadcastReceiver);
                bReceiversRegistered = false;
                broadcastReceiver = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After returning from the missed call, checks status once and opens a 20-second window in
        // which failed checks are retried; the screen-view tracking below runs on every resume.
        if (isEligibleToPing) {
            makePingCallToCheckVerificationStatus();
            startTimerToRetry();
        }
        TrackingUtils trackingUtils = new TrackingUtils(this);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("screenName", "verify_otp");
        parameters.put("userId", parentUser.getUserId());
        trackingUtils.sentTrackingRequest(parameters);
    }

    /**
     * Asks the server by user id whether the number is verified; answers arrive in
     * onNumberVerificationDone or onNumberVerificationFailed. When offline no request is made, so
     * no callback follows and polling ends here.
     */
    private void makePingCallToCheckVerificationStatus() {
        if (NetworkUtils.isConnected(this)) {
            showProgress(true);
            SignManager signManager = new SignManager(this);
            signManager.setMissedCallVerificationCallBack(this);
            signManager.checkNumberVerificationStatus(parentUser.getUserId());
        } else {
            showToast("No internet connection");
        }
    }

    /**
     * Inline progress bar used by missed-call polling, separate from the progress dialog used by
     * the OTP route.
     */
    private void showProgress(boolean show) {
        if (show) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the 20-second wait first, so its toast cannot appear after a code has been
     * submitted, then sends user id, number and code for checking.
     */
    private void sendVerificationCode(String verificationCode) {
        stopTimerToAutoRedirectOnOTPScreen();

        SignManager signoutManager = new SignManager(this);
        signoutManager.setRequestMobileVerificationCallBack(this);
        signoutManager.requestMobileVerification(parentUser.getUserId(), parentUser.getMobileNo(), verificationCode);
    }

    /**
     * Runs once the OTP SMS request succeeds: it listens for the incoming SMS and starts the wait
     * timer.
     */
    private void waitForOTP_SMS() {
        registerSMSReceivers();

        startTimerToAutoRedirectOnOTPScreen();
    }

    /**
     * 20-second timer ticking every second; the ticks do nothing, and on finish it drops the
     * dialog and points the user to the missed-call option.
     */
    private void startTimerToAutoRedirectOnOTPScreen() {
        countDownTimer = null;
        countDownTimer = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
            }

            public void onFinish() {
                hideProgressDialog();

                showToast("Please wait for the sms OR\nTry missed call verification option");
            }
        };
        //Manually Start the Timer
        countDownTimer.start();
    }

    /**
     * Unregisters any previous receiver first, so repeated OTP requests never leave two receivers
     * registered. Each SMS goes through Utils.parseSMS. A parsed code is submitted through
     * sendVerificationCode; otherwise the dialog is hidden and the user can type the code.
     */
    private void registerSMSReceivers() {
        unregisterSMSReceivers();
        final IntentFilter filter = new IntentFilter();
        bReceiversRegistered = true;

        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        broadcastReceiver = new BroadcastReceiver() {
            final SmsManager sms = SmsManager.getDefault();

            @Override
            public void onReceive(Context context, Intent intent) {
                String verificationCode = Utils.parseSMS(intent);
                if (verificationCode != null) {
                    sendVerificationCode(verificationCode);
                } else {
                    hideProgressDialog();
                }
            }
        };

        this.registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onVerificationRequestSuccess() {
        waitForOTP_SMS();
    }

    @Override
    public void onVerificationRequestFailed(String message) {
        showToast(message);
        hideProgressDialog();
    }

    @Override
    public void onVerificationSuccess() {
        hideProgressDialog();
        startAfterVerificationProcess();
    }

    /**
     * Marks the mobile as verified with the flag value "1", caches the user, and lets
     * SignInNavigationManager choose the next screen. A cache write failure is only printed, so
     * navigation still happens.
     */
    private void startAfterVerificationProcess() {
        parentUser.setIsMobileVerified("1");

        UserManager userManager = new UserManager(OtpPinActivity.this);
        try {
            userManager.setParentUserInCache(parentUser);
        } catch (IOException e) {
            e.printStackTrace();
        }

        SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this, parentUser);
        signInNavigationManager.navigateApp();
    }

    @Override
    public void onNumberVerificationDone() {
        showProgress(false);
        startAfterVerificationProcess();
    }

    /**
     * Opens a 20-second window ticking every 3 seconds. The ticks keep isEligibleToPing true, and
     * finishing clears it, which stops the retries in onNumberVerificationFailed.
     */
    private void startTimerToRetry() {
        //timer that keeps pinging allowed while it runs
        countDownTimerMissedCall = null;
        countDownTimerMissedCall = new CountDownTimer(20000, 3000) {
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;

                isEligibleToPing = true;
            }

            public void onFinish() {
                isEligibleToPing = false;
            }
        };
        //Manually Start the Timer
        countDownTimerMissedCall.start();
    }

    private void stopTimerToRetry() {
        if (countDownTimerMissedCall != null) {

            countDownTimerMissedCall.cancel();
        }
    }

    /**
     * Delay before a retried status check: 2000 ms for the first retry, then 5000 ms once any
     * retry has run.
     */
    private int pingInterval = 2000;
    @Override
    public void onNumberVerificationFailed(String failedMsg) {
        // A non-empty message means a definite failure and ends polling with that message. A null
        // or empty message means not verified yet. Inside the retry window the check is
        // rescheduled on the text field's handler, for example the first retry after 2 s and later
        // ones after 5 s. Once the window has closed, the user is told to try again.
        if (failedMsg != null && failedMsg.length() > 0) {
            showProgress(false);
            showToast(failedMsg);
        } else {
            if (isEligibleToPing) {
                //retry again
                etOtpPin.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pingInterval = 5000;
                        makePingCallToCheckVerificationStatus();
                    }
                }, pingInterval);
            } else {
                showProgress(false);
                showToast("Number is not verified, please try again");
            }
        }
    }

    @Override
    public void onSignOutSuccess() {
        hideProgressDialog();
        Utils.signOutUser(this);
    }

    /**
     * On failure the user stays on this screen and sees the server's message.
     */
    @Override
    public void onSignOutFailed(String failedMessage) {
        hideProgressDialog();
        showToast(failedMessage);
    }
}
