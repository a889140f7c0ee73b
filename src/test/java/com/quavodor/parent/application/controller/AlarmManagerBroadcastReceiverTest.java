/*
 * Checks that the first dashboard launch after sign-in schedules one daily repeating alarm aimed
 * at AlarmManagerBroadcastReceiver, and that logging out removes it and reaches the server's
 * logout records. The @After hook waits until every queued request is answered, so no answer leaks
 * into the next test.
 */
package com.quavodor.parent.application.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.quavodor.parent.BackendTest;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.dashboard.model.LocationUpdateManagerTest;
import com.quavodor.standin.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlarmManagerBroadcastReceiverTest extends BackendTest {

    @After
    public void settle() throws Exception {
        LocationUpdateManagerTest.awaitAnswers();
    }

    @Test
    public void theFirstDashboardLaunchSetsTheDailyAlarmAndSignOutCancelsIt() throws Exception {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class,
                LocationUpdateManagerTest.signInToDashboard()).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm in the shadow's list, which the later size check
        // of one relies on.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmManagerBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The count is taken only after the app's queued requests are answered, so any alarm set
        // in reply to them is counted too.
        LocationUpdateManagerTest.awaitAnswers();
        assertEquals(1, alarms.getScheduledAlarms().size());
        dashboard.onLogoutClick();
        // The test polls instead of asserting at once, since the cancel need not happen within the
        // click's own call.
        waitFor(() -> alarms.getScheduledAlarms().isEmpty());
        assertTrue(server.records(BackendServer.LOGOUTS).size() > 0);
    }
}
