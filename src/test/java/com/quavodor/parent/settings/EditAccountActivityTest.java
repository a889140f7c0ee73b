/*
 * Drives the Edit Profile screen under Robolectric against BackendTest's server, after signing in
 * and opening the screen from the dashboard's account tab. Each test edits fields or the photo and
 * taps a button by its label. It then checks the server record, the cached and current parent, the
 * hand-off to the OTP screen, or the field errors. Choosing a photo is played out step by step:
 * the permission request is answered by hand, and the camera or gallery result and then the crop
 * result are fed back through receiveResult, with PNG files written where the screen reads them.
 */
package com.quavodor.parent.settings;

import static com.quavodor.parent.account.StudentAddActivityTest.closeDashboard;
import static com.quavodor.parent.account.StudentAddActivityTest.dashboard;
import static com.quavodor.parent.account.StudentAddActivityTest.signIn;
import static com.quavodor.parent.account.StudentAddActivityTest.tap;
import static com.quavodor.parent.settings.ManageAccountActivityTest.accountTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavodor.parent.BackendTest;
import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.OtpPinActivity;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.ImageCropHelper;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class EditAccountActivityTest extends BackendTest {

    @After
    public void leaveDashboard() {
        closeDashboard();
    }

    /** Opens Edit Profile from the account tab, with the intent parcelled as on a device (its extras are copies). */
    private static EditAccountActivity editProfile(DashBoardActivity dashboard) {
        Parcel parcel = Parcel.obtain();
        accountTab(dashboard, 1).writeToParcel(parcel, 0);
        // Rewinds so createFromParcel reads from the first byte written; without it the read would
        // start where writeToParcel stopped and find no data.
        parcel.setDataPosition(0);
        Intent open = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(EditAccountActivity.class, open).setup().get();
    }

    private static EditAccountActivity editProfile(String user, String password) throws Exception {
        return editProfile(dashboard(signIn(user, password)));
    }

    private static EditText field(Activity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    private static Uri png(File file, int color) throws Exception {
        // A 400 by 400 picture; choosePhoto expects the chosen photo to be shown 300 px wide, so
        // this size is part of that check.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The screen started for this request code (the dashboard below may start others meanwhile). */
    private static ShadowActivity.IntentForResult started(Activity screen, int requestCode) throws Exception {
        // A one-element array lets the lambda keep the intent it pops, since locals used in a
        // lambda must be effectively final.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        // Each evaluation pops the next started-for-result intent, so intents with other request
        // codes are taken off the queue and dropped while waitFor re-evaluates the condition.
        waitFor(() -> (found[0] = shadowOf(screen).getNextStartedActivityForResult()) != null && found[0].requestCode == requestCode);
        return found[0];
    }

    /**
     * Chooses a photo the way the user does (0 camera, 1 gallery) and answers the permission asked.
     * The camera, the gallery and the crop screen are other apps: their answers are delivered as
     * they give them, with the crop written where the code asks for it.
     */
    private static void choosePhoto(EditAccountActivity screen, int from) throws Exception {
        // A device's shared storage holds Android/data, where the crop helper writes the picture.
        new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
        tap(screen, "Change photo");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(from);
        String asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions[0];
        assertEquals(from == 0 ? Manifest.permission.CAMERA : Manifest.permission.WRITE_EXTERNAL_STORAGE, asked);
        // Granting both in the shadow application makes the screen's permission checks pass once
        // the result below arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request code is 1 - from: the camera (0) is answered with code 1 and the gallery (1)
        // with code 0, the codes the screen is expected to have used.
        screen.onRequestPermissionsResult(1 - from, new String[]{asked}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The camera is started with the helper's camera request code, and the gallery with the
        // crop library's pick code.
        ShadowActivity.IntentForResult taken = started(screen, from == 0 ? ImageCropHelper.PICK_IMAGE_FROM_CAMERA_REQUEST_ID : Crop.REQUEST_PICK);
        if (from == 0) {
            Uri camera = taken.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content://com.quavodor.parent.provider/external_files/com.quavodor.parent/image.tmp", camera.toString());
            // Writes the capture to the shared-storage file behind that Uri's external_files path,
            // as a camera app would.
            png(new File(Environment.getExternalStorageDirectory(), "com.quavodor.parent/image.tmp"), 0xFF2E7D32);
            // A camera app that was given EXTRA_OUTPUT writes there and returns no data, hence the
            // empty result intent.
            shadowOf(screen).receiveResult(taken.intent, Activity.RESULT_OK, new Intent());
        } else {
            Uri picked = png(new File(screen.getCacheDir(), "gallery.png"), 0xFF2E7D32);
            shadowOf(screen).receiveResult(taken.intent, Activity.RESULT_OK, new Intent().setData(picked));
        }

        ShadowActivity.IntentForResult crop = started(screen, Crop.REQUEST_CROP);
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(cropped.getPath()), 0xFF1565C0);
        // The crop result carries the path back under EXTRA_OUTPUT, the extra the crop library
        // reads its output from.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        ImageView photo = (ImageView) screen.findViewById(R.id.imageUserPic);
        // Passes once the photo view holds a bitmap 300 px wide, so the 400 px crop is shown
        // scaled.
        waitFor(() -> shownWidth(photo) == 300);
    }

    private static int shownWidth(ImageView view) {
        // Returns -1 while the view has no drawable or a non-bitmap one, so a wait on a width
        // stays false until a bitmap is set.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    @Test
    public void savesNameEmailAndPhotoOnTheServerAndShowsThemAgain() throws Exception {
        DashBoardActivity dashboard = dashboard(signIn("asha.rao", "asha1234"));
        EditAccountActivity screen = editProfile(dashboard);
        choosePhoto(screen, 0);

        field(screen, R.id.etName).setText("Asha R Rao");
        field(screen, R.id.etEmailId).setText("asha.r@example.com");
        tap(screen, "SAVE");
        // The screen finishes only after the save has gone through, so the toast and server checks
        // below come after it.
        waitFor(screen::isFinishing);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        Map<String, String> asha = server.user("101");
        // The full name is split at its first space: "Asha R Rao" is stored as first name "Asha"
        // and last name "R Rao".
        assertEquals("Asha", asha.get("first_name"));
        assertEquals("R Rao", asha.get("last_name"));
        assertEquals("asha.r@example.com", asha.get("email"));
        File pictures = new File(Environment.getExternalStorageDirectory(), "Android/data/com.quavodor.parent");
        // list() has no set order, so the names of the JPEGs written under Android/data are sorted
        // and the last one is compared with the uploaded bytes.
        String[] written = pictures.list((dir, name) -> name.endsWith("_image.jpg"));
        Arrays.sort(written);
        assertArrayEquals(Files.readAllBytes(new File(pictures, written[written.length - 1]).toPath()), server.picture("101"));

        // The new name and email also reach the user cache and the app's current user, not only
        // the server.
        assertEquals("Asha R Rao", new UserManager(RuntimeEnvironment.getApplication()).getParentUserFromCache().getName());
        assertEquals("asha.r@example.com", ParentApp.getInstance().getCurrentUser().getEmail());
        // Home tab and back: the account tab and Edit Profile show the saved parent.
        dashboard.findViewById(R.id.action_one).performClick();
        // Runs the work the tab click posted, so the tab switch is done before accountTab clicks
        // the account tab again.
        ShadowLooper.idleMainLooper();
        EditAccountActivity again = editProfile(dashboard);
        assertEquals("Asha R Rao", ((TextView) dashboard.findViewById(R.id.textView_nameId)).getText().toString());
        assertEquals("Asha R Rao", field(again, R.id.etName).getText().toString());
        assertEquals("asha.r@example.com", field(again, R.id.etEmailId).getText().toString());
        ImageView shown = (ImageView) again.findViewById(R.id.imageUserPic);
        // Picasso hands over its finished loads in batches, after a short delay on its clock.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Each poll moves the main looper on by 100 ms; the reloaded photo is shown 600 px
            // wide here, against 300 px right after cropping.
            return shownWidth(shown) == 600;
        });
    }

    @Test
    public void aGalleryPhotoIsCroppedAndShown() throws Exception {
        choosePhoto(editProfile("asha.rao", "asha1234"), 1);
    }

    @Test
    public void aChangedMobileIsSavedThenGoesToTheOtpScreen() throws Exception {
        EditAccountActivity screen = editProfile("asha.rao", "asha1234");
        field(screen, R.id.etMobileNo).setText("919800000077");
        tap(screen, "SAVE");
        // A changed mobile number first asks for confirmation, and the message quotes the number
        // as typed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Is 919800000077 your number?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> server.lastOtp("919800000077") != null);
        assertEquals("919800000077", server.user("101").get("mobile"));
        assertEquals("0", server.user("101").get("is_mobile_verified"));
        // No SMS arrives here, so the screen's 20 s timer hands over to the OTP screen.
        waitFor(() -> {
            // Each poll moves the looper on by one second, so the timer fires after about twenty
            // polls.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return screen.isFinishing();
        });
        Intent otp;
        // Skips started intents that have no component and stops at the first explicit one, which
        // must be the OTP screen.
        do otp = shadowOf(screen).getNextStartedActivity(); while (otp.getComponent() == null);
        assertEquals(OtpPinActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("919800000077", ((ParentUser) otp.getSerializableExtra("parent")).getMobileNo());
    }

    @Test
    public void nothingChangedOrInvalidInputSendsNothing() throws Exception {
        EditAccountActivity screen = editProfile("asha.rao", "asha1234");
        Map<String, String> before = server.user("101");
        tap(screen, "SAVE");
        assertEquals("Nothing has been changed", ShadowToast.getTextOfLatestToast());

        field(screen, R.id.etName).setText(" ");
        tap(screen, "SAVE");
        assertEquals("Name can not be empty", field(screen, R.id.etName).getError().toString());
        // Each step fixes the field that was just rejected, so every tap below has exactly one
        // invalid field.
        field(screen, R.id.etName).setText("Asha Rao");
        field(screen, R.id.etEmailId).setText("asha@");
        tap(screen, "SAVE");
        assertEquals("Please enter a valid email id", field(screen, R.id.etEmailId).getError().toString());
        field(screen, R.id.etEmailId).setText("asha@example.com");
        // "98-00" is rejected, while the twelve-digit 919800000077 in the test above is accepted.
        field(screen, R.id.etMobileNo).setText("98-00");
        tap(screen, "SAVE");
        assertEquals("Please enter a valid mobile number with country code", field(screen, R.id.etMobileNo).getError().toString());
        // A rejected save neither finishes the screen nor sends anything: the screen stays open
        // and the server record still equals the snapshot.
        assertFalse(screen.isFinishing());
        assertEquals(before, server.user("101"));
    }
}
