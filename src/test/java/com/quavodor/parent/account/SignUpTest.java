/*
 * Sign-up through the splash's sign-up button, with openSignUp and fill acting as the user. The
 * success path confirms the number in the dialog, lets receiveOtpSms deliver the OTP, and checks
 * that the new parent is verified both on the server and in the ParentUser handed to the
 * dashboard. The failure path runs the validators one at a time. It then shows that choosing Edit
 * in the confirm dialog leaves the form as typed and sends no SMS.
 */
package com.quavodor.parent.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.SignUpActivity;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.splash.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up from the splash, with the OTP read from the SMS, against the stand-in. */
public class SignUpTest extends AccountScreens {

    private static SignUpActivity openSignUp() throws Exception {
        SplashScreenActivity splash = launch();
        View signUp = splash.findViewById(R.id.signUpButtonId);
        // The sign-up button must be visible on the splash, not only present, before it is tapped.
        assertEquals(View.VISIBLE, signUp.getVisibility());
        signUp.performClick();
        return follow(splash, SignUpActivity.class);
    }

    /**
     * Types all four fields and taps SIGN UP, so each call is a full submission.
     */
    private static void fill(SignUpActivity screen, String name, String email, String password, String mobile) {
        type(screen, R.id.etName, name);
        type(screen, R.id.etEmailId, email);
        type(screen, R.id.etPassword, password);
        type(screen, R.id.etMobileNo, mobile);
        tap(screen, "SIGN UP");
    }

    @Test
    public void newParentSignsUpVerifiesByTheSmsAndReachesTheDashboard() throws Exception {
        SignUpActivity screen = openSignUp();
        fill(screen, "Meera Iyer", "meera.iyer@example.com", "meera123", "9800000123");
        // The dialog shows the number with the 91 country code and a space, and confirming it
        // sends the sign-up.
        assertEquals("Is 91 9800000123 your number?", confirmDialog());

        receiveOtpSms("919800000123");
        ParentUser parent = landsOnDashboard(screen);

        String uid = parent.getUserId();
        assertEquals("meera.iyer@example.com", server.user(uid).get("email"));
        assertEquals("1", server.user(uid).get("is_mobile_verified"));
        // The ParentUser handed to the dashboard also reports the mobile as verified, not only the
        // server record.
        assertEquals("1", parent.getIsMobileVerified());
    }

    @Test
    public void invalidInputShowsTheValidatorMessagesAndEditSendsNothing() throws Exception {
        SignUpActivity screen = openSignUp();
        // Each fill corrects the field the previous one broke, so one validator fails per submit:
        // an empty name, an email with no dot suffix, a five-character password, a five-digit
        // mobile, then a digit in the name.
        fill(screen, "", "meera@example.com", "meera123", "9800000124");
        assertEquals("Name field is empty", error(screen, R.id.etName));
        fill(screen, "Meera", "meera@example", "meera123", "9800000124");
        assertEquals("Please enter a valid email id", error(screen, R.id.etEmailId));
        fill(screen, "Meera", "meera@example.com", "meera", "9800000124");
        assertEquals("Password must be at least 6 characters", error(screen, R.id.etPassword));
        fill(screen, "Meera", "meera@example.com", "meera123", "98000");
        assertEquals("Please enter a valid mobile number", error(screen, R.id.etMobileNo));
        fill(screen, "Meera 2", "meera@example.com", "meera123", "9800000124");
        assertEquals("Name should contain only letters and spaces", error(screen, R.id.etName));

        fill(screen, "Meera", "meera@example.com", "meera123", "9800000124");
        // With every field valid, the confirm dialog opens with Confirm and Edit buttons.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Edit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Choosing Edit goes back to the form. After idling, no progress dialog is showing, the
        // server has sent no SMS to that number, and the mobile field keeps what was typed.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(server.lastSms("919800000124"));
        assertEquals("9800000124", ((EditText) screen.findViewById(R.id.etMobileNo)).getText().toString());
    }
}
