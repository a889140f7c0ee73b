/*
 * Checks that the splash screen shows four intro pages and a visible sign-in button, and that
 * tapping the button starts SignInActivity; that activity is then built from the same intent to
 * show that its login field inflates.
 */
package com.quavodor.parent.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses the plain Robolectric runner with no BackendTest base, because no user signs in and no
 * server state is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launchShowsTheIntroPagesAndSignInOpensTheSignInScreen() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);

        ViewPager pager = (ViewPager) splash.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        View signIn = splash.findViewById(R.id.bottomButton);
        assertEquals(View.VISIBLE, signIn.getVisibility());

        signIn.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(SignInActivity.class, next).setup().get().findViewById(R.id.etLoginId) != null);
    }
}
