/*
 * Two ways of verifying an unverified parent's mobile from the OTP screen, each ending on the
 * dashboard with is_mobile_verified 1 on the server. The typed path shows that a wrong code is
 * refused before the right one passes. The missed-call path drives the screen's lifecycle by hand,
 * so the screen's poll sees the server's change after it resumes.
 */
package com.quavodor.parent.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.OtpPinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Verifying the phone of a parent who signs in unverified: by the OTP typed in, or by a missed call. */
public class OtpVerificationTest extends AccountScreens {

    @Test
    public void typedOtpVerifiesTheMobileAfterAWrongOneShowsTheServersMessage() throws Exception {
        OtpPinActivity screen = follow(signIn("vikram.shah", "vikram123"), OtpPinActivity.class);
        // Resend makes the server issue an OTP for user 102's mobile, and the wait makes sure
        // lastOtp has it before it is typed.
        tap(screen, "Resend OTP");
        waitFor(() -> server.lastOtp("919800000002") != null);

        // Typing alone submits the code, with no button tapped. The wrong code leaves the server's
        // flag at 0.
        type(screen, R.id.etOtpPin, "0000");
        waitForToast("The OTP you entered is incorrect");
        assertEquals("0", server.user("102").get("is_mobile_verified"));

        type(screen, R.id.etOtpPin, server.lastOtp("919800000002"));
        landsOnDashboard(screen);
        assertEquals("1", server.user("102").get("is_mobile_verified"));
    }

    @Test
    public void missedCallVerifiesTheMobileWhenThePollSeesIt() throws Exception {
        // No is_mobile_verified value is given, so this new parent signs in unverified and is sent
        // to the OTP screen.
        Map<String, String> parent = new HashMap<>();
        parent.put("email", "nisha.menon@example.com");
        parent.put("password", "nisha123");
        parent.put("first_name", "Nisha");
        parent.put("mobile", "919800000177");
        String uid = server.addUser(parent);
        Intent otp = waitForNext(signIn("nisha.menon@example.com", "nisha123"));
        // Built through a controller so the test can pause, stop and restart the screen.
        ActivityController<OtpPinActivity> controller = Robolectric.buildActivity(OtpPinActivity.class, otp).setup();

        tap(controller.get(), "No SMS? Verify with a missed call");
        Intent call = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+91-000-0000000", call.getDataString());
        // The server marks the number verified while the screen is stopped. Restarting and
        // resuming the screen lets it find the change and open the dashboard.
        controller.pause().stop();
        server.markMobileVerified("919800000177");
        controller.restart().start().resume();

        landsOnDashboard(controller.get());
        assertEquals("1", server.user(uid).get("is_mobile_verified"));
    }
}
