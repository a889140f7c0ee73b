/*
 * Lookup tables keyed by activity type strings, filled once in a static block when the class
 * loads. GET_TEXT gives a display label, ACTIVITY_COLOR_MAP a color resource id and
 * ACTIVITY_IMAGE_MAP a drawable resource id. The maps are public, mutable HashMaps, so any code
 * can change them, and a key not in a map returns null.
 */
package com.quavodor.parent.application;

import com.quavodor.parent.R;

import java.util.HashMap;
import java.util.Map;

public class RecentActivityConstants {
    /**
     * Holds 14 keys, the same 14 activity types the image map uses.
     */
    public static final Map<String, String> GET_TEXT = new HashMap<>();
    /**
     * Holds the same 14 types plus a "default" key, 15 entries in all. Values are resource ids to
     * resolve through Resources, and unboxing the null from an unknown key into an int throws
     * NullPointerException.
     */
    public static final Map<String, Integer> ACTIVITY_COLOR_MAP = new HashMap<>();
    /**
     * Has no "default" entry, so callers need their own fallback for unknown types.
     */
    public static final Map<String, Integer> ACTIVITY_IMAGE_MAP = new HashMap<>();


    static {
        GET_TEXT.put("STUDY_LESSON", "Studied a Chapter");
        GET_TEXT.put("ASK_QUESTION", "Asked a Question");
        GET_TEXT.put("TAKE_TEST", "Test taken");
        GET_TEXT.put("PRACTICE_QUESTION", "Practiced a Question");
        GET_TEXT.put("ANSWER_QUESTION", "Answered a Question");
        GET_TEXT.put("TEST_GENERATOR", "completed custom test");
        GET_TEXT.put("VIEW_QUESTION", "viewed an question( not answer)");
        GET_TEXT.put("VIEW_REVISION_NOTE", "viewed revision notes");
        GET_TEXT.put("TEXTBOOK_SOLUTION", "viewed textbook solution");
        GET_TEXT.put("BP_SOLUTION", "Viewed Board paper solution");
        GET_TEXT.put("REC_LIVE_CLASS", "Viewed recorded live class");
        GET_TEXT.put("LIVE_CLASS", "Live class taken");
        GET_TEXT.put("FINISH_TEST_GENERATOR", "FINISHED TEST TAKEN");
        GET_TEXT.put("VIEW_NCERT_SOLUTION", "VIEW_NCERT_SOLUTION");



        // Colors are shared between types: TAKE_TEST, TEST_GENERATOR and VIEW_QUESTION all use
        // custom_test, and VIEW_REVISION_NOTE, TEXTBOOK_SOLUTION and REC_LIVE_CLASS all use
        // revision_notes.
        ACTIVITY_COLOR_MAP.put("STUDY_LESSON", R.color.textbook);
        ACTIVITY_COLOR_MAP.put("ASK_QUESTION", R.color.ask_question);
        ACTIVITY_COLOR_MAP.put("TAKE_TEST", R.color.custom_test);
        ACTIVITY_COLOR_MAP.put("PRACTICE_QUESTION", R.color.practice_question);
        ACTIVITY_COLOR_MAP.put("ANSWER_QUESTION", R.color.take_test);
        ACTIVITY_COLOR_MAP.put("TEST_GENERATOR", R.color.custom_test);
        ACTIVITY_COLOR_MAP.put("VIEW_QUESTION", R.color.custom_test);
        ACTIVITY_COLOR_MAP.put("VIEW_REVISION_NOTE", R.color.revision_notes);
        ACTIVITY_COLOR_MAP.put("TEXTBOOK_SOLUTION", R.color.revision_notes);
        ACTIVITY_COLOR_MAP.put("LIVE_CLASS", R.color.live_class);
        ACTIVITY_COLOR_MAP.put("BP_SOLUTION", R.color.take_test);
        ACTIVITY_COLOR_MAP.put("REC_LIVE_CLASS", R.color.revision_notes);
        ACTIVITY_COLOR_MAP.put("FINISH_TEST_GENERATOR", R.color.accountancy);
        ACTIVITY_COLOR_MAP.put("VIEW_NCERT_SOLUTION", R.color.hotel_management);
        // The "default" key gives callers a color to fall back on when a type has no entry of its
        // own.
        ACTIVITY_COLOR_MAP.put("default", R.color.proficiency_test);


        // VIEW_QUESTION and BP_SOLUTION share one drawable below, so those two types look alike.
        ACTIVITY_IMAGE_MAP.put("STUDY_LESSON", R.drawable.ic_studied_a_chapter);
        ACTIVITY_IMAGE_MAP.put("ASK_QUESTION", R.drawable.ic_book_study);
        ACTIVITY_IMAGE_MAP.put("TAKE_TEST", R.drawable.ic_test);
        ACTIVITY_IMAGE_MAP.put("PRACTICE_QUESTION", R.drawable.ic_viewed_an_answer);
        ACTIVITY_IMAGE_MAP.put("ANSWER_QUESTION", R.drawable.ic_answered_question);
        ACTIVITY_IMAGE_MAP.put("TEST_GENERATOR", R.drawable.ic_completedcustomtest);
        ACTIVITY_IMAGE_MAP.put("VIEW_QUESTION", R.drawable.ic_viewedboardpapsolutions);
        ACTIVITY_IMAGE_MAP.put("VIEW_REVISION_NOTE", R.drawable.ic_viewedrevisionotes);
        ACTIVITY_IMAGE_MAP.put("TEXTBOOK_SOLUTION", R.drawable.ic_viewed_textbook_solutions);
        ACTIVITY_IMAGE_MAP.put("BP_SOLUTION", R.drawable.ic_viewedboardpapsolutions);
        ACTIVITY_IMAGE_MAP.put("REC_LIVE_CLASS", R.drawable.ic_view_recording);
        ACTIVITY_IMAGE_MAP.put("LIVE_CLASS", R.drawable.ic_attended_a_live_class);
        ACTIVITY_IMAGE_MAP.put("FINISH_TEST_GENERATOR", R.drawable.ic_finish_test_center);
        ACTIVITY_IMAGE_MAP.put("VIEW_NCERT_SOLUTION", R.drawable.ic_view_ncert_solution);
    }
}
