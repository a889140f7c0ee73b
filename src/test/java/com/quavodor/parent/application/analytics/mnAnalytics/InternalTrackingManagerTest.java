/*
 * Tests of the internal tracker. Page views are stored as TrackingData rows through the app's
 * ORMLite helper and sent to the backend once ten are pending. Sent rows are marked as no longer
 * NOT_SYNCED. clearRows empties the table after every test. The failure test points the backend
 * property at a port nothing listens on and restores it in finally. The last test checks that a
 * GCM listener start posts a notification track.
 */
package com.quavodor.parent.application.analytics.mnAnalytics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.android.volley.RequestQueue;
import com.j256.ormlite.table.TableUtils;
import com.quavodor.parent.BackendTest;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.mnAnalytics.data.SYNC_STATUS;
import com.quavodor.parent.application.analytics.mnAnalytics.data.TrackingData;
import com.quavodor.parent.application.gcm.controller.AppGcmListenerService;
import com.quavodor.standin.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

public class InternalTrackingManagerTest extends BackendTest {

    /** The ORM helper outlives a test here, so each test starts from an empty table. */
    @After
    public void clearRows() throws Exception {
        // Without this, rows left by one test would count toward the next test's batch of ten.
        TableUtils.clearTable(ParentApp.getInstance().getHelper().getConnectionSource(), TrackingData.class);
    }

    private static long unsynced() throws Exception {
        return ParentApp.getInstance().getHelper().getTrackingDataDao().queryBuilder()
                .where().eq("syncStatus", SYNC_STATUS.NOT_SYNCED).countOf();
    }

    /**
     * Tracks page views screen{from} up to screen{to - 1}, one row each.
     */
    private static void track(int from, int to) {
        InternalTrackingManager tracker = ParentApp.getInstance().getInternalTracker();
        for (int i = from; i < to; i++) {
            tracker.sendInternalTracking(tracker.getPageViewTrackingInstance("screen" + i));
        }
    }

    @Test
    public void rowsAreStoredThenSentTenAtATimeAndNoLongerPending() throws Exception {
        track(0, 9);
        waitFor(() -> unsynced() == 9);
        // Nine pending rows are not enough for a batch, so the server has received nothing yet.
        assertEquals(0, server.trackingRows().size());

        track(9, 10);
        // The tenth row sends all ten together and marks them synced.
        waitFor(() -> server.trackingRows().size() == 10 && unsynced() == 0);
        List<Map<String, String>> rows = server.trackingRows();
        assertEquals("screen0", rows.get(0).get("screenName"));
        assertEquals("PAGEVIEW", rows.get(0).get("otype"));
        // Each row's referer is the previous screen, so row 9 (screen9) names screen8.
        assertEquals("screen8", rows.get(9).get("referer"));
    }

    @Test
    public void rowsAreKeptWhenTheSendFails() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port. Closing the socket leaves nothing listening there, so
        // the send is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("quavodor.backend", "http://127.0.0.1:" + closedPort);
        try {
            final int[] finished = new int[1];
            // Counts finished requests, so the test waits exactly until the one failed batch is
            // over.
            ParentApp.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    finished[0]++;
                }
            });
            track(0, 10);
            waitFor(() -> finished[0] == 1);
            // A failed send leaves all ten rows pending for a later try.
            assertEquals(10, unsynced());
        } finally {
            // Restoring in finally keeps later tests pointed at the live backend even if an
            // assertion above fails.
            System.setProperty("quavodor.backend", server.url());
        }
    }

    @Test
    public void aReceivedGcmNotificationIsTracked() throws Exception {
        Intent push = new Intent().putExtra("from", "32670831119").putExtra("he", "4")
                .putExtra("messageId", "m-17").putExtra("nt", "weekly_report").putExtra("message", "Your weekly report is ready");
        Robolectric.buildService(AppGcmListenerService.class, push).create().startCommand(0, 1);
        waitFor(() -> server.records(BackendServer.NOTIFICATION_TRACKS).size() == 1);
        assertEquals("weekly_report", server.records(BackendServer.NOTIFICATION_TRACKS).get(0).get("type"));
        assertEquals("m-17", server.records(BackendServer.NOTIFICATION_TRACKS).get(0).get("id"));
    }
}
