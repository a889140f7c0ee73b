// Stand-in for the app's backend, which can't be had here: the seed data of BackendServer and the progress, course and content answers it computes from it per child and date range.
package com.quavodor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * seed.json: content (curriculums, grades, courses, subjects with textbooks, chapters and topics),
 * the seeded accounts and links, and per student the rows only the students' side creates:
 * classes, tests, study (topics studied) and other activities; and the files of the study content
 * template (html_template) that the app downloads as a zip. A row's "day" counts days from the
 * current week's first day as SessionUtil.getFutureWeek finds it, so the current week always has
 * the rows of day 0. Ranges are compared by date only, so answers don't change with the hour.
 */
class Seed {
    static final String DAY = "yyyy-MM-dd", TIME = "yyyy-MM-dd HH:mm:ss";
    final JsonObject root;
    String base = "";

    private Seed(JsonObject root) {
        this.root = root;
    }

    /** Reads seed.json next to this class on the class path, or else from the source tree. */
    static Seed load() throws IOException {
        InputStream in = Seed.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream(System.getProperty("standin.seed", "stubs/com/quavodor/standin/seed.json"));
        }
        try (Reader r = new InputStreamReader(in, "UTF-8")) {
            return new Seed(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    /* ---------------- JSON helpers ---------------- */

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), el(e.getValue()));
            return o;
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String max(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    static String format(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(c.getTime());
    }

    static String today() {
        return format(Calendar.getInstance(), DAY);
    }

    /** The current week's first day, found the way SessionUtil.getFutureWeek finds it. */
    static Calendar weekStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
        return c;
    }

    /* ---------------- seed look-ups ---------------- */

    String name(String kind, String id) {
        JsonObject names = root.getAsJsonObject(kind);
        return names.has(id) ? names.get(id).getAsString() : "";
    }

    List<JsonObject> subjects(String curriculumId, String gradeId, String courseId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sub : list(root, "subjects")) {
            boolean inCourse = courseId == null || courseId.isEmpty() || courseId.equals("0")
                    ? s(sub, "curriculumId").equals(curriculumId) && s(sub, "gradeId").equals(gradeId)
                    : Arrays.asList(s(sub, "courseIds").split(",")).contains(courseId);
            if (inCourse) out.add(sub);
        }
        return out;
    }

    private JsonObject chapter(String id) {
        for (JsonObject sub : list(root, "subjects"))
            for (JsonObject tb : list(sub, "textbooks"))
                for (JsonObject ch : list(tb, "chapters"))
                    if (s(ch, "id").equals(id)) return ch;
        return new JsonObject();
    }

    private String topicTitle(String chapterId, String topicId) {
        for (JsonElement t : chapter(chapterId).getAsJsonArray("topics"))
            if (t.getAsJsonArray().get(0).getAsString().equals(topicId)) return t.getAsJsonArray().get(1).getAsString();
        return "";
    }

    private String subjectName(int id) {
        for (JsonObject sub : list(root, "subjects")) if (n(sub, "id") == id) return s(sub, "name");
        return "";
    }

    /**
     * The student's rows of one kind dated from..to (yyyy-MM-dd, both inclusive), each a copy with
     * "date", "dt" (yyyy-MM-dd HH:mm:ss) and "ms" added.
     */
    List<JsonObject> rows(String student, String kind, String from, String to) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject progress = root.getAsJsonObject("progress").getAsJsonObject(student);
        for (JsonObject row : list(progress, kind)) {
            JsonObject r = row.deepCopy();
            Calendar c = weekStart();
            c.add(Calendar.DATE, n(r, "day"));
            String[] t = s(r, "time").split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(t[1]));
            c.set(Calendar.SECOND, Integer.parseInt(t[2]));
            String date = format(c, DAY);
            if (date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
            if (!r.has("chapterId") && r.has("chapters")) r.add("chapterId", r.getAsJsonArray("chapters").get(0));
            r.addProperty("date", date);
            r.addProperty("dt", format(c, TIME));
            r.addProperty("ms", c.getTimeInMillis());
            out.add(r);
        }
        return out;
    }

    private static List<JsonObject> ofSubject(List<JsonObject> rows, int subjectId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) if (n(r, "subjectId") == subjectId) out.add(r);
        return out;
    }

    String recordingUrl(JsonObject c) {
        String kind = s(c, "recording");
        return kind.equals("web") ? base + "/recordings/quavodor/" + s(c, "id")
                : kind.equals("video") ? base + "/recordings/" + s(c, "id") + ".mp4" : "";
    }

    /* ---------------- /parentapi ---------------- */

    JsonObject courses(Map<String, String> child) {
        JsonArray data = new JsonArray();
        for (JsonObject c : list(root, "courses"))
            if (s(c, "curriculumId").equals(child.get("curriculum_id")) && s(c, "gradeId").equals(child.get("grade_id")))
                data.add(obj("id", s(c, "id"), "name", s(c, "name")));
        return obj("status", 1, "data", data);
    }

    /**
     * One entry per subject of the child's curriculum and grade (or of filters[courseId]), with the
     * stats of the rows dated in filters[start_date]..filters[end_date] (default: up to today).
     * Classes after today are listed in liveClassDetail but not counted as held.
     */
    JsonObject childProgress(Map<String, String> child, Map<String, String> q) {
        String cid = q.containsKey("filters[curriculumId]") ? q.get("filters[curriculumId]") : child.get("curriculum_id");
        String gid = q.containsKey("filters[gradeId]") ? q.get("filters[gradeId]") : child.get("grade_id");
        String from = q.containsKey("filters[start_date]") ? q.get("filters[start_date]") : "";
        String to = q.containsKey("filters[end_date]") ? q.get("filters[end_date]") : today();
        String uid = child.get("uid"), today = today();
        List<JsonObject> classes = rows(uid, "classes", from, to), tests = rows(uid, "tests", from, to),
                study = rows(uid, "study", from, to), acts = rows(uid, "activities", from, to);
        JsonArray data = new JsonArray();
        for (JsonObject sub : subjects(cid, gid, q.get("filters[courseId]"))) {
            int sid = n(sub, "id");
            List<JsonObject> sStudy = ofSubject(study, sid);
            JsonObject o = obj("id", sid, "name", s(sub, "name"), "curriculumId", s(sub, "curriculumId"),
                    "gradeId", s(sub, "gradeId"), "courseIds", s(sub, "courseIds"),
                    "trackingStats", obj("visits", sStudy.size() + ofSubject(acts, sid).size()));

            int total = 0, studied = 0, completed = 0;
            String last = "";
            JsonArray textbooks = new JsonArray();
            for (JsonObject tb : list(sub, "textbooks")) {
                JsonArray chapters = new JsonArray();
                for (JsonObject ch : list(tb, "chapters")) {
                    Set<String> seen = new LinkedHashSet<>(), done = new LinkedHashSet<>();
                    String chLast = "";
                    for (JsonObject r : sStudy) {
                        if (!s(r, "chapterId").equals(s(ch, "id"))) continue;
                        seen.add(s(r, "topicId"));
                        if (n(r, "done") == 1) done.add(s(r, "topicId"));
                        chLast = max(chLast, s(r, "dt"));
                    }
                    int topics = ch.getAsJsonArray("topics").size();
                    total++;
                    if (!seen.isEmpty()) studied++;
                    if (topics > 0 && done.size() == topics) completed++;
                    last = max(last, chLast);
                    chapters.add(obj("id", s(ch, "id"), "name", s(ch, "name"), "studyStats", obj("totalTopic", topics,
                            "topicStudied", seen.size(), "topicCompleted", done.size(), "lastStudiedDate", chLast)));
                }
                textbooks.add(obj("id", s(tb, "id"), "chapters", chapters));
            }
            o.add("studyStats", obj("totalChapters", total, "chapterStudied", studied, "chapterCompleted", completed,
                    "lastStudiedDate", last, "details", obj("textbooks", textbooks)));

            int held = 0, attended = 0;
            String lastAttended = "";
            JsonArray detail = new JsonArray();
            for (JsonObject c : ofSubject(classes, sid)) {
                boolean went = n(c, "attended") == 1;
                if (s(c, "date").compareTo(today) <= 0) {
                    held++;
                    if (went) {
                        attended++;
                        lastAttended = max(lastAttended, s(c, "dt"));
                    }
                }
                detail.add(obj("id", s(c, "id"), "title", s(c, "title"), "resRecordingUrl", recordingUrl(c),
                        "isAttended", went ? "1" : "0", "subjectId", String.valueOf(sid), "startTime", s(c, "dt")));
            }
            if (held > 0) o.add("liveClassStats", obj("totalClassHeld", held, "classAttended", attended,
                    "topicCompleted", completed, "lastAttendateDate", lastAttended));
            if (detail.size() > 0) o.add("liveClassDetail", detail);

            JsonArray testDetails = new JsonArray(), tgDetails = new JsonArray();
            String lastTest = "", lastTg = "";
            for (JsonObject t : ofSubject(tests, sid)) {
                int all = n(t, "questions"), right = n(t, "correct"), wrong = n(t, "incorrect");
                if (s(t, "kind").equals("tg")) {
                    JsonArray chapters = new JsonArray();
                    for (JsonElement ch : t.getAsJsonArray("chapters"))
                        chapters.add(obj("id", ch.getAsString(), "name", s(chapter(ch.getAsString()), "name")));
                    tgDetails.add(obj("id", s(t, "id"), "totalMarks", s(t, "totalMarks"), "obtainedMarks", s(t, "obtainedMarks"),
                            "noOfAttemptQ", right + wrong, "noOfIncorrectQ", wrong, "noOfSkippedQ", all - right - wrong,
                            "correctTime", s(t, "correctTime"), "inCorrectTime", s(t, "inCorrectTime"), "skippedTime", s(t, "skippedTime"),
                            "finishDate", s(t, "dt"), "chapters", chapters));
                    lastTg = max(lastTg, s(t, "dt"));
                } else {
                    testDetails.add(obj("testUserId", s(t, "id"), "testName", s(t, "name"), "totalMarks", s(t, "totalMarks"),
                            "obtainedMarks", s(t, "obtainedMarks"), "noOfQuestions", all, "noOfAttemptQ", right + wrong,
                            "noOfIncorrectQ", wrong, "noOfSkippedQ", all - right - wrong, "attemptNo", "1",
                            "correctTime", s(t, "correctTime"), "inCorrectTime", s(t, "inCorrectTime"), "skippedTime", s(t, "skippedTime"),
                            "feature", s(t, "feature"), "type", s(t, "testType"), "created", s(t, "dt"), "modified", s(t, "dt")));
                    lastTest = max(lastTest, s(t, "dt"));
                }
            }
            if (testDetails.size() > 0) o.add("testStats", obj("lastAttemptDate", lastTest, "details", testDetails));
            if (tgDetails.size() > 0) o.add("tgStats", obj("lastAttempted", lastTg, "details", tgDetails));
            data.add(o);
        }
        return obj("status", 1, "data", data);
    }

    /**
     * The last 30 days up to today, newest first: studied topics (STUDY_LESSON), attended classes
     * (LIVE_CLASS), tests (TAKE_TEST, FINISH_TEST_GENERATOR) and the seed's other activities.
     */
    JsonObject recentActivities(Map<String, String> child) {
        String uid = child.get("uid"), cid = child.get("curriculum_id"), gid = child.get("grade_id");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -30);
        String from = format(c, DAY), to = today();
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject r : rows(uid, "study", from, to))
            events.add(event(r, "STUDY_LESSON", uid, cid, gid, "sloid", s(r, "topicId"),
                    "title", topicTitle(s(r, "chapterId"), s(r, "topicId"))));
        for (JsonObject r : rows(uid, "classes", from, to))
            if (n(r, "attended") == 1) events.add(event(r, "LIVE_CLASS", uid, cid, gid, "sessionid", s(r, "id"), "title", s(r, "title")));
        for (JsonObject r : rows(uid, "tests", from, to))
            events.add(event(r, s(r, "kind").equals("tg") ? "FINISH_TEST_GENERATOR" : "TAKE_TEST", uid, cid, gid,
                    "testname", s(r, "name"), "title", s(r, "name")));
        for (JsonObject r : rows(uid, "activities", from, to))
            events.add(event(r, s(r, "otype"), uid, cid, gid, "topic", s(r, "topic"), "title", s(r, "title")));
        if (events.isEmpty()) return obj("status", 0, "responseCode", 404, "message", "No recent activity");
        Collections.sort(events, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("date_time").getAsLong(), a.get("date_time").getAsLong());
            }
        });
        JsonObject chapterNames = new JsonObject();
        for (JsonObject e : events) chapterNames.addProperty(s(e, "chapter_id"), s(chapter(s(e, "chapter_id")), "name"));
        return obj("status", 1, "data", obj("recentlyVisitedData", events, "chapterIdData", chapterNames));
    }

    private static JsonObject event(JsonObject r, String otype, String uid, String cid, String gid, Object... more) {
        JsonObject e = obj("otype", otype, "subject_id", n(r, "subjectId"), "chapter_id", s(r, "chapterId"), "cid", cid,
                "gid", gid, "date_time", r.get("ms").getAsLong() / 1000, "uid", uid);
        for (int i = 0; i < more.length; i += 2) e.add((String) more[i], el(more[i + 1]));
        return e;
    }

    /* ---------------- /contentapi and the old dashboard's feed ---------------- */

    JsonArray contentSubjects(Map<String, String> q) {
        JsonArray data = new JsonArray();
        for (JsonObject sub : subjects(q.get("filters[curriculumId]"), q.get("filters[gradeId]"), q.get("filters[courseId]"))) {
            JsonArray tbs = new JsonArray();
            for (JsonObject tb : list(sub, "textbooks")) tbs.add(obj("textbookId", s(tb, "id")));
            data.add(obj("id", s(sub, "id"), "name", s(sub, "name"), "curriculum_grade_textbooks", tbs));
        }
        return data;
    }

    JsonArray contentChapters(String textbookIds) {
        List<String> wanted = Arrays.asList(textbookIds == null ? new String[0] : textbookIds.split(","));
        JsonArray data = new JsonArray();
        for (JsonObject sub : list(root, "subjects"))
            for (JsonObject tb : list(sub, "textbooks")) {
                if (!wanted.contains(s(tb, "id"))) continue;
                for (JsonObject ch : list(tb, "chapters")) {
                    JsonArray slo = new JsonArray();
                    for (JsonElement t : ch.getAsJsonArray("topics"))
                        slo.add(obj("sloId", t.getAsJsonArray().get(0).getAsString(), "title", t.getAsJsonArray().get(1).getAsString()));
                    data.add(obj("id", s(ch, "id"), "name", s(ch, "name"), "textbookIds", Collections.singletonList(s(tb, "id")),
                            "textbookId", s(tb, "id"), "slo", slo));
                }
            }
        return data;
    }

    /** Topic progress up to today, narrowed to a subject, textbook and chapter when given. */
    JsonObject contentProgress(String uid, String cid, String gid, String sid, String tbId, String chId) {
        List<JsonObject> study = rows(uid, "study", "", today());
        JsonArray subjects = new JsonArray();
        for (JsonObject sub : subjects(cid, gid, null)) {
            if (sid != null && !sid.equals(s(sub, "id"))) continue;
            JsonArray latest = new JsonArray();
            for (JsonObject tb : list(sub, "textbooks")) {
                if (tbId != null && !tbId.isEmpty() && !tbId.equals(s(tb, "id"))) continue;
                JsonArray chapters = new JsonArray();
                for (JsonObject ch : list(tb, "chapters")) {
                    if (chId != null && !chId.equals(s(ch, "id"))) continue;
                    JsonArray topics = new JsonArray();
                    int done = 0;
                    String last = "";
                    for (JsonElement t : ch.getAsJsonArray("topics")) {
                        String topicId = t.getAsJsonArray().get(0).getAsString(), topicLast = "";
                        boolean isDone = false;
                        for (JsonObject r : study) {
                            if (!s(r, "topicId").equals(topicId)) continue;
                            isDone |= n(r, "done") == 1;
                            topicLast = max(topicLast, s(r, "dt"));
                        }
                        if (topicLast.isEmpty()) continue;
                        if (isDone) done++;
                        last = max(last, topicLast);
                        topics.add(obj("topic_id", topicId, "is_done", isDone ? "1" : "0", "latest_activity_date", topicLast));
                    }
                    if (topics.size() > 0) chapters.add(obj("chapter_id", s(ch, "id"), "total_topics_done", String.valueOf(done),
                            "latest_activity_date", last, "topic_wise_activity", topics));
                }
                if (chapters.size() > 0) latest.add(obj("textbook_id", s(tb, "id"), "chapter_wise_activity", chapters));
            }
            if (latest.size() > 0) subjects.add(obj("subject_id", s(sub, "id"), "latest_activity", latest));
        }
        return obj("status", 1, "data", obj("subject_progress", obj(cid + "-" + gid, subjects)));
    }

    /**
     * The old dashboard's feed: topics studied (otype 1), tests (2), custom tests (18), questions
     * asked (5) and answered (6), of the given otypes and created on or after filters[created].
     */
    JsonArray feed(Map<String, String> user, String picture, Map<String, String> q) {
        List<String> otypes = Arrays.asList(q.containsKey("filters[otype]") ? q.get("filters[otype]").split(",") : new String[0]);
        String from = q.containsKey("filters[created]") ? q.get("filters[created]") : "";
        String uid = user.get("uid"), name = (user.get("first_name") + " " + user.get("last_name")).trim();
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> rows = new ArrayList<>();
        for (String kind : new String[]{"study", "tests", "activities"}) rows.addAll(rows(uid, kind, "", today()));
        for (JsonObject r : rows) {
            String chapterName = s(chapter(s(r, "chapterId")), "name"), title;
            int otype;
            JsonObject e = new JsonObject();
            if (r.has("topicId")) {
                otype = 1;
                title = topicTitle(s(r, "chapterId"), s(r, "topicId"));
                e.addProperty("topicStatus", n(r, "done") == 1 ? "1" : "0");
            } else if (r.has("kind")) {
                otype = s(r, "kind").equals("tg") ? 18 : 2;
                title = s(r, "name");
                e.addProperty("score", String.format(Locale.US, "%.2f",
                        Float.parseFloat(s(r, "obtainedMarks")) * 100f / Float.parseFloat(s(r, "totalMarks"))));
                e.addProperty("testType", n(r, "testType"));
                e.addProperty("testName", title);
            } else {
                otype = s(r, "otype").equals("ASK_QUESTION") ? 5 : s(r, "otype").equals("ANSWER_QUESTION") ? 6 : 0;
                title = s(r, "title");
            }
            if (!otypes.contains(String.valueOf(otype)) || s(r, "dt").compareTo(from) < 0) continue;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(r.get("ms").getAsLong());
            String subject = subjectName(n(r, "subjectId"));
            for (Map.Entry<String, JsonElement> x : obj("uid", Integer.parseInt(uid), "name", name, "picture", picture,
                    "title", title, "description", chapterName, "otype", otype, "date", format(c, "dd-MMM-yyyy hh:mm a"),
                    "subject_name", subject, "subjectName", subject, "chapterName", chapterName, "chapter_name", chapterName,
                    "ms", r.get("ms")).entrySet()) e.add(x.getKey(), x.getValue());
            out.add(e);
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("ms").getAsLong(), a.get("ms").getAsLong());
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject e : out) {
            e.remove("ms");
            data.add(e);
        }
        return data;
    }
}
