/*
 * Runs the sign-in screen, where a user either types a user name and password or signs in through
 * Facebook, and both paths end in one chain of API callbacks. Typed credentials are validated,
 * wrapped in a SignInData with sign-in type 0 and sent under the tag "LogInRequest". The Facebook
 * path opens an active session, and when that session is open while the activity is resumed, the
 * authenticator returns a GraphUser that becomes a SignInData with type 1, sent as
 * "FacebookLogInRequest". onAPIResponse routes each reply by its tag: a returned user id starts
 * the parent profile and notification status requests, and a profile with children starts a school
 * subscription request. Navigation is then handed to SignInNavigationManager. The fbButtonClicked
 * and isResumed flags gate the session callback, and uiHelper must be given each lifecycle call.
 */
package com.quavodor.parent.modules.account.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.quavodor.parent.R;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.modules.account.Parser.UserApiParser;
import com.quavodor.parent.modules.account.manager.SignInNavigationManager;
import com.quavodor.parent.modules.account.manager.UserManager;
import com.quavodor.parent.modules.account.model.FacebookAuthenticator;
import com.quavodor.parent.modules.account.model.SignInData;
import com.quavodor.parent.modules.account.model.SignUpData;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.TrackingUtils;
import com.quavodor.parent.modules.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * This Activity is used to for main login.
 * User can login into parent city through facebook or TP id. 
 * 
 */
public class SignInActivity extends BaseActivity implements FacebookAuthenticator.FacebookAuthCallBack,
		OnAPIResponseListener{

	/**
	 * Looked up in onCreate; the listeners below read these views, so they must be set before any
	 * text, focus or click event arrives.
	 */
	private EditText etUsername, etPassword;
	private TextView tvShowPassword;
	private ImageView ivClearText;
	
	/**
	 * Filled only by the Facebook success path and later passed to the profile parser in
	 * onAPIResponse; the typed-credential path builds its own local SignInData, so for that path
	 * this field keeps whatever its constructor set.
	 */
	SignInData signInData = new SignInData();
	/*
	 * Is is helper for fb live cycle
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * In onActivityResult only this request code goes to uiHelper; every other code goes to the
	 * active Facebook session.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 100;

	/*
	 * to handle the life cycle callback
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// The session can report state changes without any tap, for example while lifecycle
			// calls are forwarded through uiHelper, so the change is only acted on after the
			// Facebook button was pressed.
			if (fbButtonClicked) {
				onSessionStateChange(session, state, exception);
			}
		}
	};

	/**
	 * True between onResume and onPause; onSessionStateChange sends the profile request only while
	 * this holds.
	 */
	private boolean isResumed = false;
	private View facebookButton;
	/**
	 * Kept so that the sign-up screen can be prefilled if the server replies that this Facebook
	 * account is not registered.
	 */
	private GraphUser graphUser;
	UserManager userManager; 
	/**
	 * Set by signInFbClick and cleared by both authenticator callbacks, so one tap yields at most
	 * one handled sign-in attempt.
	 */
	private boolean fbButtonClicked = false;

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
			// The clear icon shows only while the user name has text; for example, deleting the
			// last character leaves length 0 and hides it.
			if (etUsername.getText().toString().length()>0) {
				ivClearText.setVisibility(View.VISIBLE);
			} else {
				ivClearText.setVisibility(View.GONE);
			}
		}
	};
	
	private View.OnFocusChangeListener selectionListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Unlike the text watcher, this also hides the icon when the field loses focus, even
			// if it still holds text.
			if (hasFocus && etUsername.getText().toString().length()>0) {
				ivClearText.setVisibility(View.VISIBLE);
			} else {
				ivClearText.setVisibility(View.GONE);
			}
		}
	};
	
	private View.OnClickListener clearUserNameEditText = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clearing the text fires afterTextChanged with an empty field, which hides the icon
			// again.
			etUsername.getText().clear();
		}
	};
	
	private View.OnClickListener showHidePassword = new View.OnClickListener() {
		// True means the password is hidden; each tap flips it and the label, so the first tap
		// shows plain text and sets the label to "Hide".
		boolean toggle = true;
		@Override
		public void onClick(View v) {
			if (toggle) {
				// A plain text variation shows the typed characters; switching back to the
				// password variation masks them again.
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				tvShowPassword.setText("Hide");
				toggle = false;
			} else {
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				toggle = true; 
				tvShowPassword.setText("Show");
			}
		}
	};

	// -----------------------------------------------------------------------------------------------
	// Facebook CallBacks | Handlers
	// -----------------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		onSetContentView(R.layout.activity_sign_in, Utils.getStringFromXml(
				this, R.string.SIGNIN), Utils.getHeaderColor(this));
		etUsername = (EditText) findViewById(R.id.editText_email);
		etPassword = (EditText) findViewById(R.id.editText_password);
		tvShowPassword = (TextView) findViewById(R.id.showPassword);
		ivClearText = (ImageView) findViewById(R.id.clearText);
		etUsername.addTextChangedListener(textIsChanging);
		etUsername.setOnFocusChangeListener(selectionListener);
		ivClearText.setOnClickListener(clearUserNameEditText);
		tvShowPassword.setOnClickListener(showHidePassword);
		// The helper receives the same callback, so session changes during lifecycle forwarding
		// reach it too; it has to exist before any lifecycle method forwards to it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		
		// to handel the on click on 'done' button on keyboard.
		setOnEditorListener();

		// The screen name "Login" is sent to both analytics services.
		GAManager.sendScreenView(this, "Login");
		initFireBaseAnaltics("Login", null);

	}

	/**
	 * It perform operation which are necessary to handel the session mechanism of fb
	 * It will send the graph user as a result
	 * @param session
	 * @param state
	 * @param exception
	 */
	private void onSessionStateChange(final Session session,
			SessionState state, Exception exception) {
		// A session that is still opening, or a change arriving after onPause, is ignored; only an
		// opened session on a resumed screen starts the request.
		if (isResumed && session != null && session.isOpened()) {
			FacebookAuthenticator facebookAuthenticator = new FacebookAuthenticator(this, this);
			facebookAuthenticator.makeMeRequest(this, session);
		}
	}

	/**
	 * This method is invoked once user click on "sign in with fb" button
	 * @param view
	 */
	public void signInFbClick(View view) {
		facebookButton = view;
		// Offline taps only show a toast and leave the flag and the button unchanged.
		if (NetworkUtils.isConnected(this)) {
			fbButtonClicked = true;
			// Opening with login UI allowed may launch the Facebook login screen, whose result
			// returns through onActivityResult; the button is disabled against repeated taps and
			// enabled again in onPause.
			Session.openActiveSession(this, true, callback);
			facebookButton.setClickable(false);
			GAManager.sendTrackingEvent(this, "Login", "Facebook", "Facebook");
			initFireBaseAnaltics("Login", "Facebook");
		} else {
			showToast("No internet connection");
		}
	}

	// -----------------------------------------------------------------------------------------------
	// button handler
	// -----------------------------------------------------------------------------------------------

	/**
	 * Handle click events of forget password button
	 * @param v
	 */
	public void forgetPasswordClick(View v) {
		
		Utils.openActivity(this, ForgotPasswordActivity.class, false, null, -1);
		GAManager.sendTrackingEvent(this, "Login", "Forgot Password",
		"Get Password");
		initFireBaseAnaltics("Login", "Forgot Password");

	}

	/**
	 * This method will perform sign in activity of parent to parent city.
	 * 
	 * @param view
	 */
	public void signInButtonClick(View view) {

		// The keyboard is hidden before validation, so it is also hidden when validation fails.
		Utils.hideKeyboardOnLeavingScreen(this, etPassword);
		// set validations sing in screen
		if (FormValidatorBuilder.buildAppFormValidator(this).isLoginUserNameValid(etUsername)) {
			// The password is checked only after the user name passes.
			if (FormValidatorBuilder.buildAppFormValidator(this).isLoginPasswordValid(etPassword)) {

				// Validation of user name and password success now check internet condition.
				if (NetworkUtils.isConnected(this)) {
					showProgressDialog("Signing in...");
					SignInData signInData = new SignInData();
					signInData.setUserName(etUsername.getText().toString());
					signInData.setPassword(etPassword.getText().toString());
					// Type 0 marks a credential login; the Facebook path uses type 1.
					signInData.setSignInType(0);
					UserManager userManager = new UserManager(new UserApiParser(), this);
					// The result returns to onAPIResponse under this tag.
					userManager.doLogin("LogInRequest", signInData);

					initFireBaseAnaltics("Login", "Email");
					initFireBaseAnaltics("Login", "Submit");
					GAManager.sendTrackingEvent(this, "Login", "Email", "Email");
					GAManager.sendTrackingEvent(this, "Login", "Submit", "Submit");
					 
				} else {
					showToast("No internet connection");
				}
			}
		}
	}
	
	
	
	/**
	 * To handle the click events of done button on keyboard.
	 * This code will call the signInButtonClick() method if "done" is press.
	 */
	private void setOnEditorListener() {
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				
				// Covers both the IME "done" action and a hardware Enter key, which arrives as
				// IME_NULL with a key event.
				if (actionId == EditorInfo.IME_ACTION_DONE ||
						(actionId == EditorInfo.IME_NULL &&
						event != null &&
						event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					// The view argument is not used by signInButtonClick, so null is passed.
					signInButtonClick(null);
				}
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Returning false leaves the event unconsumed, so the default editor handling
				// still runs.
				return false;
			}
		});
		
	}

	// -----------------------------------------------------------------------------------------------
	// Facebook Call back
	// -----------------------------------------------------------------------------------------------

	/*
	 * Facebook CallBack listeners
	 */
	/**
	 *  is a call back method of fb
	 */
	@Override
	public void onFacebookAuthSuccess(GraphUser graphUser) {
		this.graphUser = graphUser;
		fbButtonClicked = false;

		// Type 1 marks a Facebook login; the email taken from the graph user serves as the user
		// name.
		signInData.setSignInType(1);
		signInData.setFacebookUserJson(graphUser.getInnerJSONObject()
				.toString());
		signInData.setUserName((String) graphUser.getProperty("email"));
		signInData.setFacebookId(graphUser.getId());
		// The image URL is optional and is copied only when the graph user carries one.
		if (graphUser.getProperty("imageurl") != null) {
			String imageUrl = (String) graphUser.getProperty("imageurl");
			signInData.setFacebookImageUrl(imageUrl);
		}
		UserManager userManager = new UserManager(new UserApiParser(), this);
		// The reply returns to onAPIResponse under "FacebookLogInRequest".
		userManager.faceBookSignIn("FacebookLogInRequest", signInData,this);
		
	}

	@Override
	public void onFacebookAuthFailed(String message) {
		// Clearing the flag lets a later tap start a new attempt.
		fbButtonClicked = false;
		showToast(message);
		hideProgressDialog();
	}

	// -----------------------------------------------------------------------------------------------
	// Register Life Cycle
	// -----------------------------------------------------------------------------------------------

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REAUTH_ACTIVITY_CODE:
			uiHelper.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			// This call passes the Facebook login result to the session so that it can finish
			// opening, which in turn fires the status callback.
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);

			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		AppEventsLogger.activateApp(this);
		// Set after uiHelper.onResume, so a session state change delivered during that call is not
		// acted on by onSessionStateChange.
		isResumed = true;
		TrackingUtils objTrackingUtils = new TrackingUtils(SignInActivity.this);
		HashMap<String,String> trackParam = new HashMap<String,String>();
		trackParam.put("screenName","login");
		// No user is signed in yet on this screen, so "0" is sent as the user id.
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

		isResumed = false;
		// The button may have been disabled by signInFbClick; it is enabled again whenever the
		// screen is left.
		if (facebookButton != null) {
			facebookButton.setClickable(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	// -----------------------------------------------------------------------------------------------
	// Call backs
	// -----------------------------------------------------------------------------------------------

	@Override
	public void onAPIResponse(AppData param, String tag) {
		// On success the tag chooses the next step; on failure Facebook replies get their own
		// handling and all others go to the common error handler.
		if (param != null && param.isSucceeded()) {
			switch (tag) {
			case "LogInRequest":
			case "FacebookLogInRequest":
				// Both login kinds return the user id as a String and continue the same way: the
				// profile and the notification status are both requested.
				String UserId = (String) param.getData();
				if (UserId != null) {
					// The profile parser gets the Facebook sign-in data held by the field.
					UserManager _userManager = new UserManager(new UserApiParser(signInData,null,0), this);
					_userManager.getParentDetail("getParentUserProfile",UserId);
					UserManager userManagerNotification = new UserManager(new UserApiParser(),this);
					userManagerNotification.getUserNotificationStatus("getNotificationStatus",UserId,this);
				}
				break;
			case "getParentUserProfile":

				ParentUser parentUser = (ParentUser) param.getData();
				userManager = new UserManager(new UserApiParser(),this);
				userManager.saveDataOrUpdateProfileData(parentUser);
				// For example, two children give a list of two ids and a subscription request; the
				// progress dialog stays up until that reply arrives.
				if(parentUser.getChildStudentList().size()>0){
					ArrayList<String> studentIdArray = new ArrayList<String>();
					for (Student student : parentUser.getChildStudentList()) {
						studentIdArray.add(student.getId());
					}					
					new UserManager(new UserApiParser(),this).getSchoolsubscription("getSchoolSubscriptionProfile", studentIdArray);
				}else{
					hideProgressDialog();
					// With an empty child list, navigation happens only when the child count is
					// also 0; otherwise the dialog is hidden and the screen stays.
					if(parentUser.getNumberOfChildStudent()==0){
						SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this, parentUser);
						signInNavigationManager.navigateApp();
					}
				}
				break;
			case "getSchoolSubscriptionProfile":
				// The subscription reply again carries a ParentUser, which is passed to the
				// navigation manager.
				parentUser = (ParentUser) param.getData();
				hideProgressDialog();
				SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this, parentUser);
				signInNavigationManager.navigateApp();
				break;
			default:
				break;
			}
		}else if (tag.equals("FacebookLogInRequest")) {
			// For an unregistered Facebook account, the graph user details go into a SignUpData
			// for the Facebook sign-up screen, and this screen finishes.
			if (param.getErrorMessage().equals("onFacebookNotRegisteredYet")) {
				Intent facebookRegisterIntent = new Intent(this,
						SignUpFbActivity.class);
				if (graphUser != null) {
					SignUpData signUpData = new SignUpData();
					if (graphUser.getName()!=null) {
						signUpData.setName(graphUser.getName());	
					}
					signUpData.setEmail((String) graphUser.getProperty("email"));
					signUpData.setFacebookUserJson(graphUser
							.getInnerJSONObject().toString());
					signUpData.setFacebookId(graphUser.getId());
					if (graphUser.getProperty("imageurl") != null) {
						String imageUrl = (String) graphUser.getProperty("imageurl");
						signUpData.setFacebookImageUrl(imageUrl);
					}

					Bundle bundle = new Bundle();
					bundle.putSerializable("FB_UserDetail", signUpData);
					facebookRegisterIntent.putExtras(bundle);
					startActivity(facebookRegisterIntent);
					showToast("Please register first");
					this.finish();
				}
			} else if (param.getErrorMessage().equals("onThisUserIsAlreadyRegisteredAsOtherType")) {
				
				hideProgressDialog();
				showToast(param.getErrorMessage());
				// The Facebook session is signed out, so the next tap starts from a fresh login.
				Utils.makeFacebookSessionSignOut();
				
			} else {
				
				showToast(param.getErrorMessage());
				hideProgressDialog();
			}
		}else {
			handleCommonErrors(param);
			hideProgressDialog();
		}
	}

	/**
	 * Show error message and hide progress dialog.
	 */

	@Override
	public void onInternalServerError(String errorMessage, String tag) {
		// Server errors only inform the user; the user stays on the sign-in screen.
		showToast(errorMessage);
		hideProgressDialog();

	}

	/**
	 * Show error message and hide progress dialog.
	 */
	@Override
	public void onAPIParsingException(JSONException e, String tag) {
		// The exception text itself is shown to the user in a long toast.
		showLongToast(e.toString());
		hideProgressDialog();
	}
}
