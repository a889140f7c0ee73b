/*
 * Runs parent sign-up, either by email form or by Facebook, and then checks the mobile number. On
 * the email path, the form is validated, the number is confirmed in a dialog, and
 * SignManager.signUp posts the data. On the Facebook path, a tapped button opens a session,
 * FacebookAuthenticator fetches the profile and SignManager.faceBookSignIn submits it.
 * onSignSuccess then navigates on, opens the OTP screen, or requests a verification SMS. After a
 * successful request, an SMS receiver and a 20-second timer race: a parsed code cancels the timer
 * and is sent for checking, while the timer running out opens the OTP screen.
 */
package com.quavodor.parent.account.controller;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.quavodor.parent.R;
import com.quavodor.parent.account.model.FacebookAuthenticator;
import com.quavodor.parent.account.model.SignInData;
import com.quavodor.parent.account.model.SignInNavigationManager;
import com.quavodor.parent.account.model.SignManager;
import com.quavodor.parent.account.model.SignUpData;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.model.StudentManager;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.controller.ISDCodeSpinnerAdapter;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.model.ISDCountryCode;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the callback for every manager it creates; each SignManager is built fresh per request
 * and pointed at this activity through setters before the call.
 */
public class SignUpActivity extends BaseActivity
        implements SignManager.SignCallback, FacebookAuthenticator.FacebookAuthCallBack, SignManager.FacebookSignCallback, SignManager.RequestMobileVerificationCallBack, StudentManager.StudentCallBack {
    private EditText etName, etEmail, etPassword, etMobileNumber;
    private Spinner isdCodeSpinner;
    private TextView btnSignUp;
    private UiLifecycleHelper uiHelper;
    /**
     * Profile from the last successful Facebook fetch; onFacebookNotRegisteredYet reads it to
     * prefill the Facebook sign-up screen and does nothing while it is null.
     */
    private GraphUser graphUser;
    private View facebookButton;
    private List<ISDCountryCode> isdCountryCodes;
    private ISDCountryCode isdCountryCode;
    /**
     * Set only in onSignSuccess; SMS code submission, verification success and the OTP screen all
     * read it, so they depend on a sign-in having succeeded first.
     */
    private ParentUser parentUser;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Runs the 20-second wait for the verification SMS; if it finishes without being cancelled it
     * opens the OTP screen.
     */
    private CountDownTimer countDownTimer;
    private TextView tvShowPassword;
    private ProgressBar pgBarMobileVerification;

    /**
     * Results carrying this request code go to uiHelper; every other code goes to the active
     * Facebook session.
     */
    private static final int REAUTH_ACTIVITY_CODE = 100;

    /**
     * Shared by uiHelper and openActiveSession. It forwards only after the Facebook button was
     * tapped, so session changes that arrive on their own, such as a session restored by uiHelper,
     * don't start a sign-in.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (fbButtonClicked) {
                onSessionStateChange(session, state, exception);
            }
        }
    };
    /**
     * Follows onResume and onPause; onSessionStateChange ignores session changes while the screen
     * is not in the foreground.
     */
    private boolean isResumed = false;
    /**
     * Set by signUpFbClick and cleared once Facebook authentication succeeds or fails; it gates
     * callback.
     */
    private boolean fbButtonClicked = false;
    /**
     * Lets unregisterSMSReceivers run from onDestroy even when no receiver was registered, since
     * unregistering an unknown receiver throws IllegalArgumentException.
     */
    private boolean bReceiversRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView(R.layout.activity_sign_up, Utils.getStringFromXml(this,R.string.SIGNUP), Utils.getHeaderColor(this));
        etName = (EditText) findViewById(R.id.etName);
        etEmail = (EditText) findViewById(R.id.etEmailId);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNo);
        tvShowPassword = (TextView) findViewById(R.id.showPassword);
        tvShowPassword.setOnClickListener(showHidePassword);
        isdCodeSpinner = (Spinner) findViewById(R.id.isdCodeSpinner);
        pgBarMobileVerification = (ProgressBar) findViewById(R.id.pgBarMobileVerification);
        btnSignUp = (TextView) findViewById(R.id.btnSignUp);

        // uiHelper also receives callback and is given the saved state here, before any session is
        // opened.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        setOnEditorListener();
        initISDSpinner();
        GAManager.sendScreenView(this, "Sign Up");
        initFireBaseAnaltics("Sign Up", null);
    }

    /**
     * toggle is true while the password is hidden: the first click switches to a visible text
     * variation and shows "Hide", the next restores the password variation and "Show".
     */
    private View.OnClickListener showHidePassword = new View.OnClickListener() {
        boolean toggle = true;
        @Override
        public void onClick(View v) {
            if (toggle){
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                tvShowPassword.setText("Hide");
                toggle = false;
            }else{
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                toggle = true;
                tvShowPassword.setText("Show");
            }
        }
    };

    private void initISDSpinner() {
        // The spinner selects its first item once the adapter is set, which becomes the starting
        // dial code; signUpButtonClick reads the selection again in case the user changed it.
        isdCountryCodes = Utils.getCountryCodeList(this);
        ISDCodeSpinnerAdapter dataAdapter = new ISDCodeSpinnerAdapter(this, isdCountryCodes,false);
        isdCodeSpinner.setAdapter(dataAdapter);
        isdCountryCode = (ISDCountryCode) isdCodeSpinner.getSelectedItem();
    }

    private void setOnEditorListener() {
        etMobileNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the Done action or a hardware Enter key (reported as IME_NULL with a key
                // event) submits the form, just like tapping sign-up.
                if ((actionId == EditorInfo.IME_ACTION_DONE || (actionId == EditorInfo
                        .IME_NULL && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    signUpButtonClick(null);
                }
                // The keyboard is hidden for any editor action, and returning false lets the
                // default handling still run.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so typing clears a validation
                // error but deletions alone leave it shown.
                if (count > 0) {
                    etName.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // Needs both the foreground state and an open session; an opening or closed session does
        // nothing, and a later state change is handled instead.
        if (isResumed) {
            if (session != null && session.isOpened()) {
                // This activity is passed as the callback, so the profile request ends in
                // onFacebookAuthSuccess or onFacebookAuthFailed.
                FacebookAuthenticator facebookAuthenticator = new FacebookAuthenticator(this, this);
                facebookAuthenticator.makeMeRequest(this, session);
            }
        }
    }

    /**
     * Handler for the Facebook button. The button becomes unclickable to block repeated taps while
     * the session opens; onPause makes it clickable again, for example when the Facebook login
     * screen covers this one.
     */
    public void signUpFbClick(View facebookButton) {
        this.facebookButton = facebookButton;
        if (NetworkUtils.isConnected(this)) {
            fbButtonClicked = true;
            Session.openActiveSession(this, true, callback);
            this.facebookButton.setClickable(false);
        } else {
            showToast("No internet connection");
        }
        // These tracking events are sent whether or not a connection exists.
        GAManager.sendTrackingEvent(this, "Sign Up", "Facebook", "Facebook");
        initFireBaseAnaltics("Sign Up", "Facebook");
    }

    @Override
    public void onFacebookAuthSuccess(GraphUser userDetail) {
        graphUser = userDetail;
        fbButtonClicked = false;
        SignInData signInData = new SignInData();
        // Sign-in type 1 marks a Facebook sign-in; onSignSuccess reads the type back from the
        // returned user and, for 1, skips the SMS request and opens the OTP screen.
        signInData.setSignInType(1);
        signInData.setFacebookUserJson(userDetail.getInnerJSONObject().toString());
        signInData.setUserName((String) userDetail.getProperty("email"));
        signInData.setFacebookId(userDetail.getId());
        if (userDetail.getProperty("imageurl") != null) {
            signInData.setFacebookImageUrl((String) userDetail.getProperty("imageurl"));
        }
        // Both callback setters are used, so this activity receives the ordinary sign results as
        // well as the Facebook-specific ones such as onFacebookNotRegisteredYet.
        SignManager signManager = new SignManager(this);
        signManager.setSignCallback(this);
        signManager.setFacebookSignCallback(this);
        signManager.faceBookSignIn(signInData);
    }

    @Override
    public void onFacebookAuthFailed(String message) {
        fbButtonClicked = false;
        showToast(message);
        hideProgressDialog();
    }

    public void signUpButtonClick(View view) {
        Utils.hideKeyboardOnLeavingScreen(this, etMobileNumber);
        // Validators run left to right and && stops at the first failure, so at most one error
        // appears per tap; name blankness is checked first and name format last. A new validator
        // is built for each check.
        if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etName, "Name field is empty") &&
                FormValidatorBuilder.buildAppFormValidator(this).isEmailIdValid(etEmail)
                && FormValidatorBuilder.buildAppFormValidator(this).isRegistrationPasswordValid
                (etPassword) && FormValidatorBuilder.buildAppFormValidator(this)
                .isMobileNumberValid(etMobileNumber) && FormValidatorBuilder.buildAppFormValidator
                (this).isNameValid(etName)) {
            // Read again here so a dial code chosen after startup is the one shown in the dialog
            // and sent in mobileNumberConfirmed.
            isdCountryCode = (ISDCountryCode) isdCodeSpinner.getSelectedItem();
            confirmMobileNumberDialog();
            initFireBaseAnaltics("Paid Dashboard", "Email");
            initFireBaseAnaltics("Paid Dashboard", "Submit");
            GAManager.sendTrackingEvent(this, "Sign Up", "Email", "Email");
            GAManager.sendTrackingEvent(this, "Sign Up", "Submit", "Submit");
        }
    }

    private void confirmMobileNumberDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message puts a space between dial code and number; the number sent in
        // mobileNumberConfirmed joins them with none.
        builder.setMessage("Is " + isdCountryCode.getCountryDialCode()+" " + etMobileNumber
                .getText().toString() + " your number?").setTitle(Utils.getStringFromXml(this, R.string.CONFIRM_YOUR_NUMBER));
        builder.setPositiveButton(R.string.CONFIRM, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mobileNumberConfirmed();
                initFireBaseAnaltics("Sign Up", "Confirm Number");
                GAManager.sendTrackingEvent(SignUpActivity.this, "Sign Up", "Confirm Number", "Confirm");
            }
        });
        // Edit only logs the choice; the dialog closes and the form keeps its values for
        // correction.
        builder.setNegativeButton(R.string.EDIT, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                initFireBaseAnaltics("Sign Up", "Confirm Number-Edit");
                GAManager.sendTrackingEvent(SignUpActivity.this, "Sign Up", "Confirm Number", "Edit");
                return;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts the form as an email sign-up (type 0). The result comes back through onSignSuccess or
     * onSignFailed, both of which hide the progress dialog shown here.
     */
    public void mobileNumberConfirmed() {
        if (NetworkUtils.isConnected(this)) {
            showProgressDialog("Signing up...");
            SignManager signManager = new SignManager(this);
            signManager.setSignCallback(this);
            SignUpData signUpData = new SignUpData();
            signUpData.setName(etName.getText().toString());
            signUpData.setEmail(etEmail.getText().toString());
            signUpData.setPassword(etPassword.getText().toString());
            // Dial code and digits are joined directly: with dial code "+1" and the field
            // "5551234" this sends "+15551234".
            signUpData.setMobileNumber(isdCountryCode.getCountryDialCode() + etMobileNumber.getText().toString());
            signUpData.setSignInType(0);
            signManager.signUp(signUpData);
        } else {
            showToast("No internet connection");
        }
    }

    @Override
    public void onSignSuccess(ParentUser parentUser) {
        this.parentUser = parentUser;
        hideProgressDialog();
        // The flag is a string; the text "null" and "0" both count as unverified, and any other
        // value goes on to the app through SignInNavigationManager.
        if (parentUser.getIsMobileVerified().equals("null") || parentUser.getIsMobileVerified()
                .equals("0")) {
            // 0=mobileNumber Not verified. 1=mobileNumber Verified
            if (parentUser.getSignInType() == 1) {
                // The flags clear the task and finish() ends this screen, so Back cannot return to
                // sign-up from the OTP screen.
                Intent intent = new Intent(this, OtpPinActivity.class).addFlags(Intent
                        .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("parent", parentUser);
                startActivity(intent);
                finish();
            } else
                startVerificationProcess(parentUser);
        } else {
            SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this,
                    parentUser);
            signInNavigationManager.navigateApp();
        }
    }

    /**
     * Shows the progress bar and a label matching the 20-second timer that starts later, then asks
     * for a verification SMS to the user's number; onVerificationRequestSuccess or
     * onVerificationRequestFailed continues.
     */
    private void startVerificationProcess(ParentUser parentUser) {
        mobileVerificationVisibility(true);
        changeTextOfSubmitButton("VERIFYING...(20)");
        SignManager signManager = new SignManager(this);
        signManager.setRequestMobileVerificationCallBack(this);
        showProgressDialog("Verifying mobile number");
        signManager.requestMobileVerification(parentUser.getMobileNo());
    }

    /**
     * Runs only after the SMS request succeeded; from here the receiver and the timer race as
     * described for the screen.
     */
    private void waitForOTP_SMS() {
        registerSMSReceivers();
        startTimerToAutoRedirectOnOTPScreen();
    }

    private void changeTextOfSubmitButton(String text) {
        btnSignUp.setText(text);
    }

    private void mobileVerificationVisibility(boolean visibility) {
        if (visibility) {
            pgBarMobileVerification.setVisibility(View.VISIBLE);
        } else {
            pgBarMobileVerification.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSignFailed(String message) {
        showToast(message);
        hideProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REAUTH_ACTIVITY_CODE) {
            uiHelper.onActivityResult(requestCode, resultCode, data);
        } else {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
        AppEventsLogger.activateApp(this);
        isResumed = true;
        TrackingUtils trackingUtils = new TrackingUtils(this);
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("screenName","register");
        map.put("userId","0");
        trackingUtils.sentTrackingRequest(map);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
        AppEventsLogger.deactivateApp(this);
        isResumed = false;
        if (facebookButton != null) {
            facebookButton.setClickable(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
        // Both cleanups cope with never having started; cancelling the timer keeps it from opening
        // the OTP screen after this screen is gone.
        unregisterSMSReceivers();
        stopTimerToAutoRedirectOnOTPScreen();
    }


    @Override
    public void onFacebookNotRegisteredYet() {
        // Opens the Facebook sign-up form, passing the profile as a serializable SignUpData under
        // "FB_UserDetail"; if graphUser is null the activity neither navigates nor finishes.
        Intent intent = new Intent(this, SignUpFbActivity.class);
        if (graphUser != null) {
            SignUpData utilUserDetail = new SignUpData();
            if (graphUser.getName() != null) {
                utilUserDetail.setName(graphUser.getName());
            }
            utilUserDetail.setEmail((String) graphUser.getProperty("email"));
            utilUserDetail.setFacebookUserJson(graphUser.getInnerJSONObject().toString());
            utilUserDetail.setFacebookId(graphUser.getId());
            if (graphUser.getProperty("imageurl") != null) {
                utilUserDetail.setFacebookImageUrl((String) graphUser.getProperty("imageurl"));
            }
            Bundle extras = new Bundle();
            extras.putSerializable("FB_UserDetail", utilUserDetail);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onThisUserIsAlreadyRegisteredAsOtherType(String message) {
        // Shows the message, then signs out the Facebook session that was used for this attempt.
        hideProgressDialog();
        showToast(message);
        Utils.makeFacebookSessionSignOut();
    }

    private void unregisterSMSReceivers() {
        if (bReceiversRegistered && broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            bReceiversRegistered = false;
            broadcastReceiver = null;
        }
    }

    private void registerSMSReceivers() {
        // Registering broadcastReceivers for incoming sms
        IntentFilter intentFilter = new IntentFilter();
        // Set before registering so that the paired unregister step knows it has work to do.
        bReceiversRegistered = true;
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        broadcastReceiver = new BroadcastReceiver() {
            final SmsManager sms = SmsManager.getDefault();

            // Utils.parseSMS yields the code or null; an SMS with no code only hides the progress
            // dialog and the timer keeps running.
            public void onReceive(Context context, Intent intent) {
                // Retrieve the sms message received
                String verificationCode = Utils.parseSMS(intent);
                if (verificationCode != null)
                    sendVerificationCode(verificationCode);
                else
                    hideProgressDialog();
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void sendVerificationCode(String verificationCode) {
        // Cancelling first keeps the timer from jumping to the OTP screen while the received code
        // is being checked.
        stopTimerToAutoRedirectOnOTPScreen();
        changeTextOfSubmitButton("VERIFYING...");
        SignManager signManager = new SignManager(this);
        signManager.setRequestMobileVerificationCallBack(this);
        // This three-argument call submits user id, number and the received code, whereas
        // startVerificationProcess used the one-argument form to request the SMS.
        signManager.requestMobileVerification(parentUser.getUserId(), parentUser.getMobileNo(),
                verificationCode);
    }

    private void startTimerToAutoRedirectOnOTPScreen() {
        countDownTimer = null;
        // 20,000 ms with 1,000 ms ticks; each tick shows whole seconds left, so 19,400 ms
        // remaining shows "VERIFYING...(19)".
        countDownTimer = new CountDownTimer(20000L, 1000) {

            public void onTick(long millisUntilFinished) {
                int timer = (int) (millisUntilFinished / 1000);
                changeTextOfSubmitButton("VERIFYING..." + "(" + timer + ")");
            }

            // Runs only when not cancelled, meaning no usable code arrived within the 20 seconds.
            public void onFinish() {
                hideProgressDialog();
                sendUserToOTPScreen();
            }

        };
        countDownTimer.start();
    }

    private void sendUserToOTPScreen() {
        Intent intent = new Intent(this, OtpPinActivity.class).addFlags(Intent
                .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("parent", parentUser);
        startActivity(intent);
        finish();
    }

    /**
     * The field keeps its reference after cancelling, so a later call cancels the same timer
     * again.
     */
    private void stopTimerToAutoRedirectOnOTPScreen() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onVerificationRequestSuccess() {
        waitForOTP_SMS();
    }

    @Override
    public void onVerificationRequestFailed(String failedMessage) {
        mobileVerificationVisibility(false);
        changeTextOfSubmitButton("SUBMIT");
        showToast(failedMessage);
        hideProgressDialog();
        sendUserToOTPScreen();
    }

    @Override
    public void onVerificationSuccess() {
        mobileVerificationVisibility(false);
        changeTextOfSubmitButton("VERIFIED !");
        hideProgressDialog();
        // The user is marked verified before caching; a cache write failure is only printed and
        // navigation still happens.
        parentUser.setIsMobileVerified("1");
        UserManager signManager = new UserManager(this);
        try {
            signManager.setParentUserInCache(parentUser);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this,
                parentUser);
        signInNavigationManager.navigateApp();
        initFireBaseAnaltics("Sign Up", "OTP Screen-Auto Verification");
        GAManager.sendTrackingEvent(this, "Sign Up", "OTP Screen", "Auto Verification");
    }

    // A new parent has no pupils, so SignManager links the parent's own account as the first
    // child through these callbacks; the sign-up goes on from onSignSuccess.
    @Override
    public void onStudentSuccess(Student student) {
    }

    /**
     * Empty, as are the remaining student and session callbacks; none of them changes the screen
     * or the progress dialog.
     */
    @Override
    public void onStudentFailed(String message) {
    }

    @Override
    public void onSessionOut() {
    }

    @Override
    public void onLinkingSuccess(Student student) {
    }

    @Override
    public void onLinkingSuccess() {
    }

}
