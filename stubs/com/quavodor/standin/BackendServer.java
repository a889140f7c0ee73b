// Stand-in for the app's backend, which can't be had here: a small HTTP server (JDK com.sun.net.httpserver) that keeps accounts, sessions, links and what the app sends in memory, and answers every path of the backend contract from what it holds and from seed.json.
package com.quavodor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static com.quavodor.standin.Seed.obj;
import static com.quavodor.standin.Seed.s;

/**
 * Serves all backend paths on one origin, http://127.0.0.1:PORT; the app's request queue rewrites
 * every backend host to it and keeps path and query. Business errors come back as HTTP 200 with the
 * error body the app's parsers read. A session is the cookie SESS, set only where the app sends
 * login=1 (sign-in, sign-up) and by the Facebook sign-in; one session per user.
 * Start it from a test with {@link #start(int)}, or run main with the port (0 = any free port).
 */
public class BackendServer implements HttpHandler {
    /** The sender the OTP SMS comes from; Utils.parseSMS accepts "xx-MERITN". */
    public static final String SMS_SENDER = "DM-MERITN";
    /** The password reset link ends with the reset code; CreatePasswordActivity's intent filter takes it. */
    public static final String RESET_LINK = "https://www.learnportal.example/user/reset/";
    /** 40 characters: Utils.findCodeInSMS reads the code from index 40 up to the next space. */
    static final String SMS_PREFIX = "Your verification code for the app is : ";
    /** Kinds of stored rows, for {@link #records(String)}. */
    public static final String PAGE_VIEWS = "pageview", TRACKING = "tracking", LOCATIONS = "location",
            FEEDBACK = "feedback", NOTIFICATION_TRACKS = "notification_track", CALL_ME = "click_to_call",
            CLASS_STATUS = "class_status", LOGOUTS = "logout", DEVICE_POSTS = "device_post";
    private static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
    private static final Pattern ROW = Pattern.compile("(\\d+)\\[(.+)\\]"), NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final HttpServer http;
    private final Seed seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Set<String>> pupils = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>(), sms = new HashMap<>(), resetCodes = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final List<Map<String, String>> devices = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private final Map<String, Object> version = new LinkedHashMap<>();
    private int nextId = 1000, versionId;
    private String setCookie;

    private BackendServer(int port) throws IOException {
        seed = Seed.load();
        for (JsonObject u : Seed.list(seed.root, "users")) {
            Map<String, String> fields = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : u.entrySet()) fields.put(e.getKey(), e.getValue().getAsString());
            addUser(fields);
        }
        for (Map.Entry<String, JsonElement> e : seed.root.getAsJsonObject("links").entrySet())
            for (JsonElement pupil : e.getValue().getAsJsonArray()) link(e.getKey(), pupil.getAsString());
        setAppVersionStatus("supported", "", "", "");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        seed.base = url();
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in backend listening on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /* ================= test-only calls ================= */

    /**
     * Adds a user from profile fields: user_type ("2" parent, "1" student), email, password,
     * first_name, last_name, mobile, is_mobile_verified, curriculum_id, grade_id, gender,
     * school_name, school_address, fb_id, mother_name, father_name, parent_email, parent_mobile,
     * parent_organization, … A missing uid or username is made up. Returns the uid.
     */
    public synchronized String addUser(Map<String, String> fields) {
        Map<String, String> u = new HashMap<>(fields);
        if (!u.containsKey("uid")) u.put("uid", String.valueOf(nextId));
        nextId = Math.max(nextId, Integer.parseInt(u.get("uid")) + 1);
        if (!u.containsKey("username")) {
            String base = v(u, "email").replaceAll("@.*", "").toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9._]", "");
            String name = base.isEmpty() ? "user" : base;
            for (int i = 1; find(name) != null; i++) name = base + i;
            u.put("username", name);
        }
        if (!u.containsKey("user_type")) u.put("user_type", "2");
        if (!u.containsKey("is_mobile_verified")) u.put("is_mobile_verified", "0");
        users.put(u.get("uid"), u);
        return u.get("uid");
    }

    public synchronized void link(String parentId, String pupilId) {
        pupilsOf(parentId).add(pupilId);
    }

    /** Makes the child's subscription paid until endDate (yyyy-MM-dd), or unpaid with null. */
    public synchronized void setPaid(String childId, String endDate) {
        if (endDate == null) users.get(childId).remove("paid_until");
        else users.get(childId).put("paid_until", endDate);
    }

    /** The SMS text of the last OTP sent to this mobile, to deliver from {@link #SMS_SENDER}. */
    public synchronized String lastSms(String mobile) {
        return sms.get(digits(mobile));
    }

    public synchronized String lastOtp(String mobile) {
        String text = lastSms(mobile);
        return text == null ? null : text.substring(SMS_PREFIX.length(), SMS_PREFIX.length() + 4);
    }

    /** The code of the account's open password reset link (its last path segment), or null. */
    public synchronized String resetCode(String usernameOrEmail) {
        Map<String, String> u = find(usernameOrEmail);
        for (Map.Entry<String, String> e : resetCodes.entrySet())
            if (u != null && e.getValue().equals(u.get("uid"))) return e.getKey();
        return null;
    }

    /** The password reset link the stand-in "e-mails" to the account (the app opens it), or null. */
    public synchronized String resetLink(String usernameOrEmail) {
        String code = resetCode(usernameOrEmail);
        return code == null ? null : RESET_LINK + code;
    }

    /** The missed call came through: every account with this mobile is verified. */
    public synchronized void markMobileVerified(String mobile) {
        for (Map<String, String> u : users.values())
            if (digits(u.get("mobile")).equals(digits(mobile))) u.put("is_mobile_verified", "1");
    }

    public synchronized void expireSession(String userId) {
        sessions.values().removeAll(Collections.singleton(userId));
    }

    /** What validate_version answers: status, message, start and end (epoch seconds), images. */
    public synchronized void setAppVersionStatus(String status, String message, String startDate, String endDate, String... images) {
        version.clear();
        version.put("id", String.valueOf(++versionId));
        version.put("status", status);
        version.put("message", message);
        version.put("text", message);
        version.put("url", "https://play.google.com/store/apps/details?id=com.quavodor.parent");
        version.put("start_date", startDate);
        version.put("end_date", endDate);
        version.put("images", Arrays.asList(images));
    }

    /** A copy of the user's stored fields (profile fields, password, mobile, verified flag, …). */
    public synchronized Map<String, String> user(String uid) {
        return users.containsKey(uid) ? new HashMap<>(users.get(uid)) : null;
    }

    public synchronized Set<String> pupils(String parentId) {
        return new LinkedHashSet<>(pupilsOf(parentId));
    }

    /** The bytes of the user's uploaded picture, or null. */
    public synchronized byte[] picture(String uid) {
        return pictures.get(uid);
    }

    /** A copy of the stored rows of one kind (see the kind constants), oldest first. */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows(kind)) out.add(new LinkedHashMap<>(r));
        return out;
    }

    public List<Map<String, String>> pageViews() {
        return records(PAGE_VIEWS);
    }

    public List<Map<String, String>> trackingRows() {
        return records(TRACKING);
    }

    public List<Map<String, String>> locations() {
        return records(LOCATIONS);
    }

    public List<Map<String, String>> feedback() {
        return records(FEEDBACK);
    }

    /* ================= HTTP ================= */

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        setCookie = null;
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> q = form(uri.getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            Map<String, byte[]> files = new HashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> f = type != null && type.startsWith("multipart/form-data")
                    ? multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), files)
                    : form(new String(body, UTF8));
            String token = cookie(ex.getRequestHeaders().getFirst("Cookie"));
            out = route(ex.getRequestMethod(), uri.getRawPath(), q, f, files, token, token == null ? null : sessions.get(token));
            if (out == null) {
                code = 404;
                out = obj("status", 0, "message", "Not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = obj("status", 0, "message", String.valueOf(e));
        }
        String contentType = "application/json; charset=utf-8";
        byte[] bytes;
        if (out instanceof Object[]) {
            contentType = (String) ((Object[]) out)[0];
            bytes = (byte[]) ((Object[]) out)[1];
        } else {
            if (out instanceof String) contentType = "text/plain; charset=utf-8";
            bytes = out.toString().getBytes(UTF8);
        }
        if (setCookie != null) ex.getResponseHeaders().add("Set-Cookie", setCookie);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private Object route(String method, String path, Map<String, String> q, Map<String, String> f,
                         Map<String, byte[]> files, String token, String me) throws IOException {
        switch (path) {
            case "/userapi/users/authenticate":
                return authenticate(f);
            case "/userapi/users/me":
                return me == null ? new JsonArray() : obj("uid", me, "username", users.get(me).get("username"));
            case "/userapi/users/":
                return register(f);
            case "/userapi/users/search":
                return search(f);
            case "/userapi/verify/phone":
                return sendOtp(f.get("mobile"));
            case "/mnapi/json/app_fb_process":
                return facebook(f);
            case "/mnapi/json/logout/":
                rows(LOGOUTS).add(f);
                return token != null && sessions.remove(token) != null
                        ? obj("status", "success", "message", "Logged out Successfully")
                        : obj("status", "failed", "message", "session does not exist");
            case "/mnapi/json/forgot_password":
                return forgotPassword(f);
            case "/mnapi/json/change_forgot_password":
                return changePassword(f);
            case "/notificationapi/devices":
                rows(DEVICE_POSTS).add(new LinkedHashMap<>(f));
                return device(f, me);
            case "/notificationapi/track":
            case "/notificationapi/track_notifications":
                f.putAll(q);
                rows(NOTIFICATION_TRACKS).add(f);
                return obj("status", 1);
            case "/trackingapi/v1/activity":
                return tracking(f);
            case "/purchaseapi/v1/orderSearch":
                return orderSearch(f);
            case "/etutorapi/v1/class_status":
                f.putAll(q);
                rows(CLASS_STATUS).add(f);
                return obj("status", 1, "message", "saved");
            case "/users/click_to_call":
                if (digits(f.get("phone_number")).length() < 9) return "0";
                rows(CALL_ME).add(f);
                return "1";
            case "/users/savenewnavFeedback":
                return feedback(f, files, me);
            case "/mobileapi/validate_version":
                return obj("status", 1, "data", version);
            case "/contentapi/v1/subjects":
                return obj("status", 1, "data", seed.contentSubjects(q));
            case "/contentapi/v1/chapters":
                return obj("status", 1, "data", seed.contentChapters(q.get("filters[textbookId]")));
            case "/img/study_content/html_templates/html_template.zip":
                return new Object[]{"application/zip", templateZip(seed.root.getAsJsonObject("html_template"))};
        }
        String[] g;
        if ((g = match("/userapi/users/(\\d+)/pupils/search", path)) != null) {
            if (me == null || !me.equals(g[1])) return failed("0", "Unauthorized access");
            return pupilArray(g[1]);
        }
        if ((g = match("/userapi/users/(\\d+)/pupils", path)) != null) return link(g[1], q.get("op_code"), f.get("pupil_id"), me);
        if ((g = match("/userapi/users/(\\d+)/verify/phone", path)) != null) return verifyOtp(g[1], f);
        if ((g = match("/userapi/users/(\\d*)/location", path)) != null) {
            if (v(f, "latitude").isEmpty() || v(f, "longitude").isEmpty()) return obj("status", "failed", "message", "No location");
            f.put("userId", g[1]);
            rows(LOCATIONS).add(f);
            return obj("status", "success");
        }
        if ((g = match("/userapi/users/(\\d+)/activities", path)) != null) {
            Map<String, String> u = users.get(g[1]);
            return u == null ? new JsonArray() : seed.feed(u, pictureUrl(u), q);
        }
        if ((g = match("/userapi/users/(\\d+)/?", path)) != null)
            return "GET".equals(method) ? getUser(g[1], q, me) : updateProfile(g[1], f, files, me);
        if ((g = match("/notificationapi/devices/(\\d+)", path)) != null) return deviceStatus(g[1], q);
        if ((g = match("/parentapi/(childprogress|recentactivities|courses)/(\\d+)", path)) != null) {
            Map<String, String> child = users.get(g[2]);
            if (child == null) return obj("status", 0, "responseCode", 404, "message", "No such student");
            return g[1].equals("courses") ? seed.courses(child)
                    : g[1].equals("childprogress") ? seed.childProgress(child, q) : seed.recentActivities(child);
        }
        if ((g = match("/contentapi/v1/progress/(\\d+)(?:/subject/(\\d+)/textbook/(\\d*)(?:/chapter/(\\d+))?)?/?", path)) != null)
            return seed.contentProgress(g[1], q.get("filters[board_id]"), q.get("filters[grade_id]"), g[2],
                    g[3] != null && !g[3].isEmpty() ? g[3] : q.get("filters[textbook_id]"), g[4]);
        if ((g = match("/pictures/(\\d+)(-\\d+)?\\.(\\w+)", path)) != null) {
            if (pictures.containsKey(g[1])) return new Object[]{"image/" + g[3].replace("jpg", "jpeg"), pictures.get(g[1])};
            return users.containsKey(g[1]) ? new Object[]{"image/png", placeholder(g[1])} : null;
        }
        return null;
    }

    /* ================= accounts ================= */

    private JsonObject authenticate(Map<String, String> f) {
        Map<String, String> u = find(f.get("username"));
        if (u == null || !u.get("password").equals(f.get("password")))
            return failed("1", "Invalid username or password");
        if ("1".equals(f.get("login"))) openSession(u.get("uid"));
        return obj("status", "success", "uid", u.get("uid"));
    }

    /** Sign-up (userType 2, login 1, maybe fbLinkedId) and a parent creating a student (neither). */
    private JsonObject register(Map<String, String> f) {
        String email = v(f, "email").trim().toLowerCase(Locale.ENGLISH), password = v(f, "password");
        String[] name = v(f, "fullname").trim().split("\\s+", 2);
        JsonObject emailError = emailError(email, null);
        if (emailError != null) return emailError;
        if (password.isEmpty() || !password.equals(f.get("confirmpassword"))) return failed("1", "Passwords do not match");
        if (name[0].isEmpty()) return failed("1", "Please enter your name");
        if (!v(f, "fbLinkedId").isEmpty() && byFacebook(f.get("fbLinkedId")) != null)
            return failed("1", "This Facebook account is already registered");
        Map<String, String> u = new HashMap<>();
        u.put("user_type", "2".equals(f.get("userType")) ? "2" : "1");
        u.put("email", email);
        u.put("password", password);
        u.put("first_name", name[0]);
        u.put("last_name", name.length > 1 ? name[1] : "");
        u.put("curriculum_id", v(f, "curriculumId"));
        u.put("grade_id", v(f, "gradeId"));
        u.put("mobile", v(f, "mobile"));
        u.put("fb_id", v(f, "fbLinkedId"));
        String uid = addUser(u);
        if ("1".equals(f.get("login"))) openSession(uid);
        return obj("status", "success", "userId", uid);
    }

    private JsonObject facebook(Map<String, String> f) {
        String fbId;
        try {
            fbId = s(JsonParser.parseString(v(f, "fbUser")).getAsJsonObject(), "id");
        } catch (RuntimeException e) {
            fbId = "";
        }
        Map<String, String> u = fbId.isEmpty() ? null : byFacebook(fbId);
        if (u == null) return obj("error", obj("code", 1506, "message", "This Facebook account is not registered yet"));
        if (!"2".equals(u.get("user_type")))
            return obj("error", obj("code", 1424, "message", "This Facebook account is registered as a student"));
        openSession(u.get("uid"));
        return obj("status", "success", "userId", u.get("uid"));
    }

    private JsonObject getUser(String id, Map<String, String> q, String me) {
        if (me == null) return failed("0", "Unauthorized access");
        Map<String, String> u = users.get(id);
        if (u == null) return failed("1", "User does not exist");
        JsonObject profile = profile(u), o = new JsonObject();
        if (q.containsKey("fields")) {
            JsonObject part = new JsonObject();
            for (String field : q.get("fields").split(","))
                if (field.startsWith("profile.") && profile.has(field.substring(8)))
                    part.add(field.substring(8), profile.get(field.substring(8)));
            o.add("profile", part);
            return o;
        }
        List<String> types = Arrays.asList(v(q, "type").isEmpty() ? new String[]{"profile"} : q.get("type").split(","));
        if (types.contains("profile")) o.add("profile", profile);
        if (types.contains("pupils")) o.add("pupils", pupilArray(id));
        if (types.contains("parent")) {
            JsonObject parent = new JsonObject();
            for (String k : new String[]{"mother_name", "father_name", "parent_email", "parent_mobile", "parent_organization",
                    "father_email", "father_mobile", "mother_email", "mother_mobile"}) parent.addProperty(k, v(u, k));
            o.add("parent", parent);
        }
        if (types.contains("school")) o.add("school", school(u));
        if (types.contains("subscription")) o.add("subscription", subscription(u));
        return o;
    }

    private JsonObject updateProfile(String id, Map<String, String> f, Map<String, byte[]> files, String me) {
        if (me == null || !me.equals(id)) return failed("0", "Unauthorized access");
        Map<String, String> u = users.get(id);
        if (f.containsKey("email")) {
            String email = f.get("email").trim().toLowerCase(Locale.ENGLISH);
            JsonObject emailError = emailError(email, u);
            if (emailError != null) return emailError;
            u.put("email", email);
        }
        for (String k : new String[]{"first_name", "last_name"}) if (f.containsKey(k)) u.put(k, f.get(k).trim());
        if (f.containsKey("mobile") && !f.get("mobile").equals(u.get("mobile"))) {
            u.put("mobile", f.get("mobile"));
            u.put("is_mobile_verified", "0");
        }
        if (files.containsKey("user_image")) {
            pictures.put(id, files.get("user_image"));
            u.put("picture_ext", v(f, "profileImageExt").isEmpty() ? "jpg" : f.get("profileImageExt"));
            u.put("picture_ver", String.valueOf(Integer.parseInt(u.containsKey("picture_ver") ? u.get("picture_ver") : "0") + 1));
        }
        return obj("status", "success", "profile", profile(u));
    }

    private JsonObject search(Map<String, String> f) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : f.entrySet()) {
            Map<String, String> u = users.get(e.getValue());
            if (e.getKey().startsWith("user_id") && u != null)
                o.add(e.getValue(), obj("school", school(u), "subscription", subscription(u)));
        }
        return o;
    }

    private JsonObject link(String parentId, String op, String pupilIds, String me) {
        if (me == null || !me.equals(parentId)) return failed("0", "Unauthorized access");
        if (!"link".equals(op) && !"unlink".equals(op)) return failed("1", "Unknown operation");
        Set<String> linked = pupilsOf(parentId);
        JsonObject o = new JsonObject();
        for (String id : v(pupilIds).split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            String error = !users.containsKey(id) ? "This student does not exist"
                    : op.equals("unlink") ? (linked.remove(id) ? null : "This student is not linked to your account")
                    : (linked.add(id) ? null : "This student is already linked to your account");
            o.add(id, error == null ? obj("status", "success") : obj("status", "failed", "error", obj("code", 1, "message", error)));
        }
        return o;
    }

    private JsonObject sendOtp(String mobile) {
        String d = digits(mobile);
        if (d.length() < 9 || d.length() > 15)
            return obj("status", "0", "error", obj("code", "140013", "message", "Please enter a valid mobile number"));
        String code = String.valueOf(1000 + random.nextInt(9000));
        otps.put(d, code);
        sms.put(d, SMS_PREFIX + code + " . Please do not share it with anyone.");
        return obj("status", "1");
    }

    private JsonObject verifyOtp(String id, Map<String, String> f) {
        Map<String, String> u = users.get(id);
        String d = digits(f.get("mobile"));
        if (u == null) return obj("status", "0", "error", obj("code", "1", "message", "User does not exist"));
        if (!otps.containsKey(d) || !otps.get(d).equals(v(f, "otp").trim()))
            return obj("status", "0", "error", obj("code", "1", "message", "The OTP you entered is incorrect"));
        otps.remove(d);
        u.put("mobile", f.get("mobile"));
        u.put("is_mobile_verified", "1");
        return obj("status", "1", "data", obj("UserIdentity", obj("verified", "1")));
    }

    private JsonObject forgotPassword(Map<String, String> f) {
        Map<String, String> u = find(f.get("usernameemail"));
        if (u == null) return obj("error", obj("code", "1", "message", "No account found with this username or e-mail"));
        resetCodes.values().removeAll(Collections.singleton(u.get("uid")));
        resetCodes.put(hex(8), u.get("uid"));
        return obj("status", "success", "message", "A link to reset your password has been sent to " + u.get("email"));
    }

    private JsonObject changePassword(Map<String, String> f) {
        String uid = resetCodes.get(v(f, "verificationcode"));
        if (uid == null) return obj("error", obj("code", "1", "message", "This link is invalid or has expired"));
        if (v(f, "password").isEmpty() || !f.get("password").equals(f.get("confirmpassword")))
            return obj("error", obj("code", "1", "message", "Passwords do not match"));
        users.get(uid).put("password", f.get("password"));
        resetCodes.remove(f.get("verificationcode"));
        return obj("status", "success", "message", "Your password has been changed. Please sign in with the new password");
    }

    /* ================= devices, tracking, orders, feedback ================= */

    /** Registers or updates the device (by device_id and package_id); empty values keep stored ones. */
    private JsonObject device(Map<String, String> f, String me) {
        Map<String, String> row = null;
        for (Map<String, String> d : devices)
            if (!v(f, "device_id").isEmpty() && f.get("device_id").equals(d.get("device_id")) && v(f, "package_id").equals(d.get("package_id")))
                row = d;
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("id", String.valueOf(devices.size() + 1));
            devices.add(row);
        }
        for (Map.Entry<String, String> e : f.entrySet())
            if (!e.getValue().isEmpty() || !row.containsKey(e.getKey())) row.put(e.getKey(), e.getValue());
        if (!f.containsKey("userId") && me != null) row.put("userId", me);
        return obj("status", "1", "data", obj("id", row.get("id")));
    }

    private JsonObject deviceStatus(String uid, Map<String, String> q) {
        Map<String, String> found = null;
        for (Map<String, String> d : devices)
            if (uid.equals(d.get("userId")) && (!q.containsKey("filters[package_id]") || q.get("filters[package_id]").equals(d.get("package_id"))))
                found = d;
        if (found == null) return obj("status", "0", "error", obj("code", "1", "message", "No device registered"));
        return obj("status", "1", "data", obj("status", v(found, "status").isEmpty() ? "1" : found.get("status")));
    }

    /** Batches ("0[otype]", "0[trackingData][screenName]" → row 0's "otype", "trackingData.screenName") or one page view. */
    private JsonObject tracking(Map<String, String> f) {
        TreeMap<Integer, Map<String, String>> batch = new TreeMap<>();
        for (Map.Entry<String, String> e : f.entrySet()) {
            Matcher m = ROW.matcher(e.getKey());
            if (!m.matches()) continue;
            Integer i = Integer.valueOf(m.group(1));
            if (!batch.containsKey(i)) batch.put(i, new LinkedHashMap<String, String>());
            batch.get(i).put(m.group(2).replace("][", "."), e.getValue());
        }
        if (!batch.isEmpty()) {
            rows(TRACKING).addAll(batch.values());
        } else {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(v(f, "trackingData")).getAsJsonObject().entrySet())
                    if (!f.containsKey(e.getKey())) f.put(e.getKey(), e.getValue().getAsString());
            } catch (RuntimeException ignored) {
                // no tracking data to unpack
            }
            rows(PAGE_VIEWS).add(f);
        }
        return obj("status", 1);
    }

    private JsonObject orderSearch(Map<String, String> f) {
        String uid = v(f, "data[data][filters][user_id]");
        Map<String, String> u = users.get(uid);
        JsonArray orders = new JsonArray();
        if (u != null && isPaid(u)) orders.add(obj("product_id", 1, "user_id", uid,
                "grade_id", v(u, "grade_id").matches("\\d+") ? Integer.parseInt(u.get("grade_id")) : 0, "end_date", u.get("paid_until")));
        return obj("status_code", 200, "data", obj("orders", orders));
    }

    private JsonObject feedback(Map<String, String> f, Map<String, byte[]> files, String me) {
        boolean empty = files.isEmpty();
        for (String value : f.values()) empty &= value.trim().isEmpty();
        if (empty) return obj("status", 0, "message", "Please tell us about your experience");
        for (Map.Entry<String, byte[]> e : files.entrySet()) f.put(e.getKey() + ".size", String.valueOf(e.getValue().length));
        if (me != null && !f.containsKey("userId")) f.put("userId", me);
        rows(FEEDBACK).add(f);
        return obj("status", 1, "message", "Thank you for your feedback");
    }

    /* ================= helpers ================= */

    private JsonObject profile(Map<String, String> u) {
        return obj("uid", u.get("uid"), "username", v(u, "username"), "gender", v(u, "gender"),
                "curriculum_id", v(u, "curriculum_id"), "grade_id", v(u, "grade_id"),
                "first_name", v(u, "first_name"), "last_name", v(u, "last_name"),
                "curriculum_name", seed.name("curriculums", v(u, "curriculum_id")), "grade_name", seed.name("grades", v(u, "grade_id")),
                "name", (v(u, "first_name") + " " + v(u, "last_name")).trim(), "picture", pictureUrl(u), "link", "",
                "mobile", v(u, "mobile"), "email", v(u, "email"), "is_mobile_verified", v(u, "is_mobile_verified"),
                "user_type", v(u, "user_type"));
    }

    private JsonArray pupilArray(String parentId) {
        JsonArray a = new JsonArray();
        for (String id : pupilsOf(parentId)) if (users.containsKey(id)) a.add(profile(users.get(id)));
        return a;
    }

    private String pictureUrl(Map<String, String> u) {
        return u.containsKey("picture_ver")
                ? url() + "/pictures/" + u.get("uid") + "-" + u.get("picture_ver") + "." + u.get("picture_ext")
                : url() + "/pictures/" + u.get("uid") + ".png";
    }

    private static JsonElement school(Map<String, String> u) {
        return v(u, "school_name").isEmpty() ? new JsonArray() : obj("name", u.get("school_name"), "address", v(u, "school_address"));
    }

    private static JsonObject subscription(Map<String, String> u) {
        if (!isPaid(u)) return obj("paid", "0");
        return obj("paid", "1", "details", obj(v(u, "curriculum_id"), obj(v(u, "grade_id"), obj("course_id", "1"))));
    }

    private static boolean isPaid(Map<String, String> u) {
        return u.containsKey("paid_until") && u.get("paid_until").compareTo(Seed.today()) >= 0;
    }

    private static JsonObject failed(String code, String message) {
        return obj("status", "failed", "error", obj("code", code, "message", message));
    }

    /** Why this e-mail can't be the owner's (null: a new account's), or null when it can. */
    private JsonObject emailError(String email, Map<String, String> owner) {
        if (!email.matches(".+@.+\\.[a-z]+")) return failed("1", "Please enter a valid e-mail address");
        if (find(email) != null && find(email) != owner) return failed("1", "This e-mail address is already registered");
        return null;
    }

    private Map<String, String> find(String login) {
        if (login == null || login.trim().isEmpty()) return null;
        for (Map<String, String> u : users.values())
            if (login.trim().equalsIgnoreCase(u.get("username")) || login.trim().equalsIgnoreCase(u.get("email"))) return u;
        return null;
    }

    private Map<String, String> byFacebook(String fbId) {
        for (Map<String, String> u : users.values()) if (fbId.equals(u.get("fb_id"))) return u;
        return null;
    }

    private Set<String> pupilsOf(String parentId) {
        if (!pupils.containsKey(parentId)) pupils.put(parentId, new LinkedHashSet<String>());
        return pupils.get(parentId);
    }

    private List<Map<String, String>> rows(String kind) {
        if (!records.containsKey(kind)) records.put(kind, new ArrayList<Map<String, String>>());
        return records.get(kind);
    }

    private void openSession(String uid) {
        sessions.values().removeAll(Collections.singleton(uid));
        String token = hex(16);
        sessions.put(token, uid);
        setCookie = "SESS=" + token + "; Path=/";
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static String v(Map<String, String> m, String k) {
        return m.get(k) == null ? "" : m.get(k);
    }

    private static String v(String s) {
        return s == null ? "" : s;
    }

    private static String digits(String mobile) {
        return v(mobile).replaceAll("\\D", "");
    }

    private static String cookie(String header) {
        for (String part : v(header).split(";"))
            if (part.trim().startsWith("SESS=")) return part.trim().substring(5);
        return null;
    }

    private static String[] match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount() + 1];
        for (int i = 0; i < g.length; i++) g[i] = m.group(i);
        return g;
    }

    /** Query strings and x-www-form-urlencoded bodies; keys are decoded too, raw brackets pass. */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : v(s).split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** multipart/form-data: text parts into the returned map, file parts into files. */
    static Map<String, String> multipart(byte[] body, String boundary, Map<String, byte[]> files) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : new String(body, LATIN1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = NAME.matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) files.put(name.group(1), content.getBytes(LATIN1));
            else m.put(name.group(1), new String(content.getBytes(LATIN1), UTF8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A user without an uploaded picture gets a plain square in a colour of their own. */
    private static byte[] placeholder(String uid) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((Math.abs(uid.hashCode()) % 12) / 12f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The study content template: one zip entry per file of the seed's html_template. */
    private static byte[] templateZip(JsonObject files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getAsString().getBytes(UTF8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
