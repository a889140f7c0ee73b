/*
 * Drives the launcher screen against the test server's app-version answer and checks which upgrade
 * screen, if any, follows. launch() starts the splash screen, then for up to a second repeatedly
 * idles the main looper and drains the started-activity queue, picking out the upgrade pager
 * intent. Each test builds the pager from that intent and inspects its message, update row and
 * skip row.
 */
package com.quavodor.parent.application.upgrade.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavodor.parent.BackendTest;
import com.quavodor.parent.R;
import com.quavodor.parent.splash.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BaseLauncherActivityTest extends BackendTest {

    /** Starts the launcher; returns the upgrade page it opens, or null when none opens within a second. */
    private static Intent launch() throws Exception {
        Robolectric.setupActivity(SplashScreenActivity.class);
        // Polls every 20 ms because the version answer can arrive after setupActivity returns;
        // idling the main looper on each pass lets its callbacks run and start the next screen.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Every started intent is drained and all but the upgrade pager are passed over, so
            // other screens the launcher opens never count as a result.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(UpgradeVersionPagerActivity.class.getName())) {
                    return next;
                }
            }
        }
        return null;
    }

    private static int visibility(UpgradeVersionPagerActivity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void eachVersionStatusFromTheServerGivesItsScreen() throws Exception {
        server.setAppVersionStatus("supported", "", "", "");
        // A supported version opens no upgrade page within the second.
        assertNull(launch());

        server.setAppVersionStatus("not-supported", "This version is no longer supported", "", "", server.url() + "/pictures/101.png");
        // A version that is no longer supported blocks use: only the update row shows and the skip
        // row is gone.
        UpgradeVersionPagerActivity page = Robolectric.buildActivity(UpgradeVersionPagerActivity.class, launch()).setup().get();
        assertEquals("This version is no longer supported", ((TextView) page.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(View.GONE, visibility(page, R.id.llSkip));
        assertEquals(View.VISIBLE, visibility(page, R.id.llUpdate));

        server.setAppVersionStatus("coming-soon", "A new version is coming", "", "");
        // Coming-soon is the reverse case: skip is offered but not update.
        page = Robolectric.buildActivity(UpgradeVersionPagerActivity.class, launch()).setup().get();
        assertEquals(View.GONE, visibility(page, R.id.llUpdate));
        assertEquals(View.VISIBLE, visibility(page, R.id.llSkip));

        server.setAppVersionStatus("partially-supported", "Please update", "", "");
        // Partially supported offers both update and skip.
        page = Robolectric.buildActivity(UpgradeVersionPagerActivity.class, launch()).setup().get();
        assertEquals(View.VISIBLE, visibility(page, R.id.llUpdate));
        assertEquals(View.VISIBLE, visibility(page, R.id.llSkip));
    }

    @Test
    public void anAdvertisementShowsOnlyInsideItsDatesAndOnlyOnce() throws Exception {
        // Start and end are passed as Unix seconds, hence the division of the millisecond clock by
        // 1000; a window that ended an hour ago, or one that opens in an hour, gives no page.
        long now = System.currentTimeMillis() / 1000;
        server.setAppVersionStatus("advertisement", "Try the new app", (now - 7200) + "", (now - 3600) + "");
        assertNull(launch());
        server.setAppVersionStatus("advertisement", "Try the new app", (now + 3600) + "", (now + 7200) + "");
        assertNull(launch());

        // Here the window opened a minute ago and closes in an hour, so it contains now and the
        // page opens with the ad text on the update button.
        server.setAppVersionStatus("advertisement", "Try the new app", (now - 60) + "", (now + 3600) + "");
        UpgradeVersionPagerActivity page = Robolectric.buildActivity(UpgradeVersionPagerActivity.class, launch()).setup().get();
        assertEquals("Try the new app", ((Button) page.findViewById(R.id.btnUpdate)).getText().toString());
        // After a skip, a launch with the same still-open window opens nothing, which is the
        // only-once rule.
        page.findViewById(R.id.btnSkip).performClick();
        assertNull(launch());
    }
}
