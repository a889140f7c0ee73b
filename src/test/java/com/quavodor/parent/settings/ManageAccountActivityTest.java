/*
 * Drives the Manage Accounts screen under Robolectric against BackendTest's server. It signs in
 * and opens the screen from the dashboard's account tab. The first test lists the linked children,
 * removes them through each row's cross and a confirm dialog, adds one through the student add
 * screen, and checks the server's pupil set after each change. A second test ends the session
 * before a removal. The Edit Profile tests also use accountTab, so its item numbers are shared.
 */
package com.quavodor.parent.settings;

import static com.quavodor.parent.account.StudentAddActivityTest.closeDashboard;
import static com.quavodor.parent.account.StudentAddActivityTest.dashboard;
import static com.quavodor.parent.account.StudentAddActivityTest.signIn;
import static com.quavodor.parent.account.StudentAddActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavodor.parent.BackendTest;
import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.StudentAddActivity;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.splash.SplashScreenActivity;

import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ManageAccountActivityTest extends BackendTest {

    /** Opens an item of the dashboard's account tab (1 edit profile, 3 manage accounts). */
    public static Intent accountTab(DashBoardActivity dashboard, int item) {
        // Switches to the account tab, then idles the main looper so the tab's menu list is filled
        // before an item is clicked.
        dashboard.findViewById(R.id.action_three).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) dashboard.findViewById(R.id.draggerListView);
        // Position and id are both item; the started intent is returned, not run, so callers build
        // the target activity from it.
        menu.performItemClick(menu, item, item);
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @After
    public void leaveDashboard() {
        closeDashboard();
    }

    private static ManageAccountActivity manageAccounts(String user, String password) throws Exception {
        Intent open = accountTab(dashboard(signIn(user, password)), 3);
        return Robolectric.buildActivity(ManageAccountActivity.class, open).setup().get();
    }

    private static View row(ManageAccountActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.listViewId);
        // Idles first so list changes posted to the main looper reach the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        // A ListView has no child rows until it is measured and laid out; the 1000 by 2000 box
        // gives room for every row, so the child index matches the adapter position while the list
        // is at the top.
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    private static void removeChild(ManageAccountActivity screen, int position) {
        row(screen, position).findViewById(R.id.imageView_crossId).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Checks the label first so the click is known to hit the removal button.
        assertEquals("Not my child", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsRemovesAndAddsChildrenThenProceedsToTheDashboard() throws Exception {
        ManageAccountActivity screen = manageAccounts("asha.rao", "asha1234");
        ListView list = (ListView) screen.findViewById(R.id.listViewId);
        // One row for each pupil linked on the server.
        assertEquals(server.pupils("101").size(), list.getAdapter().getCount());
        assertEquals("Rohan Rao", ((TextView) row(screen, 0).findViewById(R.id.textView_nameId)).getText().toString());
        assertEquals("Class 9, CBSE", ((TextView) row(screen, 0).findViewById(R.id.textView_boardID)).getText().toString());

        while (list.getAdapter().getCount() > 1) {
            // left is both the last row's index and the count expected after removing it: with
            // three rows, row 2 goes and the wait is for two.
            int left = list.getAdapter().getCount() - 1;
            removeChild(screen, left);
            waitFor(() -> list.getAdapter().getCount() == left);
        }
        assertEquals(1, server.pupils("101").size());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" Deleted"));
        // The last remaining child has no cross, so it cannot be removed.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.imageView_crossId).getVisibility());

        tap(screen, "+ ADD STUDENT");
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(StudentAddActivity.class.getName(), add.intent.getComponent().getClassName());
        // The add screen is given the parent's id and told that the student is to be linked.
        assertEquals("101", add.intent.getStringExtra("parentUserId"));
        assertTrue(add.intent.getBooleanExtra("intent_extra_link_student_key", false));
        StudentAddActivity login = Robolectric.buildActivity(StudentAddActivity.class, add.intent).setup().get();
        ((EditText) login.findViewById(R.id.editTextEmailUserName)).setText("priya.rao");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("priya123");
        tap(login, "ADD STUDENT");
        waitFor(login::isFinishing);
        // Hands the add screen's result back to Manage Accounts, as the system does when that
        // screen returns.
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(server.pupils("101").contains("202"));
        // Delivering the same student a second time is refused with a toast.
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals("This student exist in current list", ShadowToast.getTextOfLatestToast());

        tap(screen, "DONE");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // DONE opens the dashboard with the parent now holding two children, and closes this
        // screen.
        assertEquals(2, ((ParentUser) next.getSerializableExtra("parent")).getChildStudentList().size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void removingAChildAfterTheSessionEndedSignsOutAndKeepsTheLink() throws Exception {
        ManageAccountActivity screen = manageAccounts("asha.rao", "asha1234");
        Set<String> linked = server.pupils("101");
        // The server ends the session before the removal is sent.
        server.expireSession("101");
        removeChild(screen, 0);
        waitFor(screen::isFinishing);
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The removal did not go through: the links are unchanged, and the set is not empty, so
        // the equality is not trivial.
        assertEquals(linked, server.pupils("101"));
        assertFalse(linked.isEmpty());
    }
}
