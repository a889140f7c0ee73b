/*
 * Drives the signed-in dashboard's progress tab through Robolectric and checks what it renders
 * against the BackendServer's data. progressTab opens the tab and waits for the subject cards.
 * Tapping a card's report opens SubjectDetailActivity, and each of its report rows opens a
 * StudyDetailActivity. attendanceOf and details chain those taps, so each activity is built from
 * the intent the one before it started. Expectations that move with today's date are either
 * computed from weekDay or removed by withoutDates, so the test holds in any week.
 */
package com.quavodor.parent.Progress;

import static com.quavodor.parent.Progress.HomeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavodor.parent.Progress.controller.StudyDetailActivity;
import com.quavodor.parent.Progress.controller.SubjectDetailActivity;
import com.quavodor.parent.Progress.controller.WebViewActivity;
import com.quavodor.parent.R;
import com.quavodor.parent.application.VideoActivity;
import com.quavodor.parent.dashboard.SignedInTest;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.standin.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The progress tab for Rohan (201, CBSE Class 9): courses, subject cards, a subject's report with
 * next week's live classes, its details, and the class recordings. Counts run up to today, so the
 * future classes 5010, 5008 and 5009 are not held yet.
 */
public class ProgressTabTest extends SignedInTest {

    @Test
    public void progressTabShowsCoursesSubjectsAndTheirDetails() throws Exception {
        // signIn comes from SignedInTest and hands back the dashboard, which progressTab switches
        // to the progress tab.
        RecyclerView subjects = progressTab(signIn());
        // Courses 13 and 21 are CBSE Class 9's; course 13 has Math, Science and English.
        DashBoardActivity dashboard = (DashBoardActivity) subjects.getContext();
        // The course tabs come first, in the order the app lists them. The cards below hold only
        // the first course's subjects, so there are three.
        assertEquals(Arrays.asList("CBSE Class 9", "Olympiad Class 9"), texts(dashboard.findViewById(R.id.tabs)));
        assertEquals(3, subjects.getChildCount());
        // Math: 5001, 5005, 5007 attended, 5003 missed; chapters 300, 301, 302 studied; tests 7001, 7003.
        assertEquals(Arrays.asList("Math", "Live classes attended", "3 of 4", "Chapters studied", "3 of 3",
                "Tests taken", "2"), texts(subjects.getChildAt(0)));
        // Science: 5004 attended, 5002 and 5006 missed; chapters 310, 311; custom test 7002.
        assertEquals(Arrays.asList("Science", "Live classes attended", "1 of 3", "Chapters studied", "2 of 2",
                "Tests taken", "1"), texts(subjects.getChildAt(1)));
        // English: no classes; chapter 320 studied of 320 and 321; test 7004.
        assertEquals(Arrays.asList("English", "Chapters studied", "1 of 2", "Tests taken", "1"),
                texts(subjects.getChildAt(2)));

        // Tapping Math's report card starts SubjectDetailActivity, and open builds it from that
        // intent.
        subjects.getChildAt(0).findViewById(R.id.cv_subject_report).performClick();
        SubjectDetailActivity subject = open(dashboard, SubjectDetailActivity.class);
        // The top progress bar is hidden once the subject's data has loaded, so the report is read
        // only after that.
        waitFor(() -> !subject.findViewById(R.id.progressBarTop).isShown());
        // Class 5008 on day 8 at 17:00 falls in today..today+7 unless today is the week's first day;
        // class 5010 on day 7 at 16:00 always does.
        Calendar day8 = Calendar.getInstance();
        // weekDay() runs from 0 to 6, so this lands 8 days after the week's first day. For
        // example, in a Sunday-first week on a Wednesday, weekDay() is 3, day8 is today + 5 (the
        // next Monday) and day7 is the Sunday before it.
        day8.add(Calendar.DATE, 8 - weekDay());
        // On the week's first day weekDay() is 0 and day8 is today + 8, outside the seven-day
        // window, so the header is not checked.
        if (weekDay() > 0) {
            // The default locale gives the weekday names that are compared with the screen's text.
            SimpleDateFormat weekday = new SimpleDateFormat("EEEE", Locale.getDefault());
            String day = weekday.format(day8.getTime());
            day8.add(Calendar.DATE, -1);
            String day7 = weekday.format(day8.getTime());
            View decor = subject.getWindow().getDecorView();
            assertEquals("Weekly Schedule for Math Live Classes", text(decor, R.id.tv_tittle));
            String schedule = text(decor, R.id.tv_subtittle) + " " + text(decor, R.id.tv_liveclass_time);
            // The two classes may be listed in either order, so both orderings are accepted, each
            // time staying paired with its own day.
            assertTrue(schedule, schedule.equals("Every " + day + " and " + day7 + " on 05:00 PM and  04:00 PM")
                    || schedule.equals("Every " + day7 + " and " + day + " on 04:00 PM and  05:00 PM"));
            // day8 has been moved back to day 7, which comes before day 8, so class 5010 at 04:00
            // PM is the next class.
            assertEquals("Next Class is Scheduled on " + day7 + ", 04:00 PM", text(decor, R.id.tv_next_class));
        }
        // By position, the report list's rows are live classes (0), tests (1) and chapters (2),
        // and details opens them by those indexes.
        RecyclerView rows = (RecyclerView) subject.findViewById(R.id.rl_live_class);
        // 4 held, 3 attended, 1 missed; 33 of 40 and 41 of 50 marks; 3 chapters, 3 studied.
        List<String> report = texts(rows);
        // containsAll ignores order and extra lines. A single 82 % fits both tests and their sum:
        // 33/40 = 82.5, 41/50 = 82 and 74/90 ≈ 82.2.
        assertTrue(report.containsAll(Arrays.asList("Total Classes Held", "4", "Total Classes Attended", "3",
                "Total Classes Missed", "1", "Number Systems Test", "82 %", "Polynomials Test", "Total Chapters",
                "Chapters Studied")));

        // The live-class detail lists the missed class with its recording link, then the three
        // attended classes. withoutDates strips the class dates so only the titles remain.
        assertEquals(Arrays.asList("Classes Missed", "• Real Numbers", "View recording", "Classes Attended",
                "• Irrational Numbers", "• Zeroes of a Polynomial", "• Pairs of Angles"),
                withoutDates(details(subject, rows, 0)));
        // Each test row shows its own percentage, and 33/40 and 41/50 both appear as 82%. On the
        // chapter row that follows, 2 of 3 topics is expected as 66%, so the fraction is cut down,
        // not rounded up to 67.
        assertEquals(Arrays.asList("82%", "Number Systems Test", "82%", "Polynomials Test"),
                withoutDates(details(subject, rows, 1)));
        // Topics studied of each chapter: 2 of 3, 2 of 2, 1 of 2.
        assertEquals(Arrays.asList("Chapter Studied", "66%", "Number Systems", "100%", "Polynomials", "50%",
                "Lines and Angles"), withoutDates(details(subject, rows, 2)));
    }

    @Test
    public void recordingsOpenInTheWebViewOrThePlayerAndReportTheTimeSpent() throws Exception {
        RecyclerView subjects = progressTab(signIn());
        DashBoardActivity dashboard = (DashBoardActivity) subjects.getContext();

        // Math's missed class 5003 has a web recording.
        StudyDetailActivity attendance = attendanceOf(dashboard, subjects.getChildAt(0));
        withText(attendance.getWindow().getDecorView(), "View recording").performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it to build WebViewActivity.
        String web = shadowOf(attendance).peekNextStartedActivity().getStringExtra("webUrl");
        assertEquals(server.url() + "/recordings/quavodor/5003", web);
        // setup() runs the activity up to resumed. The first CLASS_STATUS record it sends carries
        // smap_start_time 0.
        ActivityController<WebViewActivity> live = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(attendance).getNextStartedActivity()).setup();
        waitFor(() -> server.records(BackendServer.CLASS_STATUS).size() == 1);
        assertEquals("0", server.records(BackendServer.CLASS_STATUS).get(0).get("smap_start_time"));
        // Advancing the main looper's clock by five seconds makes the time between opening and
        // leaving the recording at least five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Pausing and stopping is what triggers the second record, with smap_end_time 1 and the
        // time spent, which must cover the five seconds idled.
        live.pause().stop();
        waitFor(() -> server.records(BackendServer.CLASS_STATUS).size() == 2);
        Map<String, String> spent = server.records(BackendServer.CLASS_STATUS).get(1);
        assertEquals("1", spent.get("smap_end_time"));
        assertTrue(Integer.parseInt(spent.get("smap_time_spent")) >= 5);

        // Science's missed class 5002 has a video recording.
        attendance = attendanceOf(dashboard, subjects.getChildAt(1));
        withText(attendance.getWindow().getDecorView(), "View recording").performClick();
        // open checks that the started screen is VideoActivity and builds it, so the video path in
        // its intent can be read.
        VideoActivity video = open(attendance, VideoActivity.class);
        assertEquals(server.url() + "/recordings/5002.mp4", video.getIntent().getStringExtra("passedVideoPath"));
    }

    /** Opens the progress tab and waits for the first course's subject cards. */
    static RecyclerView progressTab(DashBoardActivity dashboard) throws Exception {
        // action_four switches the dashboard to the progress tab. Its list appears only after the
        // tab loads, so the wait comes before the lookup, and waitForRows then waits for the cards
        // to be filled.
        dashboard.findViewById(R.id.action_four).performClick();
        waitFor(() -> dashboard.findViewById(R.id.rl_sub_detail) != null);
        RecyclerView subjects = (RecyclerView) dashboard.findViewById(R.id.rl_sub_detail);
        waitForRows(subjects);
        return subjects;
    }

    /**
     * Opens this card's subject report and then its first row, the live-class attendance, and
     * returns the StudyDetailActivity that row starts.
     */
    private static StudyDetailActivity attendanceOf(DashBoardActivity dashboard, View card) throws Exception {
        card.findViewById(R.id.cv_subject_report).performClick();
        SubjectDetailActivity subject = open(dashboard, SubjectDetailActivity.class);
        RecyclerView rows = (RecyclerView) subject.findViewById(R.id.rl_live_class);
        rows.getChildAt(0).findViewById(R.id.rl_subject_report).performClick();
        return open(subject, StudyDetailActivity.class);
    }

    /**
     * Taps the given report row of the open subject and returns the texts of the chapter list in
     * the detail screen it opens.
     */
    private static List<String> details(SubjectDetailActivity subject, RecyclerView rows, int row) throws Exception {
        rows.getChildAt(row).findViewById(R.id.rl_subject_report).performClick();
        StudyDetailActivity detail = open(subject, StudyDetailActivity.class);
        return texts(detail.findViewById(R.id.rl_chapter_studied));
    }

    /** Drops the date lines, which move with the current week. */
    private static List<String> withoutDates(List<String> texts) {
        // Three patterns drop a line: one ending in a day number with an optional ordinal suffix,
        // a capitalised word and an optional four-digit year; one holding two digits/two
        // digits/four digits; one with a comma followed by two digits. The list is changed in
        // place and returned, so texts must give back a modifiable list.
        texts.removeIf(t -> t.matches(".*\\d{1,2}(st|nd|rd|th)? [A-Z][a-z]+( \\d{4})?|.*\\d\\d/\\d\\d/\\d{4}.*|.*, \\d\\d.*"));
        return texts;
    }

    /** Days since the current week's first day. */
    private static int weekDay() {
        Calendar today = Calendar.getInstance();
        // DAY_OF_WEEK and getFirstDayOfWeek share the numbering 1 (Sunday) to 7 (Saturday). Adding
        // 7 before the modulus keeps the result in 0..6: a Sunday in a Monday-first locale gives
        // (1 - 2 + 7) % 7 = 6.
        return (today.get(Calendar.DAY_OF_WEEK) - today.getFirstDayOfWeek() + 7) % 7;
    }
}
