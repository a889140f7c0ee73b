/*
 * Runs sign-up for a parent account, either from a name, email, password and mobile-number form
 * with an ISD dial-code spinner, or from a Facebook login. It then loads the parent profile and
 * school subscriptions through UserManager and chooses between mobile verification, the dashboard
 * or SignInNavigationManager. Every server reply comes back through onAPIResponse,
 * onInternalServerError or onAPIParsingException, and each is routed by the string tag given when
 * the request was issued, so a tag must match between caller and handlers. Mobile verification
 * requests an OTP and then listens for SMS_RECEIVED under a 30-second countdown: a parsed code is
 * sent to the server, and when the countdown ends the user goes to the dashboard.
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
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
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
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.controller.ISDCodeSpinnerAdapter;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.modules.account.Parser.UserApiParser;
import com.quavodor.parent.modules.account.manager.SignInNavigationManager;
import com.quavodor.parent.modules.account.manager.UserManager;
import com.quavodor.parent.modules.account.model.FacebookAuthenticator;
import com.quavodor.parent.modules.account.model.ISDCountryCode;
import com.quavodor.parent.modules.account.model.SignInData;
import com.quavodor.parent.modules.account.model.SignUpData;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.account.user.UserManagerCache;
import com.quavodor.parent.modules.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.modules.utils.MLog;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.TrackingUtils;
import com.quavodor.parent.modules.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Each UserManager and FacebookAuthenticator created here gets this activity as its listener, so
 * all their results come back to the callback methods below.
 */
public class SignUpActivity extends BaseActivity implements
        FacebookAuthenticator.FacebookAuthCallBack, OnAPIResponseListener {
    private static final String TAG = "SignUpActivity";
    private UiLifecycleHelper uiHelper;
    /**
     * Shared by UiLifecycleHelper and Session.openActiveSession. Session changes are ignored until
     * the Facebook button sets fbButtonClicked, so no Graph request starts before the user taps
     * it.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {

        public void call(Session session, SessionState state,
                         Exception exception) {
            if (fbButtonClicked) {
                onSessionStateChange(session, state, exception);
            }
        }
    };
    private EditText etEmail;
    private EditText etPassword;
    private View facebookButton;
    private EditText etMobileNumber;

    private TextView btnSignUp;
    private GraphUser graphUser;
    /**
     * Set in onResume and cleared in onPause. onSessionStateChange checks it so the Graph request
     * is made only while the screen is in the foreground.
     */
    private boolean isResumed = false;
    /**
     * Set by signUpFbClick and cleared on Facebook auth success or failure, which gates the
     * session callback.
     */
    private boolean fbButtonClicked = false;
    private ProgressBar pgBarMobileVerification;
    private ParentUser parentUser;
    /**
     * Created and registered together in registerSMSReceivers. Unregistering requires both this
     * and the flag, so onDestroy never unregisters a receiver twice or one that was never
     * registered.
     */
    private BroadcastReceiver broadcastReceiver;
    private EditText etName;
    private boolean bReceiversRegistered = false;
    /**
     * Facebook path data with sign-in type 1, filled in onFacebookAuthSuccess and handed to the
     * profile parser.
     */
    SignInData signInData = new SignInData();
    /**
     * Email-form data with sign-in type 0, filled in mobileNumberConfirmed. The Facebook error
     * branches build their own local SignUpData, so this one is left untouched.
     */
    SignUpData signUpData = new SignUpData();

    private TextView tvShowPassword;
    private Spinner isdCodeSpinner;
    private List<ISDCountryCode> isdCountryCodes;
    /**
     * Read at startup and again on each valid submit, so the dial code shown in the confirm dialog
     * and the one sent to the server both come from the spinner's current selection.
     */
    private ISDCountryCode isdCountryCode;
    /**
     * Activity results with this request code go to uiHelper; every other result goes to the
     * active Facebook session.
     */
    private static final int REAUTH_ACTIVITY_CODE = 100;
    private CountDownTimer countDownTimer;
    /**
     * Assigned only in the getParentUserProfile branch and used there for the subscription
     * request. The other branches use local UserManager variables.
     */
    UserManager userManager;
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
        isdCodeSpinner =(Spinner)findViewById(R.id.isdCodeSpinner);
        pgBarMobileVerification = (ProgressBar) findViewById(R.id.pgBarMobileVerification);
        btnSignUp = (TextView) findViewById(R.id.btnSignUp);
        // uiHelper must exist before any lifecycle forwarding, because onResume, onPause,
        // onSaveInstanceState and onDestroy call it without null checks.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        setOnEditorListener();
        initISDSpinner();
        GAManager.sendScreenView(this, "Sign Up");
        initFireBaseAnaltics("Sign Up", null);
    }
    /**
     * Fills the spinner from Utils.getCountryCodeList and keeps the initial selection as the
     * default dial code.
     */
    private void initISDSpinner(){
        isdCountryCodes = Utils.getCountryCodeList(SignUpActivity.this);
        ISDCodeSpinnerAdapter isdCodeSpinnerAdapter = new ISDCodeSpinnerAdapter(SignUpActivity.this, isdCountryCodes, false);
        isdCodeSpinner.setAdapter(isdCodeSpinnerAdapter);
        isdCountryCode = (ISDCountryCode) isdCodeSpinner.getSelectedItem();
    }

    private void setOnEditorListener() {
        etMobileNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This matches the soft keyboard's Done action, or an Enter key arriving as
                // IME_NULL. The event is null for plain IME actions, so it is checked before
                // getKeyCode.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    signUpButtonClick(null);
                }
                // The keyboard is hidden for any editor action, not only submit. Returning false
                // lets the default handling still run.
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is cleared only when characters are inserted (count > 0). Deleting
                // text leaves an existing error visible.
                if (count > 0) {
                    etName.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * OnClick listener for Show/Hide Password
     */
    private View.OnClickListener showHidePassword = new View.OnClickListener() {
        // True means the password is currently masked. The first click switches to a visible text
        // type and relabels the control "Hide"; the next click masks it again and relabels it
        // "Show".
        boolean toggle = true;
        @Override
        public void onClick(View v) {
            if(toggle) {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                tvShowPassword.setText("Hide");
                toggle=false;
            }
            else {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                toggle=true;
                tvShowPassword.setText("Show");
            }
        }
    };

    private void onSessionStateChange(Session session, SessionState state,
                                      Exception exception) {
        // Only make an API call if the session is opened.
        // If the session was closed and cleared, we don't want to do anything.
        if (isResumed && session != null && session.isOpened()) {
            // The result comes back through onFacebookAuthSuccess or onFacebookAuthFailed, because
            // this activity is passed as both context and callback.
            FacebookAuthenticator facebookAuthenticator = new FacebookAuthenticator(
                    this, this);
            facebookAuthenticator.makeMeRequest(this, session);

        }
    }

    /**
     * The button is made unclickable while the session opens and becomes clickable again only in
     * onPause, so repeated taps don't open more sessions. Analytics are sent even when offline.
     */
    public void signUpFbClick(View view) {
        facebookButton = view;
        if (NetworkUtils.isConnected(this)) {
            fbButtonClicked = true;
            Session.openActiveSession(this, true, callback);
            this.facebookButton.setClickable(false);
        } else
            showToast("No internet connection");
        GAManager.sendTrackingEvent(this, "Sign Up", "Facebook", "Facebook");
        initFireBaseAnaltics("Sign Up", "Facebook");

    }

    @Override
    public void onFacebookAuthSuccess(GraphUser graphUser) {
        this.graphUser = graphUser;
        fbButtonClicked = false;
        signInData.setSignInType(1);
        signInData.setFacebookUserJson(graphUser.getInnerJSONObject().toString());
        signInData.setUserName((String) graphUser.getProperty("email"));
        signInData.setFacebookId(graphUser.getId());

        if (graphUser.getProperty("imageurl") != null) {
            String imageUrl = (String) graphUser.getProperty("imageurl");
            signInData.setFacebookImageUrl(imageUrl);
        }

        UserManager userManager =new UserManager(new UserApiParser(), this);
        userManager.faceBookSignIn("FacebookLogInRequest", signInData,this);

    }

    @Override
    public void onFacebookAuthFailed(String message) {
        fbButtonClicked = false;
        showToast(message);
        hideProgressDialog();
    }

    /**
     * view is null when this is called from the mobile field's Done action. The checks are joined
     * with &&, so they stop at the first invalid field. The name is checked twice: blank first and
     * format last.
     */
    public void signUpButtonClick(View view) {
        Utils.hideKeyboardOnLeavingScreen(this, etMobileNumber);
        if (FormValidatorBuilder
                .buildAppFormValidator(this)
                .isNotBlank(etName,
                        "Name field is empty")
                && FormValidatorBuilder.buildAppFormValidator(this)
                .isEmailIdValid(etEmail)
                && FormValidatorBuilder.buildAppFormValidator(this)
                .isRegistrationPasswordValid(etPassword)
                && FormValidatorBuilder.buildAppFormValidator(this)
                .isMobileNumberValid(etMobileNumber)
                && FormValidatorBuilder.buildAppFormValidator(this)
                .isNameValid(etName)) {
            // The selection is re-read here because the user may have changed the spinner after
            // startup.
            isdCountryCode = (ISDCountryCode) isdCodeSpinner.getSelectedItem();
            confirmMobileNumberDialog();
            initFireBaseAnaltics("Paid Dashboard","Email");
            initFireBaseAnaltics("Paid Dashboard","Submit");
            GAManager.sendTrackingEvent(this, "Sign Up", "Email", "Email");
            GAManager.sendTrackingEvent(this, "Sign Up", "Submit", "Submit");
        }
    }

    /**
     * Confirm continues to mobileNumberConfirmed. Edit only logs analytics and lets the dialog
     * close, leaving the form as it was for correction. A dial code "+44" and input "7700900123"
     * show "Is +44 7700900123 your number?".
     */
    private void confirmMobileNumberDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Is " + isdCountryCode.getCountryDialCode() + " " + etMobileNumber.getText().toString()
                +" your number?")
                .setTitle(Utils.getStringFromXml(this,R.string.CONFIRM_YOUR_NUMBER));
        builder.setPositiveButton(R.string.CONFIRM, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mobileNumberConfirmed();
                initFireBaseAnaltics("Sign Up","Confirm Number");
                GAManager.sendTrackingEvent(SignUpActivity.this, "Sign Up", "Confirm Number",
                        "Confirm");


            }
        });
        builder.setNegativeButton(R.string.EDIT, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                initFireBaseAnaltics("Sign Up","Confirm Number-Edit");
                GAManager.sendTrackingEvent(SignUpActivity.this, "Sign Up", "Confirm Number",
                        "Edit");
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * The number is sent as the dial code joined directly to the digits with no separator: "+44"
     * and "7700900123" give "+447700900123". The progress dialog opened here stays up through the
     * profile and subscription requests that follow "registration".
     */
    public void mobileNumberConfirmed() {
        if (NetworkUtils.isConnected(this)) {
            showProgressDialog("Signing up...");
            signUpData.setName(etName.getText().toString());
            signUpData.setEmail(etEmail.getText().toString());
            signUpData.setPassword(etPassword.getText().toString());
            signUpData.setMobileNumber(isdCountryCode.getCountryDialCode() +etMobileNumber.getText().toString());
            signUpData.setSignInType(0);
            UserManager userManager =new UserManager(new UserApiParser(null, signUpData,1), this);
            userManager.doRegister("registration", signUpData);
        } else {
            showToast("No internet connection");
        }

    }

    /**
     * The reply to "mobileVerificationRequest" starts waitForOTP_SMS. A server or parsing error
     * instead sends the user to OtpPinActivity.
     */
    private void startVerificationProcess(ParentUser parentUser) {
        mobileVerificationVisibility(true);
        changeTextOfSubmitButton("VERIFYING...(20)");
        showProgressDialog("Verifying mobile number");
        UserManager userManager=new UserManager(new UserApiParser(),this);
        userManager.requestMobileVerification("mobileVerificationRequest",parentUser.getMobileNo());
    }

    /**
     * If the permission is missing, isReadSMSGranted asks for it and returns false. Listening then
     * starts from onRequestPermissionsResult instead.
     */
    private void waitForOTP_SMS() {
        if (isReadSMSGranted()) {
            registerSMSReceivers();
            startTimerToAutoRedirectOnOTPScreen();
        }
    }

    /**
     * The button doubles as a status label during verification: countdown seconds, "VERIFYING...",
     * "VERIFIED !" or "SUBMIT" after an error.
     */
    private void changeTextOfSubmitButton(String text) {
        btnSignUp.setText(text);
    }

    private void mobileVerificationVisibility(boolean visible) {
        if (visible) {
            pgBarMobileVerification.setVisibility(View.VISIBLE);
        } else {
            pgBarMobileVerification.setVisibility(View.GONE);
        }

    }
    /**
     * uiHelper handles the reauthorisation result. Every other request code is passed to the
     * active Facebook session.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REAUTH_ACTIVITY_CODE:
                uiHelper.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
        // Facebook app-event activation is paired with deactivateApp in onPause.
        AppEventsLogger.activateApp(this);
        isResumed = true;
        TrackingUtils objTrackingUtils=new TrackingUtils(this);
        HashMap<String,String> trackParam= new HashMap<String, String>();
        // The user id is always "0" here, because the tracked user is not yet signed in on this
        // screen.
        trackParam.put("screenName","register");
        trackParam.put("userId","0");
        objTrackingUtils.sentTrackingRequest(trackParam);
    }
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        uiHelper.onSaveInstanceState(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
        AppEventsLogger.deactivateApp(this);
        // Clearing isResumed stops onSessionStateChange from starting a Graph request while the
        // activity is paused.
        isResumed = false;
        if (facebookButton != null) {
            facebookButton.setClickable(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
        // Unregistering the receiver and cancelling the timer stops both from calling back into a
        // destroyed activity.
        unregisterSMSReceivers();
        stopTimerToAutoRedirectOnOTPScreen();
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

    /**
     * Runs for any request code and without checking grantResults. The countdown therefore starts
     * even if the user denies the permission, and when it ends the user goes to the dashboard.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        registerSMSReceivers();
        startTimerToAutoRedirectOnOTPScreen();
    }

    /**
     * The flag is set before registration so unregisterSMSReceivers will later remove this
     * receiver.
     */
    private void registerSMSReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        bReceiversRegistered = true;
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        broadcastReceiver = new BroadcastReceiver() {
            final SmsManager sms = SmsManager.getDefault();

            @Override
            public void onReceive(Context context, Intent intent) {
                MLog.e(TAG, "message Received");
                // Utils.parseSMS returns the code, or null when the message yields none. On null,
                // only the progress dialog is hidden; the countdown keeps running.
                String code = Utils.parseSMS(intent);
                MLog.e(TAG, "message Received" + (code != null));
                if (code != null) {
                    sendVerificationCode(code);
                } else {
                    hideProgressDialog();
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Below API 23 the permission is granted at install, so this returns true. From 23 up it
     * requests the permission with request code 1 and returns false, and the answer arrives
     * asynchronously.
     */
    public boolean isReadSMSGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * The timer is stopped first so its onFinish cannot send the user to the dashboard while the
     * OTP is being checked. The user id and number come from the parentUser field set in the
     * getParentUserProfile branch.
     */
    private void sendVerificationCode(String code) {
        stopTimerToAutoRedirectOnOTPScreen();
        changeTextOfSubmitButton("VERIFYING...");
        UserManager userManager=new UserManager(new UserApiParser(),this);
        userManager.requestMobileVerificationwithOTP("mobileVerificationRequestOtp", parentUser.getUserId(), parentUser.getMobileNo(), code,this);
    }

    /**
     * Counts 30000 ms in 1000 ms ticks. Each tick shows the whole seconds left by integer
     * division, so 29500 ms shows "(29)".
     */
    private void startTimerToAutoRedirectOnOTPScreen() {
        countDownTimer = null;
        // Start a timer; if no OTP SMS arrives in time, go on to the dashboard
        countDownTimer = new CountDownTimer(
                30000L, 1000) {

            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                changeTextOfSubmitButton("VERIFYING...(" + seconds + ")");
            }

            public void onFinish() {
                hideProgressDialog();
                sendUserToDashboardScreen();

            }
        };
        countDownTimer.start();
    }
    /**
     * NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to sign-up.
     * The profile is passed under the "parent" key.
     */
    private void sendUserToDashboardScreen() {
        Intent signIntent = (new Intent(this, DashBoardActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        signIntent.putExtra("parent", parentUser);
        startActivity(signIntent);
        finish();
    }
    /**
     * Called from the error handlers of both verification requests.
     */
    private void sendUserToOTPScreen() {
        Intent signIntent = (new Intent(this, OtpPinActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        signIntent.putExtra("parent", parentUser);
        startActivity(signIntent);
        finish();
    }
    /**
     * Does nothing when no timer has been started, which is the case for onDestroy on most paths.
     */
    private void stopTimerToAutoRedirectOnOTPScreen() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        if(appData != null && appData.isSucceeded()){
            switch (requestTag) {
                case "FacebookLogInRequest":
                    String UserId = (String)appData.getData();
                    if(UserId!=null) {
                        // The Facebook path gives the parser signInData, while the registration
                        // path below passes null in its place.
                        UserManager userManager = new UserManager(new UserApiParser(signInData,this.signUpData,1), this);
                        userManager.getParentDetail("getParentUserProfile",UserId);

                    }
                    break;

                case "registration":
                    // UserId is the local declared in the first case; the switch body shares one
                    // scope.
                    UserId = (String)appData.getData();
                    if(UserId!=null) {
                        UserManager userManager = new UserManager(new UserApiParser(null,signUpData,1), this);
                        userManager.getParentDetail("getParentUserProfile",UserId);
                    }
                    break;

                case "getParentUserProfile":
                    // The profile is saved, then stored in the field so the later verification
                    // steps can read its user id and number.
                    ParentUser parentUser = (ParentUser)appData.getData();
                    userManager= new UserManager(new UserApiParser(signInData,this.signUpData,1),this);
                    userManager.saveDataOrUpdateProfileData(parentUser);
                    this.parentUser = parentUser;
                    // A non-empty child list leads to a subscription request for every child's id.
                    // If the list is empty but getNumberOfChildStudent is not 0, neither branch
                    // runs.
                    if(parentUser.getChildStudentList().size() >0){
                        ArrayList<String> StudentIdArray = new ArrayList<String>();
                        for(Student student:parentUser.getChildStudentList()){
                            StudentIdArray.add(student.getId());
                        }
                        userManager.getSchoolsubscription("getSchoolSubscriptionProfile", StudentIdArray);
                    }else if (parentUser.getNumberOfChildStudent() == 0) {
                        OnSignInSuccess(parentUser);
                    }
                    break;

                case "getSchoolSubscriptionProfile":
                    // This assigns the local parentUser declared in the profile case, not
                    // this.parentUser, because both cases share the switch scope.
                    parentUser = (ParentUser)appData.getData();
                    hideProgressDialog();
                    OnSignInSuccess(parentUser);
                    break;
                case "mobileVerificationRequest":
                    waitForOTP_SMS();
                    break;

                case "mobileVerificationRequestOtp":
                    mobileVerificationVisibility(false);
                    changeTextOfSubmitButton("VERIFIED !");
                    hideProgressDialog();
                    // "1" is the verified value. OnSignInSuccess treats "0" and "null" as
                    // unverified. A cache write failure is only printed, and navigation still
                    // proceeds.
                    this.parentUser.setIsMobileVerified("1");
                    UserManagerCache userManagerCache =new UserManagerCache(this);
                    try {
                        userManagerCache.setParentUserInCache(this.parentUser);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this, this.parentUser);
                    signInNavigationManager.navigateApp();
                    initFireBaseAnaltics("Sign Up","OTP Screen-Auto Verification");
                    GAManager.sendTrackingEvent(this, "Sign Up", "OTP Screen",
                            "Auto Verification");
                    break;
            }

        }else{
            // Facebook failures are routed by error-message code. Other tags go to
            // handleCommonErrors.
            if(requestTag.equals("FacebookLogInRequest")){
                // For an unregistered Facebook user, SignUpFbActivity opens with the Facebook
                // details as a Serializable under "FB_UserDetail", and this screen finishes. If
                // graphUser is null, nothing else happens here.
                if (appData.getErrorMessage().equals("onFacebookNotRegisteredYet")) {
                    Intent facebookRegisterIntent = new Intent(this, SignUpFbActivity.class);
                    if (graphUser != null) {
                        SignUpData signUpData = new SignUpData();
                        if (graphUser.getName() != null) {
                            signUpData.setName(graphUser.getName());
                        }
                        signUpData.setEmail((String) graphUser.getProperty("email"));
                        signUpData.setFacebookUserJson(graphUser.getInnerJSONObject().toString());
                        signUpData.setFacebookId(graphUser.getId());

                        if (graphUser.getProperty("imageurl") != null) {
                            String imageUrl = (String) graphUser
                                    .getProperty("imageurl");
                            signUpData.setFacebookImageUrl(imageUrl);
                        }

                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("FB_UserDetail", signUpData);
                        facebookRegisterIntent.putExtras(bundle2);
                        startActivity(facebookRegisterIntent);
                        showToast("Please register first");
                        finish();
                    }
                }else if (appData.getErrorMessage().equals("onThisUserIsAlreadyRegisteredAsOtherType"))	{

                    hideProgressDialog();
                    showToast(appData.getErrorMessage());
                    // Signing out of Facebook lets the user retry with another account.
                    Utils.makeFacebookSessionSignOut();

                } else {
                    showToast(appData.getErrorMessage());
                    hideProgressDialog();
                }
            }else {
                handleCommonErrors(appData);
                hideProgressDialog();
            }
        }
    }
    /**
     * The verified flag is a string: "null" (as text) or "0" means unverified. Unverified Facebook
     * users (type 1) go straight to the dashboard, and other unverified users start mobile
     * verification. Verified users are routed by SignInNavigationManager.
     */
    private void OnSignInSuccess(ParentUser parentUser) {


        if(parentUser.getIsMobileVerified().equals("null") || parentUser.getIsMobileVerified().equals("0")){
            if(parentUser.getSignInType() != 1) {
                startVerificationProcess(parentUser);
            }else{
                Intent signIntent = (new Intent(this, DashBoardActivity.class))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                signIntent.putExtra("parent", parentUser);
                startActivity(signIntent);
                finish();
            }


        }else{
            SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this, parentUser);
            signInNavigationManager.navigateApp();
        }


    }

    @Override
    public void onInternalServerError(String errormessage, String requestTag) {
        switch (requestTag){
            // Falls through into the next case, so a failure of either verification request resets
            // the button and opens the OTP screen.
            case "mobileVerificationRequest":

            case "mobileVerificationRequestOtp":
                mobileVerificationVisibility(false);
                changeTextOfSubmitButton("SUBMIT");
                showToast(errormessage);
                hideProgressDialog();
                sendUserToOTPScreen();
                break;
            case "FacebookLogInRequest":
                // This repeats the onAPIResponse Facebook handling, but returns right after
                // opening SignUpFbActivity. When graphUser is null it shows the message and hides
                // the dialog instead.
                if (errormessage.equals("onFacebookNotRegisteredYet")) {
                    Intent facebookRegisterIntent = new Intent(this, SignUpFbActivity.class);
                    if (graphUser != null) {
                        SignUpData signUpData = new SignUpData();
                        if (graphUser.getName() != null) {
                            signUpData.setName(graphUser.getName());
                        }
                        signUpData.setEmail((String) graphUser.getProperty("email"));
                        signUpData.setFacebookUserJson(graphUser.getInnerJSONObject().toString());
                        signUpData.setFacebookId(graphUser.getId());

                        if (graphUser.getProperty("imageurl") != null) {
                            String imageUrl = (String) graphUser
                                    .getProperty("imageurl");
                            signUpData.setFacebookImageUrl(imageUrl);
                        }

                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("FB_UserDetail", signUpData);
                        facebookRegisterIntent.putExtras(bundle2);
                        startActivity(facebookRegisterIntent);
                        showToast("Please register first");
                        finish();
                        return ;
                    }
                    showToast(errormessage);
                    hideProgressDialog();
                }else if (errormessage.equals("onThisUserIsAlreadyRegisteredAsOtherType"))	{

                    hideProgressDialog();
                    showToast(errormessage);
                    Utils.makeFacebookSessionSignOut();

                } else {
                    showToast(errormessage);
                    hideProgressDialog();
                }
                break;
            default:
                showToast(errormessage);
                hideProgressDialog();
                break;
        }


    }

    @Override
    public void onAPIParsingException(JSONException jsonException, String requestTag) {
        switch (requestTag){
            case "FacebookLogInRequest":
                // Here the exception's message is compared with the same codes used for
                // Facebook errors in onAPIResponse.
                if ("onFacebookNotRegisteredYet".equals(jsonException.getMessage())) {
                    Intent facebookRegisterIntent = new Intent(this, SignUpFbActivity.class);
                    if (graphUser != null) {
                        SignUpData signUpData = new SignUpData();
                        if (graphUser.getName() != null) {
                            signUpData.setName(graphUser.getName());
                        }
                        signUpData.setEmail((String) graphUser.getProperty("email"));
                        signUpData.setFacebookUserJson(graphUser.getInnerJSONObject().toString());
                        signUpData.setFacebookId(graphUser.getId());

                        if (graphUser.getProperty("imageurl") != null) {
                            String imageUrl = (String) graphUser
                                    .getProperty("imageurl");
                            signUpData.setFacebookImageUrl(imageUrl);
                        }

                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("FB_UserDetail", signUpData);
                        facebookRegisterIntent.putExtras(bundle2);
                        startActivity(facebookRegisterIntent);
                        showToast("Please register first");
                        finish();
                        return ;
                    }
                    showToast(jsonException.toString());
                    hideProgressDialog();
                }else if ("onThisUserIsAlreadyRegisteredAsOtherType".equals(jsonException.getMessage()))	{

                    hideProgressDialog();
                    showToast(jsonException.toString());
                    Utils.makeFacebookSessionSignOut();

                } else {
                    hideProgressDialog();
                    showToast(jsonException.toString());
                }
                break;

            // Falls through like in onInternalServerError: a parsing failure in either
            // verification request also ends on the OTP screen.
            case "mobileVerificationRequest":

            case "mobileVerificationRequestOtp":
                mobileVerificationVisibility(false);
                changeTextOfSubmitButton("SUBMIT");
                showToast(jsonException.toString());
                hideProgressDialog();
                sendUserToOTPScreen();
                break;

            default:
                hideProgressDialog();
                showToast(jsonException.toString());
                break;
        }
    }
}
