/*
 * Runs the launch screen: it shows a swipeable four-page introduction with a page indicator, loads
 * form validation rules from a bundled JSON asset, and then decides how to sign in. If a user is
 * stored as logged in and the network is up, it checks the session through SignManager and handles
 * the result in its own callbacks. On success it hands the user to SignInNavigationManager,
 * passing notification data when the launch intent carries it. On failure or an expired session it
 * reveals the sign-in and sign-up buttons, which open the matching activities. Analytics events
 * are sent for the screen view, page creation and button taps.
 */
package com.quavodor.parent.splash;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.SignInActivity;
import com.quavodor.parent.account.controller.SignUpActivity;
import com.quavodor.parent.account.model.SignInData;
import com.quavodor.parent.account.model.SignInNavigationManager;
import com.quavodor.parent.account.model.SignManager;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.model.StudentManager;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.gcm.PushNotificationData;
import com.quavodor.parent.application.upgrade.controller.BaseLauncherActivity;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.parent.utils.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class implemented to perform auto Sign-in and navigate desired activity and Signup, Signin pop-Up window
 *
 */
public class SplashScreenActivity extends BaseLauncherActivity  implements View.OnClickListener,
 									SignManager.SignCallback,SignManager.SessionCallBack, StudentManager.StudentCallBack
{
	/**
	 * Must be assigned before setViewPagerAdapter runs, because that method uses it straight away.
	 */
	protected ViewPager animationViewPager;
	private CirclePageIndicator pageIndicator;
	/**
	 * Filled by the IntroductionPagerAdapter constructor, so it stays null until the adapter is
	 * built; index 2 holds the IntroductionFifth page.
	 */
	public ArrayList<Fragment>mFragments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The layout must be set before initializeView and the findViewById calls below, or they
		// find no views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		initializeView();
		animationViewPager=(ViewPager) findViewById(R.id.viewPager);
        pageIndicator = (CirclePageIndicator)findViewById(R.id.introduction_indicator);
		setViewPagerAdapter();
        // The indicator is bound after the adapter is set, so it reads the final page count.
        pageIndicator.setViewPager(animationViewPager);
        // Also starts the sign-in decision, so auto sign-in begins during onCreate.
        buildAppFormValidatorRulesFromNetwork(this);

        GAManager.sendScreenView(this, "Splash Screen");

	}
	/**
	 * Displays Login pop-up window
	 */
	private void showLoginOption()
	{
		// Reveals the sign-in and sign-up buttons.
		findViewById(R.id.bottomButton).setVisibility(View.VISIBLE);
		findViewById(R.id.signUpButtonId).setVisibility(View.VISIBLE);
	}
	/**
	 * Method to do auto Sign In 
	 * @param idToken
	 * @throws IOException 
	 */
	private void autoSignIn(String idToken) throws IOException
	{
		// The dialog is hidden again by onSignSuccess, onSignFailed or onSessionExpired.
		showProgressDialog("Signing in...");
		SignManager manager = new SignManager(SplashScreenActivity.this);
		manager.setSignCallback(this);
		SignInData data = new SignInData();
		// Sign-in type and picture URL come from stored preferences; the idToken argument is only
		// used to look up the stored Facebook picture URL.
		data.setSignInType(SharedPrefUtils.getLoginType());
		data.setFacebookImageUrl(SharedPrefUtils.getUserFbPicUrl(idToken));
		manager.setSignInData(data);	
		manager.setSessionCallBack(this);
		// The result arrives through the sign and session callbacks registered on this activity
		// above.
		manager.checkSession(data);
		
	}
	/**
	 * Method to initialize view
	 */
	public void initializeView()
	{
		findViewById(R.id.signUpButtonId).setOnClickListener(this);
		findViewById(R.id.bottomButton).setOnClickListener(this);
	}
	
	/**
	 * Method to set ViewpagerAdapter
	 */
	private void setViewPagerAdapter()
	{
		// A limit of 5 covers all four pages, so once a page is created the pager keeps it instead
		// of destroying and recreating it.
		animationViewPager.setOffscreenPageLimit(5);
		try
		{
			// Building the adapter is what fills mFragments.
			IntroductionPagerAdapter adapter = new IntroductionPagerAdapter(getSupportFragmentManager());
			animationViewPager.setAdapter(adapter);
		}
		catch(Exception EX)
		{
			
		}
	}
	
	/**
	 * @see SignManager.SignCallback
	 * Called on sign in success
	 */
	@Override
	public void onSignSuccess(ParentUser parentUser)
	{
		Log.e("ChildList",parentUser.getChildStudentList().toString());
		hideProgressDialog();

		// A "push_data" extra marks a launch from a notification.
		if(getIntent().getExtras() != null && getIntent().getExtras().getSerializable("push_data")!= null) {
			PushNotificationData mPushData = (PushNotificationData) getIntent().getExtras().getSerializable("push_data");

			if(mPushData != null) {
				// The signed-in user id is compared with the notification's parent id as text,
				// ignoring case, so userId "42" matches parentId 42; on a mismatch the activity
				// finishes without navigating anywhere.
				if(parentUser.getUserId().equalsIgnoreCase((String.valueOf(mPushData.getParentId())))) {
					new SignInNavigationManager(this, parentUser, mPushData).navigateApp();
				} else {
					finish();
				}
			}
		} else {

			new SignInNavigationManager(this, parentUser).navigateApp();
		}

	}
	/**
	 * @see SignManager.SignCallback
	 * Called on sign in failure
	 */
	@Override
	public void onSignFailed(String errorMsg)
	{
		// An empty message shows no toast, but the login buttons are still revealed.
		if(errorMsg.length()>0)
		{
			showToast(errorMsg);
		}
		hideProgressDialog();
		showLoginOption();
	}
	
	/**
	 * @see SignManager.SessionCallBack
	 * Called when session is expired
	 */
	@Override
	public void onSessionExpired()
	{
		// Same outcome as a failed sign-in, but without a toast.
		hideProgressDialog();
		showLoginOption();
	}
	/**
	 * Sends the analytics event for the introduction page at the given position.
	 */
	private void sendGASwipeEvents(int position)
	{
		// Called from the adapter's getItem, so an event fires when the pager creates a page,
		// which can be before the user swipes to it.
		switch (position) 
		{
			case 0:
				GAManager.sendTrackingEvent(SplashScreenActivity.this, "Splash Screen", "Swipe 1st", "Swipe 1st");
                initFireBaseAnaltics("Splash Screen", "Swipe 1st");

				break;
			case 1:
				GAManager.sendTrackingEvent(SplashScreenActivity.this, "Splash Screen", "Swipe 2nd", "Swipe 2nd");
                initFireBaseAnaltics("Splash Screen", "Swipe 2nd");

				break;
			case 2:
				GAManager.sendTrackingEvent(SplashScreenActivity.this, "Splash Screen", "Swipe 3rd", "Swipe 3rd");
                initFireBaseAnaltics("Splash Screen", "Swipe 3rd");

				break;
			case 3:
				GAManager.sendTrackingEvent(SplashScreenActivity.this, "Splash Screen", "Swipe 4th", "Swipe 4th");
                initFireBaseAnaltics("Splash Screen", "Swipe 4th");

				break;
			case 4:
				GAManager.sendTrackingEvent(SplashScreenActivity.this, "Splash Screen", "Swipe 5th", "Swipe 5th");
                initFireBaseAnaltics("Splash Screen", "Swipe 5th");

				break;
			default:
				break;
		}
		 
	}
	/**
	 * @see View.OnClickListener
	 * Called when click events are associated to clickable view
	 */
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
		case R.id.signUpButtonId:
			Utils.openActivity(SplashScreenActivity.this, SignUpActivity.class, false, null, -1);
			GAManager.sendTrackingEvent(SplashScreenActivity.this, "Splash Screen", "Sign Up", "Sign Up");
            initFireBaseAnaltics("Splash Screen", "Sign Up");
			break;

		case R.id.bottomButton:
			Utils.openActivity(SplashScreenActivity.this, SignInActivity.class, false, null, -1);
            GAManager.sendTrackingEvent(SplashScreenActivity.this, "Splash Screen", "Sign In", "Sign In");
            initFireBaseAnaltics("Splash Screen", "Sign In");
			break;
			
		default:
			break;
		}
	}
	/**
	 * Method to build Form Validation
	 * @param act
	 */
	private void buildAppFormValidatorRulesFromNetwork(Activity act)
	{
		// Throws before the rules are read or any sign-in starts.
		if (act == null) 
		{
			throw new IllegalArgumentException("FormValidatorBuilder : Context must not be null");
		}
		JSONObject jsonObject = getDefaultValidationRule();
		// If the asset can't be read or parsed, the validator singleton is not set up, but the
		// sign-in decision below still runs.
		if (jsonObject != null) 
		{
			FormValidatorBuilder.initAppFormValidatorRulesSingleTon(act,
					jsonObject);
		}
		startLoginProcess();
	}
	
	/**
	 * Method to process Login operation
	 * at first user login is verified using isUserLoggedIn() if user is already SignIn check for internet connection,
	 * if there is internet connection we do auto Sign-In else show a toast message for no internet connection
	 * if user is not yet SignIn then we show Login option
	 */
	private void startLoginProcess()
	{
			
		
		// With a stored user but no connection, only a toast is shown; showLoginOption is not
		// called on that path.
		if(Utils.isUserLoggedIn(this))
		{
			if(NetworkUtils.isConnected(this))
			{
					try {
						// Any exception from autoSignIn, not only IOException, falls back to
						// showing the login buttons.
						autoSignIn(SharedPrefUtils.getLoggedInUser());
					} catch (Exception e) {
						showLoginOption();
					}
			} 
			else 
			{
				showToast("No internet connection");
			}
			
		} 
		else 
		{
			showLoginOption();
		}
	}
	/**
	 * Method to read validation rules
	 * @return the rules from the assets, or null if they can't be read
	 */
	private JSONObject getDefaultValidationRule() 
	{
		// Returns null when the file can't be read; a parse error is logged, and the method also
		// returns null.
		String jsonString = Utils.readJSONFileFromAssetFolder(this,"validationJson.txt");
		if (jsonString != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(jsonString);
				return jsonObject;
			}
				catch (JSONException e) 
				{
		
					e.printStackTrace();
				}
		}
		return null;

	}
	/**
	 * Sends the screen tracking request.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Sends a fixed userId of "0" with the "splash" screen name on every resume.
		TrackingUtils trackingUtils = new TrackingUtils(this);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("screenName", "splash");
		map.put("userId", "0");
		trackingUtils.sentTrackingRequest(map);
	}
	
	/**
	 * View Pager Adapter class
	 *
	 */
	public class IntroductionPagerAdapter extends FragmentStatePagerAdapter
	{
		public IntroductionPagerAdapter(FragmentManager fm)
		{
			super(fm);
			// The list order sets the page positions: 0 First, 1 Third, 2 Fifth, 3 Second.
			mFragments= new ArrayList<Fragment>();
			mFragments.add(new IntroductionFirst());
			mFragments.add(new IntroductionThird());
			mFragments.add(new IntroductionFifth());
			mFragments.add(new IntroductionSecond());
		}

		@Override
		public int getCount()
		{
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			// Sends the analytics event for this position, then returns the prebuilt fragment; no
			// new fragment is created here.
			sendGASwipeEvents(position);
			return mFragments.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position)
		{
			// Each page gets an empty title.
			return "";
		}
	}
	/**
	 * These callbacks complete the implemented interfaces and do nothing on this screen.
	 */
	@Override
	public void onLinkingSuccess()
	{
		
	}
	@Override
	public void onLinkingSuccess(Student student) 
	{
		
	}
	@Override
	public void onSessionOut()
	{
		
	}
	@Override
	public void onStudentFailed(String errorMsg)
	{
		
	}
	@Override
	public void onStudentSuccess(Student student) 
	{
		
	}
}
