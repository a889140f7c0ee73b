/*
 * Drives the dashboard activity under Robolectric as an already signed-in parent, using signIn
 * from the base class and the shared server object that records requests. Each test clicks tabs,
 * list rows or spinner entries and then calls ShadowLooper.idleMainLooper so that posted UI work
 * runs. It then checks the hosted fragment, started intents, stored selections or the server's
 * recorded posts. Where results arrive asynchronously it polls with waitFor. The private helpers
 * below wrap the repeated steps of switching tabs, finding rows and reading text.
 */
package com.quavodor.parent.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavodor.parent.Progress.controller.DashboardFragment;
import com.quavodor.parent.Progress.controller.ProgressFragment;
import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.FeedbackActivity;
import com.quavodor.parent.account.controller.FragmentFeedbackBottomSheet;
import com.quavodor.parent.account.controller.StudentAddActivity;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.dashboard.controller.DrawerAdapter;
import com.quavodor.parent.dashboard.controller.DrawerFragment;
import com.quavodor.parent.dashboard.controller.NurtureFragment;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.standin.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The dashboard shell, child switching, the nurture and account tabs, and feedback. */
public class DashBoardActivityTest extends SignedInTest {

    @Test
    public void bottomTabsSwapTheirScreensAndTheSpinnerListsTheChildren() throws Exception {
        DashBoardActivity dashboard = signIn();
        Spinner children = (Spinner) dashboard.findViewById(R.id.spinner_nav);
        // Two children plus a trailing add-child entry give a count of three. Child rows are read
        // through tvstudentname and the add row through txt, each inflated fresh with a null
        // convertView.
        assertEquals(3, children.getCount());
        assertEquals("Rohan Rao", text(children.getAdapter().getDropDownView(0, null, children).findViewById(R.id.tvstudentname)));
        assertEquals("Priya Rao", text(children.getAdapter().getDropDownView(1, null, children).findViewById(R.id.tvstudentname)));
        assertEquals("Add new Child", text(children.getAdapter().getDropDownView(2, null, children).findViewById(R.id.txt)));
        assertTrue(tab(dashboard) instanceof DashboardFragment);

        // The order matters because each click starts from the tab left by the previous one. The
        // spinner is expected hidden on the nurture and account tabs and shown on progress and
        // dashboard.
        assertTab(dashboard, R.id.action_two, NurtureFragment.class, false);
        assertTab(dashboard, R.id.action_three, DrawerFragment.class, false);
        assertTab(dashboard, R.id.action_four, ProgressFragment.class, true);
        assertTab(dashboard, R.id.action_one, DashboardFragment.class, true);

        // The last entry starts StudentAddActivity for a result instead of switching child. The
        // stored selection for parent 101 therefore stays 201, the first child.
        children.setSelection(2);
        ShadowLooper.idleMainLooper();
        Intent add = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(StudentAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("201", SharedPrefUtils.getSelectedStudentUser("101"));
    }

    @Test
    public void switchingTheChildReloadsTheReportsAndStoresTheChoice() throws Exception {
        DashBoardActivity dashboard = signIn();
        ((Spinner) dashboard.findViewById(R.id.spinner_nav)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("202", SharedPrefUtils.getSelectedStudentUser("101"));
        // The reports load asynchronously, so this polls. The null check covers the moment before
        // the fragment's view exists.
        waitFor(() -> dashboard.findViewById(R.id.tvclasses_taken) != null
                && "1 of 1".equals(text(dashboard.findViewById(R.id.tvclasses_taken))));
        // Priya's day 0: class 5101 attended (chapter 400, Force); topics 4001, 4002 of chapter 400; test 7101 (7102 is day -3).
        assertEquals("1", text(dashboard.findViewById(R.id.tv_chapters_studied)));
        assertEquals("1", text(dashboard.findViewById(R.id.tv_test_number)));
        // texts collects every string under the list, and containsAll ignores order and any extra
        // rows.
        assertTrue(texts(dashboard.findViewById(R.id.recyclerViewRecent)).containsAll(Arrays.asList(
                "Periodic Table Quiz", "Attended Live Class", "Force, Physics")));
    }

    @Test
    public void nurtureTabLoadsTheBlogPageWithTheAppHeader() throws Exception {
        DashBoardActivity dashboard = signIn();
        dashboard.findViewById(R.id.action_two).performClick();
        ShadowLooper.idleMainLooper();
        WebView blogs = (WebView) dashboard.findViewById(R.id.webview_nurture);
        assertEquals("https://www.parent-portal.example/parents/blogs", shadowOf(blogs).getLastLoadedUrl());
        assertEquals("YOUR_APP_ID", shadowOf(blogs).getLastAdditionalHttpHeaders().get("APPID"));
    }

    @Test
    public void accountTabOpensTheStudentAppAndTheStorePage() throws Exception {
        // Taken before signIn, because the launch itself sends one status post; launched is the
        // count expected once that post lands.
        int launched = statusPosts().size() + 1;
        DashBoardActivity dashboard = signIn();
        dashboard.findViewById(R.id.action_three).performClick();
        ShadowLooper.idleMainLooper();
        ListView menu = (ListView) dashboard.findViewById(R.id.draggerListView);
        assertEquals(Arrays.asList("Asha Rao", "Edit Profile", "Add Another Child", "Manage Account",
                "Learnwell App For Students", "Rate us on Play Store", "Feedback", "Logout"), texts(menu));

        // Positions follow the menu order above: 4 is the student-app row and 5 the rating row.
        menu.performItemClick(null, 4, 4);
        // The student app is not installed, so its store page opens.
        assertEquals("market://details?id=com.quavodor.school", shadowOf(dashboard).getNextStartedActivity().getDataString());
        menu.performItemClick(null, 5, 5);
        assertEquals("market://details?id=com.quavodor.parent", shadowOf(dashboard).getNextStartedActivity().getDataString());

        // The drawer's push switch sends the signed-in parent's stored status, as the launch does.
        waitFor(() -> statusPosts().size() == launched);
        ((DrawerAdapter) ((HeaderViewListAdapter) menu.getAdapter()).getWrappedAdapter()).pushNotificationClickListener();
        waitFor(() -> statusPosts().size() == launched + 1);
        // Zero-based index launched is the post that followed the launch post.
        assertEquals("101", statusPosts().get(launched).get("userId"));
        assertEquals("1", statusPosts().get(launched).get("status"));
    }

    @Test
    public void feedbackPickedInTheSheetReachesTheServer() throws Exception {
        DashBoardActivity dashboard = signIn();
        dashboard.findViewById(R.id.action_three).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) dashboard.findViewById(R.id.draggerListView)).performItemClick(null, 6, 6);
        ShadowLooper.idleMainLooper();
        FragmentFeedbackBottomSheet sheet = (FragmentFeedbackBottomSheet) dashboard.getSupportFragmentManager().findFragmentByTag("Dialog");
        // Both tapped rows appear in the feedback screen, but the server receives only the last
        // one as feedbackFeaturekey.
        tapRow(sheet.recyclerView, "Error in Reports");
        tapRow(sheet.recyclerView, "Incorrect Test Score");

        FeedbackActivity feedback = open(dashboard, FeedbackActivity.class);
        assertEquals(Arrays.asList("Feedback", "Error in Reports", "Incorrect Test Score", "SUBMIT"),
                texts(feedback.getWindow().getDecorView()));
        ((EditText) feedback.findViewById(R.id.feedbackCommentId)).setText("Custom test shows 60%");
        withText(feedback.getWindow().getDecorView(), "SUBMIT").performClick();
        // Submitting finishes the activity, so finishing marks the moment the request has gone.
        // get(0) is then the first feedback record.
        waitFor(feedback::isFinishing);
        Map<String, String> sent = server.feedback().get(0);
        assertEquals("Custom test shows 60%", sent.get("comment"));
        assertEquals("Incorrect Test Score", sent.get("feedbackFeaturekey"));
        assertEquals("101", sent.get("userId"));
    }

    /**
     * Clicks a bottom-navigation item and checks which fragment fills DashtopLayout. isShown is
     * true only when the spinner and all its ancestors are visible.
     */
    private static void assertTab(DashBoardActivity dashboard, int item, Class<?> screen, boolean spinner) {
        dashboard.findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isInstance(tab(dashboard)));
        assertEquals(spinner, dashboard.findViewById(R.id.spinner_nav).isShown());
    }

    private static Fragment tab(DashBoardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.DashtopLayout);
    }

    /**
     * Only attached child views are scanned, so a row scrolled out of view is not found. The first
     * match is clicked, and no match fails the test.
     */
    private static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The push status posts the server has had, in order. */
    private static List<Map<String, String>> statusPosts() {
        // Device posts without a userId key are dropped, leaving the status posts in the order the
        // server recorded them.
        List<Map<String, String>> posts = new ArrayList<>();
        for (Map<String, String> post : server.records(BackendServer.DEVICE_POSTS))
            if (post.containsKey("userId")) posts.add(post);
        return posts;
    }
}
