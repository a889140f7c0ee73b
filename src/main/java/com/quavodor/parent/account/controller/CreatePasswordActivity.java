/*
 * Sets a new password from a link the activity is opened with: the last path segment of the intent
 * URI is kept as the verification code. The password and its confirmation must pass three
 * validator checks before the code and both fields go to ForgotPasswordManager. Success opens
 * SignInActivity and finishes this screen; failure shows the message and leaves the form for
 * another try.
 */
package com.quavodor.parent.account.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.account.model.ForgotPasswordManager;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

public class CreatePasswordActivity extends BaseActivity implements ForgotPasswordManager.FPCallback {
	private EditText etPassword;
	private EditText etConfirmPassword;
	private String verificationCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetContentView(R.layout.activity_create_apssword,Utils.getStringFromXml(this, R.string.CREATE_PASSWORD_TITLE),Utils.getHeaderColor(this));
		etPassword = (EditText) findViewById(R.id.etPassword);
		etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
		Intent intent = getIntent();
		String action = intent.getAction();
		Uri data = intent.getData();
		// getData() must be non-null or this line throws. String.split drops trailing empty
		// strings, so "a/b/abc123/" and "a/b/abc123" both yield "abc123".
		String URL = data.toString();
	   String[] splits = URL.split("/");
	   verificationCode = splits[splits.length-1];
		setOnEditorListener();
		GAManager.sendScreenView(this, "Create Password");
	}

	private void setOnEditorListener() {
	    etConfirmPassword.setOnEditorActionListener(new EditText.OnEditorActionListener() {
	
	      @Override
	      public boolean
	          onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	              	// Done or a hardware Enter on the confirmation field runs the same path as the
	              	// button; the View argument is unused, so null is passed.
	              	loginButtonClick(null);
	          }
		          InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		          return false;
	      }
	    });
	}

	public void loginButtonClick(View v) {
		Utils.hideKeyboardOnLeavingScreen(this,etConfirmPassword);
		// The checks run in order (password rules, confirmation rules, then equality), and
		// connectivity is tested only after all three pass.
		if(FormValidatorBuilder.buildAppFormValidator(this).isRegistrationPasswordValid(etPassword)) {
			if(FormValidatorBuilder.buildAppFormValidator(this).isConfirmPasswordValid(etConfirmPassword)) {
				if(FormValidatorBuilder.buildAppFormValidator(this).isConfirmPasswordEqualToPassword(etPassword, etConfirmPassword)) {
					if (NetworkUtils.isConnected(this)) {
						showProgressDialog("Please wait...");
						String password = etPassword.getText().toString();
						String confirmPassword = etConfirmPassword.getText().toString();
						// Both entered fields go to the request along with the code from the link.
						new ForgotPasswordManager(CreatePasswordActivity.this,this).recoverPassword(password, confirmPassword,verificationCode);
						GAManager.sendTrackingEvent(this, "Login", "Forgot Password", "Create Password");
						initFireBaseAnaltics("Login","Forgot Password-Create Password");
					}
					else {
						showToast("No internet connection");
					}
				}
			}
		}
	}
	

	@Override
	public void onFPSuccess(String message) {
		showToast(message);
		hideProgressDialog();
		Utils.openActivity(this, SignInActivity.class, false, null, -1);
		// Finishing after opening SignInActivity keeps Back from returning to a form whose code
		// has already been used.
		finish();
	}

	@Override
	public void onFPFailed(String message) {
		showToast(message);
		hideProgressDialog();
	}




}
