/*
 * Lets a signed-in parent replace their mobile number and then verify it again. A confirmed dial
 * code plus local number is sent as an "UpdateProfile" request. On success, the number the server
 * returns is written to the ParentUser, cached and broadcast, and a verification request follows.
 * The screen then listens for an incoming SMS for up to 30 seconds: a parsed code is sent back as
 * an OTP request, while a timeout or several verification failures move the user to
 * OtpPinActivity. Every server reply reaches onAPIResponse and is routed by its request tag, so
 * the tags passed to manager calls and the switch cases must stay in step.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.controller.ISDCodeSpinnerAdapter;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.utilities.SharedPrefUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.modules.account.Parser.StudentParser;
import com.quavodor.parent.modules.account.Parser.UserApiParser;
import com.quavodor.parent.modules.account.manager.SignInNavigationManager;
import com.quavodor.parent.modules.account.manager.StudentManager;
import com.quavodor.parent.modules.account.manager.UserManager;
import com.quavodor.parent.modules.account.model.ISDCountryCode;
import com.quavodor.parent.modules.account.model.ProfileChangesData;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.account.user.UserManagerCache;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.TrackingUtils;
import com.quavodor.parent.modules.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneNumberActivity extends BaseActivity implements OnAPIResponseListener {
    private static final String TAG = ChangePhoneNumberActivity.class.getSimpleName();
    private EditText etMobileNo;
    private Spinner isdCodeSpinner;
    /**
     * Dial code chosen in the spinner. It is re-read in updateMobileNumber just before the
     * confirmation dialog, so the dialog, the profile update and the OTP request all use the value
     * picked at submit time.
     */
    private ISDCountryCode isdCountryCode;
    private List<ISDCountryCode> isdCountryCodes;
    private ParentUser parentUser;
    /**
     * Set in registerSMSReceivers and cleared on unregister. Together with a non-null receiver it
     * guards unregisterReceiver, which throws for a receiver that is not registered.
     */
    private boolean bReceiversRegistered = false;
    private BroadcastReceiver broadcastReceiver;
    private CountDownTimer countDownTimer;
    /**
     * Dial code followed directly by the typed digits with no separator, unlike the dialog text,
     * which puts a space between them.
     */
    String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView(R.layout.activity_change_phone_number, "Change Mobile Number", Utils.getHeaderColor(ChangePhoneNumberActivity.this));
        etMobileNo = findViewById(R.id.etMobileNo);
        isdCodeSpinner = findViewById(R.id.isdCodeSpinner);

        //getting passed parentuser from previous activity
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle leaves parentUser null, which the next check turns into an
        // exception, so callers must pass the user under the "parent" key.
        if (bundle != null) {
            parentUser = (ParentUser) bundle.getSerializable("parent");
        }
        if (null == parentUser) {
            throw new IllegalArgumentException("EditAccountActivity : ParentUser must not be null");
        }
        // The spinner's initial selection seeds isdCountryCode before any submit can happen.
        initISDSpinner();
        setOnEditorListener();
    }

    private void initISDSpinner() {
        isdCountryCodes = Utils.getCountryCodeList(ChangePhoneNumberActivity.this);
        ISDCodeSpinnerAdapter isdCodeSpinnerAdapter = new ISDCodeSpinnerAdapter(ChangePhoneNumberActivity.this, isdCountryCodes, true);
        isdCodeSpinner.setAdapter(isdCodeSpinnerAdapter);
        isdCountryCode = (ISDCountryCode) isdCodeSpinner.getSelectedItem();
    }

    private void setOnEditorListener() {
        etMobileNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the keyboard's Done action or a hardware Enter key. The keyboard is
                // hidden for any editor action, and returning false lets default handling
                // continue.
                if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((actionId == EditorInfo.IME_NULL) && (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    updateMobileNumber(null);
                }
                //hide keyboard before leaving screen
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }


    /**
     * Takes a View so it can serve as a layout click handler; the keyboard path passes null. Only
     * a number that passes the mobile-number validator reaches the confirmation dialog, and no
     * request is sent until the dialog's confirm button is pressed.
     */
    public void updateMobileNumber(View v) {
        Utils.hideKeyboardOnLeavingScreen(ChangePhoneNumberActivity.this, etMobileNo);

        if (FormValidatorBuilder.buildAppFormValidator(ChangePhoneNumberActivity.this).isMobileNumberValid(etMobileNo)) {

            isdCountryCode = (ISDCountryCode) isdCodeSpinner.getSelectedItem();
            confirmMobileNumberDialog();

            // Tracking fires on each valid submit, whether or not the user then confirms in the
            // dialog.
            GAManager.sendTrackingEvent(ChangePhoneNumberActivity.this,
                    "Sign Up",
                    "Facebook Mobile",
                    "Number");
            initFireBaseAnaltics("Sign Up", "Facebook Mobile Number");

        }
    }

    /**
     * Edit only dismisses the dialog, leaving the typed number in place for correction; Confirm
     * continues to mobileNumberConfirmed.
     */
    private void confirmMobileNumberDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChangePhoneNumberActivity.this);
        builder.setMessage("Is " + isdCountryCode.getCountryDialCode() + " " + etMobileNo.getText().toString() + " your number?")
                .setTitle(Utils.getStringFromXml(ChangePhoneNumberActivity.this, R.string.CONFIRM_YOUR_NUMBER));
        // Add the buttons
        builder.setPositiveButton(R.string.CONFIRM, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User confirmed the number
                mobileNumberConfirmed();
            }
        });
        builder.setNegativeButton(R.string.EDIT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User wants to edit the number
            }
        });
        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void mobileNumberConfirmed() {

        Utils.hideKeyboardOnLeavingScreen(ChangePhoneNumberActivity.this, etMobileNo);

        // When offline, only a toast is shown; no request or progress dialog is started.
        if (NetworkUtils.isConnected(ChangePhoneNumberActivity.this)) {

            ProfileChangesData profileChangesData = new ProfileChangesData();
            mobileNumber = (isdCountryCode.getCountryDialCode()).toString() + etMobileNo.getText().toString();
            profileChangesData.setMobile(mobileNumber);
            profileChangesData.setUserId(parentUser.getUserId());
            // The reply returns through onAPIResponse under the "UpdateProfile" tag, where the
            // progress dialog shown next is hidden.
            new UserManager(new UserApiParser(), ChangePhoneNumberActivity.this).updateUserProfileData("UpdateProfile", profileChangesData);
            showProgressDialog("Changing Number...");


        } else {
            showToast("No internet connection");
        }
    }

    /**
     * Uses the number stored on the user, which the UpdateProfile handler has just replaced with
     * the server's value. The reply arrives under "mobileVerificationRequest".
     */
    private void startVerificationProcess(ParentUser user) {
        showProgressDialog("Verifying mobile number");
        UserManager userManager = new UserManager(new UserApiParser(), ChangePhoneNumberActivity.this);
        userManager.requestMobileVerification("mobileVerificationRequest", user.getMobileNo());
    }


    private void sendUserToOTPScreen() {
        // Clearing the task means this screen cannot be returned to. The same user object is
        // passed on under "parent".
        Intent signIntent = new Intent(ChangePhoneNumberActivity.this, OtpPinActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        signIntent.putExtra("parent", parentUser);
        startActivity(signIntent);
        finish();
    }

    private void waitForOTP_SMS() {
        // If the permission is missing, a permission request is raised and setup is deferred to
        // onRequestPermissionsResult.
        if (isReadSMSGranted()) {
            registerSMSReceivers();
            startTimerToAutoRedirectOnOTPScreen();
        }
    }

    @Override
    public void onStop() {
        // Only the SMS receiver is dropped when the screen stops. The timer keeps running until
        // onDestroy, so a timeout can still redirect to the OTP screen.
        super.onStop();
        unregisterSMSReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSMSReceivers();
        stopTimerToAutoRedirectOnOTPScreen();
    }

    private void stopTimerToAutoRedirectOnOTPScreen() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    private void unregisterSMSReceivers() {

        // Resetting the flag and reference makes repeat calls from onStop and onDestroy do
        // nothing.
        if (bReceiversRegistered && null != broadcastReceiver) {
            unregisterReceiver(broadcastReceiver);
            bReceiversRegistered = false;
            broadcastReceiver = null;
        }
    }

    private void startTimerToAutoRedirectOnOTPScreen() {
        countDownTimer = null;
        // Thirty-second countdown ticking each second. onFinish hides the progress dialog and
        // moves to the OTP screen unless sendVerificationCode cancels it first.
        countDownTimer = new CountDownTimer(30000L, 1000) {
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

    private void registerSMSReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        // The flag is set before registration, so unregisterSMSReceivers will act on this
        // receiver.
        bReceiversRegistered = true;
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        broadcastReceiver = new BroadcastReceiver() {

            final SmsManager sms = SmsManager.getDefault();

            public void onReceive(Context context, Intent intent) {
                // Utils.parseSMS yields a code or null. Null only hides the progress dialog and
                // leaves the timer running.
                String verificationCode = Utils.parseSMS(intent);

                if (verificationCode != null) {
                    sendVerificationCode(verificationCode);
                } else {
                    hideProgressDialog();
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);

    }

    public boolean isReadSMSGranted() {
        // Below API 23, permissions are granted at install, so true is returned directly. On newer
        // versions a missing READ_SMS raises a request with code 1 and returns false; the outcome
        // arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                // used to request this permission
                ActivityCompat.requestPermissions(ChangePhoneNumberActivity.this,
                        new String[]{Manifest.permission.READ_SMS}, 1);
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Runs regardless of request code or grant result, so a denied permission still starts the
        // 30-second countdown to the OTP screen.
        registerSMSReceivers();
        startTimerToAutoRedirectOnOTPScreen();
    }

    private void sendVerificationCode(String verificationCode) {
        // Cancels the timeout first so the timer cannot navigate away while the OTP request is in
        // flight.
        stopTimerToAutoRedirectOnOTPScreen();
        UserManager userManager = new UserManager(new UserApiParser(), ChangePhoneNumberActivity.this);
        // The number is rebuilt from isdCountryCode and the field's current text rather than taken
        // from mobileNumber. The reply arrives as "mobileVerificationRequestOtp".
        userManager.requestMobileVerificationwithOTP("mobileVerificationRequestOtp", parentUser.getUserId(), (isdCountryCode.getCountryDialCode()).toString() + etMobileNo.getText().toString(), verificationCode, ChangePhoneNumberActivity.this);

    }


    @Override
    public void onResume() {
        super.onResume();
        // A screen view is reported on every resume, keyed by the user id set in onCreate.
        TrackingUtils objTrackingUtils = new TrackingUtils(ChangePhoneNumberActivity.this);
        HashMap<String, String> trackParam = new HashMap<>();
        trackParam.put("screenName", "otp_change_number");
        trackParam.put("userId", parentUser.getUserId());
        objTrackingUtils.sentTrackingRequest(trackParam);
    }

    private void startAfterVerificationProcess() {
        // Marks the user verified and caches it; a cache write error is only printed.
        parentUser.setIsMobileVerified("1");
        UserManagerCache userManagerCache = new UserManagerCache(ChangePhoneNumberActivity.this);
        try {
            userManagerCache.setParentUserInCache(parentUser);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no children loaded, a student search starts and continues in the
        // "searchStudentForParent" case. Otherwise, navigation is handed to
        // SignInNavigationManager.
        if (parentUser.getChildStudentList().size() == 0) {
            StudentManager studentManager = new StudentManager(new StudentParser(), ChangePhoneNumberActivity.this);
            studentManager.searchStudentsForParentUser("searchStudentForParent", parentUser.getUserId());
            showProgressDialog("Searching Child...");
        } else {
            ParentApp.getInstance().setCurrentUser(parentUser);
            SignInNavigationManager signInNavigationManager = new SignInNavigationManager(ChangePhoneNumberActivity.this, parentUser);
            signInNavigationManager.navigateApp();
        }
    }

    @SuppressWarnings({"unchecked", "ThrowableResultOfMethodCallIgnored"})
    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // Only replies marked succeeded are routed by tag. A null or failed reply goes to the
        // error branch below.
        if (null != appData && appData.isSucceeded()) {
            switch (requestTag) {
                case "signout":
                    // Sign-out counts as done only when the data reads exactly "Sign out".
                    if (appData.getData().toString().equals("Sign out")) {

                        hideProgressDialog();
                        Utils.signOutUser(ChangePhoneNumberActivity.this);
                    }
                    break;
                case "mobileVerificationRequest":
                    waitForOTP_SMS();
                    break;
                case "mobileVerificationRequestOtp":
                    hideProgressDialog();
                    // The user is marked verified and cached here, and
                    // startAfterVerificationProcess repeats both before choosing where to go.
                    parentUser.setIsMobileVerified("1");
                    UserManagerCache userManagerCache2 = new UserManagerCache(ChangePhoneNumberActivity.this);
                    try {
                        userManagerCache2.setParentUserInCache(parentUser);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    startAfterVerificationProcess();
                    break;
                case "UpdateProfile":
                    //set new mobile num
                    try {
                        // If the reply has no "profile" object, or reading or caching it throws,
                        // parentUser keeps its old number. The success toast and verification
                        // request still follow.
                        JSONObject responseJonObject = (JSONObject) appData.getData();
                        if (responseJonObject.has("profile")) {
                            String nMobile = responseJonObject.getJSONObject("profile").getString("mobile");
                            parentUser.setMobileNo(nMobile);
                            // serialize ParentUser in cache
                            UserManagerCache userManagerCache = new UserManagerCache(ChangePhoneNumberActivity.this);
                            userManagerCache.setParentUserInCache(parentUser);
                            ParentApp.getInstance().setCurrentUser(parentUser);
                            // Notifies other components listening for this action that the profile
                            // changed.
                            sendBroadcast(new Intent("com.quavodor.parent.USER_PROFILE_UPDATED"));
                        }
                    } catch (JSONException jsonException) {
                    } catch (Exception e) {
                    }
                    showToast("Saved Successfully");
                    hideProgressDialog();

                    startVerificationProcess(parentUser);
                    break;
                case "searchStudentForParent":
                    List<Student> studentListData = (List<Student>) appData.getData();
                    // Ids are collected for the school-detail lookup, and the parser is given the
                    // same student list. An empty result records zero children, sets the search
                    // flag and opens ManageAccountActivity directly.
                    ArrayList<String> studentIdArray = new ArrayList<>();
                    for (Student s : studentListData) {
                        studentIdArray.add(s.getId());
                    }
                    if (studentIdArray.size() > 0) {
                        StudentManager studentManager = new StudentManager(new StudentParser(null, studentListData), ChangePhoneNumberActivity.this);
                        studentManager.searchStudentsSchoolDetail("searchStudentSchoolDetail", studentIdArray);
                    } else if ((null != studentIdArray) && ((null == studentIdArray) || studentIdArray.size() == 0)) {
                        parentUser.setNumberOfChildStudent(0);
                        UserManagerCache userManagerCache = new UserManagerCache(ChangePhoneNumberActivity.this);
                        try {
                            userManagerCache.setParentUserInCache(parentUser);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        parentUser.setChildStudentList(new ArrayList<Student>());
                        SharedPrefUtils.updateSearchFlagForUser(parentUser.getUserId(), 1);
                        ParentApp.getInstance().setCurrentUser(parentUser);
                        openManageStudentActivity(parentUser);
                    }
                    break;
                case "searchStudentSchoolDetail":
                    List<Student> studentList = (List<Student>) appData.getData();
                    hideProgressDialog();
                    // A null list and an empty list both end with zero children and an empty list.
                    if (null != studentList && ((null == studentList) || studentList.size() != 0)) {
                        parentUser.setNumberOfChildStudent(studentList.size());
                        parentUser.setChildStudentList(studentList);
                    } else {
                        parentUser.setNumberOfChildStudent(0);
                        parentUser.setChildStudentList(new ArrayList<Student>());
                    }
                    // The search flag is set to 1 for this user whichever branch ran.
                    SharedPrefUtils.updateSearchFlagForUser(parentUser.getUserId(), 1);
                    UserManagerCache userManagerCache = new UserManagerCache(ChangePhoneNumberActivity.this);
                    try {
                        userManagerCache.setParentUserInCache(parentUser);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ParentApp.getInstance().setCurrentUser(parentUser);
                    openManageStudentActivity(parentUser);
                    break;
                default:
                    break;
            }
        } else {
            // A failure whose message contains "Wrong OTP!" goes to the OTP screen. Any other
            // failure, including a null reply, hides the progress dialog, and only non-null
            // replies reach handleCommonErrors.
            String errorMessage = null != appData ? appData.getErrorMessage() : null;
            if (null == errorMessage || !errorMessage.contains("Wrong OTP!")) { // wrong OTP errors are not shown on this screen
                {
                    hideProgressDialog();
                    if (null != appData) {
                        handleCommonErrors(appData);
                    }
                }
            } else {
                hideProgressDialog();
                sendUserToOTPScreen();
            }
        }
    }

    private void openManageStudentActivity(ParentUser parentUser) {
        // Clears the task and opens the account screen with the user and false for
        // "intent_extra_parent_edit_key", then finishes.
        Intent manageAccIntent = new Intent(ChangePhoneNumberActivity.this, ManageAccountActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        //send user to manage account screen
        manageAccIntent.putExtra("parent", parentUser);
        manageAccIntent.putExtra("intent_extra_parent_edit_key", false);
        startActivity(manageAccIntent);
        finish();
    }

    @Override
    public void onInternalServerError(String message, String requestTag) {
        // For both verification tags, the user is still sent to the OTP screen after the message.
        switch (requestTag) {
            case "mobileVerificationRequest":
            case "mobileVerificationRequestOtp":
                showToast(message);
                hideProgressDialog();
                sendUserToOTPScreen();
                break;
            case "UpdateProfile":
                // This exact other-device message starts a sign-out whose reply comes back under
                // "signout"; any other UpdateProfile error just shows its message.
                if (message.equals("Oops you have logged in to your quavodor account from any other device. Please login again")) {
                    if (NetworkUtils.isConnected(ChangePhoneNumberActivity.this)) {
                        showProgressDialog("Logging out ...");
                        new UserManager(new UserApiParser(), ChangePhoneNumberActivity.this).SignOut("signout", ChangePhoneNumberActivity.this);
                    } else {
                        showToast("No internet connection");
                    }
                } else {
                    hideProgressDialog();
                    showToast(message);
                }
                break;
            default:
                hideProgressDialog();
                showToast(message);
                break;
        }
    }

    @Override
    public void onAPIParsingException(JSONException exception, String requestTag) {
        // Mirrors onInternalServerError: verification tags still redirect to the OTP screen, while
        // other tags only show the exception text.
        switch (requestTag) {
            case "mobileVerificationRequest":
            case "mobileVerificationRequestOtp":
                showToast(exception.toString());
                hideProgressDialog();
                sendUserToOTPScreen();
                break;
            default:
                hideProgressDialog();
                showToast(exception.toString());
                break;
        }
    }
}
