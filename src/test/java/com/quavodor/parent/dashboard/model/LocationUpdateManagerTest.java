/*
 * Tests how the dashboard sends the device location to the server. signInToDashboard signs in and
 * returns the dashboard intent after installing a Volley request listener that counts requests
 * queued but not yet finished, and awaitAnswers polls that count down to zero after each test. fix
 * feeds a GPS location through the shadow LocationManager, setOnline switches the mobile network
 * state, and countLocationPosts counts queued requests to /location. Tests combine these with the
 * preferences the app uses for the last-sent day and a kept coordinate.
 */
package com.quavodor.parent.dashboard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.quavodor.parent.BackendTest;
import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.SignInActivity;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LocationUpdateManagerTest extends BackendTest {

    /**
     * Shared by every test and class: raised when a request is queued and lowered when it
     * finishes, so zero means no answer is still pending.
     */
    private static final AtomicInteger unanswered = new AtomicInteger();

    /** Ends a test only once the app's requests are answered, so no answer reaches the next test. */
    public static void awaitAnswers() throws Exception {
        waitFor(() -> unanswered.get() == 0);
    }

    @After
    public void settle() throws Exception {
        awaitAnswers();
    }

    /** Signs the seeded parent (two children) in on the sign-in screen; returns the dashboard it opens. */
    public static Intent signInToDashboard() throws Exception {
        // Reset before the listener is added; queued and finished events pair up per request, so
        // the count returns to zero once all are answered.
        unanswered.set(0);
        ParentApp.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) unanswered.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) unanswered.decrementAndGet();
        });
        final SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.etLoginId)).setText("asha.rao@example.com");
        ((EditText) signIn.findViewById(R.id.etPassword)).setText("asha1234");
        // The click handler is called directly with a null view instead of clicking the button.
        signIn.signInButtonClick(null);
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the intent it polled.
        waitFor(() -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        assertEquals(DashBoardActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Builds a GPS-provider fix stamped with the current time and hands it to the shadow location
     * manager, which delivers it to the registered listeners.
     */
    private static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the mobile entry and the active network are replaced, so code reading either one
        // sees the same state.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setActiveNetworkInfo(mobile);
    }

    /** Counts the location posts the app queues from now on. */
    private static int[] countLocationPosts() {
        // An array rather than an int so the listener can raise it and the test can read it; only
        // queued requests whose URL ends with /location count, whether or not they succeed.
        final int[] posts = new int[1];
        ParentApp.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/location")) {
                posts[0]++;
            }
        });
        return posts;
    }

    @Test
    public void theDashboardSendsTheLocationAtMostOnceADay() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent dashboard = signInToDashboard();
        // The server's count is taken first so posts from earlier tests are ignored.
        int before = server.locations().size();
        int[] posts = countLocationPosts();
        fix(12.9716, 77.5946);
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup();

        // Waits both for the post and for the stored last-update day, which the once-a-day check
        // compares against.
        waitFor(() -> server.locations().size() == before + 1 && !SharedPrefUtils.getLocationUpdateTimer().isEmpty());
        Map<String, String> sent = server.locations().get(before);
        assertEquals("101", sent.get("userId"));
        assertEquals("12.9716", sent.get("latitude"));
        // The source value marks the fix as coming from GPS.
        assertEquals("lat-long-gps", sent.get("source"));

        // Pausing, resuming and a new fix give a second chance to send; the stored day is today,
        // so no second request is queued and posts stays 1.
        controller.pause().resume();
        fix(13.0827, 80.2707);
        waitFor(() -> true);
        assertEquals(1, posts[0]);

        // Backdating the stored day makes the next fix fall on a new day, which gives a second
        // post.
        SharedPrefUtils.putLocationUpdateTimer("01/01/2000");
        fix(19.0760, 72.8777);
        waitFor(() -> server.locations().size() == before + 2);
        // 19.0760 arrives as 19.076 because the trailing zero is lost when the double becomes
        // text.
        assertEquals("19.076", server.locations().get(before + 1).get("latitude"));
    }

    @Test
    public void offlineTheFixIsKeptAndTheDailyAlarmSendsItLater() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent dashboard = signInToDashboard();
        int before = server.locations().size();
        // Offline, the fix is kept in preferences instead of being posted.
        setOnline(false);
        fix(28.6139, 77.2090);
        Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup();
        // The kept latitude is stored as the text 28.6139, and the server's count stays unchanged.
        waitFor(() -> SharedPrefUtils.getLatitude().equals("28.6139"));
        assertEquals(before, server.locations().size());

        setOnline(true);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Sending the scheduled alarm's PendingIntent runs the receiver as the alarm would; now
        // online, it posts the kept fix and clears the stored latitude.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        waitFor(() -> server.locations().size() == before + 1 && SharedPrefUtils.getLatitude().isEmpty());
        // 77.2090 arrives as 77.209, the trailing zero dropped as in the first test.
        assertEquals("77.209", server.locations().get(before).get("longitude"));
    }

    @Test
    public void withoutThePermissionTheDashboardAsksForItAndSendsNothing() throws Exception {
        // No permission is granted here, so the shadow application reports fine location as
        // denied.
        Intent dashboard = signInToDashboard();
        int[] posts = countLocationPosts();
        fix(12.9716, 77.5946);
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup().get();
        waitFor(() -> true);
        // The dashboard asked for fine location, and not one /location post was queued.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(0, posts[0]);
    }
}
