/*
 * Signs a parent in either with a login id and password or through Facebook, and both routes end
 * in the same sign-in callbacks. The email route validates the two fields, checks the network,
 * fills a SignInData of type 0 and hands it to SignManager, whose result comes back through
 * onSignSuccess or onSignFailed. The Facebook route sets fbButtonClicked and opens a session.
 * While that flag is set and the screen is resumed, each opened session makes
 * FacebookAuthenticator fetch the user, whose success sends a type 1 SignInData to faceBookSignIn.
 * An unregistered Facebook account is passed on to SignUpFbActivity, and uiHelper must be given
 * every lifecycle call for the session to work.
 */
package com.quavodor.parent.account.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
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
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

import java.util.HashMap;

public class SignInActivity extends BaseActivity implements SignManager.SignCallback, FacebookAuthenticator.FacebookAuthCallBack, SignManager.FacebookSignCallback, StudentManager.StudentCallBack {
	
	/**
	 * Results that carry this request code go to uiHelper, and every other result goes to the
	 * active Facebook session.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 100;
	private EditText etUsername;
	private EditText etPassword;
	private TextInputLayout tiLayoutLoginId;
	private TextInputLayout tiLayoutPassword;
	
	private UiLifecycleHelper uiHelper;
	private GraphUser graphUser;
	/**
	 * Facebook reports session state changes here, and they are dropped unless the Facebook button
	 * has been pressed since the last authentication result.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (fbButtonClicked)
				onSessionStateChange(session, state, exception);
		}
	};
	/**
	 * Set true in onResume and false in onPause, and it gates onSessionStateChange so no user
	 * request starts while the screen is in the background.
	 */
	private boolean isResumed = false;
	private View facebookButton;
	/**
	 * Set by signInFbClick and cleared by both Facebook auth callbacks, so only one authentication
	 * passes the status callback per press.
	 */
	private boolean fbButtonClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetContentView(R.layout.activity_new_login, Utils.getStringFromXml(this,
				R.string.SIGNIN), Utils.getHeaderColor(this));
		etUsername = (EditText) findViewById(R.id.etLoginId);
		etPassword = (EditText) findViewById(R.id.etPassword);
		tiLayoutLoginId = (TextInputLayout) findViewById(R.id.tiLayoutLoginId);
		tiLayoutPassword = (TextInputLayout) findViewById(R.id.tiLayoutPassword);
		
		etUsername.addTextChangedListener(textIsChanging);
		etUsername.setOnFocusChangeListener(selectionListener);

		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		// The helper gets the same status callback the button uses, and later lifecycle methods
		// forward to it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		setOnEditorListener();
		GAManager.sendScreenView(this, "Login");
		initFireBaseAnaltics("Login", null);
	}
	private TextWatcher textIsChanging = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private View.OnFocusChangeListener selectionListener= new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};

	/**
	 * Only an opened session while resumed leads to a user request. Closed or failed states, or
	 * calls made while paused, are silently ignored.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (isResumed) {
			if (session != null && session.isOpened()) {
				FacebookAuthenticator facebookAuthenticator = new FacebookAuthenticator(
						this, this);
				facebookAuthenticator.makeMeRequest(this, session);
			}
		}
	}

	/**
	 * The flag is raised before the session opens, because the callback it passes may fire at
	 * once. The button stays unclickable until onPause enables it again.
	 */
	public void signInFbClick(View view) {
		this.facebookButton = view;
		if (!NetworkUtils.isConnected(this)){
			showToast("No internet connection");
		}
		else{
			fbButtonClicked = true;

			// Passing true lets the SDK show its login UI when no usable session is cached.
			Session.openActiveSession(this, true, callback);
			this.facebookButton.setClickable(false);

			GAManager.sendTrackingEvent(this, "Login", "Facebook",
					"Facebook");
			initFireBaseAnaltics("Login",
					"Facebook");
		}
	}

	public void forgetPasswordClick(View view) {
		Utils.openActivity(this, ForgotPasswordActivity.class, false, null, -1);
		GAManager.sendTrackingEvent(this, "Login", "Forgot Password",
				"Get Password");
		initFireBaseAnaltics("Login",
				"Forgot Password");
	}

	/**
	 * Also called with a null view from the keyboard listener, so the view must not be used here.
	 * The password validator runs only if the username passes, because of the short-circuit and.
	 * The progress dialog opened here is closed by onSignSuccess or onSignFailed.
	 */
	public void signInButtonClick(View view) {
		Utils.hideKeyboardOnLeavingScreen(this, etPassword);
		if (FormValidatorBuilder.buildAppFormValidator(this).isLoginUserNameValid(
				etUsername)
				&& FormValidatorBuilder.buildAppFormValidator(this).isLoginPasswordValid(
						etPassword)) {
			if (!NetworkUtils.isConnected(this))
				showToast("No internet connection");
			else {
				showProgressDialog("Signing in...");
				SignManager signManager = new SignManager(this);
				signManager.setSignCallback(this);
				SignInData signInData = new SignInData();
				signInData.setUserName(etUsername.getText().toString());
				signInData.setPassword(etPassword.getText().toString());
				// Type 0 marks an email sign-in, while onFacebookAuthSuccess uses 1.
				signInData.setSignInType(0);
				signManager.signIn(signInData);
				initFireBaseAnaltics("Login",
						"Email");
				initFireBaseAnaltics("Login",
						"Submit");

				GAManager.sendTrackingEvent(this, "Login", "Email",
						"Email");
				GAManager.sendTrackingEvent(this, "Login", "Submit",
						"Submit");

			}
		}

	}

	private void setOnEditorListener() {
		// Both the Done action and a hardware Enter key submit the form. The keyboard is hidden
		// after any editor action, and returning false lets the default handling run too.
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					signInButtonClick(null);// The method with sign in calling
				} else if ((actionId == EditorInfo.IME_NULL) && event != null
						&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					signInButtonClick(null);// The method with sign in calling
				}

				InputMethodManager mgr = (InputMethodManager) v
						.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
	}

	/**
	 * Both the email and the Facebook routes register this activity as the sign callback, so
	 * either one lands here.
	 */
	@Override
	public void onSignSuccess(ParentUser parentUser) {
		hideProgressDialog();
		SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this,
				parentUser);
		signInNavigationManager.navigateApp();
	}

	@Override
	public void onSignFailed(String message) {
		showToast(message);
		hideProgressDialog();
	}

	@Override
	public void onFacebookAuthSuccess(GraphUser graphUser) {
		// Kept so onFacebookNotRegisteredYet can build the sign-up data from the same user.
		this.graphUser = graphUser;
		// Cleared first so that later session updates do not start a second authentication.
		fbButtonClicked = false;
		SignInData signInData = new SignInData();
		signInData.setSignInType(1);
		signInData.setFacebookUserJson(graphUser.getInnerJSONObject().toString());
		// The email property may be absent, which leaves the user name null.
		signInData.setUserName((String) graphUser.getProperty("email"));
		signInData.setFacebookId(graphUser.getId());
		if(graphUser.getProperty("imageurl")!=null){
			signInData.setFacebookImageUrl((String) graphUser.getProperty("imageurl"));
		}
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REAUTH_ACTIVITY_CODE) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		} else {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Each resume marks the screen active and sends a login screen-view tracking request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		AppEventsLogger.activateApp(this);
		isResumed = true;
		
		TrackingUtils tracking = new TrackingUtils(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("screenName", "login");
		map.put("userId", "0");
		tracking.sentTrackingRequest(map);
		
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
		// Re-enables the Facebook button disabled in signInFbClick, so the user can try again
		// after coming back from the Facebook login screen.
		if (this.facebookButton != null)
			this.facebookButton.setClickable(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onFacebookNotRegisteredYet() {
		Intent intentFollow = new Intent(this, SignUpFbActivity.class);
		if (graphUser != null) {
			SignUpData facebookUserDetail = new SignUpData();
			if (graphUser.getName() != null) {
				facebookUserDetail.setName(graphUser.getName());
			}
			facebookUserDetail.setEmail((String) graphUser.getProperty("email"));
			facebookUserDetail.setFacebookUserJson(graphUser.getInnerJSONObject().toString());
			facebookUserDetail.setFacebookId(graphUser.getId());
			if(graphUser.getProperty("imageurl")!=null){
				facebookUserDetail.setFacebookImageUrl((String) graphUser.getProperty("imageurl"));
			}

			Bundle bundle = new Bundle();
			// SignUpData is put in the bundle as a Serializable under this key for the sign-up
			// screen to read.
			bundle.putSerializable("FB_UserDetail", facebookUserDetail);
			intentFollow.putExtras(bundle);
			startActivity(intentFollow);
			showToast("Please register first");
			finish();
		}

	}

	/**
	 * The given text is shown as it comes, and the Facebook session is signed out so a later press
	 * starts a fresh login.
	 */
	@Override
	public void onThisUserIsAlreadyRegisteredAsOtherType(String userType) {
		hideProgressDialog();
		showToast(userType);
		Utils.makeFacebookSessionSignOut();
	}
	@Override
	public void onLinkingSuccess() {
	}

	@Override
	public void onLinkingSuccess(Student student) {
		
	}

	@Override
	public void onSessionOut() {
		
	}

	@Override
	public void onStudentSuccess(Student student) {
		
	}

	@Override
	public void onStudentFailed(String message) {
		
	}
	
	
	/////// code for show hide password
	private View.OnClickListener showHidePassword = new View.OnClickListener() {

		// True means the password is masked now. Each click flips it, switching the field between
		// plain text and password input types.
		boolean toggle = true;

		@Override
		public void onClick(View v) {
			if (toggle) {
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				toggle = false;
			} else {
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				toggle = true;
			}
		}
	};

	
	private View.OnClickListener clearUserNameEditText = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Empties the login id field in place through its Editable.
			etUsername.getText().clear();
		}
	};


	
}
