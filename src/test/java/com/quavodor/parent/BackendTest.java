/*
 * A JUnit base that starts one backend server per test class and publishes its URL through a
 * system property. After each test it cancels queued Volley requests, and it offers a polling wait
 * that runs the main looper. Subclasses call waitFor after starting a request, because Volley
 * delivers responses on the main looper, which Robolectric only runs when told to.
 */
package com.quavodor.parent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.standin.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Starts the stand-in backend for a test class and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    /**
     * Shared by every test in the class and replaced for the next class.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        // Must be set before the app builds any request, so it is set once before any test in the
        // class runs.
        System.setProperty("quavodor.backend", server.url());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        // Cleared so a later class that starts no server does not pick up a stale URL.
        System.clearProperty("quavodor.backend");
    }

    /** Drops the requests still under way, so their answers don't reach the next test. */
    @After
    public void stopRequests() {
        RequestQueue queue = ParentApp.getInstance().getRequestQueue();
        // The predicate matches every request, so nothing queued survives.
        queue.cancelAll(request -> true);
        queue.stop();
    }

    /** Runs the main looper until the condition holds, as Volley answers on it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times with 20 ms sleeps, so it waits roughly six seconds plus looper
        // time before failing.
        for (int i = 0; i < 300; i++) {
            // Runs pending main-looper tasks first so a freshly delivered response can make the
            // condition true on this pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Gives the network threads time to finish between looper passes.
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
