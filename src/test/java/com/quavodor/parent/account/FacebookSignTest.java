/*
 * Covers the three paths a Facebook profile can take through the account screens, each set up by
 * facebookUser before any screen is launched. The profile's id decides the path. A new id signs up
 * with a typed mobile verified by the OTP SMS. An id already stored on the server as fb_id signs
 * straight in. An unknown id tapping sign-in is sent to the Facebook sign-up screen.
 */
package com.quavodor.parent.account;

import static org.junit.Assert.assertEquals;

import android.Manifest;

import com.facebook.Session;
import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.SignInActivity;
import com.quavodor.parent.account.controller.SignUpActivity;
import com.quavodor.parent.account.controller.SignUpFbActivity;
import com.quavodor.parent.splash.SplashScreenActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Facebook sign-up of a new Facebook user, sign-in of a registered one, and an unregistered one signing in. */
public class FacebookSignTest extends AccountScreens {

    /**
     * Passes a profile with this id, name and email to Session.setTestUser. Each test calls it
     * before the Facebook button is tapped.
     */
    private static void facebookUser(String id, String name, String email) throws Exception {
        Session.setTestUser(new JSONObject().put("id", id).put("name", name).put("email", email));
    }

    @Test
    public void newFacebookUserSignsUpWithTheMobileVerifiedByTheSms() throws Exception {
        facebookUser("fb-5001", "Kiran Das", "kiran.das@example.com");
        // READ_SMS is granted before launch, so the permission is already held when the OTP SMS is
        // delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        SplashScreenActivity splash = launch();
        splash.findViewById(R.id.signUpButtonId).performClick();
        SignUpActivity signUp = follow(splash, SignUpActivity.class);
        tap(signUp, "SIGN UP WITH FACEBOOK");

        SignUpFbActivity screen = follow(signUp, SignUpFbActivity.class);
        type(screen, R.id.etMobileNo, "9800000166");
        tap(screen, "SIGN UP");
        assertEquals("Is 91 9800000166 your number?", confirmDialog());
        receiveOtpSms("919800000166");
        // The server's record for the new uid keeps the profile's Facebook id and email, and the
        // SMS has verified the mobile.
        String uid = landsOnDashboard(screen).getUserId();
        assertEquals("fb-5001", server.user(uid).get("fb_id"));
        assertEquals("kiran.das@example.com", server.user(uid).get("email"));
        assertEquals("1", server.user(uid).get("is_mobile_verified"));
    }

    @Test
    public void registeredFacebookUserSignsInToTheDashboard() throws Exception {
        // The stored parent is already verified and carries fb_id fb-5003, matching the profile
        // set below. Its password plays no part in Facebook sign-in.
        Map<String, String> parent = new HashMap<>();
        parent.put("email", "dev.jain@example.com");
        parent.put("password", "unused-by-facebook");
        parent.put("first_name", "Dev");
        parent.put("mobile", "919800000188");
        parent.put("is_mobile_verified", "1");
        parent.put("fb_id", "fb-5003");
        String uid = server.addUser(parent);
        facebookUser("fb-5003", "Dev Jain", "dev.jain@example.com");

        SignInActivity signIn = openSignIn();
        tap(signIn, "SIGN IN WITH FACEBOOK");
        // The dashboard receives the parent with the uid that addUser returned.
        assertEquals(uid, landsOnDashboard(signIn).getUserId());
    }

    @Test
    public void unregisteredFacebookUserSigningInIsAskedToRegisterFirst() throws Exception {
        facebookUser("fb-5002", "Tara Bose", "tara.bose@example.com");
        SignInActivity signIn = openSignIn();
        tap(signIn, "SIGN IN WITH FACEBOOK");

        SignUpFbActivity screen = follow(signIn, SignUpFbActivity.class);
        waitForToast("Please register first");
        // The sign-up screen is filled from the profile, showing only the first word of the name.
        assertEquals("Tara", ((android.widget.TextView) screen.findViewById(R.id.socialUserName)).getText().toString());
    }
}
