/*
 * Drives the mobile-number step of a Facebook sign-up. onCreate reads SignUpData from the
 * launching intent, the user confirms a number in a dialog, and mobileNumberConfirmed sends it
 * with a random password to SignManager. Each server step answers through a callback on this
 * activity, so control moves from onSignSuccess to a verification request, and then to an SMS
 * receiver and a 30-second CountDownTimer that both wait for the code. A code found in an SMS is
 * sent back for checking; the timer running out, or a failed verification request, sends the user
 * to the dashboard instead. parentUser, set in onSignSuccess, is the state every later step reads,
 * and onDestroy tears down the receiver and the timer.
 */
package com.quavodor.parent.account.controller;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavodor.parent.R;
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
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.model.ISDCountryCode;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;

/**
 * Finishes a Facebook sign-up. It collects a mobile number, registers the user, loads the parent
 * profile, then verifies the number by an OTP read from an incoming SMS or skips straight on. As a
 * Picasso Target it receives the profile picture, and the SignManager replies come back through its
 * callbacks.
 */
public class SignUpFbActivity extends BaseActivity implements
		Target, SignManager.SignCallback, SignManager.RequestMobileVerificationCallBack,
		StudentManager.StudentCallBack {

	private ImageView ivUserProfilePic;
	private TextView socialUserName;
	private EditText etMobileNo;
	private Spinner isdCodeSpinner;
	private List<ISDCountryCode> isdCountryCodes;
	private ISDCountryCode isdCountryCode;
	/**
	 * True from registerSMSReceivers until unregisterSMSReceivers; together with a non-null
	 * broadcastReceiver it decides whether there is anything to unregister, since unregistering a
	 * receiver that was never registered throws.
	 */
	private boolean bReceiversRegistered = false;
	private BroadcastReceiver broadcastReceiver;
	private CountDownTimer countDownTimer;
	/**
	 * Null until onSignSuccess; the verification request, the code submission and both navigation
	 * paths read it, so none of them may run before sign-up succeeds.
	 */
	private ParentUser parentUser;
	private SignUpData signUpData;
	UserManager userManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetContentView(R.layout.acti_sign_up_fb,Utils.getStringFromXml(SignUpFbActivity.this, R.string.SIGNUP),
				Utils.getHeaderColor(this));
		ivUserProfilePic=(ImageView)findViewById(R.id.userProfilePic);
		socialUserName=(TextView)findViewById(R.id.socialUserName);
		etMobileNo=(EditText)findViewById(R.id.etMobileNo);
		isdCodeSpinner=(Spinner)findViewById(R.id.isdCodeSpinner);
		// Must follow the findViewById calls, because it writes the first name into socialUserName
		// and loads the picture into this activity as a Picasso target.
		getFacebookFetchedData();
		setOnEditorListener();
		initISDSpinner();
		GAManager.sendScreenView(this,"SignUp Fb Fill Mobile");
		initFireBaseAnaltics("Login","SignUp Fb Fill Mobile");
	}

	private void initISDSpinner() {

		isdCountryCodes = Utils.getCountryCodeList(SignUpFbActivity.this);
		ISDCodeSpinnerAdapter isdCodeSpinnerAdapter = new ISDCodeSpinnerAdapter(
				SignUpFbActivity.this, isdCountryCodes,false);
		isdCodeSpinner.setAdapter(isdCodeSpinnerAdapter);
		// Holds only the spinner's initial selection; signUpButtonClick reads the selection again,
		// so a later change by the user still takes effect.
		isdCountryCode = (ISDCountryCode)isdCodeSpinner.getSelectedItem();
	}

	private void setOnEditorListener() {
		etMobileNo.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the keyboard's Done action, or a hardware Enter key reported with no
				// specific action, counts as submitting the number.
				if ((actionId == EditorInfo.IME_ACTION_DONE)
			            ||(actionId == EditorInfo.IME_ACTION_UNSPECIFIED 
						&& event != null
			            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) )  {
					signUpButtonClick(null);
				}
				//for hide keyboard
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			    // Returning false leaves the editor's default handling in place; the keyboard is
			    // hidden whatever the action was.
			    return false;
			}
		});
	}

	private void getFacebookFetchedData() {
		// Throws when the launching intent carried no FB_UserDetail, since the name, picture and
		// later sign-up all come from it.
		signUpData = (SignUpData) getIntent().getExtras().getSerializable("FB_UserDetail");

		if(signUpData==null)
			throw new IllegalArgumentException(
					"SignUpFbActivity : signUpData must not be null");

		// Shows only the first word of the name, e.g. "Ana Lee" becomes "Ana"; a name with no
		// space is shown whole.
		socialUserName.setText(signUpData.getName().split(" ")[0]);
		
		Picasso.with(this)
		.load(signUpData.getFacebookImageUrl())
		.placeholder(R.drawable.default_image)
		.into(this);
	}

	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
		// Clears the placeholder background set in onPrepareLoad so it does not show behind the
		// loaded picture.
		ivUserProfilePic.setBackgroundResource(0);
		ivUserProfilePic.setImageBitmap(bitmap);
	}

	public void onBitmapFailed(Drawable drawable) {
		ivUserProfilePic.setBackgroundResource(R.drawable.default_image);
	}

	public void onPrepareLoad(Drawable placeHolderDrawable) {
		ivUserProfilePic.setBackgroundDrawable(placeHolderDrawable);
	}

	public void signUpButtonClick(View v){
		Utils.hideKeyboardOnLeavingScreen(SignUpFbActivity.this, etMobileNo);
		if(FormValidatorBuilder
				.buildAppFormValidator(SignUpFbActivity.this)
				.isMobileNumberValid(etMobileNo)){
			isdCountryCode = (ISDCountryCode)isdCodeSpinner.getSelectedItem();
			confirmMobileNumberDialog();
			GAManager.sendTrackingEvent(this, "Sign Up", "Facebook Mobile", "Number");
			initFireBaseAnaltics("Login","Facebook Mobile-Number");
		}
	}

	private void confirmMobileNumberDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog shows the dial code and number separated by a space, while the number stored
		// for sign-up joins them with none.
		builder.setMessage("Is "+isdCountryCode.getCountryDialCode()+" "+etMobileNo.getText().toString()+" your number?")
		.setTitle(Utils.getStringFromXml(this, R.string.CONFIRM_YOUR_NUMBER));
		builder.setPositiveButton(R.string.CONFIRM, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mobileNumberConfirmed();
			}
		});
		// Edit only dismisses the dialog, leaving the number in the field to be changed and
		// submitted again.
		builder.setNegativeButton(R.string.EDIT, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void mobileNumberConfirmed(){
		if (NetworkUtils.isConnected(SignUpFbActivity.this)) {

			showProgressDialog("Signing Up ...");
			signUpData.setSignInType(1);
			signUpData.setPassword(generateAccountPassword());
			// The dial code is prefixed with no separator, e.g. a dial code of "+44" and the
			// digits 7123456789 give "+447123456789".
			signUpData.setMobileNumber(isdCountryCode.getCountryDialCode()+etMobileNo.getText().toString()); 

			SignManager signManager = new SignManager(this);
			signManager.setSignCallback(this);
			// The reply arrives in onSignSuccess; the progress dialog stays up through the profile
			// requests that follow.
			signManager.faceBookSignUp(signUpData);

		} else {
			showToast("No internet connection");
		}
	}

	/**
	 * Builds a 32-character lowercase hex string from 16 SecureRandom bytes; masking with 0xff
	 * turns a negative byte such as -1 into 255, printed as "ff", so every byte yields exactly two
	 * digits.
	 */
	private static String generateAccountPassword() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private void startVerificationProcess(ParentUser parentUser) {
		showProgressDialog("Verifying mobile number");
		SignManager signManager = new SignManager(this);
		signManager.setRequestMobileVerificationCallBack(this);
		// The reply arrives in onVerificationRequestSuccess, which starts waiting for the code SMS.
		signManager.requestMobileVerification(parentUser.getMobileNo());
	}

	private void waitForOTP_SMS(){
		// When READ_SMS still has to be asked for, isReadSMSGranted requests it and returns false,
		// and the same two steps then run from onRequestPermissionsResult; the progress dialog
		// from startVerificationProcess stays up meanwhile.
		if(isReadSMSGranted()){
			registerSMSReceivers();  // waiting for incoming message
			startTimerToAutoRedirectOnOTPScreen();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the receiver and cancelling the timer keeps an SMS or the timeout from calling
		// back into, or navigating from, an activity that is gone.
		unregisterSMSReceivers();
		stopTimerToAutoRedirectOnOTPScreen();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		// Does not look at requestCode or grantResults, so the receiver and the 30-second timer
		// start even if READ_SMS was refused; then the timeout alone ends the wait, on the
		// dashboard.
		registerSMSReceivers();
		startTimerToAutoRedirectOnOTPScreen();
	}

	private void startTimerToAutoRedirectOnOTPScreen(){
		countDownTimer=null;
		// Runs 30000 ms with 1000 ms ticks; if no code has stopped it by then, onFinish hides the
		// progress dialog and opens the dashboard with the number still unverified.
		countDownTimer= new CountDownTimer(30000, 1000) {
			public void onTick(long millisUntilFinished) {
				int seconds =(int)( millisUntilFinished / 1000);
			}
			public void onFinish() {
				hideProgressDialog();
				sendUserToDashboardScreen();
			}
		}.start();
	}

	private void stopTimerToAutoRedirectOnOTPScreen(){
		if (countDownTimer != null) countDownTimer.cancel();
	}

	private void unregisterSMSReceivers(){
		if (bReceiversRegistered && broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			bReceiversRegistered = false;
			broadcastReceiver=null;
		}
	}

	private void registerSMSReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		bReceiversRegistered = true;
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");

		// Fires for every incoming SMS while registered; when Utils.parseSMS returns a code it is
		// submitted, which also stops the timer, otherwise only the progress dialog is hidden and
		// the timer keeps running.
		broadcastReceiver = new BroadcastReceiver() {
			final SmsManager sms = SmsManager.getDefault();
			public void onReceive(Context context, Intent intent) {
				String code = Utils.parseSMS(intent);
				if (code != null) sendVerificationCode(code);
				else hideProgressDialog();
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
	}

	public boolean isReadSMSGranted() {
		boolean bAuthorizedReadSMS = true; 
		// Runtime permissions exist only from API 23; below that READ_SMS is granted at install,
		// so the method returns true.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
				// Request code 1; the answer arrives later in onRequestPermissionsResult, so this
				// method returns false before the user has chosen.
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_SMS},1);
				bAuthorizedReadSMS = false;
			}
		}
		return bAuthorizedReadSMS;
	}

	private void sendVerificationCode(String code) {
		// Stopping the timer first keeps the 30-second timeout from redirecting to the dashboard
		// while the code is being checked.
		stopTimerToAutoRedirectOnOTPScreen();
		SignManager signManager = new SignManager(this);
		signManager.setRequestMobileVerificationCallBack(this);
		// Unlike the first request, this overload also sends the user id and the code; the outcome
		// comes back through the verification callbacks on this activity.
		signManager.requestMobileVerification(parentUser.getUserId(), parentUser.getMobileNo(), code);
	}

	private void sendUserToOTPScreen() {
		Intent signIntent = new Intent(this, OtpPinActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		signIntent.putExtra("parent", parentUser);
		startActivity(signIntent);
		finish();
	}

	private void sendUserToDashboardScreen() {
		// NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the sign-up
		// screens.
		Intent signIntent = new Intent(this, DashBoardActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		signIntent.putExtra("parent", parentUser);
		startActivity(signIntent);
		finish();
	}
	@Override
	  public void onResume() {
	    super.onResume(); 	
	    
	    // Reports the fb_register screen on every resume, not only the first display, with userId
	    // sent as "0".
	    TrackingUtils objTrackingUtils = new TrackingUtils(SignUpFbActivity.this);
	    HashMap<String,String> trackParam =  new HashMap<String,String> ();
	    trackParam.put("screenName","fb_register"); 
	  	trackParam.put("userId","0");
	  	objTrackingUtils.sentTrackingRequest(trackParam);
	}

	@Override
	public void onSignSuccess(ParentUser parentUser) {
		// SignManager has already loaded the profile and the children's school subscriptions and
		// cached the user.
		hideProgressDialog();
		this.parentUser = parentUser;

		// Verification starts when the flag is the string "null" or "0"; any other value, such as
		// "1", lets SignInNavigationManager choose the next screen at once.
		if (parentUser.getIsMobileVerified().equals("null") || parentUser.getIsMobileVerified().equals("0")) startVerificationProcess(parentUser);	
		else {
			SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this,parentUser);
			signInNavigationManager.navigateApp();
		}
	}

	@Override
	public void onSignFailed(String message) {
		hideProgressDialog();
		showToast(message);
	}

	@Override
	public void onVerificationRequestSuccess() {
		waitForOTP_SMS();
	}

	@Override
	public void onVerificationSuccess() {
		hideProgressDialog();
		// Marking the number verified and caching the user again lets later reads of the cached
		// user see it; a cache write failure is only printed and navigation still goes ahead.
		this.parentUser.setIsMobileVerified("1");	
		UserManager userManager=new UserManager(this);

		try {
			userManager.setParentUserInCache(this.parentUser);
		} catch (IOException e) {
			e.printStackTrace();
		}
		SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this, this.parentUser);
		signInNavigationManager.navigateApp();
	}

	@Override
	public void onVerificationRequestFailed(String code) {
		// After the message, the user goes on to the dashboard with the number unverified.
		showToast(code);
		hideProgressDialog();
		sendUserToDashboardScreen();
	}

	// A new Facebook parent has no pupils, so SignManager links the parent's own account as the
	// first child through these callbacks; the sign-up goes on from onSignSuccess.
	@Override
	public void onStudentSuccess(Student student) {
	}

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
