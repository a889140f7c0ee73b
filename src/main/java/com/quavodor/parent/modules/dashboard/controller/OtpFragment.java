/*
 * Verifies the dashboard parent user's mobile number in one of two ways: a four-digit OTP that the
 * user types or that is read from an incoming SMS, or a missed call that the server then detects
 * by polling. Generating an OTP asks the server to send one. On success the fragment registers an
 * SMS receiver and a 30-second timer, and any code it gets is posted back for checking. The
 * missed-call path dials a number, and on the next resume it polls the server during a 30-second
 * retry window. Every server reply returns through onAPIResponse, onInternalServerError or
 * onAPIParsingException, keyed by tag strings that must match those passed to the managers. After
 * success the user is marked verified and cached, then either sent to account management or, when
 * the per-user search flag is 0, taken through a student search and school-detail lookup first.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavodor.parent.R;
import com.quavodor.parent.dashboard.controller.BaseFragment;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.application.widgets.ButtonRegular;
import com.quavodor.parent.application.widgets.TextViewRegular;
import com.quavodor.parent.modules.account.Parser.StudentParser;
import com.quavodor.parent.modules.account.Parser.UserApiParser;
import com.quavodor.parent.account.controller.ChangePhoneNumberActivity;
import com.quavodor.parent.settings.ManageAccountActivity;
import com.quavodor.parent.account.model.StudentManager;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the listener for both API replies and permission results. It passes itself to each
 * UserManager and StudentManager it creates, and to requestPermission.
 */
public class OtpFragment extends BaseFragment implements OnAPIResponseListener, BaseActivity.PermissionListener {

    /**
     * newInstance hands out this one object, so field values such as isEligibleToPing and the
     * typed text carry over between uses of the fragment.
     */
    private static OtpFragment instance = null;
    private BroadcastReceiver broadcastReceiver;
    private CountDownTimer countDownTimer;
    private ParentUser parentUser;
    private BaseActivity.PermissionListener permissionGrantListener;

    /**
     * Set true once the call intent starts. onResume reads it to begin polling, the retry timer
     * keeps it true for 30 seconds and then clears it, and while it is true an empty server error
     * schedules another poll.
     */
    private boolean isEligibleToPing = false;
    /**
     * Guards unregisterSMSReceivers so that unregisterReceiver only runs after
     * registerSMSReceivers has registered something.
     */
    private boolean bReceiversRegistered = false;
    /**
     * Delay in milliseconds before re-polling after an empty error. The first retry waits 2000;
     * the retry's runnable then sets it to 5000 for every later one.
     */
    private int pingInterval = 2000;

    private ButtonRegular btnContinue;
    private TextViewRegular btnGenerateOtp;

    private ProgressBar progressBar;
    private TextView tvMobileDetail, tvEmailDetail;
    private EditText etOtpPin;
    private LinearLayout btnMissedcall, layout_mobileNumberChange;

    private ProgressDialog progressDialog;

    public OtpFragment() {

    }

    /**
     * Creates the shared fragment on first call and returns that same object afterwards, with no
     * arguments bundle attached.
     */
    public static Fragment newInstance() {
        if (instance == null) {
            instance = new OtpFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.acti_mobile_generate_otp, container, false);
        etOtpPin = (EditText) view.findViewById(R.id.etOtpPin);
        // SRC_IN keeps the background drawable's shape and alpha but paints it entirely in the
        // white colour.
        etOtpPin.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        tvMobileDetail = (TextView) view.findViewById(R.id.tvMobileDetail);
        tvEmailDetail = (TextView) view.findViewById(R.id.tvEmailDetail);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        btnContinue = (ButtonRegular) view.findViewById(R.id.btnContinue);
        btnGenerateOtp = (TextViewRegular) view.findViewById(R.id.btnGenerateOtp);
        btnMissedcall = (LinearLayout) view.findViewById(R.id.btnMissedcall);

        btnMissedcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                missedCallOnNumber();
            }
        });

        layout_mobileNumberChange = (LinearLayout) view.findViewById(R.id.layout_mobileNumberChange);
        layout_mobileNumberChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoChangeMobileNumberScreen();
            }
        });

        btnGenerateOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnClickGenerateOtp();
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnClickContinue();
            }
        });

        // The cast requires the host to be DashBoardActivity. The null check comes first because
        // every later step reads the mobile number or user id from this object.
        parentUser = ((DashBoardActivity) getActivity()).parentUser;
        if (parentUser == null) {
            throw new IllegalArgumentException("OtpPinActivity : ParentUser must not be null");
        }
        ParentApp.getInstance().setCurrentUser(parentUser);

        setOnEditorListener();

        GAManager.sendScreenView(getActivity(), "Send OTO Pin");
        initFireBaseAnaltics("Sign Up", "Send OTO Pin");
        // Must run after the null check, since it reads the mobile number and child list from
        // parentUser.
        initUiViews();

        Utils.hideKeyboardOnLoadingScreen(getActivity());
        return view;

    }

    /**
     * The mobile number is set in bold through HTML. The second line is only filled when at least
     * one child student exists, and it names the first child in the list.
     */
    private void initUiViews() {
        tvMobileDetail
                .setText(Html.fromHtml("Please enter the OTP sent to <b>"
                        + parentUser.getMobileNo() + "</b>."));

        if (parentUser.getChildStudentList().size() > 0) {
            tvEmailDetail
                    .setText(Html.fromHtml("Please Verify your mobile number to view progress report for <b>" + parentUser.getChildStudentList().get(0).getName() + "</b>"));
        }
    }

    private void setOnEditorListener() {
        etOtpPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The Done action, or a hardware Enter key, counts as pressing Continue. The event
                // can be null for editor actions, so it is checked before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (actionId == EditorInfo.IME_NULL &&
                                event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    btnClickContinue();
                }
                // hide virtual keypad
                InputMethodManager imm = (InputMethodManager) textView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                // Returning false leaves the default handling of the action to the system after
                // the keyboard is hidden.
                return false;
            }
        });

        etOtpPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        etOtpPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submits as soon as the text is exactly 4 characters long. Going from 3 to 4
                // digits triggers it, and so does deleting from 5 back to 4. Clearing the field in
                // onStart gives length 0, so it does not trigger.
                if (s.length() == 4)
                    btnClickContinue();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only starts the request while the device reports a network connection; otherwise it shows a
     * toast and sends nothing.
     */
    public void btnClickGenerateOtp() {
        if (NetworkUtils.isConnected(getActivity())) {
            startVerificationProcess();
        } else {
            showToast("No internet connection");
        }
    }

    /**
     * Hides the keyboard, then validates the field; when the OTP is invalid nothing is sent. The
     * non-cancelable dialog shown here stays until a reply handler calls hideProgressDialog.
     */
    private void btnClickContinue() {
        Utils.hideKeyboardOnLeavingScreen(getActivity(), etOtpPin);
        if (FormValidatorBuilder.buildAppFormValidator(getActivity()).isOtpValid(etOtpPin)) {
            if (NetworkUtils.isConnected(getActivity())) {
                showProgressDialog("Please wait ...");
                sendVerificationCode(etOtpPin.getText().toString());

                initFireBaseAnaltics("Sign Up", "OTP Screen-Continue");

                GAManager.sendTrackingEvent(getActivity(), "Sign Up", "OTP Screen", "Continue");
            } else {
                showToast("No internet connection");
            }
        }
    }

    /**
     * Passes the user as a Serializable under the key "parent" so the next screen can edit the
     * number.
     */
    public void gotoChangeMobileNumberScreen() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("parent", parentUser);
        Utils.openActivity(getActivity(), ChangePhoneNumberActivity.class, false, bundle, -1);
    }

    /**
     * The dialog stays up until a reply arrives. A success with tag "mobileVerificationRequest"
     * leads to waitForOTP_SMS, and a failure dismisses the dialog in the error handlers.
     */
    private void startVerificationProcess() {
        showProgressDialog("Verifying mobile number");
        UserManager userManager = new UserManager(new UserApiParser(), this);
        userManager.requestMobileVerification("mobileVerificationRequest", parentUser.getMobileNo());
    }

    /**
     * Number dialed for missed-call verification, used both by missedCallOnNumber and by
     * permissionGranted.
     */
    private String missedCallNumber = "+91-000-5550100";

    /**
     * True only when checkSelfPermission reports PERMISSION_GRANTED for the given permission.
     */
    public boolean isPermissionGranted(String requestPermission) {
        int result = ContextCompat.checkSelfPermission(getActivity(), requestPermission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing on devices without telephony. When CALL_PHONE is granted it places the call
     * directly and sets isEligibleToPing, so the onResume after the user returns from the dialer
     * starts polling. Without the permission it requests it with code 4, which
     * onRequestPermissionsResult routes to permissionGranted. A SecurityException only clears the
     * flag; any other failure also shows a toast.
     */
    public void missedCallOnNumber() {

        try {
            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                if (isPermissionGranted(Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + missedCallNumber));
                    startActivity(intent);
                    isEligibleToPing = true;
                } else {
                    requestPermission(this, new String[]{Manifest.permission.CALL_PHONE}, 4,
                            "Allow app to CALL ?\nGo to permission setting");
                }
            }
        } catch (SecurityException e) {
            isEligibleToPing = false;
        } catch (Exception e) {
            showToast("Your device does not support calling");
            isEligibleToPing = false;
        }

    }

    /**
     * Stores the listener for the result callback. If the rationale should not be shown, the
     * system permission dialog is requested. Otherwise a dialog offers to open this app's details
     * page in Settings, where the user grants the permission by hand.
     */
    public void requestPermission(BaseActivity.PermissionListener permissionGrantListener, String[] requestPermission, int requestCodeAskPermission, String
            storagePermissionMessage) {
        this.permissionGrantListener = permissionGrantListener;
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), requestPermission[0])) {
            ActivityCompat.requestPermissions(getActivity(), requestPermission, requestCodeAskPermission);
        } else {
            showDialogToAccessPermissions(storagePermissionMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String packageName = getActivity().getPackageName();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The cast on null chooses the OnClickListener overload of setButton, so Deny simply dismisses
     * the dialog.
     */
    private void showDialogToAccessPermissions(String msg, DialogInterface.OnClickListener success) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Allow", success);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Deny", (DialogInterface.OnClickListener) null);
        alertDialog.show();
    }


    /**
     * Cancels both timers and removes the SMS receiver when the view goes away, so their callbacks
     * stop running against a view that no longer exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimerToRetry();
        unregisterSMSReceivers();
        stopTimerToAutoRedirectOnOTPScreen();
    }

    /**
     * The field keeps its reference after cancel, and cancelling an already finished or cancelled
     * CountDownTimer has no effect, so repeated calls are harmless.
     */
    private void stopTimerToAutoRedirectOnOTPScreen() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Clears the flag and the reference, so a second call does nothing.
     */
    private void unregisterSMSReceivers() {
        if (bReceiversRegistered && broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            bReceiversRegistered = false;
            broadcastReceiver = null;
        }
    }

    /**
     * Polls once and opens the 30-second retry window only when a missed call was just placed. The
     * tracking request is sent on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isEligibleToPing) {
            makePingCallToCheckVerificationStatus();
            startTimerToRetry();
        }

        TrackingUtils objTrackingUtils = new TrackingUtils(getActivity());
        HashMap<String, String> trackParam = new HashMap<String, String>();
        trackParam.put("screenName", "verify_otp");
        trackParam.put("userId", parentUser.getUserId());
        objTrackingUtils.sentTrackingRequest(trackParam);
    }

    /**
     * Uses the inline progress bar rather than the dialog. The reply tag
     * "mobileVerificationRequestCall" routes success to onAPIResponse and failures to the error
     * handlers, which may schedule the next poll.
     */
    private void makePingCallToCheckVerificationStatus() {
        if (NetworkUtils.isConnected(getActivity())) {
            showProgress(true);
            UserManager userManager = new UserManager(new UserApiParser(), this);
            userManager.requestMobileVerificationMissedCall("mobileVerificationRequestCall", parentUser.getUserId());
        } else {
            showToast("No internet connection");
        }
    }

    /**
     * Shows or hides progress bar
     */
    private void showProgress(boolean show) {
        // Showing only changes visibility when needed. Hiding uses GONE, so the bar also gives up
        // its layout space.
        if (show) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the OTP timer first so that its "please wait for the sms" toast cannot fire after a
     * code has already been submitted.
     */
    private void sendVerificationCode(String code) {
        stopTimerToAutoRedirectOnOTPScreen();
        UserManager userManager = new UserManager(new UserApiParser(), this);
        userManager.requestMobileVerificationwithOTP("mobileVerificationRequestOtp", parentUser.getUserId(), parentUser.getMobileNo(), code, getActivity());
    }

    /**
     * Runs only after the server accepts the OTP request, so the receiver listens just while an
     * SMS is expected.
     */
    private void waitForOTP_SMS() {
        registerSMSReceivers();
        startTimerToAutoRedirectOnOTPScreen();
    }

    /**
     * Clears the field each time the fragment starts; with one shared instance, an old entry would
     * otherwise still be shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        etOtpPin.getText().clear();
    }

    private void startTimerToAutoRedirectOnOTPScreen() {
        countDownTimer = null;
        // 30-second window with 1-second ticks, where only onFinish acts. If no code has been
        // submitted by then, it dismisses the dialog and points the user to the missed-call
        // option.
        countDownTimer = new CountDownTimer(30000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                int secondsLeft = (int) (millisUntilFinished / 1000L);
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                showToast("Please wait for the sms OR\nTry missed call verification option");
            }
        };
        countDownTimer.start();
    }

    /**
     * Listens for the SMS_RECEIVED broadcast. Utils.parseSMS pulls a code from the intent: a
     * non-null code is submitted at once, and null only dismisses the dialog.
     */
    private void registerSMSReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        bReceiversRegistered = true;
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        broadcastReceiver = new BroadcastReceiver() {
            final SmsManager sms = SmsManager.getDefault();

            @Override
            public void onReceive(Context context, Intent intent) {
                String code;
                if((code = Utils.parseSMS(intent)) != null){
                    sendVerificationCode(code);
                } else {
                    hideProgressDialog();
                }
            }
        };
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Marks the user verified and caches them; an IOException is only printed and the flow
     * continues. A search flag of 1 opens account management with "isdashboard" true and leaves
     * this activity open. A flag of 0 starts a student search and shows the host activity's
     * "Searching Child..." dialog. Any other value does nothing further.
     */
    private void startAfterVerificationProcess() {
        parentUser.setIsMobileVerified("1");
        UserManager userManagerCache = new UserManager(getActivity());
        try {
            userManagerCache.setParentUserInCache(parentUser);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (SharedPrefUtils.getSearchFlagForUser(parentUser.getUserId()) == 1) {
            Intent manageAccIntent = new Intent(getActivity(), ManageAccountActivity.class);
            manageAccIntent.putExtra("parent", parentUser);
            manageAccIntent.putExtra("intent_extra_parent_edit_key", false);
            manageAccIntent.putExtra("isdashboard", true);
            getActivity().startActivity(manageAccIntent);
            getActivity();
        } else if (SharedPrefUtils.getSearchFlagForUser(parentUser.getUserId()) == 0) {
            StudentManager studentManager = new StudentManager(new StudentParser(), this);
            studentManager.searchStudentsForParentUser("searchStudentForParent", parentUser.getUserId());
            ((BaseActivity) getActivity()).showProgressDialog("Searching Child...");
        }

    }

    /**
     * Timer for the missed-call retry window, kept so stopTimerToRetry can cancel it.
     */
    CountDownTimer countDownTimerMissedCall;

    private void startTimerToRetry() {
        countDownTimerMissedCall = null;
        // 30 seconds with ticks every 3 seconds. Each tick sets isEligibleToPing true and onFinish
        // clears it. For example, a poll failing with an empty message at 0 s retries at about 2
        // s, then every 5 s plus network time. After the window closes, the next empty failure
        // shows "Number is not verified" instead.
        countDownTimerMissedCall = new CountDownTimer(30000L, 3000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                int secondsLeft = (int) (millisUntilFinished / 1000L);
                isEligibleToPing = true;
            }

            @Override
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

    public void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
    }

    /**
     * Any exception from dismiss is swallowed. The finally block always nulls the field, so a
     * later call does nothing and showProgressDialog starts from a new dialog.
     */
    public void hideProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {

        } finally {
            progressDialog = null;
        }
    }

    /**
     * The dialog is non-cancelable, so it stays until hideProgressDialog is called.
     */
    public void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // Failure path, taken when data is null, unsuccessful or the fragment is detached; when
        // detached, no view or dialog is touched. The two student-search tags also hide the host
        // activity's dialog opened in startAfterVerificationProcess. The server's error message is
        // shown as a long toast when present.
        if (appData == null || !appData.isSucceeded() || getActivity() == null) {
            if (getActivity() != null && ("searchStudentForParent".equals(requestTag) || "searchStudentSchoolDetail".equals(requestTag))) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
            if (appData != null && appData.getErrorMessage() != null && getActivity() != null) {
                showProgress(false);
                hideProgressDialog();
                ((DashBoardActivity)getActivity()).showLongToast(appData.getErrorMessage());
            } else if (getActivity() != null) {
                showProgress(false);
                hideProgressDialog();
            }
        } else {
            // Each case matches the tag given to the manager call that produced this reply.
            switch (requestTag) {
                case "mobileVerificationRequest":
                    waitForOTP_SMS();
                    break;

                case "mobileVerificationRequestCall":
                    // Missed-call success: the bar is hidden here, while marking and caching are
                    // also repeated inside startAfterVerificationProcess.
                    parentUser.setIsMobileVerified("1");
                    UserManager userManagerCache = new UserManager(getActivity());
                    try {
                        userManagerCache.setParentUserInCache(parentUser);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    showProgress(false);
                    startAfterVerificationProcess();
                    break;

                case "mobileVerificationRequestOtp":
                    parentUser.setIsMobileVerified("1");
                    userManagerCache = new UserManager(getActivity());
                    try {
                        userManagerCache.setParentUserInCache(parentUser);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                    startAfterVerificationProcess();
                    break;

                case "searchStudentForParent":
                    // Collects the ids of the found students. A non-empty list starts the
                    // school-detail lookup with a StudentParser seeded with these students. An
                    // empty list records zero children, caches the user and sets the search flag
                    // to 1 so the search is skipped next time, then opens account management.
                    List<Student> studentListData = (List<Student>) appData.getData();
                    final ArrayList<String> studentIdArray = new ArrayList<String>();
                    for (Student s : studentListData) {
                        studentIdArray.add(s.getId());
                    }
                    if (studentIdArray != null && studentIdArray.size() > 0) {
                        StudentParser studentSchoolDetailParser = new StudentParser(null, studentListData);
                        StudentManager studentManager = new StudentManager(studentSchoolDetailParser, this);
                        studentManager.searchStudentsSchoolDetail("searchStudentSchoolDetail", studentIdArray);
                    } else if (studentIdArray == null || studentIdArray.size() == 0) {
                        parentUser.setNumberOfChildStudent(0);
                        userManagerCache = new UserManager(getActivity());
                        try {
                            userManagerCache.setParentUserInCache(parentUser);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        parentUser.setChildStudentList(new ArrayList<Student>());
                        SharedPrefUtils.updateSearchFlagForUser(parentUser.getUserId(), 1);
                        openManageStudentActivity(parentUser);
                    }
                    break;

                // Hides the host activity's dialog, then stores the returned list and its size, or
                // zero and an empty list, before setting the search flag, caching and moving on.
                case "searchStudentSchoolDetail":
                    List<Student> studentList = (List<Student>) appData.getData();
                    ((BaseActivity)getActivity()).hideProgressDialog();
                    if (studentList == null || studentList.size() == 0) {
                        parentUser.setNumberOfChildStudent(0);
                        parentUser.setChildStudentList(new ArrayList<Student>());
                    } else {
                        parentUser.setNumberOfChildStudent(studentList.size());
                        parentUser.setChildStudentList(studentList);
                    }
                    SharedPrefUtils.updateSearchFlagForUser(parentUser.getUserId(), 1);

                    userManagerCache = new UserManager(getActivity());
                    try {
                        userManagerCache.setParentUserInCache(parentUser);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    openManageStudentActivity(parentUser);
                    break;
                // Signs the user out only when the returned data reads exactly "Sign out".
                case "signout":
                    if(appData.getData().toString().equals("Sign out")){
                        hideProgressDialog();
                        Utils.signOutUser(getActivity());
                    }
                    break;
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the back stack and finish closes the host, so Back cannot
     * return to the OTP screen.
     */
    private void openManageStudentActivity(ParentUser parentUser) {
        Intent manageAccIntent = new Intent(getActivity(), ManageAccountActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        manageAccIntent.putExtra("parent", parentUser);
        manageAccIntent.putExtra("intent_extra_parent_edit_key", false);
        getActivity().startActivity(manageAccIntent);
        getActivity().finish();
    }

    /**
     * For missed-call polls, an empty message means the number is not verified yet. While
     * isEligibleToPing is true another poll is scheduled; after the window it reports the failure.
     * A non-empty message stops polling and is shown. The OTP tags show the message if present and
     * dismiss the dialog.
     */
    @Override
    public void onInternalServerError(String message, String requestTag) {
        switch (requestTag) {
            case "mobileVerificationRequestCall":
                if (message == null || message.length() <= 0 || message == null) {
                    if (isEligibleToPing) {
                        // postDelayed on the view runs the poll on the main thread after
                        // pingInterval. The runnable raises the interval to 5000 before polling,
                        // so only the first retry waits 2000.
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
                } else {
                    showProgress(false);
                    showToast(message);
                }
                break;

            case "mobileVerificationRequestOtp":
            case "mobileVerificationRequest":
                if (message != null) {
                    showToast(message);
                }
                hideProgressDialog();
                break;
            default:
                hideProgressDialog();
                showToast(message.toString());
                break;
        }
    }

    /**
     * Follows the same branches as onInternalServerError, but uses the exception's text in place
     * of the server message.
     */
    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {

        switch (requestTag) {
            case "mobileVerificationRequestCall":
                if (e.toString() == null || e.toString().length() <= 0 || e.toString() == null) {
                    if (isEligibleToPing) {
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
                } else {
                    showProgress(false);
                    showToast(e.toString());
                }
                break;

            case "mobileVerificationRequestOtp":
            case "mobileVerificationRequest":
                showToast(e.toString());
                hideProgressDialog();
                break;
            default:
                hideProgressDialog();
                showToast(e.toString());
                break;
        }

    }

    /**
     * An empty result array, which is what an interrupted request returns, counts as denied, as
     * does any single result that is not granted.
     */
    private boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 4 is the CALL_PHONE request, and its result goes to the stored listener, which is
        // this fragment. Any other code, such as 1 from isReadSMSGranted, registers the SMS
        // receiver and starts the OTP timer whatever the outcome.
        if (requestCode == 4) {
            if (verifyPermissions(grantResults)) {
                permissionGrantListener.permissionGranted(requestCode);
            } else {
                permissionGrantListener.permissionDenied(requestCode);
            }
        } else {
            registerSMSReceivers();
            startTimerToAutoRedirectOnOTPScreen();
        }
    }


    /**
     * On API 23 and above, a missing READ_SMS permission is requested with code 1 and false is
     * returned. Below 23 it always returns true, because permissions are granted at install time
     * there.
     */
    public boolean isReadSMSGranted() {
        boolean isPermissionsGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                isPermissionsGranted = false;
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_SMS}, 1);
            }
        }
        return isPermissionsGranted;
    }

    /**
     * Repeats the call step of missedCallOnNumber once CALL_PHONE is granted. The tag is ignored,
     * since code 4 is the only request routed here.
     */
    @Override
    public void permissionGranted(int requestedPermissionTag) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + missedCallNumber));
            startActivity(intent);
            isEligibleToPing = true;
        } catch (SecurityException e) {
            isEligibleToPing = false;
        } catch (Exception e) {
            showToast("Your device does not support calling");
            isEligibleToPing = false;
        }
    }

    /**
     * A denial leaves isEligibleToPing unchanged, so no polling starts from this path.
     */
    @Override
    public void permissionDenied(int requestedPermissionTag) {

    }

    @Override
    public void permissionDeniedAndToldToNeverAsk(int requestedPermissionTag) {

    }

}
