/*
 * Base for dashboard tests: signIn presses through the real launcher and sign-in screens, builds
 * the dashboard from the intent sign-in starts and waits until its recent list has rows. The
 * static dashboard controller is shared by signIn and the @After hook, which tears it down, and
 * the @Before hook clears the tab fragments' static instance fields. open and next turn started
 * intents into built activities while skipping permission requests, and texts and withText search
 * view trees by shown text.
 */
package com.quavodor.parent.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavodor.parent.BackendTest;
import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.SignInActivity;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.dashboard.controller.DrawerFragment;
import com.quavodor.parent.dashboard.controller.NurtureFragment;
import com.quavodor.parent.splash.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Signs in as the seeded parent (asha.rao, children 201 Rohan Rao and 202 Priya Rao) the way the
 * app does, and follows the screens it starts. The screen is tall so every list row is laid out.
 */
@Config(qualifiers = "w400dp-h6000dp")
public abstract class SignedInTest extends BackendTest {
    /**
     * The controller signIn built, kept so closeDashboard can run its lifecycle to destroy; null
     * when the test never signed in.
     */
    private static ActivityController<DashBoardActivity> dashboard;

    /** Launcher → sign in → the dashboard SignInNavigationManager starts, with its home tab loaded. */
    public static DashBoardActivity signIn() throws Exception {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // The launcher's bottom button starts sign-in; open waits for that intent and builds the
        // screen.
        splash.findViewById(R.id.bottomButton).performClick();
        SignInActivity signIn = open(splash, SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.etLoginId)).setText("asha.rao");
        ((EditText) signIn.findViewById(R.id.etPassword)).setText("asha1234");
        // The button is found by its shown label, the way a user would press it, rather than by
        // id.
        withText(signIn.getWindow().getDecorView(), "SIGN IN").performClick();
        // next skips any permission request that sign-in starts before the dashboard.
        Intent started = next(signIn);
        assertEquals(DashBoardActivity.class.getName(), started.getComponent().getClassName());
        dashboard = Robolectric.buildActivity(DashBoardActivity.class, started).setup();
        // Waiting for rows means callers always get a home tab already filled with the server's
        // answer.
        waitForRows(dashboard.get().findViewById(R.id.recyclerViewRecent));
        return dashboard.get();
    }

    /** Starts as a fresh app process would, without tab fragments another test left in static fields. */
    @Before
    public void freshTabs() throws Exception {
        for (Class<?> tab : new Class<?>[]{DrawerFragment.class, NurtureFragment.class}) {
            // getDeclaredField reaches the private field named instance and setAccessible opens
            // it; passing null as the target works because the field is static, and the lookup
            // throws if either class stops declaring it.
            Field instance = tab.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Closes the dashboard, as the app's tab fragments are kept in static fields between screens. */
    @After
    public void closeDashboard() {
        if (dashboard != null) {
            // Runs pause, stop and destroy in lifecycle order, then clears the field so a later
            // test without signIn does not tear it down again.
            dashboard.pause().stop().destroy();
            dashboard = null;
        }
    }

    /** Waits until the activity starts the screen (passing over a permission request) and builds it. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        Intent started = next(from);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static Intent next(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand back the intent it polled, since lambdas
        // capture only effectively final locals; permission-request intents are taken off the
        // queue and skipped, so polling goes on to the next started screen.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started[0].getAction()));
        return started[0];
    }

    /** Waits until the list shows rows from the server's answer. */
    public static void waitForRows(final View list) throws Exception {
        // An adapter plus at least one laid-out child means the server's answer has been bound to
        // the list.
        waitFor(() -> ((RecyclerView) list).getAdapter() != null && ((RecyclerView) list).getChildCount() > 0);
    }

    /** The texts shown under the view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden subtrees add nothing, so text in gone or invisible views is never listed.
        if (!view.isShown()) {
            return out;
        }
        // Empty texts are skipped and the rest are trimmed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        // Children follow their parent in index order, a depth-first walk.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The shown view under root whose text is the given one. */
    public static View withText(View root, String text) {
        // isShown covers ancestors too, so only a visible TextView matches; the walk returns the
        // first match in depth-first order, or null when there is none.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
