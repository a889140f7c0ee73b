/*
 * Checks the attributes productAccessService writes to the analytics user for the signed-in
 * parent's children. runFromTheDashboard resets the analytics SDK, opens the dashboard, takes the
 * service intent the dashboard started and runs onHandleIntent directly on the test thread, then
 * returns the SDK's user. The server's paid flag for a child decides the slot order and whether an
 * expiry date is written.
 */
package com.quavodor.parent.dashboard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavodor.parent.BackendTest;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.dashboard.model.LocationUpdateManagerTest;
import com.webengage.sdk.android.User;
import com.webengage.sdk.android.WebEngage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;

public class productAccessServiceTest extends BackendTest {

    @After
    public void settle() throws Exception {
        LocationUpdateManagerTest.awaitAnswers();
    }

    /** Opens the dashboard of the seeded parent (children 201 and 202) and runs the service it starts. */
    private static User runFromTheDashboard() throws Exception {
        // Reset first so attributes left from an earlier run cannot satisfy the checks.
        WebEngage.reset();
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class,
                LocationUpdateManagerTest.signInToDashboard()).setup().get();
        Intent started = shadowOf(dashboard).getNextStartedService();
        assertEquals(productAccessService.class.getName(), started.getComponent().getClassName());
        // create() followed by a direct onHandleIntent call runs the work on the test thread
        // instead of the IntentService's worker thread.
        Robolectric.buildIntentService(productAccessService.class, started).create().get().onHandleIntent(started);
        return WebEngage.get().user();
    }

    @Test
    public void withNoChildPaidEveryChildIsWrittenAtOnceToItsOwnSlot() throws Exception {
        User user = runFromTheDashboard();
        // With no child paid, the children keep sign-in order: 201 in the first slot and 202 in
        // the second, with the paid flag written as the integer 0.
        assertEquals("201", user.getAttribute("ChildId"));
        assertEquals("202", user.getAttribute("Child2Id"));
        assertEquals(0, user.getAttribute(" Child isPaid"));
        assertNull(user.getAttribute("ProductExpiry"));
        assertNull(user.getAttribute("Child2 ProductExpiry"));
    }

    @Test
    public void aPaidChildGetsItsOrderEndDateAsItsExpiry() throws Exception {
        // Marking 201 paid moves it to the second slot and 202 to the first.
        server.setPaid("201", "2030-06-30");
        try {
            final User user = runFromTheDashboard();
            // The expiry is awaited because it may be written after onHandleIntent returns.
            waitFor(() -> user.getAttribute("Child2 ProductExpiry") != null);
            assertEquals("202", user.getAttribute("ChildId"));
            assertEquals("201", user.getAttribute("Child2Id"));
            assertEquals(1, user.getAttribute(" Child2 isPaid"));
            // The order end date is stored as a Date equal to parsing the same string with the
            // yyyy-MM-dd pattern.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2030-06-30"), user.getAttribute("Child2 ProductExpiry"));
            assertNull(user.getAttribute("ProductExpiry"));
        } finally {
            // Restores the unpaid state even when an assertion fails, so later tests see the
            // seeded data.
            server.setPaid("201", null);
        }
    }
}
