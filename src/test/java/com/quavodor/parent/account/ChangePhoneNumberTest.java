/*
 * Takes an unverified parent from sign-in to the OTP screen and on to the change-number screen. It
 * checks that the new number is stored and then verified by the SMS sent to it. The number is
 * typed without the country code, while the confirm dialog and the stored value both carry the 91
 * prefix.
 */
package com.quavodor.parent.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.ChangePhoneNumberActivity;
import com.quavodor.parent.account.controller.OtpPinActivity;
import com.quavodor.parent.account.user.ParentUser;

import org.junit.Test;

/** Changing the mobile number from the OTP screen, then verifying the new one by the SMS. */
public class ChangePhoneNumberTest extends AccountScreens {

    @Test
    public void newNumberIsSavedOnTheServerAndVerifiedByTheSms() throws Exception {
        OtpPinActivity otp = follow(signIn("vikram.shah", "vikram123"), OtpPinActivity.class);
        tap(otp, "Change mobile number");
        ChangePhoneNumberActivity screen = follow(otp, ChangePhoneNumberActivity.class);

        type(screen, R.id.etMobileNo, "9800000155");
        // The spinner shows a country name, as long as it may be: the number keeps the whole width.
        shadowOf(Looper.getMainLooper()).idle();
        View number = screen.findViewById(R.id.etMobileNo);
        assertEquals(((View) number.getParent()).getWidth(), number.getWidth());
        tap(screen, "UPDATE NUMBER");
        assertEquals("Is 91 9800000155 your number?", confirmDialog());
        waitForToast("Saved Successfully");
        // The server holds the number with the country code joined on and no space.
        assertEquals("919800000155", server.user("102").get("mobile"));

        receiveOtpSms("919800000155");
        // The SMS to the new number completes verification and opens the dashboard, whose parent
        // already carries the new number.
        ParentUser parent = landsOnDashboard(screen);
        assertEquals("1", server.user("102").get("is_mobile_verified"));
        assertEquals("919800000155", parent.getMobileNo());
    }
}
