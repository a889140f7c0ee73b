/*
 * Exercises the forgot-password screen, reached from sign-in through requestReset, against the
 * server's reset records. The success path follows the server's reset link as a browser would,
 * resolves it through the manifest to CreatePasswordActivity, saves a new password and signs in
 * with it. The failure path checks the server's message and that no screen opens.
 */
package com.quavodor.parent.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.CreatePasswordActivity;
import com.quavodor.parent.account.controller.ForgotPasswordActivity;
import com.quavodor.parent.account.controller.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Forgot password from the sign-in screen, and the reset link that sets a new one. */
public class ForgotPasswordTest extends AccountScreens {

    /**
     * Returns the forgot-password screen after the request is sent, so a test can check what
     * happens on it.
     */
    private static ForgotPasswordActivity requestReset(String account) throws Exception {
        SignInActivity signIn = openSignIn();
        tap(signIn, "Forgot password?");
        ForgotPasswordActivity screen = follow(signIn, ForgotPasswordActivity.class);
        type(screen, R.id.editText_email, account);
        tap(screen, "GET PASSWORD");
        return screen;
    }

    @Test
    public void resetLinkOpensCreatePasswordAndTheNewPasswordSignsIn() throws Exception {
        requestReset("asha.rao");
        // Asking by username still sends the link to the account's email, which the toast names.
        waitForToast("A link to reset your password has been sent to asha.rao@example.com");

        // The link is resolved as a BROWSABLE VIEW intent, so the assertion checks that the
        // manifest's filter sends it to CreatePasswordActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.resetLink("asha.rao")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        link.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.getComponentName());
        assertEquals(CreatePasswordActivity.class.getName(), link.getComponent().getClassName());
        CreatePasswordActivity create = Robolectric.buildActivity(CreatePasswordActivity.class, link).setup().get();
        type(create, R.id.etPassword, "asha5678");
        type(create, R.id.etConfirmPassword, "asha5678");
        tap(create, "SAVE PASSWORD");

        SignInActivity signIn = follow(create, SignInActivity.class);
        // After the save, the server holds no reset code for the account.
        assertNull(server.resetCode("asha.rao"));
        // landsOnDashboard fails unless the new password leads straight to the dashboard.
        landsOnDashboard(signIn(signIn, "asha.rao", "asha5678"));
    }

    @Test
    public void unknownAccountShowsTheServersMessageAndStays() throws Exception {
        ForgotPasswordActivity screen = requestReset("nobody.here");

        waitForToast("No account found with this username or e-mail");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
