/*
 * Shared helpers for the account tests, which act through the UI as a user would, on top of
 * BackendTest's server. launch builds the splash from the manifest's launcher intent. follow,
 * landsOnDashboard and waitForNext then chase each started intent to the next screen, so a flow
 * reads as launch, type and tap, follow, repeat. Dialogs and toasts are read from Robolectric's
 * shadows of the latest one. receiveOtpSms packs the server's last SMS into a PDU and broadcasts
 * it to the app's SMS receiver.
 */
package com.quavodor.parent.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavodor.parent.BackendTest;
import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.SignInActivity;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.splash.SplashScreenActivity;
import com.quavodor.standin.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** What the account tests do like a user: launch, type, tap, confirm, receive the OTP SMS. */
abstract class AccountScreens extends BackendTest {

    static SplashScreenActivity launch() {
        // The launcher intent is resolved through the package manager, so the component comes from
        // the manifest's launcher filter rather than being named here.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.quavodor.parent");
        launch.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.getComponentName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
    }

    /** Waits for the activity to start the next screen, checks which one, and builds it from the intent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        // Fails unless the started component is exactly this screen, then runs the new activity
        // through create, start and resume with the started intent and its extras.
        Intent started = waitForNext(from);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Waits for the activity to open the dashboard and returns the parent it hands over. The
     * dashboard itself is not built: its own requests would answer into the next test.
     */
    static ParentUser landsOnDashboard(Activity from) throws Exception {
        Intent started = waitForNext(from);
        assertEquals(DashBoardActivity.class.getName(), started.getComponent().getClassName());
        return (ParentUser) started.getSerializableExtra("parent");
    }

    /** Waits for the next screen the activity starts (a permission request is no screen). */
    static Intent waitForNext(Activity from) throws Exception {
        // A one-element array holds the result because a lambda cannot assign a local. Each
        // getNextStartedActivity call removes the intent it returns, so intents with no component
        // are dropped and polling continues until one names a screen.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null);
        return started[0];
    }

    static SignInActivity openSignIn() throws Exception {
        SplashScreenActivity splash = launch();
        splash.findViewById(R.id.bottomButton).performClick();
        return follow(splash, SignInActivity.class);
    }

    /** Signs in from the splash with these credentials and returns the sign-in screen. */
    static SignInActivity signIn(String user, String password) throws Exception {
        return signIn(openSignIn(), user, password);
    }

    /**
     * Takes a sign-in screen that is already open, so one screen can be retried with new input.
     */
    static SignInActivity signIn(SignInActivity screen, String user, String password) {
        type(screen, R.id.etLoginId, user);
        type(screen, R.id.etPassword, password);
        tap(screen, "SIGN IN");
        return screen;
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * null means the field shows no error.
     */
    static String error(Activity screen, int field) {
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /** Taps the view showing exactly this text, or the clickable layout around it. */
    static void tap(Activity screen, String text) {
        // FIND_VIEWS_WITH_TEXT matches without regard to case and also inside longer texts, so
        // each hit is checked for exact equality, and every hit is cast to TextView. From a match,
        // the code climbs parents until one has a click listener, which reaches labels inside
        // clickable layouts. The first exact match wins.
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (!((TextView) view).getText().toString().equals(text)) continue;
            while (!view.hasOnClickListeners()) view = (View) view.getParent();
            view.performClick();
            return;
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** Taps a button of the confirm dialog showing now and returns its message. */
    static String answerDialog(int button) {
        // The message is read before the click, because the click can dismiss the dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(button).performClick();
        return message;
    }

    static String confirmDialog() {
        return answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    static void waitForToast(String text) throws Exception {
        // Polls until the latest toast has exactly this text; earlier toasts do not count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Delivers the stand-in's last OTP SMS to this mobile as the phone would, once a receiver listens. */
    static void receiveOtpSms(String mobile) throws Exception {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // Both conditions are needed: a broadcast sent before the server has the SMS has nothing
        // to carry, and one sent before the app registers its receiver reaches nobody.
        waitFor(() -> server.lastSms(mobile) != null
                && !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).isEmpty());
        // The pdus extra holds an array with a single PDU, as for a one-part SMS.
        sms.putExtra("pdus", new Object[]{smsDeliverPdu(BackendServer.SMS_SENDER, server.lastSms(mobile))});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, alphanumeric sender, 7-bit text); plain ASCII letters only. */
    private static byte[] smsDeliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Fields go in PDU order: the leading byte for no SMSC, the sender as length, type and
        // packed septets, two zero bytes, a fixed seven-byte timestamp, then the text length in
        // septets and the packed text.
        pdu.write(0x00);
        pdu.write(0x04);
        // The sender length counts semi-octets of the packed sender: a 6-character sender is 42
        // bits, and (42 + 3) / 4 = 11.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.write(septets(sender), 0, septets(sender).length);
        pdu.write(0x00);
        pdu.write(0x00);
        byte[] time = {0x42, 0x10, 0x10, 0, 0, 0, 0};
        pdu.write(time, 0, time.length);
        pdu.write(text.length());
        pdu.write(septets(text), 0, septets(text).length);
        return pdu.toByteArray();
    }

    private static byte[] septets(String text) {
        // Each character takes 7 bits, rounded up to whole bytes: 8 characters need (56 + 7) / 8 =
        // 7 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // Character i starts at bit i*7 % 8 of byte i*7 / 8. For i = 1 that is bit 7 of byte
            // 0, so its low bit lands there and the other six bits spill into byte 1. A spill
            // happens only when bit > 1, because 7 bits starting at bit 0 or 1 still fit in one
            // byte. The byte cast drops anything shifted past bit 7.
            int c = text.charAt(i), bit = i * 7 % 8, at = i * 7 / 8;
            packed[at] |= (byte) (c << bit);
            if (bit > 1) packed[at + 1] |= (byte) (c >> (8 - bit));
        }
        return packed;
    }
}
