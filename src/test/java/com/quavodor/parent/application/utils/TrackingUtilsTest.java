/*
 * Checks the page-view events the app sends to the test server as the user moves from the splash
 * screen to sign-in. pageView finds a recorded event by screenName, and the test waits for each
 * event to arrive before checking its type, the signed-out user id and the referrer chain.
 */
package com.quavodor.parent.application.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.quavodor.parent.BackendTest;
import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.SignInActivity;
import com.quavodor.parent.splash.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class TrackingUtilsTest extends BackendTest {

    /**
     * Returns the first matching event, or null while none has that screen name yet, which the
     * waits treat as not ready.
     */
    private static Map<String, String> pageView(String screenName) {
        for (Map<String, String> view : server.pageViews()) {
            if (screenName.equals(view.get("screenName"))) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void movingBetweenScreensLeavesPageViewsWithTheirReferrers() throws Exception {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        waitFor(() -> pageView("splash") != null);
        splash.findViewById(R.id.bottomButton).performClick();
        Robolectric.buildActivity(SignInActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        waitFor(() -> pageView("login") != null);

        assertEquals("PAGEVIEW", pageView("splash").get("otype"));
        // Before sign-in the user id is sent as the string 0.
        assertEquals("0", pageView("splash").get("userId"));
        // The login view names the screen it came from as its referer.
        assertEquals("splash", pageView("login").get("referer"));
    }
}
