/*
 * Robolectric tests of linking an existing student account to a signed-in parent, run against the
 * backend that BackendTest exposes as server. Each test signs Asha in through SignManager and
 * opens the dashboard. It then calls onAddAnAccountClick, takes the StudentAddActivity start the
 * dashboard asked a result for, and plays that screen. Finally it hands the screen's result intent
 * back to the dashboard with receiveResult. The static helpers signIn, dashboard, closeDashboard
 * and tap are imported by other tests. dashboard and closeDashboard share the static field shown,
 * so closeDashboard always tears down the dashboard built last.
 */
package com.quavodor.parent.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavodor.parent.BackendTest;
import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.StudentAddActivity;
import com.quavodor.parent.account.model.SignInData;
import com.quavodor.parent.account.model.SignManager;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class StudentAddActivityTest extends BackendTest {

    /**
     * Signs a parent with children in through SignManager, as SignInActivity does (a parent with
     * none is linked to itself, which needs the signing-in screen as the callback).
     */
    public static ParentUser signIn(String user, String password) throws Exception {
        // A one-element array gives the anonymous callback a slot it can write, since it may only
        // capture effectively final locals.
        final ParentUser[] parent = new ParentUser[1];
        SignManager signManager = new SignManager(RuntimeEnvironment.getApplication());
        signManager.setSignCallback(new SignManager.SignCallback() {
            public void onSignSuccess(ParentUser parentUser) {
                parent[0] = parentUser;
            }

            public void onSignFailed(String message) {
                // A refused sign-in throws from the callback, so the test fails instead of waiting
                // on a slot that would stay empty.
                throw new AssertionError(message);
            }
        });
        SignInData data = new SignInData();
        data.setUserName(user);
        data.setPassword(password);
        signManager.signIn(data);
        // Returns only after onSignSuccess has filled the slot, so callers always get a signed-in
        // parent.
        waitFor(() -> parent[0] != null);
        return parent[0];
    }

    /**
     * Holds only the most recent controller; a second dashboard call overwrites it without
     * destroying the first.
     */
    private static ActivityController<DashBoardActivity> shown;

    /** The dashboard as the app opens it after sign-in. */
    public static DashBoardActivity dashboard(ParentUser parent) {
        // setup() takes the activity through create, start and resume, and the parent travels as
        // the "parent" extra, as the app passes it.
        shown = Robolectric.buildActivity(DashBoardActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DashBoardActivity.class).putExtra("parent", parent)).setup();
        return shown.get();
    }

    /** Closes the dashboard, which lets go of its account tab (DrawerFragment keeps one instance). */
    public static void closeDashboard() {
        // Runs the lifecycle down in order. The null check makes a second call, or a call before
        // any dashboard, do nothing.
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    /** Clicks the view that shows this text, as the user taps a button. */
    public static void tap(View view, String text) {
        // contentEquals compares against any CharSequence the view holds, such as styled text.
        // Buttons extend TextView, so they match too. Every matching view in the tree is clicked,
        // not just the first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tap(((ViewGroup) view).getChildAt(i), text);
        }
    }

    public static void tap(Activity activity, String text) {
        // android.R.id.content is the parent of the activity's own layout, so the search covers
        // everything set with setContentView.
        tap(activity.findViewById(android.R.id.content), text);
    }

    /**
     * Builds a fresh add-student screen from the dashboard's intent, types the login and taps the
     * button. It returns right after the tap, so callers wait for the outcome themselves.
     */
    private StudentAddActivity loginScreen(Intent intent, String user, String password) {
        StudentAddActivity screen = Robolectric.buildActivity(StudentAddActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.editTextEmailUserName)).setText(user);
        ((EditText) screen.findViewById(R.id.editTextPassword)).setText(password);
        tap(screen, "ADD STUDENT");
        return screen;
    }

    @Test
    public void dashboardAddsAChildByTheStudentsLogin() throws Exception {
        DashBoardActivity dashboard = dashboard(signIn("asha.rao", "asha1234"));
        dashboard.onAddAnAccountClick();
        ShadowActivity.IntentForResult open = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(StudentAddActivity.class.getName(), open.intent.getComponent().getClassName());
        // 101 is the request code the dashboard later matches in receiveResult.
        assertEquals(101, open.requestCode);

        StudentAddActivity screen = loginScreen(open.intent, "kabir.singh", "kabir123");
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Kabir's account id is 203, and linking writes it to parent 101's pupils on the server
        // before the screen finishes.
        assertTrue(server.pupils("101").contains("203"));

        shadowOf(dashboard).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("Kabir Singh added", ShadowToast.getTextOfLatestToast());
        ParentUser relaunched = (ParentUser) shadowOf(dashboard).getNextStartedActivity().getSerializableExtra("parent");
        // Index 2 is the first free slot after Asha's two existing children, so the new child is
        // appended. The dashboard shows it by restarting itself with the updated parent and
        // finishing the old instance.
        assertEquals("203", relaunched.getChildStudentList().get(2).getId());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void aWrongPasswordOrAChildAlreadyLinkedIsRefused() throws Exception {
        DashBoardActivity dashboard = dashboard(signIn("asha.rao", "asha1234"));
        Set<String> linked = server.pupils("101");
        int children = dashboard.parentUser.getChildStudentList().size();
        dashboard.onAddAnAccountClick();
        ShadowActivity.IntentForResult open = shadowOf(dashboard).getNextStartedActivityForResult();

        // Both attempts reuse the same intent but build a new screen each time. A wrong password
        // is checked first, then a child already linked (Rohan).
        StudentAddActivity screen = loginScreen(open.intent, "kabir.singh", "wrong");
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        screen = loginScreen(open.intent, "rohan.rao", "rohan123");
        waitFor(() -> "This student is already linked to your account".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // Neither refusal changed parent 101's pupils on the server.
        assertEquals(linked, server.pupils("101"));

        Student rohan = dashboard.parentUser.getChildStudentList().get(0);
        // Feeds the dashboard a child it already lists, which exercises its own duplicate check.
        // That check gives a different message from the add screen's and leaves the list size
        // unchanged.
        shadowOf(dashboard).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("Student", rohan));
        assertEquals("This student exist in current list", ShadowToast.getTextOfLatestToast());
        assertEquals(children, dashboard.parentUser.getChildStudentList().size());
    }
}
