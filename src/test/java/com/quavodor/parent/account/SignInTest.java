/*
 * Checks sign-in from the launcher through to the dashboard, the OTP screen or an error, using the
 * AccountScreens helpers against the server's seeded users. relaunch imitates a new process, so
 * auto sign-in at launch is tested with the cookies rebuilt by the application, and
 * server.expireSession ends the session on the server side. The logout test checks the app's
 * preferences, the server's LOGOUTS record and the old cookie, which the server no longer ties to
 * a user.
 */
package com.quavodor.parent.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.OtpPinActivity;
import com.quavodor.parent.account.controller.SignInActivity;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.splash.SplashScreenActivity;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.standin.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Sign in, auto sign-in at launch and sign out, driven from the launcher against the stand-in. */
public class SignInTest extends AccountScreens {

    /** A new process: the cookie store is read back from preferences, then the launcher starts. */
    private static SplashScreenActivity relaunch() {
        // Clearing the default CookieHandler drops the in-memory cookies. Calling the
        // application's onCreate again makes it rebuild them, as a fresh process would.
        CookieHandler.setDefault(null);
        ParentApp.getInstance().onCreate();
        return launch();
    }

    @Test
    public void parentWithVerifiedMobileSignsInToTheDashboard() throws Exception {
        Intent dashboard = waitForNext(signIn("asha.rao", "asha1234"));

        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        DashBoardActivity screen = Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup().get();
        // asha.rao is user 101 with two children on the server, and that id is saved as the
        // logged-in user.
        assertEquals(2, screen.parentUser.getChildStudentList().size());
        assertEquals("101", SharedPrefUtils.getLoggedInUser());
    }

    @Test
    public void parentWithUnverifiedMobileIsSentToTheOtpScreen() throws Exception {
        Intent otp = waitForNext(signIn("vikram.shah", "vikram123"));

        assertEquals(OtpPinActivity.class.getName(), otp.getComponent().getClassName());
        OtpPinActivity screen = Robolectric.buildActivity(OtpPinActivity.class, otp).setup().get();
        // The OTP screen names the mobile that the code goes to.
        assertTrue(((TextView) screen.findViewById(R.id.tvMobileDetail)).getText().toString().contains("919800000002"));
    }

    @Test
    public void invalidInputShowsTheValidatorMessagesAndSendsNothing() throws Exception {
        // Each attempt corrects the previous error, so the validators are seen one at a time,
        // login before password.
        SignInActivity screen = signIn("", "asha1234");
        assertEquals("Please enter your email or username", error(screen, R.id.etLoginId));

        signIn(screen, "as", "asha1234");
        assertEquals("Email or username must be at least 3 characters", error(screen, R.id.etLoginId));

        signIn(screen, "asha.rao", "");
        // A valid login clears its earlier error even while the password still fails.
        assertNull(error(screen, R.id.etLoginId));
        assertEquals("Please enter your password", error(screen, R.id.etPassword));
        // Idling runs anything the taps posted, so the check that no screen started comes after
        // that work.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        SignInActivity screen = signIn("asha.rao", "wrong-password");

        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(SharedPrefUtils.isUserLoggedIn());
    }

    @Test
    public void relaunchSignsInAgainUntilTheSessionExpires() throws Exception {
        waitForNext(signIn("asha.rao", "asha1234"));

        // While the session is still valid, launching again goes straight on to the dashboard.
        Intent again = waitForNext(relaunch());
        assertEquals(DashBoardActivity.class.getName(), again.getComponent().getClassName());

        server.expireSession("101");
        // Once the server expires user 101's session, the splash shows its sign-in button and
        // neither moves on nor shows a toast.
        SplashScreenActivity splash = relaunch();
        waitFor(() -> splash.findViewById(R.id.bottomButton).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromTheAccountTabEndsTheSessionAndReturnsToTheSplash() throws Exception {
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class,
                waitForNext(signIn("asha.rao", "asha1234"))).setup();
        DashBoardActivity dashboard = controller.get();
        // The session cookie is captured as name=value before logout, so it can be replayed
        // afterwards.
        String sessionCookie = ParentApp.getInstance().getCooKie().getName() + "=" + ParentApp.getInstance().getCooKie().getValue();

        // action_three opens the account tab, and idling lets its list be built.
        dashboard.findViewById(R.id.action_three).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) dashboard.findViewById(R.id.draggerListView);
        // Position 7 of the list is the entry that logs out.
        menu.performItemClick(menu.getChildAt(7), 7, menu.getItemIdAtPosition(7));

        Intent splash = waitForNext(dashboard);
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        controller.pause().stop().destroy(); // what the system does with a finished screen
        assertFalse(SharedPrefUtils.isUserLoggedIn());
        assertEquals("101", server.records(BackendServer.LOGOUTS).get(server.records(BackendServer.LOGOUTS).size() - 1).get("userId"));
        // Replaying the old cookie against /userapi/users/me returns an empty JSON array, so the
        // server no longer ties it to a user. The \A delimiter makes Scanner read the whole body
        // as one token.
        HttpURLConnection me = (HttpURLConnection) new URL(server.url() + "/userapi/users/me").openConnection();
        me.setRequestProperty("Cookie", sessionCookie);
        try (InputStream in = me.getInputStream()) {
            assertEquals("[]", new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim());
        }
    }
}
