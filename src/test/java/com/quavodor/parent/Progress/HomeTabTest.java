/*
 * Signs in through SignedInTest and reads the home tab's counts and timeline texts, then follows
 * its links into the weekly report and the four-week summary. Each test compares what the screens
 * show against seed rows placed at known day offsets. Exact values are checked where order matters
 * and containsAll is used where it does not. The summary test waits for its list to fill, because
 * its rows arrive asynchronously.
 */
package com.quavodor.parent.Progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavodor.parent.Progress.controller.WeeklyReportActivity;
import com.quavodor.parent.Progress.controller.WeeklySummaryActivity;
import com.quavodor.parent.R;
import com.quavodor.parent.dashboard.SignedInTest;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The home tab, the weekly report and the four-week summary for Rohan (201), the child selected
 * after sign-in. Seed rows count days from the current week's first day; the current week up to
 * today holds only Rohan's day-0 rows.
 */
public class HomeTabTest extends SignedInTest {

    @Test
    public void homeTabShowsThisWeeksSummaryAndTimeline() throws Exception {
        DashBoardActivity dashboard = signIn();
        // The home content lives inside this recycler, so every lookup below searches under it.
        View home = dashboard.findViewById(R.id.recyclerViewRecent);

        // Day 0: classes 5001 (attended) and 5002 (missed); chapters 300 and 310 studied; tests
        // 7001 and the custom test 7002.
        assertEquals("1 of 2", text(home, R.id.tvclasses_taken));
        // Chapters 300 and 310 make two distinct chapters, even though three topics were studied.
        assertEquals("2", text(home, R.id.tv_chapters_studied));
        assertEquals("2", text(home, R.id.tv_test_number));
        // Visits: Math's topics 3001, 3002 and two practice questions, Science's topic 3101 and question.
        assertTrue(text(home, R.id.tv_visits).startsWith("Visited 6 times"));
        // Day 0 timeline: two practice questions in Math, topics 3001 and 3002 in Math, 3101 in
        // Science, class 5001 in chapter 300 (Number Systems), and the question, test and custom
        // test listed one by one.
        List<String> shown = texts(home);
        // containsAll ignores order and extra texts, so only the presence of each label is
        // verified.
        assertTrue(shown.containsAll(Arrays.asList("Recent Activities", "Why does ice float on water?",
                "Custom Test", "Number Systems Test", "Attended Live Class", "Number Systems, Math",
                "Practiced 2 Questions", "Studied 2 Topics", "Studied 1 Topic")));

        // The same home view is clicked again below, so it must remain in the tree after the
        // report opens.
        home.findViewById(R.id.tv_detail_report).performClick();
        open(dashboard, WeeklyReportActivity.class);
        home.findViewById(R.id.tv_view_all).performClick();
        open(dashboard, WeeklySummaryActivity.class);
    }

    @Test
    public void weeklyReportListsClassesChaptersAndTestsWithMarks() throws Exception {
        DashBoardActivity dashboard = signIn();
        dashboard.findViewById(R.id.tv_detail_report).performClick();
        WeeklyReportActivity report = open(dashboard, WeeklyReportActivity.class);

        List<String> shown = texts(report.findViewById(R.id.rl_live_class));
        // Day 0: class 5001 attended and 5002 missed; topics 3001, 3002 of chapter 300 and 3101
        // of chapter 310; test 7001 33 of 40 marks (82%), custom test 7002 12 of 20 (60%) on
        // chapter 310.
        assertEquals(Arrays.asList("Live Class Attendance", "Classes Sheduled", "2", "Classes Attended", "1",
                "Irrational Numbers", "Math"), shown.subList(0, 7));
        // Index 7 is skipped, and index 11 below as well, so those texts are not checked.
        assertEquals(Arrays.asList("Attended", "States of Matter", "Science"), shown.subList(8, 11));
        assertEquals("Missed", shown.get(12));
        // 33 of 40 is 82.5 and shows as 82%, so the fraction is dropped; 12 of 20 shows as 60%.
        assertTrue(shown.containsAll(Arrays.asList("Chapters Studied", "Number Systems", "Matter in Our Surroundings",
                "Tests Attempted", "Number Systems Test", "82%", "Custom Test with 1 chapters", "60%",
                "Chapters: Matter in Our Surroundings")));
    }

    @Test
    public void weeklySummaryTotalsFourWeeksAndMissesTheEmptyWeek() throws Exception {
        DashBoardActivity dashboard = signIn();
        dashboard.findViewById(R.id.tv_view_all).performClick();
        WeeklySummaryActivity summary = open(dashboard, WeeklySummaryActivity.class);
        final RecyclerView weeks = (RecyclerView) summary.findViewById(R.id.rl_chapter_studied);
        // Waits for all four week rows, because the summary fills its list after a response.
        waitFor(() -> weeks.getChildCount() == 4);

        // Week 1 (days -7..-1): classes 5004 attended, 5003 missed; chapter 320; test 7004.
        assertWeek(weeks.getChildAt(0), "1 of 2", "1", "1");
        // Week 2 (days -14..-8): classes 5005 attended, 5006 missed; chapters 301 and 311; test 7003.
        assertWeek(weeks.getChildAt(1), "1 of 2", "2", "1");
        // Math's topics 3011, 3012 and its answered question; Science's topic 3111.
        assertEquals("4 visits this week", text(weeks.getChildAt(1), R.id.tv_visits));
        // Week 3 (days -21..-15): nothing at all.
        View empty = weeks.getChildAt(2);
        // A null attendance means the attendance row must be hidden.
        assertWeek(empty, null, "0", "0");
        assertEquals("We missed Rohan Rao this week", text(empty, R.id.tv_visits));
        // An empty week offers no detail link.
        assertFalse(empty.findViewById(R.id.tv_detail_report).isShown());
        // Week 4 (days -28..-22): class 5007 attended; chapter 302.
        assertWeek(weeks.getChildAt(3), "1 of 1", "1", "0");

        // Opens the report for the second row, so the report must load that week's data rather
        // than the current week's.
        weeks.getChildAt(1).findViewById(R.id.tv_detail_report).performClick();
        WeeklyReportActivity report = open(summary, WeeklyReportActivity.class);
        assertTrue(texts(report.findViewById(R.id.rl_live_class)).containsAll(Arrays.asList(
                "Zeroes of a Polynomial", "Laws of Chemical Combination", "Polynomials", "Atoms and Molecules",
                "Polynomials Test", "82%")));
    }

    /**
     * Attendance visibility must match whether an expected value was given, so a row that is shown
     * when it should be hidden also fails.
     */
    private static void assertWeek(View week, String attendance, String chapters, String tests) {
        assertEquals(attendance != null, week.findViewById(R.id.rl_attendance).isShown());
        if (attendance != null) {
            assertEquals(attendance, text(week, R.id.tvclasses_taken));
        }
        assertEquals(chapters, text(week, R.id.tv_chapters_studied));
        assertEquals(tests, text(week, R.id.tv_test_number));
    }

    /**
     * Trimmed so surrounding spaces in layouts or formats don't affect the comparisons.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }
}
