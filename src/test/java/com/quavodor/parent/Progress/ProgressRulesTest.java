/*
 * Checks the grouping rules behind the progress screens: a real fetch is parsed and its per-type,
 * per-day and per-subject counts are read through keys built with the same day arithmetic.
 * SessionUtil's time formatting and week boundaries are checked directly. The week test swaps the
 * default locale so that today is the last day of the week, then restores it.
 */
package com.quavodor.parent.Progress;

import static org.junit.Assert.assertEquals;

import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.Events;
import com.quavodor.parent.Progress.model.data.RecentActivitiesData;
import com.quavodor.parent.Progress.model.manager.ProgressManager;
import com.quavodor.parent.Progress.model.parser.ProgressParser;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.dashboard.SignedInTest;

import org.json.JSONException;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The rules the reports rest on: how recent activities are grouped, and where weeks begin and end. */
public class ProgressRulesTest extends SignedInTest {

    @Test
    public void recentActivitiesAreCountedPerTypeDayAndSubject() throws Exception {
        signIn();
        // A one-element array lets the anonymous listener store the result, since captured locals
        // must be effectively final.
        final RecentActivitiesData[] answer = new RecentActivitiesData[1];
        // Only success is recorded; parse errors and server errors leave the slot null, so they
        // surface as a waitFor timeout.
        new ProgressManager(new ProgressParser(), new OnAPIResponseListener() {
            @Override
            public void onAPIResponse(AppData appData, String requestTag) {
                answer[0] = (RecentActivitiesData) appData.getData();
            }

            @Override
            public void onAPIParsingException(JSONException exception, String requestTag) {
            }

            @Override
            public void onInternalServerError(String errorMessage, String requestTag) {
            }
        }).fetchRecentActivity("recent_activities_tag");
        waitFor(() -> answer[0] != null);

        // Rohan's rows by day from the week's first day (d0), within the last 30 days.
        Map<String, Integer> counted = answer[0].getMapEvents();
        String d0 = day(0), d2 = day(-2), d8 = day(-8);
        assertEquals(2, (int) counted.get("PRACTICE_QUESTION;" + d0 + ";1"));
        assertEquals(2, (int) counted.get("STUDY_LESSON;" + d0 + ";1"));
        assertEquals(1, (int) counted.get("STUDY_LESSON;" + d0 + ";2"));
        assertEquals(1, (int) counted.get("STUDY_LESSON;" + d2 + ";7"));
        assertEquals(2, (int) counted.get("STUDY_LESSON;" + d8 + ";1"));
        // Live classes are counted per class, so each class id gets its own key.
        assertEquals(1, (int) counted.get("LIVE_CLASS;" + d0 + ";1;300;5001"));
        // Listed one by one: question, tests 7001, 7004, 7003, custom test 7002, revision note, answer.
        List<String> listed = new ArrayList<>();
        for (Events event : answer[0].getEvents()) {
            listed.add(event.getOtype());
        }
        // Sorted because the listing order is not fixed; the three TAKE_TEST entries are tests
        // 7001, 7004 and 7003.
        Collections.sort(listed);
        assertEquals(Arrays.asList("ANSWER_QUESTION", "ASK_QUESTION", "FINISH_TEST_GENERATOR", "TAKE_TEST",
                "TAKE_TEST", "TAKE_TEST", "VIEW_REVISION_NOTE"), listed);
        // Maps chapter ids to names for the timeline's chapter labels.
        assertEquals("Number Systems", answer[0].getMap().get("300"));
    }

    @Test
    public void classTimesInTheNoonHourAreAfternoonTimes() {
        // Noon-hour times must read PM, not AM, in both formats.
        assertEquals("Wednesday, 12:30 PM", SessionUtil.getDateDay("2026-12-16 12:30:00"));
        assertEquals("Thursday, 12:00 PM", SessionUtil.getDateDaywithToday("2025-01-02 12:00:00"));
    }

    @Test
    public void weeksStartOnTheLocalesFirstDayEvenWhenTodayEndsTheWeek() {
        Locale locale = Locale.getDefault();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The English three-letter weekday of tomorrow, lowercased; for example, "thu".
        String weekday = new SimpleDateFormat("EEE", Locale.ENGLISH).format(tomorrow.getTime()).toLowerCase(Locale.ENGLISH);
        // The fw Unicode extension makes tomorrow the first day of the week, so today is the
        // week's last day, the edge case under test.
        Locale.setDefault(Locale.forLanguageTag("en-US-u-fw-" + weekday));
        try {
            // The week began six days ago; the earlier weeks run back from the day before it.
            assertEquals(date(-6), SessionUtil.getFutureWeek().get("startDate").get(0));
            assertEquals(date(0), SessionUtil.getFutureWeek().get("endDate").get(0));
            for (int week = 0; week < 4; week++) {
                // Earlier weeks run back in sevens. For example, week 0 spans -13 to -7 and week 2
                // spans -27 to -21.
                assertEquals(date(-13 - 7 * week), SessionUtil.getDateDay().get("startDate").get(week));
                assertEquals(date(-7 - 7 * week), SessionUtil.getDateDay().get("endDate").get(week));
            }
        } finally {
            // Restores the default so later tests see the normal locale.
            Locale.setDefault(locale);
        }
    }

    /** The date that many days from the current week's first day, as the timeline keys write it. */
    private static String day(int fromWeekStart) {
        Calendar c = Calendar.getInstance();
        // Days since the week began: for example, a Wednesday (4) in a Sunday-first (1) week gives
        // (4-1+7)%7 = 3, so day(0) is three days back.
        c.add(Calendar.DATE, fromWeekStart - (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7);
        // Uses the default locale's month names, matching how the keys are written.
        return new SimpleDateFormat("MMM dd, yyyy").format(c.getTime());
    }

    private static String date(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        // The yyyy-MM-dd form that SessionUtil returns for week boundaries.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
