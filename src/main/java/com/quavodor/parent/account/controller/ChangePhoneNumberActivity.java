/*
 * Lets a parent enter a new mobile number, confirm it in a dialog, save it to the profile and then
 * verify it with a one-time code. updateMobileNumber validates the field and opens the dialog, and
 * confirming calls mobileNumberConfirmed, which sends the profile update. onProfileUpdateSuccess
 * updates the cached user and calls startVerificationProcess. When that request succeeds, an SMS
 * receiver and a 20-second timer start together: a parsed SMS body is submitted as the code, while
 * timer expiry or a failed request sends the user to OtpPinActivity. The receiver, its
 * registration flag and the timer are shared state that onDestroy tears down.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.account.model.SignInNavigationManager;
import com.quavodor.parent.account.model.SignManager;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.controller.ISDCodeSpinnerAdapter;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.model.ISDCountryCode;
import com.quavodor.parent.settings.model.ProfileChangesData;
import com.quavodor.parent.settings.model.ProfileUpdateManager;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChangePhoneNumberActivity extends BaseActivity implements ProfileUpdateManager.ProfileUpdateCallback, SignManager.SignOutCallbackListener, SignManager.RequestMobileVerificationCallBack{

    private ParentUser parentUser;
    private EditText etMobileNo;
    private Spinner isdCodeSpinner;
    private List<ISDCountryCode> isdCountryCodes;
    private ISDCountryCode isdCountryCode;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Guards unregisterSMSReceivers so onDestroy only unregisters a receiver that was registered,
     * since unregisterReceiver throws IllegalArgumentException for an unknown receiver.
     */
    private boolean bReceiversRegistered  = false;
    /**
     * Stays null until a verification request succeeds, which is why the stop method checks for
     * null.
     */
    private CountDownTimer countDownTimer;
    
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView(R.layout.activity_change_phone_number,"Change Mobile Number",Utils.getHeaderColor(this));
       
        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        isdCodeSpinner = (Spinner) findViewById(R.id.isdCodeSpinner);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parentUser = (ParentUser) extras.getSerializable("parent");
        }
        // Later steps read parentUser without null checks, so the activity fails at once when the
        // "parent" extra is missing.
        if (parentUser == null) {
            throw new IllegalArgumentException(
                    "EditAccountActivity : ParentUser must not be null");
        }
        initISDSpinner();
        setOnEditorListener();
    }
    
    private void initISDSpinner() {
        isdCountryCodes = Utils.getCountryCodeList(this);

        ISDCodeSpinnerAdapter isdCodeSpinnerAdapter = new ISDCodeSpinnerAdapter(this, isdCountryCodes, true);
		isdCodeSpinner.setAdapter(isdCodeSpinnerAdapter);
        // Holds only the initial selection; updateMobileNumber reads the spinner again, because
        // the user may change the country before submitting.
        isdCountryCode = (ISDCountryCode) isdCodeSpinner.getSelectedItem();
    }

    private void setOnEditorListener() {
        etMobileNo.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the keyboard's Done action, or on a hardware Enter key that arrives
                // as IME_NULL; event can be null for IME actions, hence the check. Returning false
                // leaves default handling in place.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    updateMobileNumber(null);
                }
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * The View argument is never read, so the editor listener can pass null; nothing happens
     * unless the mobile field passes validation.
     */
    public void updateMobileNumber(View v) {
        Utils.hideKeyboardOnLeavingScreen(this, etMobileNo);
        if (FormValidatorBuilder.buildAppFormValidator(this).isMobileNumberValid(etMobileNo)) {
            isdCountryCode= (ISDCountryCode) isdCodeSpinner.getSelectedItem();
            confirmMobileNumberDialog();
            GAManager.sendTrackingEvent(this, "Sign Up", "Facebook Mobile", "Number");
            initFireBaseAnaltics("Sign Up","Facebook Mobile Number");
        }
    }

    private void confirmMobileNumberDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The prompt puts a space between dial code and number, while the saved value in
        // mobileNumberConfirmed joins them with no separator.
        builder.setMessage(
                "Is "+isdCountryCode.getCountryDialCode()+" "+etMobileNo.getText().toString()+" your number?")
                .setTitle(Utils.getStringFromXml(this, R.string.CONFIRM_YOUR_NUMBER));
        builder.setPositiveButton(R.string.CONFIRM, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mobileNumberConfirmed();
            }
        });
        // EDIT only dismisses the dialog, leaving the typed number in place to correct.
        builder.setNegativeButton(R.string.EDIT, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void mobileNumberConfirmed() {
        Utils.hideKeyboardOnLeavingScreen(this, etMobileNo);
        if (NetworkUtils.isConnected(this)) {
            ProfileChangesData profileChangesData = new ProfileChangesData();
            // The stored mobile is the dial code followed directly by the typed digits.
            profileChangesData.setMobile(isdCountryCode.getCountryDialCode().toString()+etMobileNo.getText().toString());
        	profileChangesData.setUserId(parentUser.getUserId());
        	ProfileUpdateManager profileUpdateManager = new ProfileUpdateManager(ChangePhoneNumberActivity.this);
        	profileUpdateManager.setProfileUpdateCallback(this);
        	showProgressDialog("Changing Number...");
        	profileUpdateManager.updateParentDetailVolleyMultiPart(profileChangesData);
        }
        else {
        	showToast("No internet connection");
        }

    }

	@Override
	public void onProfileUpdateSuccess(JSONObject jsonObject) {
		try {
			// The user and cache change only when the response carries "profile"; any exception,
			// such as a missing "mobile" key or a failed cache write, is swallowed. The toast and
			// verification still run, so verification then uses parentUser's previous number.
			if (jsonObject.has("profile")) {
				JSONObject profileObject = jsonObject.getJSONObject("profile");
				String mobileNo = profileObject.getString("mobile");
				parentUser.setMobileNo(mobileNo);
                UserManager userManager = new UserManager(this);
                userManager.setParentUserInCache(parentUser);
                ParentApp.getInstance().setCurrentUser(parentUser);
			}
		} catch (Exception e) {
			
		}
		showToast("Saved Successfully");
		hideProgressDialog();
		startVerificationProcess(parentUser);
	}

	@Override
	public void onProfileUpdateFailed(String message) {
		hideProgressDialog();
        showToast(message);
	}

	/**
	 * Called when the profile update reports an expired session; signs out through the server, and
	 * offline it only shows a toast.
	 */
	@Override
	public void onSessionOut() {
		if (NetworkUtils.isConnected(this)) {
            showProgressDialog("Logging out ...");
            SignManager signManager = new SignManager(this);
            signManager.setSignOutCallbackListener(this);
            signManager.signOut();
        }
        else {
            showToast("No internet connection");
        }
		
	}

	@Override
	public void onSignOutSuccess() {
		hideProgressDialog();
        Utils.signOutUser(this);
	}

	@Override
	public void onSignOutFailed(String message) {
		hideProgressDialog();
        showToast(message);
	}
	

	// ----------------OTP VERIFICATION PROCESS----------
    private void startVerificationProcess(ParentUser parentUser) {
        final SignManager signManager = new SignManager(this);
        signManager.setRequestMobileVerificationCallBack(this);        
        // This progress dialog stays up through the SMS wait and is hidden by verification
        // success, the timer's end, a failed request or an SMS that parses to null.
        showProgressDialog("Verifying mobile number");
        // The one-argument request uses the number only; sendVerificationCode later calls the
        // three-argument form with the code, on the same callback listener.
        signManager.requestMobileVerification(parentUser.getMobileNo());
    }

	@Override
	public void onVerificationRequestSuccess() {
		waitForOTP_SMS();
	}
	
    private void sendUserToOTPScreen() {
        // Clearing the task keeps Back from returning here; parentUser goes along as the "parent"
        // extra.
        Intent otpActivityIntent = new Intent(this, OtpPinActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        otpActivityIntent.putExtra("parent", parentUser);
        startActivity(otpActivityIntent);
        finish();
    }

    @Override
    public void onVerificationSuccess() {
        hideProgressDialog();
        parentUser.setIsMobileVerified("1");
        UserManager userManager = new UserManager(this);
        try {
            userManager.setParentUserInCache(parentUser);
        } catch (IOException e) {
            e.printStackTrace();
        }
		ParentApp.getInstance().setCurrentUser(parentUser);

		SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this, parentUser);
        signInNavigationManager.navigateApp();
    }

    /**
     * A failed request still leads to the OTP screen, where the code can be entered by hand.
     */
    @Override
    public void onVerificationRequestFailed(String message) {
        showToast(message);
        hideProgressDialog();
        sendUserToOTPScreen();
    }

    private void waitForOTP_SMS() {
        registerSMSReceivers();
        startTimerToAutoRedirectOnOTPScreen();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling here keeps the receiver from leaking and stops onFinish
        // from opening the OTP screen after this activity is gone.
        unregisterSMSReceivers();
        stopTimerToAutoRedirectOnOTPScreen();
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

    private void startTimerToAutoRedirectOnOTPScreen() {
        countDownTimer = null;
        // Runs 20000 ms in 1000 ms ticks; onTick computes the remaining seconds but does nothing
        // with them.
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds_remaining = millisUntilFinished / 1000;

            }

            @Override
            public void onFinish() {
                // Reached only when no SMS has stopped the timer within 20 seconds.
                hideProgressDialog();
                sendUserToOTPScreen();
            }
        };
        countDownTimer.start();
    }

    private void registerSMSReceivers() {

        IntentFilter intentFilter = new IntentFilter();
        // Set before registerReceiver so unregisterSMSReceivers treats this receiver as
        // registered.
        bReceiversRegistered = true;

        /* Read SMS Message body and parse it when message arrives */
        final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
        intentFilter.addAction(SMS_RECEIVED);
        broadcastReceiver = new BroadcastReceiver() {
            final SmsManager sms = SmsManager.getDefault();

            @Override
            public void onReceive(Context context, Intent intent) {

                String messageBody = Utils.parseSMS(intent);
                // A null body only hides the progress dialog; the timer keeps running, so the OTP
                // screen still opens when it ends.
                if (messageBody != null) {
                    sendVerificationCode(messageBody);
                }
                else {
                    hideProgressDialog();
                }
            }

        };

        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void sendVerificationCode(String pinCode) {
        // Stopping the timer first keeps the 20-second redirect from firing while the code is
        // being checked.
        stopTimerToAutoRedirectOnOTPScreen();
        final SignManager signManager = new SignManager(this);
        signManager.setRequestMobileVerificationCallBack(this);
        signManager.requestMobileVerification(parentUser.getUserId(), parentUser.getMobileNo(),pinCode);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen-view event on every resume; parentUser is non-null here because onCreate
        // threw otherwise.
        TrackingUtils trackingUtils = new TrackingUtils(this);
        HashMap<String, String> trackingParams = new HashMap<>();
        trackingParams.put("screenName", "otp_change_number");
        trackingParams.put("userId", parentUser.getUserId());
        trackingUtils.sentTrackingRequest(trackingParams);
    }
	
}
