/*
 * Shows a four-page swipeable introduction with sign-up and sign-in buttons while it works out
 * whether a stored login can be resumed. On creation it wires the pager and its indicator, loads
 * form validation rules from a bundled asset, then starts the login check and a registration
 * service. If a user is recorded as logged in and the network is up, it chains up to three API
 * calls: session check, parent profile, then school subscription. Each reply comes back through
 * onAPIResponse, keyed by its request tag, and either starts the next call, hands the parent to
 * sign-in navigation, or reveals the login buttons. The pager adapter fills the public fragment
 * list that CustomRelativeView later reads by index.
 */
package com.quavodor.parent.modules.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.quavodor.parent.R;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.gcm.PushNotificationData;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.utilities.SharedPrefUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.modules.RegistrationIntentService;
import com.quavodor.parent.modules.account.Parser.UserApiParser;
import com.quavodor.parent.modules.account.controller.SignInActivity;
import com.quavodor.parent.modules.account.controller.SignUpActivity;
import com.quavodor.parent.modules.account.manager.SignInNavigationManager;
import com.quavodor.parent.modules.account.manager.UserManager;
import com.quavodor.parent.modules.account.model.SignInData;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.account.user.UserManagerCache;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.TrackingUtils;
import com.quavodor.parent.modules.utils.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends BaseActivity implements View.OnClickListener, OnAPIResponseListener {

    private CirclePageIndicator pageIndicator;
    /**
     * Filled by the IntroductionPagerAdapter constructor. CustomRelativeView casts index 2 to
     * IntroductionFifth, so the order of this list must be kept.
     */
    public ArrayList<Fragment> mFragments;
    protected ViewPager animationViewPager;
    /**
     * Set only when a non-null profile arrives, and reused there to request the school
     * subscription.
     */
    UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        initializeView();

        animationViewPager = (ViewPager) findViewById(R.id.viewPager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.introduction_indicator);
        // The adapter is attached before the indicator is bound, so the indicator can read the
        // page count.
        setViewPagerAdapter();
        pageIndicator.setViewPager(animationViewPager);

        // This also calls startLoginProcess at its end, so auto sign-in begins during onCreate,
        // after the validator rules are in place.
        buildAppFormValidatorRulesFromNetwork(SplashScreenActivity.this);

        GAManager.sendScreenView(this, "Splash Screen");

        // Started on every creation of this screen, whatever the login outcome.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

    /**
     * Used when the user is not logged in, the session is missing or expired, the profile is null,
     * the server reports an error, or starting auto sign-in throws.
     */
    private void showLoginOption() {
        findViewById(R.id.bottomButton).setVisibility(View.VISIBLE);
    }

    /**
     * Builds SignInData from the stored login type and the stored Facebook picture URL for userId,
     * then issues the session check. The progress dialog stays open until a later response hides
     * it.
     */
    private void autoSignIn(String userId) throws IOException {
        showProgressDialog("Signing in...");

        SignInData signInData = new SignInData();

        signInData.setSignInType(SharedPrefUtils.getLoginType());
        signInData.setFacebookImageUrl(SharedPrefUtils.getUserFbPicUrl(userId));
        UserApiParser userManagerApi = new UserApiParser(SplashScreenActivity.this);
        userManagerApi.setSignInData(signInData);
        // The tag must match the "checkSession" case in onAPIResponse, which is where the reply is
        // handled.
        new UserManager(new UserApiParser(signInData, null,0), SplashScreenActivity.this).checkSession("checkSession");
    }

    public void initializeView() {
        findViewById(R.id.signUpButtonId).setOnClickListener(this);
        findViewById(R.id.signInButtonId).setOnClickListener(this);
    }

    /**
     * Helper method for setting ViewPager adapter
     */
    private void setViewPagerAdapter() {
        // With only four pages, a limit of 4 keeps every page alive once built. The adapter is
        // therefore asked for each fragment only when it is first created.
        animationViewPager.setOffscreenPageLimit(4);
        try {
            IntroductionPagerAdapter modulePagerAdapter = new IntroductionPagerAdapter(getSupportFragmentManager());
            animationViewPager.setAdapter(modulePagerAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * The tag picks the step, and appData.getData() is cast to what that step returns: a String
     * for "checkSession" and a ParentUser for the other two tags.
     */
    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        switch (requestTag) {
            case "checkSession":
                // The reply is null when there is no session, the literal "Session Expired", or
                // otherwise the user id.
                String UserId = (String) appData.getData();
                // With no session it reads the cached parent user, then shows the login options.
                // An IOException from the cache is only printed.
                if ( UserId == null ) {
                    ParentUser parentUser = null;
                    UserManagerCache userManagerCache = new UserManagerCache(SplashScreenActivity.this);
                    try {
                        parentUser = userManagerCache.getParentUserFromCache();
                        String userId = parentUser != null ? parentUser.getUserId() : null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                    showLoginOption();

                } else if ( UserId != null && UserId.equals("Session Expired") ) {
                    hideProgressDialog();
                    showLoginOption();
                } else if ( UserId != null ) {
                    // Any other string is taken as the user id and used to fetch the parent
                    // profile. The progress dialog stays open for that request.
                    new UserManager(new UserApiParser(), SplashScreenActivity.this).getParentDetail("getParentUserProfile", UserId);
                }
                break;

            case "getParentUserProfile":
                ParentUser parentUser = (ParentUser) appData.getData();

                // The profile is saved or updated locally before branching. The userManager
                // created here is also the one that sends the subscription request.
                if ( parentUser != null ) {
                    userManager = new UserManager( new UserApiParser(), SplashScreenActivity.this);
                    userManager.saveDataOrUpdateProfileData(parentUser);
                }

                if ( parentUser == null ) {
                    hideProgressDialog();
                    showLoginOption();
                } else if ( parentUser.getChildStudentList().size() > 0) {
                    // The ids of all children go into one subscription request. For example,
                    // children with ids "7" and "9" send ["7","9"].
                    ArrayList<String> studentIdArray = new ArrayList<>();
                            for (Student student : parentUser.getChildStudentList()) {
                                studentIdArray.add(student.getId());
                            }
                    userManager.getSchoolsubscription("getSchoolSubscriptionProfile", studentIdArray);
                } else if ( parentUser.getNumberOfChildStudent() == 0 )  {
                                    // A parent whose child count is zero goes straight to
                                    // navigation, without a subscription request.
                                    OnSignInSuccess(parentUser);
                }
                break;

            case "getSchoolSubscriptionProfile":
                ParentUser parentUser1 = (ParentUser) appData.getData();
                // Logs the child list at error level before navigating.
                Log.e("ChildList", parentUser1.getChildStudentList().toString());
                hideProgressDialog();
                OnSignInSuccess(parentUser1);
                break;
        }
    }

    /**
     * If the launching intent carries PushNotificationData under "push_data", navigation follows
     * the push only when its parent id, turned into a string, equals the user id ignoring case;
     * otherwise the activity finishes. For example, parentId 42 is compared as "42". Without push
     * data, default navigation runs.
     */
    private void OnSignInSuccess(ParentUser parentUser) {
        if ( getIntent().getExtras()  != null && getIntent().getExtras().getSerializable("push_data") != null ) {
            PushNotificationData pushData = (PushNotificationData) getIntent().getExtras().getSerializable("push_data");

            if ( pushData != null ) {
                if ( parentUser.getUserId().equalsIgnoreCase(String.valueOf(pushData.getParentId())) ) {

                    SignInNavigationManager signInNavigationManager = new SignInNavigationManager(SplashScreenActivity.this, parentUser, pushData);
                    signInNavigationManager.navigateApp();
                } else {
                    finish();
                }
            }
        } else {
            SignInNavigationManager signInNavigationManager = new SignInNavigationManager(SplashScreenActivity.this, parentUser);
            signInNavigationManager.navigateApp();
        }
    }

    /**
     * On a server error it shows the message, closes the dialog and falls back to manual login.
     */
    @Override
    public void onInternalServerError(String msg, String requestTag) {
        showToast(msg);
        hideProgressDialog();
        showLoginOption();
    }

    /**
     * On a parsing error it shows the exception text in a long toast and closes the dialog.
     */
    @Override
    public void onAPIParsingException(JSONException execption, String requestTag) {
        showLongToast(execption.toString());
        hideProgressDialog();
    }

    /**
     * The constructor replaces the activity's mFragments with four new fragments in the order
     * First, Third, Fifth, Second, and getItem returns those same instances.
     */
    public class IntroductionPagerAdapter extends FragmentStatePagerAdapter {

        public IntroductionPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<>();
            mFragments.add(new IntroductionFirst());
            mFragments.add(new IntroductionThird());
            mFragments.add(new IntroductionFifth());
            mFragments.add(new IntroductionSecond());

        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            // Reports the position to analytics each time the adapter builds that page.
            sendGASwipeEvents(position);
            return mFragments.get(position);
        }

    }

    /**
     * For positions 0 to 4 it sends a Google Analytics event and a Firebase event with matching
     * labels. Any other position sends nothing.
     */
    private void sendGASwipeEvents(int position) {
        switch (position) {
            case 0:GAManager.sendTrackingEvent(this, "Splash Screen", "Swipe 1st", "Swipe 1st");
                initFireBaseAnaltics("Splash Screen", "Swipe 1st");
                break;

            case 1:GAManager.sendTrackingEvent(this, "Splash Screen", "Swipe 2nd", "Swipe 2nd");
                initFireBaseAnaltics("Splash Screen", "Swipe 2nd");
                break;

            case 2:GAManager.sendTrackingEvent(this, "Splash Screen", "Swipe 3rd", "Swipe 3rd");
                initFireBaseAnaltics("Splash Screen", "Swipe 3rd");
                break;

            case 3:GAManager.sendTrackingEvent(this, "Splash Screen", "Swipe 4th", "Swipe 4th");
                initFireBaseAnaltics("Splash Screen", "Swipe 4th");
                break;

            case 4:GAManager.sendTrackingEvent(this, "Splash Screen", "Swipe 5th", "Swipe 5th");
                initFireBaseAnaltics("Splash Screen", "Swipe 5th");
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Each button opens its activity first, then logs the same label to both analytics
        // services.
        switch (v.getId()) {
            case R.id.signUpButtonId:
                Utils.openActivity(SplashScreenActivity.this, SignUpActivity.class, false, null, -1);
                GAManager.sendTrackingEvent(this, "Splash Screen", "Sign Up", "Sign Up");
                initFireBaseAnaltics("Splash Screen", "Sign Up");
                break;

            case R.id.signInButtonId:
                Utils.openActivity(SplashScreenActivity.this, SignInActivity.class, false, null, -1);
                GAManager.sendTrackingEvent(this, "Splash Screen", "Sign In", "Sign In");
                initFireBaseAnaltics("Splash Screen", "Sign In");
                break;
        }
    }


    /**
     * Loads the default validation rules from the asset folder, initialises
     * the application-wide form validator with them and then starts the login process.
     *
     * @param actContext
     */
    private void buildAppFormValidatorRulesFromNetwork(Activity actContext) {
        // The activity is needed both to initialise the validator and as the context for reading
        // the asset.
        if (actContext == null) {
            throw new IllegalArgumentException("FormValidatorBuilder : Context must not be null");
        }

        // Get Json Response from JSON file
        JSONObject response = getDefaultValidationRule();

        // If the asset is missing or malformed the validator singleton is not initialised, but the
        // login check still runs.
        if (response != null) {
            // create form validator singleton class object which is used to
            // validate whole application
            FormValidatorBuilder.initAppFormValidatorRulesSingleTon(actContext, response);
        }
        startLoginProcess();
    }

    /**
     * This method is used to check whether user already logged in or not.
     */
    private void startLoginProcess() {
        // checking whether user already logged in or not
        if (Utils.isUserLoggedIn(this)) {
            // When offline only a toast is shown, and the login buttons stay hidden.
            if (NetworkUtils.isConnected(this)) {
                try {
                    // Any exception while starting auto sign-in falls back to showing the login
                    // options.
                    autoSignIn(SharedPrefUtils.getLoggedInUser());
                } catch (Exception e) {
                    showLoginOption();
                }
            } else {
                showToast("No internet connection");
            }
        } else {
            showLoginOption();
        }
    }

    /**
     * Fetches validation rules for all the forms present in the app from the asset folder.
     *
     * @return validationJson object.
     */
    private JSONObject getDefaultValidationRule() {
        // Returns null when the asset cannot be read or is not valid JSON. A parse error is only
        // printed.
        JSONObject response = null;
        String jsonRes = Utils.readJSONFileFromAssetFolder(
                SplashScreenActivity.this, "validationJson.txt");
        try {
            if (jsonRes != null) {
                response = new JSONObject(jsonRes);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return response;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a tracking request with screen "splash" and user "0" on every resume, including
        // when returning from the sign-in or sign-up screens.
        TrackingUtils objTrackingUtils = new TrackingUtils(this);
        HashMap<String,String> trackParam = new HashMap<String,String>();
        trackParam.put("screenName", "splash");
        trackParam.put("userId", "0");
        objTrackingUtils.sentTrackingRequest(trackParam);
    }

}
