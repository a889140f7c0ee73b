/*
 * Each helper drives an entry point the real app uses. signIn types into the sign-in screen, fcm
 * hands a data map to AppFirebaseMessagingService, and gcm broadcasts a GCM RECEIVE intent and
 * runs the service it starts. tap reads the intent saved in a posted notification's contentIntent.
 * Robolectric keeps application-wide queues of started activities and services. signedIn and next
 * consume them, so a later getNext call sees only what the test itself caused. Checks of
 * server-side effects poll the backend's recorded device posts and notification tracks.
 */
package com.quavodor.parent.application;

import static com.quavodor.parent.dashboard.SignedInTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.iid.InstanceID;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.quavodor.parent.BackendTest;
import com.quavodor.parent.Progress.controller.WeeklyReportActivity;
import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.SignInActivity;
import com.quavodor.parent.application.fcm_push.AppFirebaseMessagingService;
import com.quavodor.parent.application.gcm.PushNotificationData;
import com.quavodor.parent.application.gcm.controller.AppGcmRegistrationIntentService;
import com.quavodor.parent.application.gcm.controller.AppInstanceIDListenerService;
import com.quavodor.parent.application.webengage.DeepLinkActivity;
import com.quavodor.parent.application.webengage.FunFactActivity;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.settings.ManageAccountActivity;
import com.quavodor.parent.splash.SplashScreenActivity;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.standin.BackendServer;
import com.webengage.sdk.android.WebEngage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push registration, FCM/GCM messages, opening a push, the week-report deep link and WebEngage. */
public class PushNotificationsTest extends BackendTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs Asha (parent 101, children 201 and 202) in on the sign-in screen; returns the dashboard intent. */
    private static Intent signIn() throws Exception {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etLoginId)).setText("asha.rao");
        ((EditText) screen.findViewById(R.id.etPassword)).setText("asha1234");
        // The click handler is called directly rather than through a tap on the button.
        screen.signInButtonClick(null);
        return next(screen, DashBoardActivity.class);
    }

    /** Signs in and opens the dashboard, then forgets what it started. */
    private static void signedIn() throws Exception {
        // The empty-bodied loops drain every activity and service start the dashboard made while
        // opening.
        Robolectric.buildActivity(DashBoardActivity.class, signIn()).setup();
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        while (shadowOf(app()).getNextStartedService() != null) ;
    }

    /** The next start of that screen, skipping other starts (such as the permission request). */
    private static Intent next(Activity from, Class<?> expected) throws Exception {
        // Each poll consumes starts from the queue. Ones for other screens, or with no component,
        // are dropped for good, so they cannot be asked for afterwards.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /**
     * Returns the latest device post that has this key, or null if none has it. Callers read it
     * directly, so a missing post fails with a NullPointerException.
     */
    private static Map<String, String> lastDevicePost(String withKey) {
        Map<String, String> last = null;
        for (Map<String, String> post : server.records(BackendServer.DEVICE_POSTS)) {
            if (post.containsKey(withKey)) last = post;
        }
        return last;
    }

    /** What tapping the notification with this id starts. */
    private static Intent tap(int id) {
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // Returns null when no notification has this id; otherwise returns the intent its
        // PendingIntent wraps.
        return shown == null ? null : shadowOf(shown.contentIntent).getSavedIntent();
    }

    private static void fcm(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments alternate key and value; for example ("he", "1", "messageId", "11") gives
        // {he=1, messageId=11}. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        FirebaseMessagingService.deliver(app(), AppFirebaseMessagingService.class, data);
    }

    /** A GCM message reaches the manifest's receiver, which starts the declared listener with it. */
    private static void gcm(String from, String... keysAndValues) {
        // The action, package and category address the app's own GCM receiver, and "from" is the
        // sender the listener checks.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .addCategory(app().getPackageName()).putExtra("from", from);
        for (int i = 0; i < keysAndValues.length; i += 2) message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        app().sendBroadcast(message);
        // Idling delivers the broadcast, which is queued until the main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app()).getNextStartedService();
        } while (started != null && !message.getAction().equals(started.getAction()));
        if (started != null) startService(started);
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        try {
            // The service class comes from the intent's component; the cast is unchecked, and an
            // unknown name fails the test.
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void dashboardRegistersTheFcmTokenAndSendsItWithThePushStatus() throws Exception {
        Intent dashboard = signIn();
        Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token is stored per parent, under "TId" followed by the parent id (101 here).
        waitFor(() -> token.equals(app().getSharedPreferences(SharedPrefUtils.KEY_FCM_ACCESS_TOKEN_FILE_NAME, 0).getString("TId101", null)));
        Map<String, String> registered = lastDevicePost("push_mode");
        assertEquals("1", registered.get("logged_in"));
        assertEquals(token, registered.get("access_token"));
        assertEquals("101", WebEngage.get().user().getUserId());
        // The attribute counts Asha's two children, 201 and 202.
        assertEquals(2, WebEngage.get().user().getAttribute("Number of Children"));

        // The next launch's push status carries the stored token.
        int posts = server.records(BackendServer.DEVICE_POSTS).size();
        Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup();
        waitFor(() -> server.records(BackendServer.DEVICE_POSTS).size() > posts);
        assertEquals(token, lastDevicePost("userId").get("access_token"));
    }

    @Test
    public void gcmTokenRefreshRegistersTheDevice() throws Exception {
        Robolectric.buildService(AppInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent registration = shadowOf(app()).getNextStartedService();
        assertEquals(AppGcmRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // handleIntent runs the intent service's work on the test thread.
        Robolectric.buildIntentService(AppGcmRegistrationIntentService.class, registration).create().handleIntent();
        waitFor(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("sentTokenToServer", false));
        String token = InstanceID.getInstance(app()).getToken(AppGcmRegistrationIntentService.SENDER_ID, "GCM", null);
        // The device post carries the same token InstanceID returns for the sender id.
        assertEquals(token, lastDevicePost("access_token").get("access_token"));
    }

    @Test
    public void fcmMessagesShowTheirNotificationByEvent() throws Exception {
        fcm("he", "1", "messageId", "11", "message", "Open manage children", "op", "MC", "nt", "NE");
        fcm("he", "2", "messageId", "12", "message", "Update", "url", "com.quavodor.school");
        fcm("he", "3", "messageId", "13", "message", "Read", "url", "https://example.com/blog");
        // By the checks below, "he" 1 opens an app page through the splash screen, 2 turns a
        // package name into a store link, and 3 opens a web address. A message carrying CMD shows
        // nothing.
        fcm("CMD", "sync", "he", "1", "messageId", "14");

        Intent appPage = tap(11);
        assertEquals(SplashScreenActivity.class.getName(), appPage.getComponent().getClassName());
        assertEquals("MC", ((PushNotificationData) appPage.getSerializableExtra("push_data")).getOpenPage());
        assertEquals(Uri.parse("market://details?id=com.quavodor.school"), tap(12).getData());
        assertEquals(Uri.parse("https://example.com/blog"), tap(13).getData());
        assertNull(tap(14));
        // The shown app-page push is tracked on the server with its messageId as statsId.
        waitFor(() -> server.records(BackendServer.NOTIFICATION_TRACKS).stream().anyMatch(t -> "11".equals(t.get("statsId"))));
    }

    @Test
    public void gcmMessagesShowTheirNotificationButTopicsAndCommandsDoNot() throws Exception {
        // A message from a topic sender, and one carrying CMD, post no notification, so id 0 stays
        // empty.
        gcm("/topics/global", "he", "3", "messageId", "21", "message", "topic", "androidURL", "https://example.com/t");
        assertNull(tap(0));
        gcm("32670831119", "CMD", "sync", "he", "3", "messageId", "22", "androidURL", "https://example.com/c");
        assertNull(tap(0));

        gcm("32670831119", "he", "1", "messageId", "23", "message", "Manage", "op", "MC", "pm", "101#202");
        PushNotificationData push = (PushNotificationData) tap(0).getSerializableExtra("push_data");
        assertEquals(SplashScreenActivity.class.getName(), tap(0).getComponent().getClassName());
        // "pm" is split at "#" into parent id 101 and child id 202.
        assertEquals(101, push.getParentId());
        assertEquals(202, push.getChildId());
        assertEquals("MC", push.getOpenPage());
        // A second push before the first is tapped: the notification opens the newer one.
        gcm("32670831119", "he", "1", "messageId", "24", "message", "Manage", "op", "MC", "pm", "101#201");
        // Both pushes post under id 0, so the second replaces the first.
        assertEquals(201, ((PushNotificationData) tap(0).getSerializableExtra("push_data")).getChildId());
    }

    @Test
    public void tappingAnAppPushOpensItsPageForItsChild() throws Exception {
        signedIn();
        gcm("32670831119", "he", "1", "messageId", "31", "message", "Manage", "op", "MC", "pm", "101#202");

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tap(0)).setup().get();
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next(splash, DashBoardActivity.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Opening the push selects its child, 202, for parent 101. The dashboard then starts
        // ManageAccountActivity, the page "MC" names.
        assertEquals("202", SharedPrefUtils.getSelectedStudentUser("101"));
        next(dashboard, ManageAccountActivity.class);
    }

    @Test
    public void aPushForAnotherParentClosesTheSplash() throws Exception {
        signedIn();
        // The push names parent 102, not the signed-in 101, so the splash finishes without
        // starting anything.
        gcm("32670831119", "he", "1", "messageId", "41", "message", "Manage", "op", "MC", "pm", "102#203");

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tap(0)).setup().get();
        waitFor(splash::isFinishing);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void weekDeepLinkOpensThatWeeksReport() throws Exception {
        signedIn();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Priya's last ten days hold her custom test 7102 on chapters 400 and 401.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.quavodor.parent://weekdetail?userid=202&startDate="
                + day.format(new Date(System.currentTimeMillis() - 10 * 86400000L)) + "&endDate=" + day.format(new Date())))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the link checks the manifest maps this scheme and host, with the browsable
        // category, to DeepLinkActivity.
        assertEquals(DeepLinkActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        DeepLinkActivity screen = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        Intent report = next(screen, WeeklyReportActivity.class);
        assertFalse(((List<?>) report.getSerializableExtra("data")).isEmpty());
        // DeepLinkActivity finishes after starting the report, so it leaves nothing behind on the
        // back stack.
        assertTrue(screen.isFinishing());
        WeeklyReportActivity shown = Robolectric.buildActivity(WeeklyReportActivity.class, report).setup().get();
        View rows = shown.findViewById(R.id.rl_live_class);
        rows.layout(0, 0, 1000, 10000); // tall enough for every row
        assertTrue(texts(rows).contains("Chapters: Force, Work, Energy and Power"));
    }

    @Test
    public void webEngageFunFactPushOpensItsScreen() throws Exception {
        Bundle custom = new Bundle();
        custom.putString("screen", "funFact");
        // The image address points at a picture on the backend, and the screen shows its image
        // view for it.
        custom.putString("imageUrl", server.url() + "/pictures/201.png");
        custom.putString("htmlString", "<p>Honey never spoils.</p>");
        // Delivers a custom WebEngage push whose "screen" value funFact selects FunFactActivity,
        // then clicks it.
        assertTrue(WebEngage.clickPush(app(), WebEngage.deliverPush(app(), "exp-1", custom)));

        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(FunFactActivity.class.getName(), started.getComponent().getClassName());
        FunFactActivity screen = Robolectric.buildActivity(FunFactActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivFunFactImage).getVisibility());
        assertEquals("<p>Honey never spoils.</p>",
                shadowOf((android.webkit.WebView) screen.findViewById(R.id.wvFunFactHtml)).getLastLoadDataWithBaseURL().data);
    }
}
